/*
 * Holds four connection-setting strings (ip, port, way and code) with plain setters and getters.
 * Nothing is validated or parsed, so port stays text, and each field is null until set.
 */
package com.cc.line.vo;

public class ConfigInfo {
	private String ip;
	private String port;
	private String way;
	private String code;
	
	public void setIp(String ip){
		this.ip=ip;
	}
	public String getIp(){
		return ip;
	}
	
	public void setPort(String port){
		this.port=port;
	}
	public String getPort(){
		return port;
	}
	
	public void setWay(String way){
		this.way=way;
	}
	public String getWay(){
		return way;
	}
	
	public void setCode(String code){
		this.code=code;
	}
	public String getCode(){
		return code;
	}
}
