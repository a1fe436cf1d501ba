/*
 * Holds thirteen string fields for one record, from bmcode and custcode through custhjfy and
 * ysyear, with plain setters and getters. Nothing is parsed or checked: values stay as the text
 * given, including numbers, and every field is null until set. Accessor names put the field name
 * in lower case after get or set, as CustDetailInfo does for the bmcode, custcode, sbcode and
 * custname fields it shares.
 */
package com.cc.line.vo;

public class CustqfInfo {
	private String bmcode;
	private String custcode;
	private String sbcode;
	private String custname;
	private String custsl;
	private String custsf;
	private String custwsf;
	private String custljf;
	private String custqtfy;
	private String custwyj;
	private String custyfk;
	private String custhjfy;
	private String ysyear;
	public void setysyear(String ysyear){
		this.ysyear=ysyear;
	}
	public String getysyear(){
		return this.ysyear;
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
	
	public void setcustsl(String custsl){
		this.custsl=custsl;
	}
	public String getcustsl(){
		return this.custsl;
	}
	
	public void setcustsf(String custsf){
		this.custsf=custsf;
	}
	public String getcustsf(){
		return this.custsf;
	}
	
	public void setcustwsf(String custwsf){
		this.custwsf=custwsf;
	}
	public String getcustwsf(){
		return this.custwsf;
	}
	
	public void setcustljf(String custljf){
		this.custljf=custljf;
	}
	public String getcustljf(){
		return this.custljf;
	}
	
	
	public void setcustqtfy(String custqtfy){
		this.custqtfy=custqtfy;
	}
	public String getcustqtfy(){
		return this.custqtfy;
	}
	
	public void setcustwyj(String custwyj){
		this.custwyj=custwyj;
	}
	public String getcustwyj(){
		return this.custwyj;
	}
	
	public void setcustyfk(String custyfk){
		this.custyfk=custyfk;
	}
	public String getcustyfk(){
		return this.custyfk;
	}
	
	/**
	 * custhjfy is stored as given; nothing here computes it from the other fields.
	 */
	public void setcusthjfy(String custhjfy){
		this.custhjfy=custhjfy;
	}
	public String getcusthjfy(){
		return this.custhjfy;
	}
}
