/*
 * Holds five string fields, img and tv1 to tv4. Each starts as "", so the getters return "" rather
 * than null unless null is set on purpose.
 */
package com.cc.line.vo;

public class ListInfo {
	private String img="";
	private String tv1="";
	private String tv2="";
	private String tv3="";
	private String tv4="";
	public void setImg(String img){
		this.img=img;
	}
	public String getImg(){
		return this.img;
	}
	
	public void setTv1(String tv1){
		this.tv1=tv1;
	}
	public String getTv1(){
		return this.tv1;
	}
	
	public void setTv2(String tv2){
		this.tv2=tv2;
	}
	public String getTv2(){
		return this.tv2;
	}
	
	public void setTv3(String tv3){
		this.tv3=tv3;
	}
	public String getTv3(){
		return this.tv3;
	}
	
	public void setTv4(String tv4){
		this.tv4=tv4;
	}
	public String getTv4(){
		return this.tv4;
	}
}
