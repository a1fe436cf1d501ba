/*
 * Wraps ksoap2 SOAP calls to a remote service and also holds app-wide settings in static fields. A
 * caller sets the method name, which also picks the timeout, and the parameters on an instance. It
 * then calls one typed getter, which runs conWebService (or conccWebService for the fixed
 * endpoint) and converts the first property of the reply. The HTTP transport is static and shared
 * by every instance; it is rebuilt when the timeout changes, after the bulk-transfer methods, or
 * after resetServer. Failures are printed and turned into defaults (0, "", or null) rather than
 * thrown, and two shared DbHelper instances are created lazily here.
 */
package com.cc.line.service;

import android.content.Context;

import com.cc.line.core.DbHelper;
import com.cc.line.core.Encrypt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {
	/**
	 * Shared by all instances; htTimeOut holds the timeout this transport was built with, so
	 * conWebService can tell when it must be rebuilt.
	 */
	private static HttpTransportSE ht;
	private static int htTimeOut;
	private String URL = "/services/CbjService";
	private String NAMESPACE = "http://ns.example/";
	/**
	 * Per-instance request state: setMethodName and setProperty must be called before a getter,
	 * otherwise an empty method name and no params are sent.
	 */
	private String METHOD_NAME = "";
	private int CON_TIME_OUT = 30000;
	private Object[] PROPERTY = {};
	private static DbHelper dh;
	private static DbHelper dhcache;
	private static String ADDRESS = "";
	/**
	 * Plain static settings with no validation, readable from anywhere through the accessors
	 * below; most of the flags default to the string "0".
	 */
	private static String pZtdxsz = "0";
	private static String sfxsLbm = "0";
	private static String pShuoMing = "";
	private static String CBWAY = "";
	private static String Year = "1";
	private static String USER_CODE = "";
	private static String LOC_USER_CODE = "";
	private static String CBZTINFO = "";
	private static String SFSF = "";
	private static String QYNFC = "";
	private static String SFLJJS = "";
	private static boolean USER_PATTERN = true;
	private static String PrintContent = "";
	private static String upoffline = "0";
	private static String showline = "0";
	private static String yblssh = "0";
	private static String khmcsfjm = "0";
	private static String ljjsljf = "0";
	private static String wslljf = "0";

	public static String getSfxsLbm() {
		return sfxsLbm;
	}

	public static void setSfxsLbm(String sfxsLbm) {
		WebService.sfxsLbm = sfxsLbm;
	}

	public static String getpShuoMing() {
		return pShuoMing;
	}

	public static void setpShuoMing(String pShuoMing) {
		WebService.pShuoMing = pShuoMing;
	}

	public static String getpZtdxsz() {
		return pZtdxsz;
	}

	public static void setpZtdxsz(String pZtdxsz) {
		WebService.pZtdxsz = pZtdxsz;
	}

	public static void setUpOffline(String offline) {
		WebService.upoffline = offline;
	}

	public static String getUpOffline() {
		return WebService.upoffline;
	}

	public static void setShowline(String line) {
		WebService.showline = line;
	}

	public static String getShowline() {
		return WebService.showline;
	}

	public static void setYblssh(String ysbl) {
		WebService.yblssh = ysbl;
	}

	public static String getYblssh() {
		return WebService.yblssh;
	}
	
	public static void setKhmcsfjm(String sfjm) {
		WebService.khmcsfjm = sfjm;
	}

	public static String getKhmcsfjm() {
		return WebService.khmcsfjm;
	}

	public static void setPContent(String cont) {
		WebService.PrintContent = cont;
	}

	public static String getPContent() {
		return WebService.PrintContent;
	}

	public static void setYear(String year) {
		Year = year;
	}

	public static String getYear() {
		return Year;
	}

	public static void setLjjsljf(String ljf) {
		WebService.ljjsljf = ljf;
	}

	public static String getLjjsljf() {
		return WebService.ljjsljf;
	}

	public static void setWslljf(String wsl) {
		WebService.wslljf = wsl;
	}

	public static String getWslljf() {
		return WebService.wslljf;
	}

	public static boolean getPattern() {
		return USER_PATTERN;
	}

	public static void setPattern(boolean pattern) {
		USER_PATTERN = pattern;
	}

	public static void setAddress(String address) {
		ADDRESS = address;
	}

	public static String getAddress() {
		return ADDRESS;
	}

	public static void setCBWay(String way) {
		CBWAY = way;
	}

	public static String getCBWay() {
		return CBWAY;
	}

	public static void setUserCode(String code) {
		USER_CODE = code;
	}

	public static String getUserCode() {
		return USER_CODE;
	}

	public static void setLocUserCode(String code) {
		LOC_USER_CODE = code;
	}

	public static String getLocUserCode() {
		return LOC_USER_CODE;
	}

	public static void setCbztInfo(String cbzt) {
		CBZTINFO = cbzt;
	}

	public static String getCbztInfo() {
		return CBZTINFO;
	}

	public static void setSfsfInfo(String sfsf) {
		SFSF = sfsf;
	}

	public static String getSfsfInfo() {
		return SFSF;
	}

	public static void setQYNFC(String nfc) {
		QYNFC = nfc;
	}

	public static String getQYNFC() {
		return QYNFC;
	}

	public static void setSfljsj(String ljsj) {
		SFLJJS = ljsj;
	}

	public static String getSfljsj() {
		return SFLJJS;
	}

	/**
	 * Picks the timeout from the name: "createDb" gives 3*60*60*1000 = 10,800,000 ms,
	 * "getEmployDate" gives 10,000 ms and any other name 30,000 ms.
	 */
	public void setMethodName(String name) {
		METHOD_NAME = name;
		// bulk database transfers get a three-hour timeout
		if(name.equals("createDb")||name.equals("dbToSqlNew")
				||name.equals("getUserCbXlLoad")||name.equals("getUserWayListLoad")){
			CON_TIME_OUT = 3*60*60*1000;
		}else{
			if(name.equals("getEmployDate")){
				CON_TIME_OUT = 10000;
			}else{
				CON_TIME_OUT = 30000;
			}
		}
	}

	/**
	 * Kept by reference; element i is sent as "param" + i, so array order is the wire order.
	 */
	public void setProperty(Object[] property) {
		PROPERTY = property;
	}

	/**
	 * Forces the next conWebService call to build a new transport, which then picks up the current
	 * ADDRESS and timeout.
	 */
	public static void resetServer() {
		ht = null;
	}

	/**
	 * Builds the request from METHOD_NAME and PROPERTY, adds a timestamp and its encrypted form,
	 * sends it over the shared transport and returns the reply body, or null on any exception.
	 */
	private SoapObject conWebService() {
		SoapObject result = null;
		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			for (int i = 0; i < PROPERTY.length; i++) {
				rpc.addProperty("param" + i, PROPERTY[i]);
			}
			// Added after the params: the current millisecond time and the Encrypt.encrypt result
			// for "X&" followed by that time.
			String timestamp = String.valueOf(System.currentTimeMillis());
			String trueCipher = Encrypt.encrypt("X&" + timestamp);
			rpc.addProperty("timestamp", timestamp);
			rpc.addProperty("trueCipher", trueCipher);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			// a transport made for another timeout is made again with this call's
			if(ht == null || htTimeOut != CON_TIME_OUT){
				htTimeOut = CON_TIME_OUT;
				ht = new HttpTransportSE("http://" + ADDRESS + URL, CON_TIME_OUT);
			}
			// With ksoap2 debug on, the transport keeps request and response dumps.
			ht.debug = true;
			ht.call(NAMESPACE + METHOD_NAME, envelope);
			// An exception in this cast, like one from the call itself, lands in the catch below
			// and yields null.
			result = (SoapObject) envelope.bodyIn;
			// After these bulk transfers the transport is dropped, so the next call builds a fresh
			// one.
			if (METHOD_NAME.equals("createDb")
					|| METHOD_NAME.equals("dbToSqlNew")) {
				ht = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// calls the fixed central service instead of the configured address
	private SoapObject conccWebService() {
		// Unlike conWebService, this ignores ADDRESS and URL, sends no timestamp or cipher, and
		// builds a new transport on every call with the current CON_TIME_OUT.
		SoapObject result = null;
		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			for (int i = 0; i < PROPERTY.length; i++) {
				rpc.addProperty("param" + i, PROPERTY[i]);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE htcc = new HttpTransportSE(
					new StringBuilder(
							"http://service.example:80/AppWebService/services/AppService")
							.toString(), CON_TIME_OUT);
			htcc.debug = true;
			htcc.call(new StringBuilder(String.valueOf(NAMESPACE)).append(
					METHOD_NAME).toString(), envelope);
			result = ((SoapObject) envelope.bodyIn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null reply or non-numeric text gives 0 without logging, so a failure reads the same as a
	 * real 0.
	 */
	public int getInt() {
		int ret = 0;
		try {
			ret = Integer.parseInt(conWebService().getProperty(0).toString());
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Returns "" when the call fails or the reply has no first property.
	 */
	public String getString() {
		String ret = "";
		try {
			ret = conWebService().getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public Object getObject() {
		Object obj = null;
		try {
			obj = conWebService().getProperty(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Splits the reply on commas, e.g. "a,b,c" gives three elements; ksoap2 shows an empty element
	 * as "anyType{}", which maps to null, as does any failure.
	 */
	public String[] getStringArrary() {
		String[] ret = null;
		try {
			String reply = conWebService().getProperty(0).toString();
			if (reply.equals("anyType{}")) {
				ret = null;
			} else {
				ret = reply.split(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The reply is a JSON array; only its first object is read, and 27 named fields are copied
	 * into fixed slots 0 to 26, e.g. "nfcbit" into 22 and "gpsx"/"gpsy" into 23/24.
	 */
	public String[] getStringArraryList() {
		String[] ret = new String[27];
		try {
			String reply = conWebService().getProperty(0).toString();
			// An empty element or a literal "null" reply means no record, so null is returned.
			if (reply.equals("anyType{}") || reply.equals("null")) {
				ret = null;
			} else {
				JSONArray jarray = new JSONArray(reply);
				JSONObject jtemp = (JSONObject) jarray.get(0);
				ret[0] = jtemp.get("上月表数").toString();
				ret[1] = jtemp.get("本月表数").toString();
				ret[2] = jtemp.get("用水比例").toString();
				ret[3] = jtemp.get("状态").toString();
				ret[4] = jtemp.get("客户名称").toString();
				ret[5] = jtemp.get("详细地址").toString();
				ret[6] = jtemp.get("联系电话").toString();
				ret[7] = jtemp.get("表身号").toString();
				ret[8] = jtemp.get("部门编码").toString();
				ret[9] = jtemp.get("客户编码").toString();
				ret[10] = jtemp.get("水表编码").toString();
				ret[11] = jtemp.get("水表位置").toString();
				ret[12] = jtemp.get("总户数").toString();
				ret[13] = jtemp.get("上次余额").toString();
				ret[14] = jtemp.get("上次欠费").toString();
				ret[15] = jtemp.get("上月量").toString();
				ret[16] = jtemp.get("污水处理费").toString();
				ret[17] = jtemp.get("垃圾费").toString();
				ret[18] = jtemp.get("水量").toString();
				ret[19] = jtemp.get("水费").toString();
				ret[20] = jtemp.get("其它费用").toString();
				ret[21] = jtemp.get("总金额").toString();
				ret[22] = jtemp.get("nfcbit").toString();
				ret[23] = jtemp.get("gpsx").toString();
				ret[24] = jtemp.get("gpsy").toString();
				ret[25] = jtemp.get("备注").toString();
				ret[26] = jtemp.get("特殊用水水量").toString();
			}
		} catch (Exception e) {
			// A missing key, an empty array or bad JSON throws from org.json, and the half-filled
			// array is discarded as null.
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same as getString but through the fixed endpoint of conccWebService.
	 */
	public String getccString() {
		String ret = "";
		try {
			ret = conccWebService().getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same as getInt through the fixed endpoint, but the parse failure is printed.
	 */
	public int getccInt() {
		int ret = 0;
		try {
			ret = Integer.parseInt(conccWebService().getProperty(0).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public Object getccObject() {
		Object obj = null;
		try {
			obj = conccWebService().getProperty(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * One helper per process on the file "lx.db"; only the Context passed on the first call is
	 * used.
	 */
	public static DbHelper getDbHelper(Context cot) {
		if (dh == null) {
			dh = new DbHelper(cot, "lx.db");
		}
		return dh;
	}
	
	/**
	 * Separate cache database "lxcache.db", also created once and then reused until cleanCacheDb.
	 */
	public static DbHelper getCacheDbHelper(Context cot) {
		if (dhcache == null) {
			dhcache = new DbHelper(cot, "lxcache.db");
		}
		return dhcache;
	}
	
	/**
	 * Only drops the reference; the next getCacheDbHelper creates a new helper, and isNoCache
	 * reports true until then.
	 */
	public static void cleanCacheDb(){
		dhcache = null;
	}
	
	public static boolean isNoCache(){
		if(dhcache == null){
			return true;
		}else{
			return false;
		}
	}
}
