/*
 * A plain holder for one payment row: code, name, payment, paydate and payno, each kept as a
 * String and read or written through its own getter and setter pair.
 */
package com.cc.line.vo;

public class PayListInfo {
	
	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null until its
	 * setter is called, and it returns null only if null was explicitly stored.
	 */
	private String code = "";
	private String name = "";
    private String payment = "";
    private String paydate = "";
    private String payno = "";
    
    public void setcode(String code) {
        this.code = code;
    }
    public String getcode() {
        return code;
    }
    
    public void setname(String name) {
        this.name = name;
    }
    public String getname() {
        return name;
    }
    
    public void setpayment(String payment) {
        this.payment = payment;
    }
    public String getpayment() {
        return payment;
    }
    
    public void setpaydate(String paydate) {
        this.paydate = paydate;
    }
    public String getpaydate() {
        return paydate;
    }
    
    public void setpayno(String payno) {
        this.payno = payno;
    }
    public String getpayno() {
        return payno;
    }
}
