/*
 * Pairs a waycode with a wayname as two strings, both null until set.
 */
package com.cc.line.vo;

public class CustWayInfo {
	private String waycode;
	private String wayname;
	public void setwaycode(String waycode){
		this.waycode=waycode;
	}
	public String getwaycode(){
		return this.waycode;
	}
	
	public void setwayname(String wayname){
		this.wayname=wayname;
	}
	public String getwayname(){
		return this.wayname;
	}
}
