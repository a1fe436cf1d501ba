/*
 * Exposes the server's remote operations as static Java calls. Each call creates a fresh
 * WebService, sets the remote method name, and usually passes an argument array through
 * setProperty. It then returns the reply through one of WebService's typed getters: string, int,
 * object, string array or string-array list, plain or cc-prefixed. No state is kept here, and the
 * address and CB way are set through static WebService methods rather than on any one request.
 * Several wrappers reach the same remote method under different Java names or with different
 * getters. LoginCheck2 alone has its own logic: it encrypts credentials plus a timestamp and
 * accepts the reply only if the timestamp comes back.
 */
package com.cc.line.core;

import com.cc.line.service.WebService;
import com.cc.line.utils.Base64Utils;
import com.cc.line.utils.RsaUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without an instance; the getter chosen in each
 * method fixes the Java type the reply is returned as.
 */
public class Api
{
  /**
   * Forwards the address unchanged to WebService's static setter; getHostAddress reads it back
   * through WebService.getAddress.
   */
  public static void setHostAddress(String address)
  {
    WebService.setAddress(address);
  }

  /**
   * Passes the value unchanged to the static WebService.setCBWay, so like the address it is not
   * tied to a single request.
   */
  public static void setCBWay(String way)
  {
    WebService.setCBWay(way);
  }

  /**
   * Uses the cc-prefixed string getter, as getVersion and getEmployDate do, rather than the plain
   * getString used by most string methods here.
   */
  public static String CheckMieiInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("CheckMieiInfo");
    ws.setProperty(param);
    return ws.getccString();
  }

  /**
   * Same remote name as the Java method, but read with plain getString rather than getccString.
   */
  public static String getCheckUpdate(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCheckUpdate");
    ws.setProperty(param);
    return ws.getString();
  }

  /**
   * Callers pass nothing: the single fixed argument "10101" is always sent to the remote method
   * getAppVersion.
   */
  public static String getVersion() {
    WebService ws = new WebService();
    ws.setMethodName("getAppVersion");
    ws.setProperty(new Object[] { "10101" });
    return ws.getccString();
  }

  /**
   * The reply comes back untyped through getccObject, so callers must cast it to whatever the
   * remote method produced.
   */
  public static Object getUserAppPowerLoad(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getUserAppPowerLoad");
    ws.setProperty(param);
    return ws.getccObject();
  }

  public static Object getCompanyAddress(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCompanyAddress");
    ws.setProperty(param);
    return ws.getccObject();
  }

  /**
   * Reads the int through getccInt, unlike most other save methods here, which use getInt.
   */
  public static int SaveRegeditInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SaveRegeditInfo");
    ws.setProperty(param);
    return ws.getccInt();
  }

  public static String getEmployDate(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getEmployDate");
    ws.setProperty(param);
    return ws.getccString();
  }

  /**
   * Calls checkService without calling setProperty and returns the raw string reply.
   */
  public static String testWebService() {
    WebService ws = new WebService();
    ws.setMethodName("checkService");
    return ws.getString();
  }

  /**
   * Delegates to the static WebService.resetServer; no WebService instance is created.
   */
  public static void resetServer() {
    WebService.resetServer();
  }

  public static int savewatergpsinfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("savewatergpsinfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static String getHostAddress()
  {
    return WebService.getAddress();
  }

  /**
   * The remote method is getDataBaseList, called with no parameters, and the reply is read as a
   * string array.
   */
  public static String[] getDataList(){
    WebService ws = new WebService();
    ws.setMethodName("getDataBaseList");
    return ws.getStringArrary();
  }

  public static int WaterztInfoSave(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("WaterztInfoSave");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static String[] LoadUser()
  {
    WebService ws = new WebService();
    ws.setMethodName("LoadUser");
    return ws.getStringArrary();
  }

  public static String[] LoadYear()
  {
    WebService ws = new WebService();
    ws.setMethodName("LoadYear");
    return ws.getStringArrary();
  }

  public static String getsfyxsf()
  {
    WebService ws = new WebService();
    ws.setMethodName("getsfyxsf");
    return ws.getString();
  }

  public static String getcbztinfoload() {
    WebService ws = new WebService();
    ws.setMethodName("getcbztinfoload");
    return ws.getString();
  }

  public static String getWaterzt() {
    WebService ws = new WebService();
    ws.setMethodName("getWaterzt");
    return ws.getString();
  }

  /**
   * Calls the same remote method, getUserCbXlLoad, with the same getter as the method named
   * getUserCbXlLoad below, so both give the same result for the same arguments.
   */
  public static String[] UserLoadCbXl(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getUserCbXlLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  public static String[] LoadCbXl() {
    WebService ws = new WebService();
    ws.setMethodName("LoadCbXl");
    return ws.getStringArrary();
  }

  public static int JudeUsercbqx(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("JudeUsercbqx");
    ws.setProperty(param);
    return ws.getInt();
  }

  /**
   * Identical in effect to UserLoadCbXl; editing the remote name here does not change that method.
   */
  public static String[] getUserCbXlLoad(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getUserCbXlLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  public static String[] getUserWayListLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getUserWayListLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  /**
   * The remote method is LoadCbInfoArray, and this is the only method here that reads its reply
   * with getStringArraryList.
   */
  public static String[] LoadCbInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("LoadCbInfoArray");
    ws.setProperty(param);
    return ws.getStringArraryList();
  }

  public static int SaveCbinfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SaveCbinfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  /**
   * Calls the separate remote method SaveCbinfo1, with the same argument passing and int getter as
   * SaveCbinfo.
   */
  public static int SaveCbinfo1(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SaveCbinfo1");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static String Judesfyxcb() {
    WebService ws = new WebService();
    ws.setMethodName("Judesfyxcb");
    return ws.getString();
  }

  /**
   * Takes a String[] instead of Object[] and hands it to setProperty as is.
   */
  public static Object getcbsjbdLoad(String[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getcbsjbdLoad");
    ws.setProperty(param);
    return ws.getObject();
  }

  /**
   * Sends the caller's array unchanged to LoginCheck; LoginCheck2 is the variant that encrypts the
   * request and checks a timestamp.
   */
  public static int LoginCheck(String[] param) {
    WebService ws = new WebService();
    ws.setMethodName("LoginCheck");
    ws.setProperty(param);
    return ws.getInt();
  }

  /**
   * Expects param[0] as the code and param[1] as the password. Returns the server's ret value, or
   * 0 when any step fails. Failures include an array shorter than two, an encoding or RsaUtil
   * error, a reply that cannot be decoded or parsed as JSON, a missing key, or a timestamp
   * mismatch.
   */
  public static int LoginCheck2(String[] param) {
    // Default result; it stays 0 whenever a step below throws, because the catch block only logs.
    int ret = 0;
    // The same Base64 key text is used both to encrypt the request and to decrypt the reply, so
    // changing it affects both directions at once.
    String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi62JEcY4ZoFT/gGRtLh5H5tkIC7xtIrlPEjdm86sbN4MX98N3GizpexadBH6e7dAVh7/OXlT5TzMtgQ5HVRv4dvy094+19MMVK+y3HNX94dtle8VhxUOqaVEZH2coH/2WygP+aBXQZ9172O5cVrvT3T1VwkhwF73qdZeqig0MXGplhyHILIFeq04nPu+ujD/UbT8E5eGEO1vyHV8KPqTyJsdIV76GIp3DPXzmyslvEwTv36RUEqETKyGibRMuMIskYP3GACU4zntO0zPPDfX3Svii694scPoCuputW8giPn/T7im5Q/QgXsITIF9n9hFh4216CJomBxJ5Q7gqo/nZQIDAQAB";
    WebService ws = new WebService();
    try {
      // LoginCheckT is the remote method for this path, distinct from the plain LoginCheck used by
      // the method above.
      ws.setMethodName("LoginCheckT");
      // Milliseconds since the epoch as a decimal string. The reply is later compared against this
      // exact string, which ties each reply to this request.
      String timestamp = String.valueOf(System.currentTimeMillis());
      // The request body is a JSON object with the fields code, pass and timestamp.
      JSONObject jso = new JSONObject();
      jso.put("code", param[0]);
      jso.put("pass", param[1]);
      jso.put("timestamp", timestamp);
      // URL-encoding as UTF-8 happens before encryption, so the receiver must decrypt first and
      // then URL-decode to get the JSON. For example, a space becomes + and a quote becomes %22.
      String jsonParam = URLEncoder.encode(jso.toString(), "UTF-8");

      // Turns the Base64 key text into raw key bytes, which both RsaUtil calls below take.
      byte[] publicKeys = Base64Utils.decode(publicKey);
      // The URL-encoded text contains only ASCII characters, so getBytes with the default charset
      // yields the same bytes under any ASCII-compatible charset.
      byte[] encryptBytes = RsaUtil.encryptByPublicKeyForSpilt(jsonParam.getBytes(), publicKeys);
      // Base64 turns the encrypted bytes into text so they can travel as a single string
      // parameter.
      String encryptParam = Base64Utils.encode(encryptBytes);

      // Only the encrypted blob is sent; the caller's array never goes to the server directly.
      ws.setProperty(new String[] { encryptParam });
      // The reply is read as a plain string and must be Base64 text of the encrypted answer. If
      // decoding or decrypting it throws, the method returns 0.
      String reply = ws.getString();
      byte[] decryptBytes = RsaUtil.decryptByPublicKeyForSpilt(Base64Utils.decode(reply), publicKeys);
      // Rebuilds the decrypted JSON text using the platform default charset.
      String strResult = new String(decryptBytes);
      // Parsing throws if the text is not a JSON object, and the reads that follow throw if
      // timestamp or ret is missing; each case ends in 0. The check calls equals on the parsed
      // value, so it matches only when the reply carries the timestamp as the same string. A
      // numeric timestamp would compare false and also give 0.
      JSONObject jsoR = new JSONObject(strResult);
      // the reply only counts if it echoes the timestamp that was sent
      ret = !jsoR.get("timestamp").equals(timestamp) ? 0 : jsoR.getInt("ret");

    } catch (Exception e) {
      // Prints the trace without rethrowing, so a caller sees the same 0 for a failure as for a
      // server ret of 0.
      e.printStackTrace();
    }

    return ret;
  }

  public static int getSbCheckLogin(String[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getSbCheckLogin");
    ws.setProperty(param);
    return ws.getInt();
  }

  /**
   * Reads the getqfLoad reply as one string; LoadQfDetail calls the same remote method but reads
   * the reply as a string array.
   */
  public static String getqfLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getqfLoad");
    ws.setProperty(param);
    return ws.getString();
  }

  public static String getCustLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustLoad");
    ws.setProperty(param);
    return ws.getString();
  }

  /**
   * Same remote method as LoadCustDetail, read as a single string instead of an array.
   */
  public static String getCustCbLoad(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getCustCbLoad");
    ws.setProperty(param);
    return ws.getString();
  }

  /**
   * Calls getqfLoad, the same remote method as the method above; only the getter differs.
   */
  public static String[] LoadQfDetail(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getqfLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  /**
   * The remote method is getCustDgLoad.
   */
  public static String[] LoadDjCustDetail(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustDgLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  public static String[] LoadCustYsmxLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustYsmxLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  /**
   * A save call that returns a string array rather than the int status most other save methods
   * return.
   */
  public static String[] CustSfSave(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("CustSfSave");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  public static int fpbmzfSave(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("fpbmzfSave");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static String[] getfpxsLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getfpxsLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  public static int CustInfoSave(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("CustInfoSave");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static int CbInfoSave(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("CbInfoSave");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static int SavecustorderInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SavecustorderInfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static String[] LoadsfDetail(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getsfLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  /**
   * Calls getCustCbLoad, the same remote method used by the method of that name above, but returns
   * a string array.
   */
  public static String[] LoadCustDetail(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustCbLoad");
    ws.setProperty(param);
    return ws.getStringArrary();
  }

  /**
   * The remote method is PersonnelCheck; trace server behaviour under that name.
   */
  public static int CheckWay(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("PersonnelCheck");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static String getSmsContent(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getsmsinfo");
    ws.setProperty(param);
    return ws.getString();
  }

  public static int getSmsServer(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getsmsserver");
    ws.setProperty(param);
    return ws.getInt();
  }

  /**
   * The remote method is getsfcxinfolaod, spelled exactly as sent here.
   */
  public static String getHistoryRec(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getsfcxinfolaod");
    ws.setProperty(param);
    return ws.getString();
  }

  public static String getCustqfDetailLoad(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getCustqfDetailLoad");
    ws.setProperty(param);
    return ws.getString();
  }

  public static String getCustSmsInfoLoad(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getCustSmsInfoLoad");
    ws.setProperty(param);
    return ws.getString();
  }

  public static String getSmsMbLoad()
  {
    WebService ws = new WebService();
    ws.setMethodName("getSmsMbLoad");
    return ws.getString();
  }

  public static String createDb(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("createDb");
    ws.setProperty(param);
    return ws.getString();
  }

  public static String createDbCommon(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("createDbCommon");
    ws.setProperty(param);
    return ws.getString();
  }

  /**
   * The remote method is dbToSqlNew.
   */
  public static String dbToSql(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("dbToSqlNew");
    ws.setProperty(param);
    return ws.getString();
  }

  /**
   * Calls getcustsearchinfo, all in lower case, and returns the reply untyped.
   */
  public static Object getCustSearchInfo(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getcustsearchinfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  /**
   * Calls checkusercbqx in lower case; JudeUsercbqx above uses a different remote method.
   */
  public static int CheckUserCbqx(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("checkusercbqx");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static Object getCustqfListInfo(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getCustqfListInfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static Object getqflbfyInfoLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getqflbfyInfoLoad");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static Object getcbtjhzInfoLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getcbtjhzInfoLoad");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static Object getcbtjfyInfoLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getcbtjfyInfoLoad");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static Object getCustqfListDetailInfo(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getCustqfListDetailInfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static int SaveCusEditinfo(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("SaveCusEditinfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static Object getCustCbtjInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustCbtjInfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static Object getUserWayInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getUserWayInfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static String getUserWayDetailInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getUserWayDetailInfo");
    ws.setProperty(param);
    return ws.getString();
  }

  public static Object getCustYsjfInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustYsjfInfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static Object getCustSfDetailInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustSfDetailInfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  /**
   * The remote method is getCustRangeInfo.
   */
  public static Object getLocNear(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getCustRangeInfo");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static Object getSmsMbInfoLoad(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("getSmsMbInfoLoad");
    ws.setProperty(param);
    return ws.getObject();
  }

  /**
   * No parameters are set, and the reply is returned untyped for the caller to cast.
   */
  public static Object getWaterPriceLoad()
  {
    WebService ws = new WebService();
    ws.setMethodName("getWaterPriceLoad");
    return ws.getObject();
  }

  public static int SaveYsblInfo(Object[] param)
  {
    WebService ws = new WebService();
    ws.setMethodName("SaveYsblInfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static String getLinePeramter(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getLinePeramter");
    ws.setProperty(param);
    return ws.getString();
  }

  public static int SaveCustNfcInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SaveCustNfcInfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static Object getSbggInfoLoad() {
    WebService ws = new WebService();
    ws.setMethodName("getSbggInfoLoad");
    return ws.getObject();
  }

  public static Object getTsysInfoLoad()
  {
    WebService ws = new WebService();
    ws.setMethodName("getTsysInfoLoad");
    return ws.getObject();
  }

  public static Object getSbTypeInfoLoad() {
    WebService ws = new WebService();
    ws.setMethodName("getSbTypeInfoLoad");
    return ws.getObject();
  }

  public static Object getSbInfoLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getSbInfoLoad");
    ws.setProperty(param);
    return ws.getObject();
  }

  public static int SaveGssbInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SaveGssbInfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  public static int SaveGssbXzInfo(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SaveGssbXzInfo");
    ws.setProperty(param);
    return ws.getInt();
  }

  /**
   * Passes the caller's array to getSbRangeInfoLoad and returns the untyped reply.
   */
  public static Object getSbRangeInfoLoad(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getSbRangeInfoLoad");
    ws.setProperty(param);
    return ws.getObject();
  }

  /**
   * Calls getReportDataLoad with the same getter as common, so both return the same reply for the
   * same arguments.
   */
  public static String updateTs(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("getReportDataLoad");
    ws.setProperty(param);
    return ws.getString();
  }

  public static int updateHb(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("updateHb");
    ws.setProperty(param);
    return ws.getInt();
  }

  /**
   * No parameters; returns the raw string reply of getRemark.
   */
  public static String getRemark(){
    WebService ws = new WebService();
    ws.setMethodName("getRemark");
    return ws.getString();
  }

  public static String updateCbCixu(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("updateCbCixu");
    ws.setProperty(param);
    return ws.getString();
  }

  /**
   * Builds the argument array itself in the fixed order bmcode, custcode, sbcode, so callers pass
   * named values instead of an array.
   */
  public static String updateHbtime(String bmcode, String custcode,String sbcode) {
    WebService ws = new WebService();
    ws.setMethodName("updateHbtime");
    ws.setProperty(new Object[]{bmcode,custcode,sbcode});
    return ws.getString();
  }

  /**
   * Same pattern as updateHbtime, with sbcd appended as the fourth element.
   */
  public static String updateSbcd(String bmcode, String custcode,String sbcode, String sbcd) {
    WebService ws = new WebService();
    ws.setMethodName("updateSbcd");
    ws.setProperty(new Object[]{bmcode,custcode,sbcode,sbcd});
    return ws.getString();
  }

  /**
   * sbgg is an int and is autoboxed to Integer in the array; the other update helpers put only
   * strings in theirs.
   */
  public static String updateSbgg(String bmcode, String custcode,String sbcode, int sbgg) {
    WebService ws = new WebService();
    ws.setMethodName("updateSbgg");
    ws.setProperty(new Object[]{bmcode,custcode,sbcode,sbgg});
    return ws.getString();
  }

  public static String getSbGg() {
    WebService ws = new WebService();
    ws.setMethodName("getSbGg");
    return ws.getString();
  }

  public static String getSbCd() {
    WebService ws = new WebService();
    ws.setMethodName("getSbCd");
    return ws.getString();
  }

  /**
   * Returns the string reply, unlike SaveCbinfo and SaveCbinfo1, which return int.
   */
  public static String SaveCbinfoPl(Object[] param) {
    WebService ws = new WebService();
    ws.setMethodName("SaveCbinfoPl");
    ws.setProperty(param);
    return ws.getString();
  }

  /**
   * Passes caller-supplied arguments to getReportDataLoad and returns the string reply, identical
   * in effect to updateTs.
   */
  public static String common(Object[] param){
    WebService ws = new WebService();
    ws.setMethodName("getReportDataLoad");
    ws.setProperty(param);
    return ws.getString();
  }

}
