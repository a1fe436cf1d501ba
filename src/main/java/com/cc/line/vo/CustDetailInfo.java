/*
 * Carries one customer's detail record as plain fields, all strings except custloc. Amounts such
 * as custmoney and money are stored as text, so any parsing falls to the caller. custloc defaults
 * to 0, and every string starts as null. Accessors for lineName, water and money use capitalized
 * bean-style names, while the rest put the field name in lower case, as in getcustcode.
 */
package com.cc.line.vo;

public class CustDetailInfo {
	private String bmcode;
	private String custcode;
	private String sbcode;
	private String custname;
	private String custaddress;
	private String custcbxl;
	private String custphone;
	private String custmoney;
	private int custloc;
	private String lineName;
	private String water;//本次用水
	private String money;//本次应收
	
	public String getLineName() {
		return lineName;
	}

	/**
	 * Stores the name only; unlike LineInfo.setLineName, it derives no code from it.
	 */
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setbmcode(String bmcode){
		this.bmcode=bmcode;
	}
	public String getbmcode(){
		return this.bmcode;
	}
	
	public void setcustcode(String custcode){
		this.custcode=custcode;
	}
	public String getcustcode(){
		return this.custcode;
	}
	
	public void setsbcode(String sbcode){
		this.sbcode=sbcode;
	}
	public String getsbcode(){
		return this.sbcode;
	}
	
	public void setcustname(String custname){
		this.custname=custname;
	}
	public String getcustname(){
		return this.custname;
	}
	
	public void setcustphone(String custphone){
		this.custphone=custphone;
	}
	public String getcustphone(){
		return this.custphone;
	}
	
	public void setcustaddress(String custaddress){
		this.custaddress=custaddress;
	}
	public String getcustaddress(){
		return this.custaddress;
	}
	
	public void setcustcbxl(String custcbxl){
		this.custcbxl=custcbxl;
	}
	public String getcustcbxl(){
		return this.custcbxl;
	}
	
	public void setcustmoney(String custmoney){
		this.custmoney=custmoney;
	}
	public String getcustmoney(){
		return this.custmoney;
	}
	
	public void setcustloc(int custloc){
		this.custloc=custloc;
	}
	public int getcustloc(){
		return this.custloc;
	}
}
