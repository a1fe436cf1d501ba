/*
 * Pairs an int waterindex with a waterinfo string; the index defaults to 0 and the text to null.
 */
package com.cc.line.vo;

public class CustInfo  {
	private int waterindex;
	private String waterinfo;
	public void setwaterindex(int waterindex){
		this.waterindex=waterindex;
	}
	public int getwaterindex(){
		return this.waterindex;
	}
	
	public void setwaterinfo(String waterinfo){
		this.waterinfo=waterinfo;
	}
	public String getwaterinfo(){
		return this.waterinfo;
	}
}
