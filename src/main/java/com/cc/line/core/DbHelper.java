package com.cc.line.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * onCreate and onUpgrade do nothing, so no table is ever created here; every query assumes the
 * named database file already holds the T_Android tables.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	public static final String FIELD_ID = "_id";
	public static final String FIELD_TITLE = "sec_Title";
	public static final String SP = "=";
	private static final String TABLE_NAME = "sec_pwd";

	/**
	 * Field initializers run after the super constructor returns, so the helper already has its
	 * context and name when this first open happens; every query method reopens it if dbClose()
	 * has closed it.
	 */
	SQLiteDatabase db = getReadableDatabase();

	public int zfbsl = 0;

	public DbHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void dbClose() {
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepare users
	 */
	public String[] selectUsers(String table) {
		String retS = "";
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String temp = cursor.getString(1);
				retS = retS + temp + ",";
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		// split drops the trailing empty string left by the final comma. With no rows it still
		// returns one empty element, not an empty array.
		return retS.split(",");
	}
	
	/**
	 * get cbzt list
	 * @return
	 */
	public String getStatusList(){
		String retF="";
		String retS="";
		String retStr="";
		
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}
			String wsql="select 编码,名称  from T_Android_抄表状态 ";
			Cursor cursor=db.rawQuery(wsql, null);
			while (cursor.moveToNext()){
				String pc=cursor.getString(0);
				String lc=cursor.getString(1);
				retF+=pc+",";
				retS+=lc+",";
			}
			if (retF.equals("")){
				retStr="";
			}else if(retS.equals("")){
				retStr="";
			}else{
				// Result is "codes=names", each list ending in a comma, for example "0,1,=A,B,".
				// If either list is empty the result is "". If the query fails the result is the
				// single entry "0=正常".
				retStr=retF+"="+retS;
			}
			cursor.close();
		} catch (Exception e) {
			retStr="0=正常";
		}
		return retStr;
	}
	
	/**
	 * update cb status
	 * @param year
	 * @param partcode
	 * @param custcode
	 * @param sbcode
	 * @return
	 */
	public boolean updateCbStatus(int status,String year,String partcode,String custcode,String sbcode){
		boolean ret=false;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}
			// status is an int, so it is concatenated into the SQL. The four key values are bound
			// as parameters.
			String sql="update T_Android_用水记录  set 状态 = "+status+" where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月= ?";
			db.execSQL(sql, new Object[] { String.valueOf(partcode), String.valueOf(custcode), String.valueOf(sbcode), year });
			ret=true;
		} catch (Exception e) {
		}
		return ret;
	}
	
	
	public void CustNameJm(){
		String wsql="select 部门编码,客户编码,水表编码,客户名称  from t_android_用水记录 ";
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor=db.rawQuery(wsql, null);
		while (cursor.moveToNext()){
			// Each row is caught separately, so one failing update does not stop the remaining
			// rows.
			try {
				String bmcode=cursor.getString(0);
				String khcode=cursor.getString(1);
				String sbcode=cursor.getString(2);
				String custname=cursor.getString(3);
				UpCustNameJm(bmcode, khcode, sbcode, custname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}
	
	public void UpCustNameJm(String bmcode,String khcode,String sbcode,String custname){
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String newcustname="";
		try {
			newcustname=Common.getCustNameJmstr(custname);
		} catch (Exception e) {
		}
		// If the name conversion throws or yields an empty string, the stored name is left
		// unchanged.
		if (newcustname.equals("")){return;}
		String wsql="update t_android_用水记录    set 客户名称=?  where 部门编码=? and 客户编码=? and 水表编码=? ";
		try {
			db.execSQL(wsql, new Object[] { newcustname, String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * get year,department and way infolist
	 * @return
	 */
	public String getYearWayInfo(){
		String retstr="";
		String wsql="select 用水年月 as ye,部门编码||线路编码 as way from t_android_用水记录 group by 用水年月,部门编码,线路编码 ";
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor=db.rawQuery(wsql, null);
		while (cursor.moveToNext()){
			String ye=cursor.getString(0);
			String way=cursor.getString(1);
			// The string is overwritten on each row, so only the last group's year and
			// concatenated department and route code are returned.
			retstr=ye+','+way;
		}
		cursor.close();
		return retstr;
	}
	

	/**
	 * Get non upload count
	 * 
	 * @return int
	 */
	public int getUpFaildCount() {
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		int ret;
		try {
			ret = 0;
			String[] col = { "count(*) as faildcount" };
			// Statuses 1 and 4 are the records counted as not yet uploaded. judejfzt and
			// getUploadFaild use the same pair.
			String or = "状态=1 or 状态=4";
			Cursor cursor = db.query("T_Android_用水记录", col, or, null, null, null, null);
			while (cursor.moveToNext()) {
				ret = cursor.getInt(cursor.getColumnIndex("faildcount"));
			}
			cursor.close();
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	public int judejfzt(String year,String bmcode,String khcode,String sbcode){
		int ret=0;
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String wsql="select count(客户编码) as wcount from t_android_用水记录    where (状态=1 or 状态=4) and (部门编码=?) and (客户编码=?) and (水表编码=?) and (用水年月= ?)";
		Cursor cursor=db.rawQuery(wsql, new String[] { String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode), year });
		while (cursor.moveToNext()){
			ret=cursor.getInt(cursor.getColumnIndex("wcount"));
		}
		cursor.close();
		return ret;
	}

	/**
	 * Get non upload info
	 * 
	 * @return set
	 */
	public String[] getUploadFaild() {
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String[] col = { "用水年月", "部门编码", "客户编码", "水表编码", "本月表数", "客户名称", "状态",
				"抄表状态", "cbgpsx", "cbgpsy", "特殊用水名称","特殊用水水量" ,"抄表时间"};
		String or = "状态=1 or 状态=4";
		Cursor cursor = db.query("T_Android_用水记录", col, or, null, null, null, null);
		String retS = "";
		while (cursor.moveToNext()) {
			String pc = StringFilter(cursor.getString(cursor.getColumnIndex("用水年月")));
			String lc = StringFilter(cursor.getString(cursor.getColumnIndex("部门编码")));
			String ln = StringFilter(cursor.getString(cursor.getColumnIndex("客户编码")));
			String sb = StringFilter(cursor.getString(cursor.getColumnIndex("水表编码")));
			String by = StringFilter(cursor.getString(cursor.getColumnIndex("本月表数")));
			String na = StringFilter(cursor.getString(cursor.getColumnIndex("客户名称")));
			String sta = StringFilter(cursor.getString(cursor.getColumnIndex("状态")));
			String copy = StringFilter(cursor.getString(cursor.getColumnIndex("抄表状态")));
			String lat = StringFilter(cursor.getString(cursor.getColumnIndex("cbgpsx")));
			String lon = StringFilter(cursor.getString(cursor.getColumnIndex("cbgpsy")));
			String tsysbm = StringFilter(cursor.getString(cursor.getColumnIndex("特殊用水名称")));
			String tsyssl = StringFilter(cursor.getString(cursor.getColumnIndex("特殊用水水量")));

			// 状态 must be numeric or parseInt throws out of the method. The uploaded flag is 1 for
			// status 4 and 0 for status 1, the only two statuses selected.
			int ita = Integer.parseInt(sta);
			int ope = 0;
			if (ita == 4) {
				ope = 1;
			}
			String cbsj=cursor.getString(cursor.getColumnIndex("抄表时间"));
			retS += pc + "|" + lc + "|" + ln + "|" + sb + "|" + by + "|" + na + "|" + ope + "|" + copy + "|" + lat + "|" + lon + "|"+tsysbm+"|"+tsyssl+"|"+cbsj+",";
		}
		cursor.close();
		// An empty result returns a zero-length array. "".split(",") would return one empty
		// element.
		return retS.equals("") ? new String[0] : retS.split(",");
	}

	/**
	 * This strips '|' and ',' among other symbols, so a filtered field cannot break the record and
	 * field separators built in getUploadFaild. str must not be null, or matcher throws.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 清除掉所有特殊字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}
	

	/*
	 *取短信模版
	 */
	public String[] getSmsMoudle() {
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor = db.query("T_Android_短信模版", null, null, null, null, null, null);
		String[] retS = new String[2];
		String retdes = "";
		String retconf = "";
		while (cursor.moveToNext()) {
			String des = cursor.getString(cursor.getColumnIndex("说明"));
			String conf = cursor.getString(cursor.getColumnIndex("参数"));
			// "-A&" ends each entry. Descriptions in retS[0] and parameters in retS[1] line up by
			// position.
			retdes += des + "-A&";
			retconf += conf + "-A&";
		}
		cursor.close();
		retS[0] = retdes;
		retS[1] = retconf;
		return retS;
	}

	/*
	 *获得客户短信内容
	 */
	public String getSendSmsInfo(String wmsginfo, String partcode, String custcode, String sbcode) {
		String[] colstr = { "客户名称", "详细地址", "上月表数", "本月表数", "本月水量", "本月水费", "污水处理费", "垃圾处理费", "上次余额", "上次欠费", "客户编码" };
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor = db.query("T_Android_用水记录", colstr, "部门编码=? and 客户编码=? and 水表编码=? ",
				new String[] { String.valueOf(partcode), String.valueOf(custcode), String.valueOf(sbcode) }, null, null, null, null);
		Double bysf = 0.0;
		Double wsclf = 0.0;
		Double lsclf = 0.0;
		Double scye = 0.0;
		Double scqf = 0.0;
		Double bcys = 0.0;
		while (cursor.moveToNext()) {
			// Each placeholder is replaced on the first row only, since later rows no longer find
			// it, while the amounts below come from the last row. A NULL column makes replace
			// throw, so these columns must be non-null.
			wmsginfo = wmsginfo.replace("@姓名", cursor.getString(0));
			wmsginfo = wmsginfo.replace("@实用水量", cursor.getString(4));
			wmsginfo = wmsginfo.replace("@客户编码", cursor.getString(10));
			wmsginfo = wmsginfo.replace("@污水费", cursor.getString(6));
			wmsginfo = wmsginfo.replace("@垃圾处理费", cursor.getString(7));
			wmsginfo = wmsginfo.replace("@预付款", cursor.getString(8));
			wmsginfo = wmsginfo.replace("@上月表数", cursor.getString(2));
			wmsginfo = wmsginfo.replace("@本月表数", cursor.getString(3));
			wmsginfo = wmsginfo.replace("@上月欠费", cursor.getString(9));
			wmsginfo = wmsginfo.replace("@本月水费", cursor.getString(5));
			bysf = cursor.getDouble(5);
			wsclf = cursor.getDouble(6);
			lsclf = cursor.getDouble(7);
			scye = cursor.getDouble(8);
			scqf = cursor.getDouble(9);
		}
		cursor.close();
		// Total = this month's fee + sewage + garbage - prior balance + prior arrears. For 30 + 5
		// + 2 - 10 + 3, @总金额 becomes "30.00". With no matching row everything stays 0 and it
		// becomes "0.00".
		bcys = bysf + wsclf + lsclf - scye + scqf;
		DecimalFormat df = new DecimalFormat("0.00");
		// This subtracts the prior balance a second time, so the same example gives @产生费用 = 30 -
		// 10 = "20.00".
		double ttalfy =bcys-scye;
		String bcye1 = df.format(bcys).toString();
		wmsginfo = wmsginfo.replace("@总金额", bcye1);
		wmsginfo = wmsginfo.replace("@产生费用", df.format(ttalfy).toString());
		return wmsginfo;
	}

	/**
	 * get default waycode
	 * 
	 * @return
	 */
	public String getdefaultWay(String table,String czybm) {
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String[] col = { "线路编码" };
		String where;
		String[] args = null;
		// Operator "100000" sees every route except '000'. Any other operator sees only routes
		// tied to its own code. Grouping by route code removes duplicates.
		if (czybm.equals("100000")){
			 where=" 线路编码<>'000' ";
		}else{
			 where=" 操作员编码=? ";
			 args = new String[] { czybm };
		}
		Cursor cursor = db.query(table, col, where, args, "线路编码", null, null);
		String xlbm = "";
		// Only the last grouped route survives. The result is "" when none match.
		while (cursor.moveToNext()) {
			 xlbm = cursor.getString(cursor.getColumnIndex("线路编码"));
		}
		cursor.close();
		return xlbm;
	}
	/**
	 * check whether the way has a name entry
	 * 
	 * @return 1 if found, else 0
	 */
	public int judeWayInfo(String table,String waycode) {
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String[] col = { "姓名" };
		String where=" 线路编码=? ";
		Cursor cursor = db.query(table, col, where, new String[] { String.valueOf(waycode) }, "姓名", null, null);
		String xlmc = "";
		while (cursor.moveToNext()) {
			 xlmc = cursor.getString(cursor.getColumnIndex("姓名"));
		}
		cursor.close();
		int ret = 0;
		// The result is 1 only when a row with a non-empty name exists for the route.
		if (xlmc.equals("")){
			ret=0;
		}else{
			ret=1;
		}
		return ret;
	}
	public String[] getCbXL(String table,String czybm) {		
		String xlbm;
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String[] col = { "线路编码" };
		String xlmc = "";
		String where;
		String[] args = null;
		if (czybm.equals("100000")){
			 where=" 线路编码<>'000' ";
		}else{
			 where=" 操作员编码=? ";
			 args = new String[] { czybm };
		}
		Cursor cursor = db.query(table, col, where, args, "线路编码", null, null);
		String retS="";
		while (cursor.moveToNext()) {
			 xlbm = cursor.getString(cursor.getColumnIndex("线路编码"));
			 // The check covers both an empty value and the literal text "null" stored in the
			 // column.
			 if (!xlbm.equals("") && !xlbm.equals("null")){
				  xlmc=getxlmc(xlbm);
			 }
			 retS+=xlbm+"|"+xlmc+",";
		}
		cursor.close();
		return retS.split(",");
	}

	public List<Map<String, Object>> getWaylineInfo(String table,String czybm) {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		String xlbm;
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String[] col = { "线路编码" };
		String where;
		String[] args = null;
		if (czybm.equals("100000")){
			 where=" 线路编码<>'000' ";
		}else{
			 where=" 操作员编码=? ";
			 args = new String[] { czybm };
		}
		Cursor cursor = db.query(table, col, where, args, "线路编码", null, null);
		
		while (cursor.moveToNext()) {
			Map<String,Object> p=new HashMap<String, Object>();
			String xlmc;
			 xlbm = cursor.getString(cursor.getColumnIndex("线路编码"));
			 if (xlbm.equals("") || xlbm.equals("null")){
				 continue;
			 }
			 p.put("waycode", xlbm);
			 xlmc=getxlmc(xlbm);
			 p.put("wayname", xlmc);
			 ls.add(p);
		}
		cursor.close();
		return ls;
	}

	public int updateAllStatus(String year){
		int ret=0;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}
			// This moves every status-1 record of the given year to status 3.
			String sql="update T_Android_用水记录  set 状态 =3  where 状态=1 and 用水年月=?";
			db.execSQL(sql, new Object[] { year });
		} catch (Exception e) {
		}
		return ret;
	}
	 
	/**
	 * 角度转换成弧度
	 * @param d
	 * @return
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	
	/**
	 * 获取两经纬度之间距离
	 * @param lng1
	 * @param lat1
	 * @param lng2
	 * @param lat2
	 * @return
	 */
	public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine distance in meters, using 6378137 m as the earth radius.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))) * (6378137); //核心代码
		return Math.round(s * 10000) / 10000;
	};
	/**
	 * 查询附近定位
	 * @param LAT
	 * @param LON
	 * @param waycode
	 * @param type
	 * @param dis
	 * @return
	 */
	public List<Map<String, Object>> getLocNear(String LAT, String LON, String waycode, String type, String dis) {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		// waycode must be department code followed directly by route code, the same concatenation
		// built in getYearWayInfo.
		String where=" 部门编码||线路编码=? ";
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		// "1" keeps unread statuses 0 and 4, "0" keeps everything except status 1, and any other
		// type applies no status filter.
		if (type.equals("1")){
			where+=" and (状态=0 or 状态=4) ";
		}else if (type.equals("0")){
			where+=" and (状态<>1) ";
		}
		double gpsx, gpsy, fhz = 0;
		double Latgpx = 0;
		double Longpx = 0;
		try {
			 // If any of the three strings fails to parse, all three reset to 0, and a zero
			 // distance below keeps every row unfiltered.
			 fhz = Double.valueOf(dis).doubleValue();
			 Latgpx=Double.valueOf(LAT).doubleValue();
			 Longpx=Double.valueOf(LON).doubleValue();
		} catch (Exception e) {
			 fhz = 0;
			 Latgpx = 0;
			 Longpx = 0;
			e.printStackTrace();
		}
		Cursor cursor = db.query("t_android_用水记录",null, where, new String[] { String.valueOf(waycode) }, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			String cbzt;
			String p7 = cursor.getString(cursor.getColumnIndex("状态"));
			// Statuses 0 and 4 are both shown as unread, 2 as charged, and anything else as read.
			if (p7.equals("0")){
				cbzt="未抄";
			}else if(p7.equals("2")){
				cbzt="已收费";
			}else if (p7.equals("4")){
				cbzt="未抄";
			}else{
				cbzt="已抄";
			}
			p.put("bmcode", cursor.getString(cursor.getColumnIndex("部门编码")));// 部门编码
			p.put("custcode", cursor.getString(cursor.getColumnIndex("客户编码")));// 客户编码
			p.put("sbcode", cursor.getString(cursor.getColumnIndex("水表编码")));// 水表编码
			p.put("custname", cursor.getString(cursor.getColumnIndex("客户名称")));// 客户名称
			p.put("custaddress", cursor.getString(cursor.getColumnIndex("详细地址")));// 详细地址
			p.put("gpsx", cursor.getString(cursor.getColumnIndex("gpsx")));// 用户X坐标
			p.put("gpsy", cursor.getString(cursor.getColumnIndex("gpsy")));// 用户Y坐标
			p.put("custloc", cursor.getString(cursor.getColumnIndex("抄表次序")));// 抄表次序
			p.put("custcbzt", cbzt.toString());// 抄表状态
			if (fhz==0){
				ls.add(p);
			}else{
				gpsx = cursor.getDouble(cursor.getColumnIndex("gpsx"));
				gpsy = cursor.getDouble(cursor.getColumnIndex("gpsy"));
				double Meters=GetDistance(Latgpx, Longpx, gpsx, gpsy);
				if (Meters<=fhz){
					ls.add(p);
				}
			}
		}
		cursor.close();
		return ls;
	}
}
