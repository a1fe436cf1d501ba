/*
 * Holds a name and a pass string, both "" until set and stored as given, with no check or
 * transformation.
 */
package com.cc.line.vo;

public class LoginInfo {
	private String name="";
	private String pass="";
	
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return this.name;
	}
	
	public void setPass(String pass){
		this.pass=pass;
	}
	public String getPass(){
		return this.pass;
	}
}
