/*
 * Holds one entry of customer and line data as plain fields with setters and getters. The one rule
 * lives in setLineName, which also derives lineCode from the name. lineName and lineCode therefore
 * stay matched unless setLineCode is called afterwards. Strings start as null.
 */
package com.cc.line.vo;

import com.cc.line.core.Common;

public class LineInfo {

	private String lineCode;
	private String selfCode;
	private String curMonth;
	private String custCode;
	private String custName;
	private String lineName;
	private String status;
	/**
	 * selfLoc, year, ope and copyStatus are ints that read 0 until set.
	 */
	private int selfLoc;
	private int year;
	private String partCode;
	private String cbtime;
	private String arrears;
	private int ope;
	private int copyStatus;
	private String custPhone;
	
	
	/**
	 * custlat and custlon are held as text, with no parsing or range check, unlike the float
	 * custgpsx and custgpsy in CustomerInfo.
	 */
	private String custlat; 
	private String custlon; 
	private String tsysmc; 
	private String tsyssl; 
	
	public String getCbtime() {
		return cbtime;
	}

	public void setCbtime(String cbtime) {
		this.cbtime = cbtime;
	}

	public void setLineCode(String lineCode){
		this.lineCode=lineCode;
	}
	public String getLineCode(){
		return this.lineCode;
	}
	
	public void setSelfLoc(int selfLoc){
		this.selfLoc=selfLoc;
	}
	public int getSelfLoc(){
		return this.selfLoc;
	}
	
	public void setYear(int year){
		this.year=year;
	}
	public int getYear(){
		return this.year;
	}
	
	/**
	 * lineCode becomes element 0 of Common.mySplit(lineName, "|"). A later setLineCode call
	 * overrides it, while an earlier one is overwritten here.
	 */
	public void setLineName(String lineName){
		this.lineName=lineName;
		setLineCode(Common.mySplit(lineName, "|")[0]);
	}
	public String getLineName(){
		return this.lineName;
	}
	public void setCustCode(String custCode){
		this.custCode=custCode;
	}
	public String getCustCode(){
		return this.custCode;
	}
	
	public void setPartCode(String partCode){
		this.partCode=partCode;
	}
	public String getPartCode(){
		return this.partCode;
	}
	
	
	
	public void setSelfCode(String selfCode){
		this.selfCode=selfCode;
	}
	public String getSelfCode(){
		return this.selfCode;
	}
	
	public void setCurMonth(String curMonth){
		this.curMonth=curMonth;
	}
	public String getCurMonth(){
		return this.curMonth;
	}
	
	public void setCustName(String custName){
		this.custName=custName;
	}
	public String getCustName(){
		return this.custName;
	}
	public void settsysmc(String tsysmc){
		this.tsysmc=tsysmc;
	}
	public String gettsysmc(){
		return this.tsysmc;
	}
	public void settsyssl(String tsyssl){
		this.tsyssl=tsyssl;
	}
	public String gettsyssl(){
		return this.tsyssl;
	}
	
	public void setStatus(String status){
		this.status=status;
	}
	public String getStatus(){
		return this.status;
	}
	public void setOpe(int ope){
		this.ope=ope;
	}
	public int getOpe(){
		return this.ope;
	}
	public void setCopyStatus(int copyStatus){
		this.copyStatus=copyStatus;
	}
	public int getCopyStatus(){
		return this.copyStatus;
	}
	public void setCustPhone(String custPhone){
		this.custPhone=custPhone;
	}
	public String getCustPhone(){
		return this.custPhone;
	}
	
	public void setcustlat(String custlat){
		this.custlat=custlat;
	}
	public String getcustlat(){
		return this.custlat;
	}

	public void setcustlon(String custlon){
		this.custlon=custlon;
	}
	public String getcustlon(){
		return this.custlon;
	}

	public void setArrears(String arrears){
		this.arrears=arrears;
	}
	public String getArrears(){
		return this.arrears;
	}
}
