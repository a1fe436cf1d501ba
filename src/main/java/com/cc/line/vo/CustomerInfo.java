/*
 * Holds one customer's reading and billing record, and is Serializable so it can be passed between
 * components. setParam loads it from a positional string array. Indexes 0 to 37 map to fields in a
 * fixed order, with numbers parsed through toInt and toFloat and text stored as given, and index
 * 38 feeds szyMoney. The setters and getters otherwise read and write single fields with no
 * checks.
 */
package com.cc.line.vo;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized objects load across class changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int preMonth, currentMonth, preUse;
	private float leftMoney, needMoney, dWaterMoney, rubMoney, waterMoney,
			allMoney;

	private float qtfyMoney, tsysMoney, wyjMoney,szyMoney;
	
	private String waterCase, status, customerName, customerAddress, phone;

	private String selfNumber, partCode, customerCode, selfCode, customerCount,cbxl;

	private String nfcbit, remark,sbcd;

	private String sfyxcb, qfhinfo,ysrs="";

	private String sbwzdz = "";

	private float custgpsx, custgpsy;

	private int selfLoaction, waterTotal;

	private String oldCode = "",sbzt;// 旧编码

	/**
	 * There is no setter for tid or ysrs, so tid stays -1 and ysrs stays "" until setParam reads
	 * indexes 36 and 34.
	 */
	private int tid = -1,sbgg;

	public String getSbzt() {
		return sbzt;
	}

	public void setSbzt(String sbzt) {
		this.sbzt = sbzt;
	}

	public int getTid() {
		return tid;
	}

	public String getYsrs() {
		return ysrs;
	}

	public String getOldCode() {
		return oldCode;
	}

	public void setOldCode(String oldCode) {
		this.oldCode = oldCode;
	}
	
	public void setszyMoney(float szyMoney){
		this.szyMoney=szyMoney;
	}
	public float getszyMoney(){
		return this.szyMoney;
	}
	public int getSbgg() {
		return sbgg;
	}

	public void setSbgg(int sbgg) {
		this.sbgg = sbgg;
	}

	public String getSbcd() {
		return sbcd;
	}

	public void setSbcd(String sbcd) {
		this.sbcd = sbcd;
	}
	public String getCbxl() {
		return cbxl;
	}

	public String getSbwzdz() {
		return sbwzdz;
	}

	public void setSbwzdz(String sbwzdz) {
		this.sbwzdz = sbwzdz;
	}

	public void setCbxl(String cbxl) {
		this.cbxl = cbxl;
	}

	// An empty or non-numeric entry reads as 0, so the entries after it are still read.
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Amounts go through this method: toInt("12.5") gives 0, while toFloat("12.5") gives 12.5f. A
	 * null entry throws here, because Float.parseFloat(null) raises NullPointerException, whereas
	 * Integer.parseInt(null) raises NumberFormatException and toInt returns 0.
	 */
	private static float toFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 全部数据 直接载入
	public void setParam(String values[]) {

		// For indexes 0 to 21, a short array or a null float entry throws at the first bad index,
		// and this catch absorbs it. Fields read before that point keep their new values, and the
		// rest keep their old ones.
		try {
			this.preMonth = toInt(values[0]);
			this.currentMonth = toInt(values[1]);
			this.waterCase = values[2];
			this.status = values[3];
			this.customerName = values[4];
			this.customerAddress = values[5];
			this.phone = values[6];
			this.selfNumber = values[7];
			this.partCode = values[8];
			this.customerCode = values[9];
			this.selfCode = values[10];// 流水号不需要处理
			this.selfLoaction = toInt(values[11]);
			this.customerCount = values[12];
			this.leftMoney = toFloat(values[13]);
			this.needMoney = toFloat(values[14]);
			this.preUse = toInt(values[15]);
			this.dWaterMoney = toFloat(values[16]);
			this.rubMoney = toFloat(values[17]);
			this.waterTotal = toInt(values[18]);
			this.waterMoney = toFloat(values[19]);
			this.qtfyMoney = toFloat(values[20]);
			this.allMoney = toFloat(values[21]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Indexes 22 to 27 get their own catch, so a failure here does not stop indexes 0 to 21
		// from having been stored.
		try {

			this.nfcbit = values[22];
			// Coordinates are parsed as float; an empty or non-numeric one reads as 0 like any
			// number here, and the entries after it are still read.
			this.custgpsx = toFloat(values[23]);
			this.custgpsy = toFloat(values[24]);
			this.remark = values[25];
			this.tsysMoney = toFloat(values[26]);
			this.wyjMoney = toFloat(values[27]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If index 28 or 29 is missing, both fields take "0" and "" together, overwriting an index
		// 28 that was already read.
		try {

			this.sfyxcb = values[28];
			this.qfhinfo = values[29];
		} catch (Exception e) {
			this.sfyxcb = "0";
			this.qfhinfo = "";
		}
		// From here on nothing is caught. The array must hold at least 39 entries, and indexes 31
		// and 36 must be integer text, or the exception reaches the caller after the earlier
		// fields are already set.
		this.cbxl = values[30];
		this.sbgg = Integer.parseInt(values[31]);
		this.sbcd = values[32];
		this.oldCode = values[33];
		this.ysrs = values[34];
		this.sbwzdz = values[35];
		this.tid = Integer.parseInt(values[36]);
		this.sbzt = values[37];
		// An empty entry means 0, as does other text that is not a number (a NULL column reads
		// "null").
		if("".equals(values[38]))
			this.szyMoney=0;
		else
			this.szyMoney = toFloat(values[38]);

	}

	public void setpreMonth(int preMonth) {
		this.preMonth = preMonth;
	}

	public int getpreMonth() {
		return preMonth;
	}

	public void setcurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
	}

	public int getcurrentMonth() {
		return currentMonth;
	}

	public void setleftMoney(float leftMoney) {
		this.leftMoney = leftMoney;
	}

	public float getleftMoney() {
		return leftMoney;
	}

	public void setneedMoney(float needMoney) {
		this.needMoney = needMoney;
	}

	public float getneedMoney() {
		return needMoney;
	}

	public void setpreUse(int preUse) {
		this.preUse = preUse;
	}

	public int getpreUse() {
		return preUse;
	}

	public void setdWaterMoney(float dWaterMoney) {
		this.dWaterMoney = dWaterMoney;
	}

	public float getdWaterMoney() {
		return dWaterMoney;
	}

	public void setrubMoney(float rubMoney) {
		this.rubMoney = rubMoney;
	}

	public float getrubMoney() {
		return rubMoney;
	}

	public void setwaterTotal(int waterTotal) {
		this.waterTotal = waterTotal;
	}

	public int getwaterTotal() {
		return waterTotal;
	}

	public void setwaterMoney(float waterMoney) {
		this.waterMoney = waterMoney;
	}

	public float getwaterMoney() {
		return waterMoney;
	}

	public float getqtfyMoney() {
		return qtfyMoney;
	}

	public void setqtfyMoney(float qtfyMoney) {
		this.qtfyMoney = qtfyMoney;
	}

	public float gettsysMoney() {
		return tsysMoney;
	}

	public void settsysMoney(float tsysMoney) {
		this.tsysMoney = tsysMoney;
	}

	public float getwyjMoney() {
		return wyjMoney;
	}

	public void setwyjMoney(float wyjMoney) {
		this.wyjMoney = wyjMoney;
	}

	public void setallMoney(float allMoney) {
		this.allMoney = allMoney;
	}

	public float getallMoney() {
		return allMoney;
	}

	public void setwaterCase(String waterCase) {
		this.waterCase = waterCase;
	}

	public String getwaterCase() {
		return waterCase;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String getstatus() {
		return status;
	}

	public void setcustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getcustomerName() {
		return customerName;
	}

	public void setcustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getcustomerAddress() {
		return customerAddress;
	}

	public void setphone(String phone) {
		this.phone = phone;
	}

	public String getphone() {
		return phone;
	}

	public void setselfNumber(String selfNumber) {
		this.selfNumber = selfNumber;
	}

	public String getselfNumber() {
		return selfNumber;
	}

	public void setpartCode(String partCode) {
		this.partCode = partCode;
	}

	public String getpartCode() {
		return partCode;
	}

	public void setcustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getcustomerCode() {
		return customerCode;
	}

	public void setselfCode(String selfCode) {
		this.selfCode = selfCode;
	}

	public String getselfCode() {
		return selfCode;
	}

	/**
	 * Holds the position value that CustManage.getMsg prints for each customer.
	 */
	public void setselfLoaction(int selfLoaction) {
		this.selfLoaction = selfLoaction;
	}

	public int getselfLoaction() {
		return selfLoaction;
	}

	public void setcustomerCount(String customerCount) {
		this.customerCount = customerCount;
	}

	public String getcustomerCount() {
		return customerCount;
	}

	public void setnfcbit(String nfcbit) {
		this.nfcbit = nfcbit;
	}

	public String getnfcbit() {
		return nfcbit;
	}

	public void setcustgpsx(float custgpsx) {
		this.custgpsx = custgpsx;
	}

	public float getcustgpsx() {
		return custgpsx;
	}

	public void setcustgpsy(float custgpsy) {
		this.custgpsy = custgpsy;
	}

	public float getcustgpsy() {
		return custgpsy;
	}

	public void setremark(String remark) {
		this.remark = remark;
	}

	public String getremark() {
		return remark;
	}

	public void setsfyxcb(String sfyxcb) {
		this.sfyxcb = sfyxcb;
	}

	public String getsfyxcb() {
		return sfyxcb;
	}

	public void setqfhinfo(String qfhinfo) {
		this.qfhinfo = qfhinfo;
	}

	public String getqfhinfo() {
		return qfhinfo;
	}

}
