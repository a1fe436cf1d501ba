/*
 * Reads and updates a SQLite file of water-meter reading records, mostly the T_Android_用水记录 table
 * keyed by 部门编码, 客户编码, 水表编码 and 用水年月. It serves route lists, customer searches, reading-order
 * moves, reading entry, fee charging and operator login. A new reading goes through SaveCbinfo,
 * which calls jsdlys, SaveCbsl, CalculationLadderMoney, jsbcsl, jsqtfyje, jsjyfje and jscbmoney in
 * turn: they rebuild the meter's tier rows in T_Android_各类用水 and its fee rows in T_Android_其它费用,
 * then write the summed volume and fees back onto the record. The instance methods that touch the
 * database share the one db handle, and the zfbsl field carries the sub-meter volume from jsdlys
 * to jsbcsl. Many results are flat strings joined by "|", "," or "=", and callers read them by
 * position.
 */
package com.cc.line.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import com.cc.line.service.WebService;
import com.cc.line.vo.CustomerInfo;
import com.king.photo.util.ImageItem;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作
 * 用水记录的数据库查询、收费登记与阶梯水量计算
 *
 * SQLite access for water meter reading records: lookups, status and reading updates,
 * print formats and meter detail text.
 * onCreate and onUpgrade do nothing, so no table is ever created here; every query assumes the
 * named database file already holds the T_Android tables.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Passed to the superclass as the schema version; onUpgrade is empty, so raising it runs no
	 * migration code.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Column names of the sec_pwd table; insert, delete and update below spell the same names as
	 * string literals rather than using these constants.
	 */
	public static final String FIELD_ID = "_id";
	public static final String FIELD_TITLE = "sec_Title";
	public static final String SP = "=";
	/**
	 * Table used only by insert, delete and update; every other method queries the T_Android_
	 * tables.
	 */
	private static final String TABLE_NAME = "sec_pwd";

	/**
	 * Opened by the field initializer, which runs inside the constructor after super(). Later
	 * dbClose may close it, which is why nearly every method checks isOpen and reassigns db before
	 * querying.
	 */
	SQLiteDatabase db = getReadableDatabase();

	/**
	 * Sub-meter volume for the meter last passed to jsdlys. jsbcsl reads it without recomputing,
	 * so jsbcsl gives the right result only when jsdlys ran just before for the same meter and
	 * month, as in SaveCbinfo and SaveCbTsys.
	 */
	public int zfbsl = 0;

	/**
	 * dbName picks the database file; the tables must already exist in it, because onCreate
	 * creates none.
	 */
	public DbHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closes the shared handle; methods that check isOpen reopen it on their next call. insert,
	 * delete and update do no such check.
	 */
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
		// Concatenates column index 1 of every row with trailing commas and splits at the end. An
		// empty table gives a one-element array holding "", and a value that contains a comma
		// becomes two entries. An exception while reading is swallowed, and the rows read so far
		// are returned.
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
		return retS.split(",");
	}
	
	/**
	 * get cbzt list
	 * @return
	 */
	public String getStatusList(){
		// Returns all codes and all names as two comma lists joined by "=", each keeping its
		// trailing comma. For example, rows (0, A) and (1, B) give "0,1,=A,B,", so a caller splits
		// on "=" first and then on ",", and index i of each list pairs up.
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
			// A table with no rows yields "" rather than a lone "=".
			if (retF.equals("")){
				retStr="";
			}else if(retS.equals("")){
				retStr="";
			}else{
				retStr=retF+"="+retS;
			}
			cursor.close();
		} catch (Exception e) {
			// If the query throws, for instance because the status table is absent, a single
			// default status 0 named 正常 is returned in the same "codes=names" shape.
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
		// The list methods below read 状态 as 0 and 4 unread, 1 and 3 read, and 2 charged. The new
		// status is concatenated as an int, and the keys and the month are bound. True means only
		// that execSQL did not throw, even if no row matched.
		boolean ret=false;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}
			String sql="update T_Android_用水记录  set 状态 = "+status+" where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月= ?";
			db.execSQL(sql, new Object[] { String.valueOf(partcode), String.valueOf(custcode), String.valueOf(sbcode), year });
			ret=true;
		} catch (Exception e) {
		}
		return ret;
	}
	
	
	/**
	 * Rewrites 客户名称 on every row of the table through UpCustNameJm. A failure on one row is
	 * printed and the loop goes on. The updates run on the same db while this cursor is still
	 * open.
	 */
	public void CustNameJm(){
		String wsql="select 部门编码,客户编码,水表编码,客户名称  from t_android_用水记录 ";
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor=db.rawQuery(wsql, null);
		while (cursor.moveToNext()){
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
	
	/**
	 * Transforms one name with Common.getCustNameJmstr. If that throws or returns "", the row is
	 * left untouched. The update has no 用水年月 condition, so every month of that meter gets the same
	 * new name.
	 */
	public void UpCustNameJm(String bmcode,String khcode,String sbcode,String custname){
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String newcustname="";
		try {
			newcustname=Common.getCustNameJmstr(custname);
		} catch (Exception e) {
		}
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
		// Groups by month, department and route. The loop overwrites retstr on each row, so only
		// the last group's "yearmonth,departmentroute" pair is returned, and "" is returned when
		// the table is empty.
		String retstr="";
		String wsql="select 用水年月 as ye,部门编码||线路编码 as way from t_android_用水记录 group by 用水年月,部门编码,线路编码 ";
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		Cursor cursor=db.rawQuery(wsql, null);
		while (cursor.moveToNext()){
			String ye=cursor.getString(0);
			String way=cursor.getString(1);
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
		// Counts records with 状态 1 or 4, the same filter getUploadFaild and judejfzt use, so the
		// count matches the length of getUploadFaild's array. Any exception yields 0.
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		int ret;
		try {
			ret = 0;
			String[] col = { "count(*) as faildcount" };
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

	/**
	 * Count of this meter's rows for the given month with 状态 1 or 4. It is 0 or more, never an
	 * error value, since exceptions from rawQuery are not caught.
	 */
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
		// Builds one record per row with 状态 1 or 4: thirteen fields joined by "|", each record
		// ending in ",". Each field except 抄表时间 passes through StringFilter, which strips "|" and
		// "," among other marks so values cannot shift the split. A NULL column reaches
		// StringFilter as null, and Pattern.matcher(null) throws.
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

			// The uploaded flag is 1 only for 状态 4 and 0 for 状态 1; parseInt throws if the column
			// holds non-numeric text.
			int ita = Integer.parseInt(sta);
			int ope = 0;
			if (ita == 4) {
				ope = 1;
			}
			// Taken raw without StringFilter; datetime text holds "-", ":" and spaces but neither
			// separator, so the record layout survives.
			String cbsj=cursor.getString(cursor.getColumnIndex("抄表时间"));
			retS += pc + "|" + lc + "|" + ln + "|" + sb + "|" + by + "|" + na + "|" + ope + "|" + copy + "|" + lat + "|" + lon + "|"+tsysbm+"|"+tsyssl+"|"+cbsj+",";
		}
		cursor.close();
		// Returns an empty array when nothing matched; a plain split of "" would give one empty
		// element.
		return retS.equals("") ? new String[0] : retS.split(",");
	}

	/**
	 * Deletes every character in the class, ASCII punctuation plus full-width forms, then trims.
	 * For example, "A|B, C！" becomes "AB C": the "|", "," and "！" go and the inner space stays.
	 * The pattern is compiled again on each call.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 清除掉所有特殊字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}
	

	/*
	 *取短信模版
	 */
	public String[] getSmsMoudle() {
		// Returns two strings built from all template rows in one pass: descriptions and
		// parameters, each entry followed by "-A&". Splitting both on "-A&" gives lists in the
		// same row order, so entry i of one belongs to entry i of the other. An empty table gives
		// two empty strings.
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
		// Looks up the meter by the three codes with no month condition. The first matching row
		// fills the placeholders, since later rows find none left to replace, while the amounts
		// used for the totals come from the last row. getString returns null for a NULL column,
		// and String.replace then throws NullPointerException.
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
			// Each "@" token is replaced literally, and every occurrence of it in the template is
			// replaced.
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
		// Amount due. For example, 本月水费 30, 污水处理费 10, 垃圾处理费 0, 上次余额 5 and 上次欠费 0 give 30 + 10 + 0
		// − 5 + 0 = 35, formatted as "35.00" for @总金额.
		bcys = bysf + wsclf + lsclf - scye + scqf;
		DecimalFormat df = new DecimalFormat("0.00");
		// The fees before the prior balance comes off, so the same example gives @产生费用 = 30 +
		// 10 = "40.00".
		double ttalfy =bcys+scye;
		String bcye1 = df.format(bcys);
		wmsginfo = wmsginfo.replace("@总金额", bcye1);
		wmsginfo = wmsginfo.replace("@产生费用", df.format(ttalfy));
		return wmsginfo;
	}

	/**
	 * get default waycode
	 * 
	 * @return
	 */
	public String getdefaultWay(String table,String czybm) {
		// Operator "100000" sees every route except code '000'; any other operator sees only rows
		// whose 操作员编码 equals czybm. Rows are grouped by route, and the loop keeps the last group's
		// code; "" means no route. A null czybm throws at equals.
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		String[] col = { "线路编码" };
		String where;
		String[] args = null;
		// This "100000" rule is repeated in getCbXL, getWaylineInfo, getcbxlstr and checkLineProm;
		// changing it here alone makes those methods disagree.
		if (czybm.equals("100000")){
			 where=" 线路编码<>'000' ";
		}else{
			 where=" 操作员编码=? ";
			 args = new String[] { czybm };
		}
		Cursor cursor = db.query(table, col, where, args, "线路编码", null, null);
		String xlbm = "";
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
		// Groups the route's rows by 姓名 and keeps the last group's name, so the result is 1 when
		// that name is non-empty and 0 when no row matches or the name is "".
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
		if (xlmc.equals("")){
			ret=0;
		}else{
			ret=1;
		}
		return ret;
	}
	/**
	 * Same operator filter as getdefaultWay. Each route becomes "code|name", with the name looked
	 * up by getxlmc, and records are split on ",". With no routes the array holds a single "".
	 */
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
			 if (!xlbm.equals("") && !xlbm.equals("null")){
				  xlmc=getxlmc(xlbm);
			 }
			 retS+=xlbm+"|"+xlmc+",";
		}
		cursor.close();
		return retS.split(",");
	}

	/**
	 * Same filter again, but routes whose code is "" or the text "null" are skipped. Each kept
	 * route becomes a map with waycode and wayname, the name again coming from getxlmc.
	 */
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
			 // A NULL 线路编码 comes back from getString as null, and equals on it throws; only the
			 // literal text "null" is caught here.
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

	/**
	 * Moves every record of the month from 状态 1 to 3. Both values still display as read, but only
	 * 1 (with 4) is picked up by the upload queries. ret is never changed, so 0 comes back whether
	 * or not the update ran.
	 */
	public int updateAllStatus(String year){
		int ret=0;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}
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
		// Degrees to radians, for example 180 to π.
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
		// Haversine distance in metres on a sphere with the WGS-84 equatorial radius of 6378137 m;
		// the argument order is longitude before latitude for each point.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))) * (6378137); //核心代码
		// Math.round returns a long, and dividing it by the int 10000 truncates, so the result is
		// whole metres: 123.456 m gives 1234560 / 10000 = 123.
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
		// Lists meters of one route (部门编码||线路编码) near a point, and dis is the radius in metres.
		// type "1" keeps unread rows (状态 0 or 4), type "0" drops 状态 1 only, and any other type
		// keeps all rows.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		String where=" 部门编码||线路编码=? ";
		if (!db.isOpen()) {
			db = getReadableDatabase();
		}
		if (type.equals("1")){
			where+=" and (状态=0 or 状态=4) ";
		}else if (type.equals("0")){
			where+=" and (状态<>1) ";
		}
		double gpsx, gpsy, fhz = 0;
		double Latgpx = 0;
		double Longpx = 0;
		try {
			 // If any of the three strings fails to parse, all three become 0, and a zero radius
			 // turns the distance filter off.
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
			String state = cursor.getString(cursor.getColumnIndex("状态"));
			// The display label maps 0 and 4 to 未抄, 2 to 已收费, and anything else, 1 and 3 included,
			// to 已抄.
			if (state.equals("0")){
				cbzt="未抄";
			}else if(state.equals("2")){
				cbzt="已收费";
			}else if (state.equals("4")){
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
			p.put("custcbzt", cbzt);// 抄表状态
			// A radius of 0 returns every row that passed the status filter, whatever its
			// position.
			if (fhz==0){
				ls.add(p);
			}else{
				gpsx = cursor.getDouble(cursor.getColumnIndex("gpsx"));
				gpsy = cursor.getDouble(cursor.getColumnIndex("gpsy"));
				// The record's gpsy is passed as longitude and gpsx as latitude, matching the
				// device point (Longpx, Latgpx); a record is kept when the whole-metre distance is
				// at most dis.
				double Meters=GetDistance(Longpx, Latgpx, gpsy, gpsx);
				if (Meters<=fhz){
					ls.add(p);
				}
			}
		}
		cursor.close();
		return ls;
	}

	// 抄表统计查询
	public List<Map<String, Object>> getCbtjList(String tablename, int type, String waycode) {
		// type 1 keeps unread rows (0 or 4) and type 0 keeps the rest (1, 2 and 3). Any other type
		// applies no status filter. tablename is caller-supplied and must have the 用水记录 columns
		// read below.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		// Both sides are trimmed, so padding in the stored codes or in waycode does not stop a
		// match; getcbtjwsc compares without trimming.
		String wstr = " trim(部门编码||线路编码)=? ";
		String[] args = new String[] { waycode.trim() };

		if (type == 1) {
			// 未抄
			wstr += " and (状态=0 or 状态=4)";
		} else if (type == 0) {
			// 已抄
			wstr += " and (状态<>0 and 状态<>4) ";
		}

		Cursor cursor = db.query(tablename, null, wstr, args, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			String cbzt = "";
			String state = cursor.getString(cursor.getColumnIndex("状态"));
			if (state.equals("0")) {
				cbzt = "未抄";
			} else if (state.equals("2")) {
				cbzt = "已收费";
			} else if (state.equals("4")) {
				cbzt = "未抄";
			} else {
				cbzt = "已抄";
			}
			p.put("bmcode", cursor.getString(cursor.getColumnIndex("部门编码")));
			p.put("custcode", cursor.getString(cursor.getColumnIndex("客户编码")));
			p.put("sbcode", cursor.getString(cursor.getColumnIndex("水表编码")));
			p.put("custname", cursor.getString(cursor.getColumnIndex("客户名称")));
			p.put("custaddress", cursor.getString(cursor.getColumnIndex("详细地址")));
			p.put("custloc", cursor.getString(cursor.getColumnIndex("抄表次序")));
			p.put("custcbzt", cbzt);
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	/**
	 * 判断是否有铅封号
	 */
	public int judesfczqfh() {
		// Returns 1 when the CREATE statement of T_Android_用水记录 stored in sqlite_master contains
		// the text 铅封号, else 0. getCustSearchInfo uses it to decide whether that column may appear
		// in SQL.
		int ret = 0;
		if (!db.isOpen())
			db = getReadableDatabase();
		// A LIKE on the schema text also matches if 铅封号 appears only as part of another column's
		// name.
		String wsql = "select count(*) as wcount from sqlite_master  where tbl_name='T_Android_用水记录' and SQL LIKE '%铅封号%' ";
		Cursor cursor = db.rawQuery(wsql, null);
		while (cursor.moveToNext()) {
			ret = cursor.getInt(cursor.getColumnIndex("wcount"));
		}
		cursor.close();
		return ret;
	}

	// 手机客户查询定位
	public List<Map<String, Object>> getCustSearchInfo(String tentstr) {
		// Searches the whole table, with no route filter, for tentstr anywhere in the code, name,
		// 助记码, phone, address or 表身号 columns. 铅封号 and 老编码 are added only when present or enabled.
		// A "%" or "_" typed by the user acts as a LIKE wildcard.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		String wstr = "";
		// The same pattern is bound once per "?"; the loops add exactly as many copies as the
		// chosen SQL has placeholders (7 with 铅封号, 6 without), and the optional 老编码 clause adds
		// one more, so the counts must stay in step.
		String like = "%" + tentstr + "%";
		List<String> args = new ArrayList<String>();
		if (judesfczqfh() != 0) {
			wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码  from t_android_用水记录   where (客户编码  like ?) or (客户名称  like ?) or (助记码  like ?) or  (联系电话  like ?) or (详细地址  like ?) or (表身号  like ?) or (铅封号 like ?) ";
			for (int i = 0; i < 7; i++) {
				args.add(like);
			}
		} else {
			wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码  from t_android_用水记录   where (客户编码  like ?) or (客户名称  like ?) or (助记码  like ?) or  (联系电话  like ?) or (详细地址  like ?) or (表身号  like ?) ";
			for (int i = 0; i < 6; i++) {
				args.add(like);
			}
		}
		// Whether to search 老编码 comes from WebService.getSfxsLbm(); the clause is ORed onto the
		// end, so it widens the match set.
		if (WebService.getSfxsLbm().equals("1")) {
			wstr += " or (老编码  like ?) ";
			args.add(like);
		}
		Cursor cursor = db.rawQuery(wstr, args.toArray(new String[0]));
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("bmcode", cursor.getString(cursor.getColumnIndex("部门编码")));
			p.put("custcode", cursor.getString(cursor.getColumnIndex("客户编码")));
			p.put("sbcode", cursor.getString(cursor.getColumnIndex("水表编码")));
			p.put("custname", cursor.getString(cursor.getColumnIndex("客户名称")));
			p.put("custaddress", cursor.getString(cursor.getColumnIndex("详细地址")));
			p.put("custcbxl", cursor.getString(cursor.getColumnIndex("部门编码")) + cursor.getString(cursor.getColumnIndex("线路编码")));
			p.put("custloc", cursor.getString(cursor.getColumnIndex("抄表次序")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	// 抄表统计数
	public List<Map<String, Object>> getCbtjSum(String tablename, int type, String waycode) {
		// Tallies the route's rows in a single pass. For example, statuses 0, 1, 2 and 4 give 2
		// unread (0 and 4), 2 read (1 and 2) and 2 not uploaded (1 and 4). 状态 4 counts both as
		// unread and as not uploaded.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		int yc = 0;
		int wc = 0;
		int wsc = 0;
		String wstr = " trim(部门编码||线路编码)=? ";
		String[] args = new String[] { waycode.trim() };

		Cursor cursor = db.query(tablename, null, wstr, args, null, null, null);

		while (cursor.moveToNext()) {
			String cbzt = cursor.getString(cursor.getColumnIndex("状态"));
			if (cbzt.equals("0") || cbzt.equals("4")) {
				// 未抄
				wc++;
			} else {
				// 已抄
				yc++;
			}
			// Independent of the read/unread split above, so a row can add to wsc and to either wc
			// or yc.
			if (cbzt.equals("1") || cbzt.equals("4")) {
				wsc++;
			}
		}
		cursor.close();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("custwchs", String.valueOf(wc));
		p.put("custychs", String.valueOf(yc));
		p.put("custwschs", String.valueOf(wsc));
		// The total is wc + yc, every row of the route; the list always holds exactly one map.
		p.put("custzhs", String.valueOf(wc + yc));
		ls.add(p);
		return ls;
	}

	// 查询统计
	public List<Map<String, Object>> getpaymentdetailinfo(String ksrq, String jsrq) {
		// Returns charged rows whose 收费时间 lies between the two bounds; rows with 收费金额 0 are left
		// out.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		// BETWEEN compares text here. CustSfSave stores datetime() text with a time part, so a
		// bare date as the upper bound sorts before every time on that day, and that day's charges
		// fall outside the range.
		String wstr = "select 客户编码,客户名称,收费金额,收费时间,开票号码  from t_android_用水记录  where (收费时间  between ? and ?) and (收费金额<>0)";
		Cursor cursor = db.rawQuery(wstr, new String[] { ksrq, jsrq });
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("custcode", cursor.getString(cursor.getColumnIndex("客户编码")));
			p.put("custname", cursor.getString(cursor.getColumnIndex("客户名称")));
			p.put("payment", cursor.getString(cursor.getColumnIndex("收费金额")));
			p.put("paydate", cursor.getString(cursor.getColumnIndex("收费时间")));
			p.put("payno", cursor.getString(cursor.getColumnIndex("开票号码")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	// 抄表未收费查询通用
	public List<Map<String, Object>> getcbtjwsc(String tablename, int type, String waycode) {
		// Returns the route's rows with 状态 1 or 4. The label is therefore only 已抄 for 1 or 未抄 for
		// 4; the 已收费 branch cannot be reached with this filter.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		// waycode is compared untrimmed, unlike in getCbtjList.
		String wstr = " (部门编码||线路编码=?) and (状态=1 or 状态=4) ";
		Cursor cursor = db.query(tablename, null, wstr, new String[] { waycode }, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			String cbzt = "";
			String state = cursor.getString(cursor.getColumnIndex("状态"));
			if (state.equals("0")) {
				cbzt = "未抄";
			} else if (state.equals("2")) {
				cbzt = "已收费";
			} else if (state.equals("4")) {
				cbzt = "未抄";
			} else {
				cbzt = "已抄";
			}
			p.put("bmcode", cursor.getString(cursor.getColumnIndex("部门编码")));
			p.put("custcode", cursor.getString(cursor.getColumnIndex("客户编码")));
			p.put("sbcode", cursor.getString(cursor.getColumnIndex("水表编码")));
			p.put("custname", cursor.getString(cursor.getColumnIndex("客户名称")));
			p.put("custaddress", cursor.getString(cursor.getColumnIndex("详细地址")));
			p.put("custloc", cursor.getString(cursor.getColumnIndex("抄表次序")));
			p.put("custcbzt", cbzt);
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	// 获取水费明细
	public List<Map<String, Object>> getCustSfDetailInfo(String custbmcode, String custcode, String custsbcode) {
		// One entry per tier row of the meter, joined to the price table on 用水名称 = 编码. yscode
		// becomes "name[price]", and watersf is 水量 × 单价 computed by SQLite. There is no month
		// condition, so tier rows of every stored month are listed.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		String wstr = " select b.用水名称 as ysmc,b.单价 as yscode,a.水量 as watersl, a.水量*b.单价 as watersf from T_Android_各类用水 a inner join t_android_水价系统  b on a.用水名称=b.编码 where a.部门编码=? and a.客户编码=? and a.水表编码=?";
		if (!db.isOpen())
			db = getReadableDatabase();
		Cursor cursor = db.rawQuery(wstr, new String[] { custbmcode, custcode, custsbcode });
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			StringBuilder sb = new StringBuilder();
			sb.append(cursor.getString(cursor.getColumnIndex("ysmc"))).append('[').append(cursor.getString(cursor.getColumnIndex("yscode"))).append(']');
			p.put("yscode", sb.toString());
			p.put("watersl", cursor.getString(cursor.getColumnIndex("watersl")));
			p.put("watersf", cursor.getString(cursor.getColumnIndex("watersf")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	// 获取抄表统计数据
	public List<Map<String, Object>> getcblltj(String tablename, int type, String optorcode) {
		// Sums volume and amount due per 线路名称 over every row with 状态 ≠ 0; the parameters do not
		// narrow the query. In SQLite a NULL in any added column makes that row's sum NULL, and
		// sum() then skips it.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		String wstr = "select 线路名称 as linename,sum(本月水量) as water,sum(上次欠费+污水处理费+垃圾处理费+其它费用+违约金+本月水费-上次余额) as money  from t_android_用水记录 where 状态 <>0 group by 线路名称";
		Cursor cursor = db.rawQuery(wstr, null);
		// The first list entry is a header row with the display titles, so data rows start at
		// index 1.
		Map<String, Object> header = new HashMap<String, Object>();
		header.put("linename", "线路名称");
		header.put("water", "水量");
		header.put("money", "金额");
		ls.add(header);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("linename", cursor.getString(cursor.getColumnIndex("linename")));
			p.put("water", cursor.getString(cursor.getColumnIndex("water")));
			p.put("money", cursor.getString(cursor.getColumnIndex("money")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	// 欠费信息查询
	public List<Map<String, Object>> getCustqfListInfo(String tentstr, String optorcode) {
		// The code must match exactly, while name, 助记码, phone, address and 表身号 match by prefix.
		// Only uncharged rows (状态 ≠ 2) of the given route with a positive balance are returned.
		// hjje adds 本月水费, both fees and 上次欠费 but does not subtract 上次余额, unlike the filter.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		String wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码,本月水费+污水处理费+垃圾处理费+上次欠费   as hjje from t_android_用水记录   where ((客户编码=?) or (客户名称  like ?) or (助记码  like ?) or  (联系电话  like ?) or (详细地址  like ?) or (表身号  like ?)) and  (状态 <>2) and ((本月水费+污水处理费+垃圾处理费+上次欠费-上次余额)>0) and (部门编码||线路编码=?)";
		// Only a trailing "%" is added, so "abc" matches "abcd" but not "xabc".
		String prefix = tentstr + "%";
		String[] args = new String[] { tentstr, prefix, prefix, prefix, prefix, prefix, optorcode };
		if (!db.isOpen())
			db = getReadableDatabase();
		Cursor cursor = db.rawQuery(wstr, args);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("bmcode", cursor.getString(cursor.getColumnIndex("部门编码")));
			p.put("custcode", cursor.getString(cursor.getColumnIndex("客户编码")));
			p.put("sbcode", cursor.getString(cursor.getColumnIndex("水表编码")));
			p.put("custname", cursor.getString(cursor.getColumnIndex("客户名称")));
			p.put("custaddress", cursor.getString(cursor.getColumnIndex("详细地址")));
			p.put("custphone", cursor.getString(cursor.getColumnIndex("联系电话")));
			p.put("hjmoney", cursor.getString(cursor.getColumnIndex("hjje")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	// 欠费信息明细查询
	public List<Map<String, Object>> getCustqfListDetailInfo(String bmcode, String custcode, String sbcode) {
		// UNION ALL of earlier arrears rows from T_Android_欠费明细 and the meter's current record, so
		// one list shows history then the present month. qtfy is always 0. For the current record
		// the total is the sum of the three amounts with NULLs read as 0.
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		String wstr = "select 用水年月 as ysyear,水量 as sl,ifnull(水费,0) as sf,ifnull(污水处理费,0) as wsclf,ifnull(垃圾处理费,0) as ljclf,0 as qtfy,合计 as hj  from T_Android_欠费明细    where 部门编码=? and 客户编码=? and 水表编码=?  " + "union all  select 年月 as ysyear,本月水量 as sl,ifnull(本月水费,0) as sf,ifnull(污水处理费,0) as wsclf,ifnull(垃圾处理费,0) as ljclf,0 as qtfy,ifnull(本月水费,0)+ifnull(污水处理费,0)+ifnull(垃圾处理费,0) as hj  from t_android_用水记录   where 部门编码=? and 客户编码=? and 水表编码=? ";
		if (!db.isOpen())
			db = getReadableDatabase();
		Cursor cursor = db.rawQuery(wstr, new String[] { bmcode, custcode, sbcode, bmcode, custcode, sbcode });
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("ysyear", cursor.getString(cursor.getColumnIndex("ysyear")));// 用水年月
			p.put("sl", cursor.getString(cursor.getColumnIndex("sl")));
			p.put("sf", cursor.getString(cursor.getColumnIndex("sf")));
			p.put("wsf", cursor.getString(cursor.getColumnIndex("wsclf")));
			p.put("ljf", cursor.getString(cursor.getColumnIndex("ljclf")));
			p.put("qtfy", cursor.getString(cursor.getColumnIndex("qtfy")));
			p.put("hjmoney", cursor.getString(cursor.getColumnIndex("hj")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	/**
	 * Lists every row of the price table in the order SQLite returns it; there is no ORDER BY,
	 * even though 顺序编码 is returned as orderby.
	 */
	public List<Map<String, Object>> getWaterPriceLoad() {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		String wstr = "select 编码 as code,用水名称 as pricename,单价 as price,顺序编码 as orderby from t_android_水价系统   ";

		if (!db.isOpen())
			db = getReadableDatabase();
		Cursor cursor = db.rawQuery(wstr, null);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("code", cursor.getString(cursor.getColumnIndex("code")));
			p.put("pricename", cursor.getString(cursor.getColumnIndex("pricename")));
			p.put("price", cursor.getString(cursor.getColumnIndex("price")));
			p.put("orderby", cursor.getString(cursor.getColumnIndex("orderby")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	public String getWaterPriceStr() {
		String retstr = "";
		int count = 0;
		String wstr = "select count(编码) as wcount from t_android_水价系统  ";
		if (!db.isOpen())
			db = getReadableDatabase();
		Cursor cursor = db.rawQuery(wstr, null);
		while (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("wcount"));
		}
		cursor.close();
		// Tokens are numbered from 0 to count − 1, so "@00" is the first price row.
		for (int i = 0; i < count; i++) {
			if (i < 10) {
				retstr += "@0" + i + ",";
			} else {
				retstr += "@" + i + ",";
			}
		}
		retstr += "s" + count;
		return retstr;
	}

	/**
	 * Lists every 特殊用水名称 row as code and name maps, in SQLite's order.
	 */
	public List<Map<String, Object>> getTsysInfoLoad() {
		String wstr;
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		wstr = "select 编码 as code,名称  as name from t_android_特殊用水名称   ";
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		Cursor cursor = db.rawQuery(wstr, null);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("code", cursor.getString(cursor.getColumnIndex("code")));
			p.put("name", cursor.getString(cursor.getColumnIndex("name")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	/**
	 * Same template table as getSmsMoudle, returned as maps with keys "tile" and "paramer" instead
	 * of "-A&" joined strings.
	 */
	public List<Map<String, Object>> getSmsMoudleInfo() {

		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		Cursor cursor = db.query("T_Android_短信模版", null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("tile",
					cursor.getString(cursor.getColumnIndex("说明")));
			p.put("paramer", cursor.getString(cursor.getColumnIndex("参数")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	/**
	 * Looks up the meter's contact fields by its three codes with no month condition, so one map
	 * is returned per stored month of that meter.
	 */
	public List<Map<String, Object>> LoadDjCustDetail(String bmcode,
			String khcode, String sbcode) {
		String wstr;
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序  from t_android_用水记录  where 部门编码=?"
				+ " and 客户编码=?"
				+ " and 水表编码=?";

		Cursor cursor = db.rawQuery(wstr, new String[] { String.valueOf(bmcode),
				String.valueOf(khcode), String.valueOf(sbcode) });
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("custname",
					cursor.getString(cursor.getColumnIndex("客户名称")));
			p.put("custphone",
					cursor.getString(cursor.getColumnIndex("联系电话")));
			p.put("custaddress",
					cursor.getString(cursor.getColumnIndex("详细地址")));
			p.put("custcx", cursor.getString(cursor.getColumnIndex("抄表次序")));
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	/**
	 * Records where the meter should move, as "target|wtype", in 改后抄表位置 of the meter whose
	 * concatenated 部门编码||客户编码||水表编码 equals custbh; it does not touch 抄表次序. Returns 1 when execSQL
	 * did not throw.
	 */
	public int SavecustorderInfo(String custbh, String custbh1, String wtype) {
		int ret = 0;
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String sbwz = custbh1 + "|" + wtype;
		wstr = "update t_android_用水记录     set 改后抄表位置=?"
				+ "  where 部门编码||客户编码||水表编码=? ";
		try {
			db.execSQL(wstr, new Object[] { sbwz, String.valueOf(custbh) });
			ret = 1;
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Moves meter custbh next to meter custbh1 within route waystr. wtype "0" places it just
	 * before the target, and any other value places it just after. The route is then renumbered
	 * from 1 with no gaps.
	 */
	public void Savecustorder(String custbh, String custbh1, String wtype,
			String waystr) {
		String cbstr, upstr, upstr1;
		String cbcx = "";
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		cbstr = "select 抄表次序  from t_android_用水记录  where 部门编码||客户编码||水表编码=? ";
		Cursor cursor = db.rawQuery(cbstr, new String[] { String.valueOf(custbh1) });
		while (cursor.moveToNext()) {
			cbcx = cursor.getString(0);

		}
		cursor.close();
		// If the target meter is not found, its order stays "" and nothing is changed.
		if (cbcx.equals("") == false) {
			// Example for wtype "0": orders 1, 2, 3, 4 with the target at 3 and the moved meter at
			// 4. Rows below 3 drop by 2 to −1 and 0, and the moved meter gets 3 − 1 = 2.
			// Savejscbcx then renumbers −1, 0, 2, 3 to 1, 2, 3, 4, leaving the moved meter third,
			// just ahead of the target.
			if (wtype.equals("0")) {
				upstr = "update t_android_用水记录    set 抄表次序=抄表次序-2  where 抄表次序<"
						+ cbcx + " and 部门编码||线路编码=? ";
				try {
					db.execSQL(upstr, new Object[] { String.valueOf(waystr) });
				} catch (Exception e) {
				}
				upstr1 = "update t_android_用水记录    set 抄表次序=" + cbcx
						+ "-1  where 部门编码||客户编码||水表编码=?  ";
				try {
					db.execSQL(upstr1, new Object[] { String.valueOf(custbh) });
				} catch (Exception e) {
				}

			} else {
				// The mirror case: rows above the target rise by 2, leaving a gap at target + 1
				// that the moved meter takes.
				upstr = "update t_android_用水记录    set 抄表次序=抄表次序+2  where 抄表次序>"
						+ cbcx + " and 部门编码||线路编码=? ";
				try {
					db.execSQL(upstr, new Object[] { String.valueOf(waystr) });
				} catch (Exception e) {
				}
				upstr1 = "update t_android_用水记录    set 抄表次序=" + cbcx
						+ "+1  where 部门编码||客户编码||水表编码=?  ";
				try {
					db.execSQL(upstr1, new Object[] { String.valueOf(custbh) });
				} catch (Exception e) {
				}
			}
			// Renumbering closes the gaps left by the ±2 shifts; without it the route would keep
			// negative or skipped order numbers.
			Savejscbcx(waystr);
		}
	}

	/**
	 * Reads the route's meters in ascending 抄表次序 and writes 1, 2, 3, … back, one update per meter
	 * through Savecbwzinfo while this cursor is open. Meters with equal order keep whatever
	 * relative order SQLite returns.
	 */
	public void Savejscbcx(String waystr) {
		String str;
		int cbxl = 1;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		str = "select 部门编码,客户编码,水表编码  from t_android_用水记录  where 部门编码||线路编码=?"
				+ "  order by 抄表次序  asc ";
		Cursor cursor = db.rawQuery(str, new String[] { String.valueOf(waystr) });
		while (cursor.moveToNext()) {
			String bmcode = cursor.getString(0);
			String khcode = cursor.getString(1);
			String sbcode = cursor.getString(2);
			Savecbwzinfo(bmcode, khcode, sbcode, cbxl);
			cbxl = cbxl + 1;
		}
		cursor.close();
	}

	/**
	 * The new order is concatenated as an int, and there is no month condition, so every stored
	 * month of the meter gets the same number. Exceptions are swallowed.
	 */
	public void Savecbwzinfo(String bmcode, String khcode, String sbcode,
			int cbxl) {
		String upstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		upstr = "update t_android_用水记录    set 抄表次序=" + cbxl
				+ " where 部门编码=? and 客户编码=? and 水表编码=?  ";
		try {
			db.execSQL(upstr, new Object[] { String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) });
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the invoice number onto every stored month of the meter; failures are swallowed.
	 */
	public void Savebillno(String bmcode, String khcode, String sbcode,
			String fpbm) {
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "update t_android_用水记录     set 开票号码=?"
				+ "  where 部门编码=? and 客户编码=? and 水表编码=? ";
		try {
			db.execSQL(wstr, new Object[] { String.valueOf(fpbm),
					String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) });
		} catch (Exception e) {
		}

	}

	/**
	 * Marks the meter charged by setting both 状态 and 收费状态 to 2 on every stored month; failures are
	 * swallowed.
	 */
	public void SaveCbzt(String bmcode, String khcode, String sbcode) {

		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "update t_android_用水记录     set 状态=2,    收费状态=2  where 部门编码=?"
				+ " and 客户编码=? and 水表编码=? ";
		try {
			db.execSQL(wstr, new Object[] { String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) });
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the usage ratio, the fixed-usage tiers and their display text. jsdlys later parses
	 * 定量用水 and SaveCbsl parses 用水比例, so both must keep the formats those methods expect.
	 */
	public void Savegdysbl(String bmcode, String khcode, String sbcode,
			String ysbl, String dlys, String ysblxs) {
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "update t_android_用水记录     set 用水比例=?"
				+ ",      定量用水=?"
				+ ",      用水比例显示=?"
				+ "  where 部门编码=?"
				+ " and 客户编码=?"
				+ " and 水表编码=? ";
		try {
			db.execSQL(wstr, new Object[] { String.valueOf(ysbl),
					String.valueOf(dlys), String.valueOf(ysblxs),
					String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) });
		} catch (Exception e) {
		}

	}

	/**
	 * Overwrites 上月表数 together with the special usage name and volume on every stored month of the
	 * meter; failures are swallowed.
	 */
	public void Savegdsbdd(String bmcode, String khcode, String sbcode,
			String ghdd, String tsysmc, String tsys) {
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "update t_android_用水记录     set 上月表数=?"
				+ ",      特殊用水名称=?"
				+ ",      特殊用水水量=?"
				+ "  where 部门编码=?"
				+ " and 客户编码=?"
				+ " and 水表编码=? ";
		try {
			db.execSQL(wstr, new Object[] { String.valueOf(ghdd),
					String.valueOf(tsysmc), String.valueOf(tsys),
					String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) });
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the last matching row's invoice number, "" when the meter has no row, or null when
	 * the column is NULL.
	 */
	public String getbillno(String bmcode, String khcode, String sbcode) {
		String ret = "";
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "select 开票号码   as kphm from t_android_用水记录   where 部门编码=?"
				+ " and 客户编码=? and 水表编码=? ";
		Cursor cursor = db.rawQuery(wstr, new String[] { String.valueOf(bmcode),
				String.valueOf(khcode), String.valueOf(sbcode) });
		while (cursor.moveToNext()) {
			ret = cursor.getString(0);
		}
		cursor.close();
		return ret;

	}

	/**
	 * Counts rows of customer custcode on route cbstr (部门编码||线路编码) across all months and meters.
	 */
	public int getcustcount(String custcode, String cbstr) {
		int ret = 0;
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "select count(客户编码) as count from t_android_用水记录   where 部门编码||线路编码=?"
				+ " and 客户编码=? ";
		Cursor cursor = db.rawQuery(wstr, new String[] { String.valueOf(cbstr),
				String.valueOf(custcode) });
		while (cursor.moveToNext()) {
			ret = cursor.getInt(0);
		}
		cursor.close();
		return ret;

	}

	/**
	 * Writes 备注 on every stored month of the meter; returns 1 if execSQL did not throw and 0 if it
	 * did. CbInfoSave does the same update.
	 */
	public int SavecustreamrkInfo(String bmcode, String khcode, String sbcode,
			String remark) {
		String upstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		upstr = "update t_android_用水记录     set 备注=?  where 部门编码=?"
				+ " and 客户编码=? and 水表编码=? ";
		int ret = 0;
		try {
			db.execSQL(upstr, new Object[] { String.valueOf(remark),
					String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) });
			ret = 1;
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Writes 改后用水比例 only; the live 用水比例 that SaveCbsl reads is left as it was.
	 */
	public int SaveYsblInfo(String bmcode, String khcode, String sbcode,
			String txtcontent) {
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String upstr;
		upstr = "update t_android_用水记录     set 改后用水比例=?"
				+ "  where 部门编码=?"
				+ " and 客户编码=?"
				+ " and 水表编码=? ";
		int ret = 0;
		try {
			db.execSQL(upstr, new Object[] { String.valueOf(txtcontent),
					String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) });
			ret = 1;
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Puts the same tag into both ghnfcnumber and nfcnumber, so the changed value and the current
	 * value agree after the call.
	 */
	public int SaveCustNfcInfo(String bmcode, String khcode, String sbcode,
			String txtcontent) {
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String upstr;

		upstr = "update t_android_用水记录     set ghnfcnumber=?"
				+ ",       nfcnumber=?  where 部门编码=?"
				+ " and 客户编码=? and 水表编码=? ";

		int ret = 0;
		try {
			db.execSQL(upstr, new Object[] { String.valueOf(txtcontent),
					String.valueOf(txtcontent), String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) });
			ret = 1;
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Writes 抄表状态, the meter-condition code, not 状态; savewaterzt runs the same update.
	 */
	public int Savecustcbzt(String bmcode, String custcode, String sbcode,
			String sbzt) {

		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String upstr;

		upstr = "update t_android_用水记录     set 抄表状态=?"
				+ "  where 部门编码=? and 客户编码=?"
				+ " and 水表编码=? ";
		int ret = 0;
		try {
			db.execSQL(upstr, new Object[] { String.valueOf(sbzt),
					String.valueOf(bmcode), String.valueOf(custcode),
					String.valueOf(sbcode) });
			ret = 1;
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	public int SaveCustInfo(String bmcode, String khcode, String sbcode,
			String txtcontent, String type) {
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String upstr;
		Object[] args;

		// type "0" sets the phone, "1" the address, "2" the 表身号 and "4" only 水表位置地址. Any other
		// value, "3" included, sets 铅封号. Except for type 4, the 改后 column and the live column
		// receive the same text.
		if (type.equals("0")) {
			upstr = "update t_android_用水记录     set 改后联系电话=?"
					+ ",      联系电话=?  where 部门编码=?"
					+ " and 客户编码=? and 水表编码=? ";
			args = new Object[] { String.valueOf(txtcontent),
					String.valueOf(txtcontent), String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) };
		} else if (type.equals("1")) {
			upstr = "update t_android_用水记录     set 改后详细地址=?"
					+ ",      详细地址=?  where 部门编码=?"
					+ " and 客户编码=? and 水表编码=? ";
			args = new Object[] { String.valueOf(txtcontent),
					String.valueOf(txtcontent), String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) };
		} else if (type.equals("2")) {
			upstr = "update t_android_用水记录     set 改后表身号=?"
					+ ",      表身号=?  where 部门编码=?"
					+ " and 客户编码=? and 水表编码=? ";
			args = new Object[] { String.valueOf(txtcontent),
					String.valueOf(txtcontent), String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) };
		} else if (type.equals("4")) {
			upstr = "update t_android_用水记录     set 水表位置地址=?"
					+ " where 部门编码=? and 客户编码=?"
					+ " and 水表编码=? ";
			args = new Object[] { String.valueOf(txtcontent),
					String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) };
		} else {
			upstr = "update t_android_用水记录     set 改后铅封号=?"
					+ ",      铅封号=?  where 部门编码=?"
					+ " and 客户编码=? and 水表编码=? ";
			args = new Object[] { String.valueOf(txtcontent),
					String.valueOf(txtcontent), String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) };
		}

		int ret = 0;
		try {
			db.execSQL(upstr, args);
			ret = 1;
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Finds the route name for a 部门编码||线路编码 key, grouped so each distinct name appears once. The
	 * loop keeps the last one. Any exception or missing route gives "".
	 */
	public String getxlmc(String xlbm) {
		String wsql;
		String wxlmc = "";
		try {
			if (db.isOpen() == false) {
				db = getReadableDatabase();
			}

			wsql = "select 线路名称  from t_android_用水记录  where  部门编码||线路编码=?"
					+ "  group by 线路名称 ";
			Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(xlbm) });
			while (cursor.moveToNext()) {
				wxlmc = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return wxlmc;
	}

	/**
	 * Returns the operator's route codes as one comma list with the trailing comma removed: rows
	 * 01 and 02 give "01,02". Operator "100000" gets every row of the operator table. Errors yield
	 * whatever was collected before the failure.
	 */
	public String getcbxlstr(String usercode) {
		String wcbxl = "";
		String wsql;
		String[] args;
		try {
			if (db.isOpen() == false) {
				db = getReadableDatabase();
			}
			if (usercode.equals("100000")) {
				wsql = "select 线路编码  from t_android_操作人员 ";
				args = null;
			} else {
				wsql = "select 线路编码  from t_android_操作人员 where  操作员编码=? ";
				args = new String[] { usercode };
			}
			// 查询抄表的线路
			Cursor cursor = db.rawQuery(wsql, args);
			while (cursor.moveToNext()) {
				wcbxl = wcbxl + cursor.getString(0) + ",";
			}
			cursor.close();
			// Only a non-empty list has a trailing comma to drop; an empty result stays "".
			if (wcbxl.equals("") == false) {
				wcbxl = wcbxl.substring(0, wcbxl.length() - 1);
			}
		} catch (Exception e) {
		}
		return wcbxl;
	}

	/**
	 * An aggregate without GROUP BY returns exactly one row, so the array has one element,
	 * "max年月|max用水年月". On an empty table both maxima are NULL, and string concatenation turns them
	 * into "null|null".
	 */
	public String[] getYear(String table) {
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String retS = "";
		String[] col = new String[] { "max(年月)", "max(用水年月)" };
		Cursor cursor = db.query(table, col, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String show = cursor.getString(0);
			String use = cursor.getString(1);
			retS = retS + show + "|" + use + ",";
		}
		cursor.close();
		return retS.split(",");
	}

	/**
	 * Returns the latest 用水年月 as text, or null for an empty table, because MAX over no rows is
	 * NULL.
	 */
	public String getDqYear(String table) {
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String retS = "";
		String[] col = new String[] { "max(用水年月)" };
		Cursor cursor = db.query(table, col, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String show = cursor.getString(0);
			retS = show;
		}
		cursor.close();
		return retS;
	}

	/**
	 * Concatenating a NULL maximum onto "" produces the four-letter text "null", so an empty table
	 * returns "null", while a query error returns "".
	 */
	public String getjude(String table) {
		String retS;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String[] col = new String[] { "max(年月)" };
		try {
			retS = "";
			Cursor cursor = db.query(table, col, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String show = cursor.getString(0);
				retS = retS + show;
			}
			cursor.close();
		} catch (Exception e) {
			retS = "";
		}

		return retS;
	}

	/**
	 * 获取欠费客户列表
	 * @param table cbdata表名
	 * @param LineCode 线路编码
	 * @return 每条记录为 客户名称|客户编码|欠费金额|部门编码|水表编码|抄表次序|联系电话
	 */
	public String[] getArrearsList(String table,String LineCode) {
		// Lists uncharged meters (状态 ≠ 2) whose balance 本月水费 + 污水处理费 + 垃圾处理费 + 上次欠费 − 上次余额 is
		// positive. Seven fields are joined by "|" and records end in "=". A null LineCode lists
		// every route. No matches give a one-element array holding "".
		if(!db.isOpen()){db=getReadableDatabase();}
		String	where =" 本月水费+污水处理费+垃圾处理费+上次欠费-上次余额 > 0 and 状态 <> 2";
		String[] whereArgs=null;
		if (LineCode!=null){
			where+= " and  部门编码||线路编码=? ";
			whereArgs=new String[]{LineCode};
		}
		
		Cursor cursor=db.query(table, null, where, whereArgs, null, null, null);
		StringBuffer sList=new StringBuffer();
		while (cursor.moveToNext()){
			String customerName=cursor.getString(cursor.getColumnIndex("客户名称"));//name;
			String customerCode=cursor.getString(cursor.getColumnIndex("客户编码"));//code;
			float lastArrears=cursor.getFloat(cursor.getColumnIndex("上次欠费"));//上次欠费
			String partCode=cursor.getString(cursor.getColumnIndex("部门编码"));//部门编码
			String meterCode=cursor.getString(cursor.getColumnIndex("水表编码"));
			String ReadOrder=cursor.getString(cursor.getColumnIndex("抄表次序"));
			String ContactTel=cursor.getString(cursor.getColumnIndex("联系电话"));
			float MonthWater=cursor.getFloat(cursor.getColumnIndex("本月水费"));
			float sewageTreatmentFee=cursor.getFloat(cursor.getColumnIndex("污水处理费"));
			float rubbishHandle=cursor.getFloat(cursor.getColumnIndex("垃圾处理费"));
			float lastformerBlance=cursor.getFloat(cursor.getColumnIndex("上次余额"));
			float total=MonthWater+sewageTreatmentFee+rubbishHandle+lastArrears-lastformerBlance;
			// Rounds to two decimals through float: a total of 42.567 gives Math.round(4256.7) =
			// 4257, then 42.57.
			float result = (float) Math.round(total*100)/100;
			sList.append(customerName+"|");
			sList.append(customerCode+"|");
			sList.append(result+"|");
			sList.append(partCode+"|");
			sList.append(meterCode+"|");
			sList.append(ReadOrder+"|");
			sList.append(ContactTel+"=");
		}
		cursor.close();
		// A name or phone containing "=" or "|" would split into extra fields; nothing escapes
		// them.
		return sList.toString().split("=");
	}
	/**
	 * 
	 * @param table cbdata表名
	 * @param LineCode 线路编码
	 * @param dir 方向 0:点抄 1:下一条 2:上一条
	 * @param local 抄表次序
	 * @param seltype 选择类型判断是点抄还是条件检索（0：点抄  1：条件检索）
	 * @return 上次表数=本次表数=用水比例显示=状态显示=客户名称=缴费地址=联系电话=表身号=部门编码=客户编码=...
	 */
	public String[] getCbInfo(String table,int CBDate, String LineCode, String partCode, String useCode, String selfCode, int dir, int local, int seltype)
	{
		// Fetches at most one reading record as 39 "="-terminated fields in a fixed order. seltype
		// 0 is point reading: dir 2 or 1 first steps local down or up by one, and the row at that
		// order is fetched. Any other seltype is a search: dir 1 or 2 finds the nearest 状态 0 row
		// above or below local, and other dir values fetch that exact order.
		if(!db.isOpen()){db=getReadableDatabase();}
		StringBuffer scbInfor=new StringBuffer();
		int nextLoc=local;
		String sta="";
		//点抄时按上一条或下一条移动抄表次序
		if (seltype==0)
		{
			if (dir==2)	// '表示上翻
			{ nextLoc=nextLoc-1;}					
			else if (dir==1)	// '表示下翻
			{ nextLoc=nextLoc+1;}					
					
		}
		// CBDate is concatenated as a number; the optional code filters are trimmed on both sides
		// and bound as arguments.
		String where="用水年月="+CBDate;
		List<String> whereArgs=new ArrayList<String>();
		if (partCode!=null){
			where += " and trim(部门编码)=? ";
			whereArgs.add(partCode.trim());
		}
		if (selfCode!=null){
			where += " and trim(水表编码)=? ";
			whereArgs.add(selfCode.trim());
		}
		if (LineCode!=null){
			where+= " and  trim(部门编码||线路编码)=? ";
			whereArgs.add(LineCode.trim());
		}
		
		// Without an ORDER BY the one-row limit picks whichever matching row SQLite returns first.
		String orderBy=null;
		
		// '按条件检索
		if (seltype!=0){
			// Ascending order with LIMIT 1 yields the nearest higher order, and descending yields
			// the nearest lower; only 状态 0 counts here, so rows in 状态 4 are passed over.
			if (dir==1)
			{	
				where+=" and 抄表次序 > "+ nextLoc+" and 状态=0";			            
				orderBy="抄表次序  asc"; 
			}					
			else if (dir==2)
			{
				where+=" and 抄表次序 < "+nextLoc+" and 状态=0";
				orderBy="抄表次序  desc";
			}					
			else						
			{
				where+=" and 抄表次序 = "+ nextLoc+" ";
				orderBy="抄表次序  ";
			}					
				
		}
		// 点抄
		else{
			// Zero or less means no position was given, and the first meter in ascending reading
			// order is returned.
			if (nextLoc>0)	// '表示是检索
			{
				where+=" and 抄表次序 = "+ nextLoc;
			}
			else
			{
				orderBy="抄表次序 asc";
			}					
			
			// The customer code narrows point reading only when not stepping, so that up and down
			// moves can leave the current customer.
			if (useCode!=null && dir==0)
			{
				where+=" and 客户编码 = ?";	
				whereArgs.add(useCode);
			}					
		}
		
		// The limit "0,1" means offset 0 and at most one row.
		Cursor rs=db.query(table, null, where, whereArgs.toArray(new String[0]), null, null, orderBy,"0,1");
		while (rs.moveToNext()){
			scbInfor.append(rs.getString(rs.getColumnIndex("上月表数"))+"=");//上次表数
			scbInfor.append(rs.getString(rs.getColumnIndex("本月表数"))+"=");//本次表数
			scbInfor.append(rs.getString(rs.getColumnIndex("用水比例显示"))+"=");//用水比例显示
			
			sta=rs.getString(rs.getColumnIndex("状态"));//状态显示
			// The text label replaces the code for 0 through 4; any other value is appended
			// unchanged.
			if (sta.equals("0") || sta.equals("4")){
				sta="未抄表";
			}else if (sta.equals("1") || sta.equals("3")){
				sta="已抄表";
			}else if (sta.equals("2")){
				sta="已收费";
			}
			scbInfor.append(sta+"=");
			scbInfor.append(rs.getString(rs.getColumnIndex("客户名称"))+"=");//客户名称
			scbInfor.append(rs.getString(rs.getColumnIndex("详细地址"))+"=");//缴费地址
			scbInfor.append(rs.getString(rs.getColumnIndex("联系电话"))+"=");//联系电话
			scbInfor.append(rs.getString(rs.getColumnIndex("表身号"))+"=");//表身号
			scbInfor.append(rs.getString(rs.getColumnIndex("部门编码"))+"=");//部门编码
			scbInfor.append(rs.getString(rs.getColumnIndex("客户编码"))+"=");//客户编码
			scbInfor.append(rs.getString(rs.getColumnIndex("水表编码"))+"=");//水表编码
			scbInfor.append(rs.getString(rs.getColumnIndex("抄表次序"))+"=");//抄表次序
			scbInfor.append(rs.getString(rs.getColumnIndex("总户数"))+"=");//总户数
			scbInfor.append(rs.getDouble(rs.getColumnIndex("上次余额"))+"=");//上次余额
			String scqf=String.valueOf(rs.getDouble(rs.getColumnIndex("上次欠费")));
			String wyj=String.valueOf(rs.getDouble(rs.getColumnIndex("违约金")));
			// Arrears and penalty are added as floats, so 12.5 and 1.0 print as "13.5".
			scbInfor.append(Float.parseFloat(scqf)+Float.parseFloat(wyj)+"=");//上次欠费+违约金
			scbInfor.append(rs.getString(rs.getColumnIndex("上月水量"))+"=");//上月水量
			scbInfor.append(rs.getDouble(rs.getColumnIndex("污水处理费"))+"=");//污水处理费
			scbInfor.append(rs.getDouble(rs.getColumnIndex("垃圾处理费"))+"=");//垃圾处理费				
			scbInfor.append(rs.getString(rs.getColumnIndex("本月水量"))+"=");//本月水量				
			scbInfor.append(rs.getDouble(rs.getColumnIndex("本月水费"))+"=");//本月水费
			scbInfor.append(rs.getDouble(rs.getColumnIndex("其它费用"))+"=");//其它费用
			// Total due. Example: 上次欠费 0, 污水处理费 10, 垃圾处理费 0, 其它费用 0, 违约金 0, 本月水费 30 and 上次余额 5
			// give 35.0 when unpaid. A charged record leaves out 上次余额 and shows 40.0, the amount
			// actually collected.
			double zje=0;
			if (sta.equals("已收费")) {
				//已收费用户显示实收费用
				try{
					zje = rs.getDouble(rs.getColumnIndex("上次欠费"))
								  + rs.getDouble(rs.getColumnIndex("污水处理费"))
								  + rs.getDouble(rs.getColumnIndex("垃圾处理费"))
								  + rs.getDouble(rs.getColumnIndex("其它费用"))
								  + rs.getDouble(rs.getColumnIndex("违约金"))
								  + rs.getDouble(rs.getColumnIndex("本月水费"));
				}catch(Exception ex){
					zje=0.0;
					ex.printStackTrace();
				}	
			}else{
				try{
					zje=rs.getDouble(rs.getColumnIndex("上次欠费"))
								+rs.getDouble(rs.getColumnIndex("污水处理费"))
								+rs.getDouble(rs.getColumnIndex("垃圾处理费"))
								+rs.getDouble(rs.getColumnIndex("其它费用"))
								+rs.getDouble(rs.getColumnIndex("违约金"))
								+rs.getDouble(rs.getColumnIndex("本月水费"))							  
							  -rs.getDouble(rs.getColumnIndex("上次余额"));
				}catch(Exception ex){
					zje=0.0;
					ex.printStackTrace();
				}
			}
			scbInfor.append(String.valueOf(zje)+"=");
			// getColumnIndex returns −1 when the table has no such column; a default placeholder
			// is written instead, so every record keeps 39 fields and the positions callers read
			// never shift.
			if(rs.getColumnIndex("nfcbit")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("nfcbit"))+"=");
			}else{
				scbInfor.append("0=");
			}
			scbInfor.append(rs.getString(rs.getColumnIndex("gpsx"))+"=");//GPS X
			scbInfor.append(rs.getString(rs.getColumnIndex("gpsy"))+"=");//GPS y
			scbInfor.append(rs.getString(rs.getColumnIndex("备注"))+"=");//备注				
			if (rs.getColumnIndex("特殊用水水量")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("特殊用水水量"))+"=");//特殊用水水量
			}
			else{
				scbInfor.append("0=");
			}
			if (rs.getColumnIndex("违约金")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("违约金"))+"=");//违约金
			}
			else{
				scbInfor.append("0=");
			}
			if (rs.getColumnIndex("是否抄表")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("是否抄表"))+"=");//是否抄表
			}
			else{
				scbInfor.append("0=");
			}
			if (rs.getColumnIndex("铅封号")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("铅封号"))+"=");//铅封号
			}
			else{
				scbInfor.append(" =");
			}
			scbInfor.append(rs.getString(rs.getColumnIndex("线路编码"))+"=");//线路编码
			if (rs.getColumnIndex("水表规格")!=-1){
				scbInfor.append(rs.getInt(rs.getColumnIndex("水表规格"))+"=");//水表规格
			}
			else{
				scbInfor.append("-1=");
			}
				
				
			if (rs.getColumnIndex("水表产地")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("水表产地"))+"=");//水表产地
			}
			else{
				scbInfor.append("="); 
			}
			if (rs.getColumnIndex("老编码")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("老编码"))+"=");//老编码
			}
			else{
				scbInfor.append("=");
			}
			
			if (rs.getColumnIndex("用水人数")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("用水人数"))+"=");//用水人数
			}
			else{
				scbInfor.append("0=");
			}
			if (rs.getColumnIndex("水表位置地址")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("水表位置地址"))+"=");//水表位置地址
			}
			else{
				scbInfor.append("=");
			}
			if (rs.getColumnIndex("TID")!=-1){
				scbInfor.append(rs.getInt(rs.getColumnIndex("TID"))+"=");//TID
			}
			else{
				scbInfor.append("-1=");
			}
			if (rs.getColumnIndex("水表状态")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("水表状态"))+"=");//水表状态
			}
			else{
				scbInfor.append("=");
			}
			if (rs.getColumnIndex("八级水价")!=-1){
				scbInfor.append(rs.getString(rs.getColumnIndex("八级水价"))+"=");//八级水价
			}
			else{
				scbInfor.append("=");
			}
			// With the one-row limit the loop runs at most once anyway; this exit only matters for
			// a local of zero or less.
			if (local<=0)
			{
				break;
			}			
		}
		rs.close();
		return Common.mySplit(scbInfor.toString(), "=");
	}
	
	/**
	 * 获取客户列表
	 * @param table user表名
	 * @param seltype 5查询已抄表   6查询未抄表   其它查询所有客户
	 * @param way 部门编码和线路编码
	 * @return 每条记录为 客户编码|水表编码|客户名称|联系电话|详细地址|抄表次序|状态显示，记录间以=分隔
	 */
	public String getCustList(String table, int seltype, String param, String way) {
		// Lists the meters of one route as seven "|"-joined fields per record, each record ending
		// in "=", returned unsplit. seltype 5 keeps 状态 1, 2 or 3, seltype 6 keeps 状态 0 only, and
		// any other value keeps all rows.
		if(!db.isOpen()){db=getReadableDatabase();}
		String where = " 部门编码||线路编码=? ";
		String[] whereArgs={String.valueOf(way)};
		// Unlike the other list methods, status 4 falls outside both filters, so seltype 5 and 6
		// never return it.
		if (seltype==5) //已抄 && 已收费 
		{
			where+= " and (状态=3 or 状态=1 or 状态=2) ";
		}
		else if (seltype==6) //未抄
		{
			where+= " and 状态=0 ";
		}
		String[] col= {"客户编码","水表编码","客户名称","联系电话","详细地址","抄表次序","状态"};
		Cursor cursor=db.query(table, col, where, whereArgs, null, null, null);
		StringBuffer sList=new StringBuffer();
		while (cursor.moveToNext()){
			String customerCode=cursor.getString(cursor.getColumnIndex("客户编码"));//客户编码
			String selfCode=cursor.getString(cursor.getColumnIndex("水表编码"));//水表编码
			String customerName=cursor.getString(cursor.getColumnIndex("客户名称"));//客户名称
			String ContactTel=cursor.getString(cursor.getColumnIndex("联系电话"));//联系电话
			String address=cursor.getString(cursor.getColumnIndex("详细地址"));//详细地址
			String ReadOrder=cursor.getString(cursor.getColumnIndex("抄表次序"));//抄表次序
			String status=cursor.getString(cursor.getColumnIndex("状态"));//状态
			sList.append(customerCode+"|");
			sList.append(selfCode+"|");
			sList.append(customerName+"|");
			sList.append(ContactTel+"|");
			sList.append(address+"|");
			sList.append(ReadOrder+"|");
			// Labels 0 as 未抄表 and 2 as 已收费; every other status, 4 included, is labelled 已抄表.
			String temp="已抄表";
			if(status.equals("0")){
				temp="未抄表";
			}else if(status.equals("2")){
				temp="已收费";
			}
			sList.append(temp+"=");
		}
		cursor.close();
		return sList.toString();
	}
	/**
	 * 插入
	 * @param Title
	 * @return 新行的行号
	 */
	public long insert(String Title){
		// Returns the new row id, or −1 when SQLiteDatabase.insert fails. db is used without the
		// isOpen check, so calling this after dbClose fails.
		ContentValues cv = new ContentValues();
		cv.put("sec_Title", Title);
		return db.insert("sec_pwd", null, cv);
	}
	
	/**
	 * 删除
	 * @param id
	 */
	public void delete(int id){
		// Deletes the sec_pwd row with this _id; with no such id nothing is removed.
		String where = "_id=?";
		String[] whereValue={Integer.toString(id)};
		db.delete("sec_pwd", where, whereValue);
	}
	
	/**
	 * 更新
	 * @param id
	 * @param Title
	 */
	public void update(int id,String Title){
		// Rewrites sec_Title for this _id; like insert and delete, it uses db without reopening
		// it.
		String where = "_id=?";
		String[] whereValue={Integer.toString(id)};
		ContentValues cv = new ContentValues();
		cv.put("sec_Title", Title);
		db.update("sec_pwd", cv , where, whereValue);
	}

	/**
	 * 函数：客户收费显示
	 */
	public String LoadCustYsmxLoad(String partcode,String custcode,String sbcode){
		// Returns 16 "="-separated values: the first 13 selected columns, then the amount due
		// twice and a trailing "0.00". 收费金额, 开票号码 and 本次余额 are selected but not written out. With
		// no matching row only the last three values appear.
		String[] colstr = new String[]{"客户编码","客户名称","详细地址","上月表数","本月表数","本月水量","本月水费","污水处理费","垃圾处理费","其它费用","上次余额","上次欠费","违约金","收费金额","开票号码","本次余额","收费状态"};
		StringBuffer slist = new StringBuffer();
		
		//1,检查数据库连接并赋值
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		
		
		
		Double bysf   = 0.0;               //本月水费
		Double wsclf  = 0.0;               //污水处理费
		Double lsclf  = 0.0;               //垃圾处理费
		Double scye   = 0.0;               //上次余额
		Double scqf   = 0.0;               //上次欠费
		Double wyj    = 0.0;               //违约金
		Double qtfy   = 0.0;               //其它费用
		String ztstr  = "";
		
		
		Cursor cursor = db.query("T_Android_用水记录",colstr,"部门编码=? and 客户编码=? and 水表编码=? ",new String[]{String.valueOf(partcode),String.valueOf(custcode),String.valueOf(sbcode)},null,null,null,null);
		
		// With several months stored for the meter, each row appends its 13 fields, while the
		// amounts and ztstr end up holding the last row's values.
		while(cursor.moveToNext()){
			slist.append(cursor.getString(0)+"=");
			slist.append(cursor.getString(1)+"=");
			slist.append(cursor.getString(2)+"=");
			slist.append(cursor.getString(3)+"=");
			slist.append(cursor.getString(4)+"=");
			slist.append(cursor.getString(5)+"=");
			slist.append(cursor.getString(6)+"=");
			slist.append(cursor.getString(7)+"=");
			slist.append(cursor.getString(8)+"=");
			slist.append(cursor.getString(9)+"=");
			slist.append(cursor.getString(10)+"=");
			slist.append(cursor.getString(11)+"=");
			slist.append(cursor.getString(12)+"=");
			ztstr = cursor.getString(16);
			
			bysf   = cursor.getDouble(6);
			wsclf  = cursor.getDouble(7);
			lsclf  = cursor.getDouble(8);
			qtfy   = cursor.getDouble(9);
			scye   = cursor.getDouble(10);
			scqf   = cursor.getDouble(11);
			wyj    = cursor.getDouble(12);
			
		}
		cursor.close();
		String bcys ="";
		// A 收费状态 of "2" means already charged, and the amount shown is "0.00".
		if(ztstr.equals("2")){
			bcys ="0.00";
		}else{
			Double bcys1 =0.0;
			bcys1 = bysf + wsclf + lsclf + qtfy - scye + scqf + wyj;
			DecimalFormat df = new DecimalFormat("0.00");
			bcys = df.format(bcys1);
			 
		}
		// Example: 本月水费 30, 污水处理费 10, 垃圾处理费 0, 其它费用 2, 上次余额 5, 上次欠费 0 and 违约金 1 give 30 + 10 + 0 +
		// 2 − 5 + 0 + 1 = 38, written as "38.00".
		slist.append(bcys+"=");
		slist.append(bcys+"=");
		slist.append("0.00");
		
		
		return slist.toString();
	}
	
	public int fpbmzfSave(String kphm){
		int success=0;
		// Clears every row that has this invoice number; a charged row (状态 2) is read (3) again.
		// Returns 1 if the update ran and 0 if it threw.
		String wsql = "update T_Android_用水记录 "+
						 "  set 收费金额=0, "+
		                 "      收费状态=0, "+
		                 "      本次余额=0, "+
		                 "      开票号码=0, "+
		                 "      状态=case when 状态=2 then 3 else 状态 end "+
						 " where 开票号码=? ";
		
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		try{
			db.execSQL(wsql, new Object[]{String.valueOf(kphm)});
			success=1;
		}catch(Exception e){
			success=0;
			e.printStackTrace();
		}
		
		
		return success;
	}
	
	/**
	 * Returns 收费金额 read through getInt, which truncates: 12.80 reads as 12, and anything below 1
	 * reads as 0, as an uncharged meter does.
	 */
	public int judesfsf(String partcode,String custcode,String sbcode){
		int sfje = 0;
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		String wstr = "select 收费金额   as sfje from t_android_用水记录 "+
		              " where 部门编码=? and 客户编码=? and 水表编码=? ";
		Cursor cursor = db.rawQuery(wstr, new String[]{String.valueOf(partcode),String.valueOf(custcode),String.valueOf(sbcode)});
		while(cursor.moveToNext()){
			sfje = cursor.getInt(0);
		}
		cursor.close();
		return sfje;
	}
		
	/**
	 * 函数：客户收费保存
	 */
	public void CustSfglSave(String partcode,String custcode,String sbcode,String sfje,String bcye,String kphm){
			
		//1、检查数据库连接
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
				 
		//2、更新数据库表数据，完成收费登记
		String wsql = "update T_Android_用水记录  " +
                      "  set 收费金额=?, "+
                      "      收费时间=datetime(), "+
                      "      本次余额=?, "+
                      "      收费状态=2,状态=2, " +
                      "      开票号码=? "+
                      " where 部门编码=? and 客户编码=? and 水表编码=? ";
			 // Records a charge under a caller-supplied invoice number and sets both 收费状态 and 状态
			 // to 2. SQLite's datetime() with no modifier gives UTC, whereas jscbmoney stamps 抄表时间
			 // in local time. Errors are printed, and nothing is returned.
			 try{
				 db.execSQL(wsql, new Object[]{String.valueOf(sfje),String.valueOf(bcye),String.valueOf(kphm),String.valueOf(partcode),String.valueOf(custcode),String.valueOf(sbcode)});
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		
	}
	
	/**
	 * Picks the next invoice number itself. Unlike CustSfglSave it sets 收费状态 but leaves 状态
	 * unchanged, and exceptions from the update reach the caller.
	 */
	public String CustSfSave(String partcode,String custcode,String sbcode,String sfje,String bcye){
		String maxid = null;
		//1、检查数据库连接
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		//2、取最大开票号码
		String wsql1 = "select max(开票号码)+1 as maxid from t_android_用水记录  ";    
		Cursor cursor = db.rawQuery(wsql1, null);
		while(cursor.moveToNext()){
			maxid     = cursor.getString(0);
		
		}
		cursor.close();
	   // max() over no invoice numbers is NULL and NULL + 1 stays NULL, so an empty table starts
	   // at "1"; otherwise a largest number of 41 gives "42".
	   if(maxid==null||maxid.equals("")||maxid.equals("0")){
		   maxid = "1";
	   }				 
	   //3、更新数据库表数据，完成收费登记
	   String wsql =  "update T_Android_用水记录  " +
                      "  set 收费金额=?, "+
                      "      收费时间=datetime(), "+
                      "      本次余额=?, "+
                      "      收费状态=2, "+
                      "      开票号码="+maxid+" "+
                      " where 部门编码=? and 客户编码=? and 水表编码=? ";
				 
				// maxid is concatenated into the statement as a bare number, so it must be numeric
				// text.
				db.execSQL(wsql, new Object[]{String.valueOf(sfje),String.valueOf(bcye),String.valueOf(partcode),String.valueOf(custcode),String.valueOf(sbcode)});
				
		return maxid;
	}
	
	/**
	 * 函数：收费明细查询
	 */
	public String[] getsfmxLoad(){
		// One line per charged row, the fields separated by seven spaces, with only the first ten
		// characters of 收费时间 (the date part). A final total line gives the amount sum, the balance
		// sum and the row count followed by 条. A NULL 收费时间 makes substring throw.
		String[] colstr = new String[]{"客户名称","收费金额","本次余额","收费时间"};
		//1、检查数据库连接
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		
		//2、定义变量
		StringBuffer slist = new StringBuffer();
		String wstr = "";
		
		//3、查询数据
		Cursor cursor = db.query("T_Android_用水记录", colstr, "收费金额<>0", null, null, null, null, null); 
		while(cursor.moveToNext()){
			wstr = cursor.getString(0)+"       "+cursor.getString(1)+"       "+cursor.getString(2)+"       "+cursor.getString(3).substring(0,10)+"=";
			slist.append(wstr);
		}
		cursor.close();
		
		//4、查询总合计
		wstr = "select '总合计' as 客户名称,sum(收费金额) as 金额,sum(本次余额) as 余额,count(客户编码) as 合计 "+
		       "  from T_Android_用水记录 where 收费金额<>0 ";
		cursor = db.rawQuery(wstr, null);
		while(cursor.moveToNext()){
			// The aggregate always returns one row, so the total line is present even when no row
			// was charged, with NULL sums shown as "null".
			wstr = cursor.getString(0)+"       "+cursor.getString(1)+"       "+cursor.getString(2)+"       "+cursor.getString(3)+"条"+"=";
			slist.append(wstr);
		}
		cursor.close();
		
		//按"="拆分查询结果
		return Common.mySplit(slist.toString(),"=");
	}

	
	/**
	 * 函数：查询开票细明
	 */
	public String getfpxsLoad(String kphm){
		// Returns 17 fields of the rows with this invoice number, joined by "=".
		String[] colstr = new String[]{"开票号码","客户编码","水表编码","客户名称","详细地址","本月表数","上月表数","本月水量","本月水费","污水处理费","垃圾处理费","违约金","上次欠费","上次余额","本次余额","收费金额","收费时间"};
		//1，检查数据库连接
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		//2，数据查询并解析
		StringBuffer slist = new StringBuffer();
		
		Cursor cursor = db.query("T_Android_用水记录", colstr, "开票号码=?", new String[]{String.valueOf(kphm)}, null, null, null, null);
		
		while(cursor.moveToNext()){
			slist.append(cursor.getString(0)+"=");
			slist.append(cursor.getString(1)+"=");
			slist.append(cursor.getString(2)+"=");
			slist.append(cursor.getString(3)+"=");
			slist.append(cursor.getString(4)+"=");
			slist.append(cursor.getString(5)+"=");
			slist.append(cursor.getString(6)+"=");
			slist.append(cursor.getString(7)+"=");
			slist.append(cursor.getString(8)+"=");
			slist.append(cursor.getString(9)+"=");
			slist.append(cursor.getString(10)+"=");
			slist.append(cursor.getString(11)+"=");
			slist.append(cursor.getString(12)+"=");
			slist.append(cursor.getString(13)+"=");
			slist.append(cursor.getString(14)+"=");
			slist.append(cursor.getString(15)+"=");
			// The last field has no trailing "=", so when several rows share an invoice number one
			// row's 收费时间 runs straight into the next row's 开票号码.
			slist.append(cursor.getString(16));
		}
		cursor.close();
		return slist.toString();
	}
		
	/**
	 * 起码计收算法：实用水量不足基本吨位时按基本吨位计，减去转分表水量后，
	 * 按定量用水的阶梯写入各类用水
	 * @return 剩余实用水量
	 */
	public int jsdlys(int year,String bmcode, String khcode, String sbcode,int sybs,int bybs,int tsys){
		//1、检查数据库登录
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		//2、定义变量数据
		String wysmc = null;
		String wysmc1= null;
		
		int wdlxh = 0;               //阶梯1序号
		int wdlxh1 = 0;              //阶梯2序号
		int wdlsl = 0;               //阶梯1水量
		int wqzdl = 0;               //是否强制
		int wdlsl1 = 0;              //阶梯2水量
		int wqzdl1 = 0;              //是否强制
		String dlys = null;
		
		int jbdw = 0;                //基本吨位
		int sbrl = 0;                //水表容量
		int zdyf = 0;                //最大月份
		int wsysl = 0;               //实用水量
		int wsl = 0;                 //水量
		
		StringBuffer slist = new StringBuffer();
		// All statements below take the meter key as three "?" placeholders in the order 部门编码,
		// 客户编码, 水表编码, so this one array serves each of them.
		String[] keyArgs = new String[]{String.valueOf(bmcode),String.valueOf(khcode),String.valueOf(sbcode)};
		
		//3、取客户设置相关
		String wsql = "select 基本吨位,定量用水,水表容量,最大月份  "+
					  " from T_Android_用水记录 "+
				      " where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? ";
		// Base tonnage, the fixed-usage tier text, meter capacity and the last billed month for
		// this meter and month; with no row every value stays 0 or null.
		Cursor cursor = db.rawQuery(wsql, keyArgs);
		while(cursor.moveToNext()){
			jbdw = cursor.getInt(0);
			dlys = cursor.getString(1);
			sbrl = cursor.getInt(2);
			zdyf = cursor.getInt(3);
		}
		cursor.close();
		// Usage is the reading difference plus special usage: 120 − 100 + 5 = 25.
		wsysl = bybs-sybs+tsys;
		// A reading below the previous one is treated as the dial wrapping past its capacity:
		// capacity 9999, previous 9990 and current 5 give 9999 − 9990 + 5 + 0 + 1 = 15.
		if(bybs<sybs){
			wsysl = sbrl- sybs + bybs + tsys+ 1;
		}
		
		// When the flag is "1" and year is past zdyf, the base tonnage is multiplied by the gap in
		// months. Example: jbdw=10, zdyf=202411, year=202502 gives 30. In both branches usage is
		// then raised to at least jbdw.
		if(WebService.getSfljsj().equals("1")){
			if (zdyf!=0 && year>zdyf)
				jbdw*=monthGap(zdyf,year);
			if (jbdw > wsysl)
				wsysl = jbdw;
		}else{
			if (jbdw > wsysl)
				wsysl = jbdw;
		}
		
		// Sub-meter volume is taken off after the minimum is applied, so usage 8, base 10 and
		// sub-meters 3 leave 10 − 3 = 7, and the result can drop below zero. The value stays in
		// the field for jsbcsl.
		zfbsl = jszfbgx(year,bmcode,khcode,sbcode);          //转分表计算
		wsysl -= zfbsl;  
		
		//4、取系统水价编码
		wsql = "select 编码  "+
			   "  from T_Android_水价系统 "+
			   " where 顺序编码<>0 ";
		// Price codes with 顺序编码 ≠ 0, in the order SQLite returns them. A tier's 序号 k selects the
		// k-th code, so 序号 1 maps to ssjbm[0]; a 序号 larger than the list throws
		// ArrayIndexOutOfBoundsException.
		cursor = db.rawQuery(wsql, null);
		while(cursor.moveToNext()){
			slist.append(cursor.getString(0)+",");
		}
		cursor.close();
		String ssjbm[] = slist.toString().split(",");
		
		//5、删除用水分阶梯的水量数据
		wsql = "delete from T_Android_各类用水 where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? ";
		// Clears this month's tier rows first, so that the inserts here, in SaveCbsl and in
		// CalculationLadderMoney rebuild the split from scratch rather than adding to an earlier
		// one.
		db.execSQL(wsql, keyArgs);
		
		//6、计算
		if(dlys==null||dlys.equals("")){
			
		}else if(dlys.equals("null")){
			
		}else{
			// 定量用水 holds up to two tiers written "序号,水量,强制|序号,水量,强制". A trailing "|" gets a ","
			// appended; a second part that is "" or "," is skipped below.
			dlys = dlys.trim();
			if(dlys.endsWith("|")){
				dlys = dlys+",";
			}
			
			// Only one or two parts are handled; text with three or more parts sets no tier, and
			// all usage is returned for SaveCbsl.
			String[] wdlys = Common.mySplit(dlys, "|");
			if(wdlys.length==1){
				if(wdlys[0].equals("")){
					
				}else{
					String[] wdlstr = wdlys[0].split(",");
					// Each value must be an integer; parseInt throws NumberFormatException, which
					// leaves this method after the delete has already run.
					wdlxh      = Integer.parseInt(wdlstr[0]);      //序号编码
					wdlsl      = Integer.parseInt(wdlstr[1]);      //表内用水阶梯水量
					wqzdl      = Integer.parseInt(wdlstr[2]);      //是否强制用水水量
				}
			}else if(wdlys.length==2){
				//定量用水有两个阶梯
				if(wdlys[0].equals("")){
					
				}else{
					String[] wdlstr = wdlys[0].split(",");
					wdlxh      = Integer.parseInt(wdlstr[0]);      //序号编码
					wdlsl      = Integer.parseInt(wdlstr[1]);      //表内用水阶梯水量
					wqzdl      = Integer.parseInt(wdlstr[2]);      //是否强制用水水量
				}
				if(wdlys[1].equals("")||wdlys[1].equals(",")){
					
				}else{
					String[] wdlstr1 = wdlys[1].split(",");
					wdlxh1     = Integer.parseInt(wdlstr1[0]);     //序号编码
					wdlsl1     = Integer.parseInt(wdlstr1[1]);     //表内用水阶梯水量
					wqzdl1     = Integer.parseInt(wdlstr1[2]);     //是否强制用水水量
				}
			}
			
			//当阶梯不为0时进行算法 
			if(wdlxh!=0&&wdlsl!=0){
				// Tier 1, example: 15 tonnes left and tier (1, 10, 0) inserts 10 and leaves 5. A
				// tier (2, 8, 0) then exceeds the 5 left; with the force flag 0 it still inserts
				// the full 8, and with flag 1 it inserts only 5. Either way 0 is left.
				wysmc = ssjbm[wdlxh-1]; 
				
				// When the tier exceeds what remains, the flag picks between the full tier amount
				// (0) and the remainder (non-zero), and nothing is left over afterwards.
				if(wdlsl>wsysl){
					//剩余水量不足阶梯水量：强制标志为0时按阶梯水量计，否则按剩余水量计
					if(wqzdl==0){
						wsl =  wdlsl;
					}else{
						wsl = wsysl;
					}
					wsysl  = 0;
					wsql   = "insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+
							 year+",?,?,?,"+wysmc+","+wsl+")";
						db.execSQL(wsql, keyArgs);
				}else{
						wsl =  wdlsl;
						wsql   = "insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+
								   year+",?,?,?,"+wysmc+","+wsl+")";
						db.execSQL(wsql, keyArgs);
				 		wsysl  = wsysl - wsl;
						
				}
			}
			
			// The second tier works the same on whatever the first tier left.
			if(wdlxh1!=0&&wdlsl1!=0){
				wysmc1 = ssjbm[wdlxh1-1]; 
				
				if(wdlsl1>wsysl){
					//剩余水量不足阶梯水量：强制标志为0时按阶梯水量计，否则按剩余水量计
					if(wqzdl1==0){
						wsl =  wdlsl1;
					}else{
						wsl = wsysl;
					}
					wsysl  = 0;
					wsql   = "insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+
							 year+",?,?,?,"+wysmc1+","+wsl+")";
						db.execSQL(wsql, keyArgs);
				}else{
						wsl =  wdlsl1;
						wsql   = "insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+
								   year+",?,?,?,"+wysmc1+","+wsl+")";
						db.execSQL(wsql, keyArgs);
				 		wsysl  = wsysl - wsl;
						
				}
			}
		   
		}
		
		// What the fixed tiers did not use; SaveCbinfo and SaveCbTsys call SaveCbsl and
		// CalculationLadderMoney only when this is non-zero.
		return wsysl;
	}

	/**
	 * Splits sysl across price codes by 用水比例, a comma list of whole percentages whose position i
	 * refers to the i-th price code with 顺序编码 ≠ 0. Only the first four non-"0" entries are used,
	 * and any fifth is ignored.
	 */
	public void SaveCbsl(int Nyf, String wbmcode,String wkhcode,String wsbcode,int sysl) {
		String wqrmysblstr = "",wwsql = "";
		int wysblxh1 = -1,wysblxh2 = -1,wysblxh3 = -1,wysblxh4 = -1;
		double wysbl1 = 0,wysbl2 = 0,wysbl3 = 0,wysbl4 =0;
		int wsl = 0;

		String colstr[] = {"用水比例"};
		StringBuffer wssjmclist = new StringBuffer();
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}
		// Same price-code list and ordering as in jsdlys, so a ratio position and a tier 序号 − 1
		// refer to the same code.
		wwsql = "select 编码  from T_Android_水价系统  where 顺序编码<>0";
		String[] wargs = {wbmcode, wkhcode, wsbcode};
		Cursor cursor = db.query("T_Android_用水记录", colstr, "用水年月=" + Nyf + " and 部门编码=? and 客户编码=? and 水表编码=? ", 
				wargs, null, null, null, null);
		while(cursor.moveToNext()){
			wqrmysblstr=cursor.getString(0);
		}
		cursor.close();
		// Codes are read with getInt, so they are written into the inserts as plain integers.
		Cursor csjmc = db.rawQuery(wwsql,null);
		while(csjmc.moveToNext()){
			wssjmclist.append(csjmc.getInt(0)+",");
		}
		csjmc.close();
		
		String[] wssjbms = wssjmclist.toString().split(",");
		// An empty 用水比例 puts the whole volume on the first price code.
		if (!wqrmysblstr.equals("")) {
			String[] wysbla = wqrmysblstr.split(",");
			for (int i = 0; i < wysbla.length; i++) {
				if (!wysbla[i].equals("0")) {
					if (wysblxh1==-1) {
						wysblxh1=i;
						wysbl1=Integer.parseInt(wysbla[i])*0.01;
					}else if (wysblxh2==-1) {
						wysblxh2=i;
						wysbl2=Integer.parseInt(wysbla[i])*0.01;
					}else if (wysblxh3==-1) {
						wysblxh3=i;
						wysbl3=Integer.parseInt(wysbla[i])*0.01;
					}else if (wysblxh4==-1) {
						wysblxh4=i;
						wysbl4=Integer.parseInt(wysbla[i])*0.01;
					}
				}
			}
			
			// Shares are rounded separately, so they need not add up to sysl: ratios "50,50" with
			// 5 tonnes give round(2.5) = 3 twice, 6 in total; "0,60,40" with 25 give 15 and 10.
			if (wysblxh1 !=-1) {
				String wsmc = wssjbms[wysblxh1];
				// A share that rounds to 0 inserts no row.
				wsl = (int)Math.round(sysl * wysbl1);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
			if (wysblxh2 !=-1) {
				String wsmc = wssjbms[wysblxh2];
				wsl = (int)Math.round(sysl * wysbl2);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
			if (wysblxh3 !=-1) {
				String wsmc = wssjbms[wysblxh3];
				wsl = (int)Math.round(sysl * wysbl3);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
			if (wysblxh4 !=-1) {
				String wsmc = wssjbms[wysblxh4];
				wsl = (int)Math.round(sysl * wysbl4);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
		}else {
			// An empty price list makes wssjbms hold a single "", and the insert then has no value
			// where the code belongs.
			String wsmc = wssjbms[0];
			wsl = sysl;
			if (wsl!=0) {
				wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
				db.execSQL(wwsql, wargs);
			}
		}
	}
	/**
	 * Reconciles this month's tier rows with the reading. First it lifts the total to the base
	 * tonnage, then it makes the total equal the reading difference less sub-meters plus special
	 * usage. The correction goes onto one tier row chosen by price. SaveCbinfo and SaveCbTsys call
	 * it only when the new reading is above the old one.
	 */
	public void jsbcsl(int Nyf, String wbmcode,String wkhcode,String wsbcode,int wsybs,int wbybs,int wtsys){
		
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}
		// The single array entry holds both names, and the query builder places it verbatim after
		// SELECT, so the cursor has two columns.
		String[] wstr = {"基本吨位,最大月份"};
		int wjbdw=0,wsyl=0,wzdyf=0;
		String wwsql = "",wwysmc = "";
		String[] wargs = {wbmcode, wkhcode, wsbcode};
		Cursor cursor = db.query("T_Android_用水记录", wstr, "用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=?", wargs, null, null, null, null);
		while (cursor.moveToNext()) {
			wjbdw=cursor.getInt(0);
			wzdyf=cursor.getInt(1);
		}
		cursor.close();

		// Current total over this month's tier rows; it is 0 when there are none, because getInt
		// reads the NULL sum as 0.
		wwsql="select sum(水量) as sl from t_android_各类用水  where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? ";
		cursor = db.rawQuery(wwsql,wargs);
		while (cursor.moveToNext()) {
			wsyl=cursor.getInt(0);
		}
		cursor.close();
		if (WebService.getSfljsj().equals("1")) {//是否累计计算
			// Example: base 10, 最大月份 202312 and Nyf 202402 give 20 (a gap of 2 months).
			if (wzdyf !=0 && Nyf>wzdyf) {
				wjbdw=wjbdw*monthGap(wzdyf,Nyf);
			}
		}
		//累计计算结束
		if (wjbdw !=0) {//有基本吨位
			// Adds the shortfall less sub-meters: base 10, sub-meters 0 and a tier total of 7 add
			// 3.
			if (wjbdw >wsyl) {//基本吨位>水用量
				int wbcsl = wjbdw-zfbsl-wsyl;
				if (wbcsl !=0) {
					// Rows are ordered by price ascending and the loop keeps the last one, so the
					// highest-priced non-zero tier receives the added volume.
					wwsql="select a.用水名称  from t_android_各类用水  a inner join t_android_水价系统  b on a.用水名称=b.编码 where b.单价<>0 and a.用水年月="+Nyf+" and a.部门编码=? and a.客户编码=? and a.水表编码=? order by b.单价  asc";
					cursor = db.rawQuery(wwsql,wargs);
					while (cursor.moveToNext()) {
						wwysmc = cursor.getString(0);
					}
					cursor.close();
					if (wwysmc !="") {
						wwsql="update t_android_各类用水    set 水量=水量+"+wbcsl+"  where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+wwysmc+" ";
						db.execSQL(wwsql, wargs);
					}
				}
				
			}else if (wjbdw<wsyl) {//基本吨位<水用量
				// Target volume: readings 100 to 120 with no sub-meter or special usage give 20; a
				// tier total of 22 leads to 2 being taken off.
				int wh= wbybs-wsybs;
				wh=wh-zfbsl+wtsys;
				if (wh !=wsyl) {//比较上月、本月的抄水量相之差与用水量相差多少
					int wbcsl=wsyl-wh;
					if (wbcsl >0) {
						// Descending order with the last row kept selects the lowest-priced
						// non-zero tier for the subtraction.
						wwsql="select a.用水名称   from t_android_各类用水  a inner join t_android_水价系统  b on a.用水名称=b.编码 where b.单价<>0 and a.用水年月="+Nyf+" and a.部门编码=? and a.客户编码=? and a.水表编码=? order by b.单价  desc" ;
						cursor = db.rawQuery(wwsql,wargs);
						while (cursor.moveToNext()) {
							wwysmc = cursor.getString(0);
						}
						cursor.close();
						if (wwysmc !="") {
							wwsql="update t_android_各类用水    set 水量=水量-"+wbcsl+" where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+wwysmc+" ";
							db.execSQL(wwsql, wargs);
						}
					}else if(wbcsl <0){
						wbcsl =wbcsl*-1;
						// For a shortfall the ascending order leaves the highest-priced non-zero
						// tier last, and it is raised.
						wwsql="select a.用水名称  from t_android_各类用水  a inner join t_android_水价系统  b on a.用水名称=b.编码 where b.单价 <>0 and a.用水年月="+Nyf+" and a.部门编码=? and a.客户编码=? and a.水表编码=? order by b.单价  asc" ;
						cursor = db.rawQuery(wwsql,wargs);
						while (cursor.moveToNext()) {
							wwysmc = cursor.getString(0);
						}
						cursor.close();
						if (wwysmc !="") {
							wwsql="update t_android_各类用水    set 水量=水量+"+wbcsl+"  where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+wwysmc+" ";
							db.execSQL(wwsql, wargs);
						}
					}
				}
			}
		}else {//无基本吨位
			// Without base tonnage the same reconciliation runs, with no exclusion of zero-price
			// tiers.
			int wh= wbybs-wsybs;
			wh=wh-zfbsl+wtsys;
			if (wh !=wsyl) {//比较上月、本月的抄水量相之差与用水量相差多少
				int wbcsl=wsyl-wh;
				if (wbcsl>0) {
					wwsql="select a.用水名称,b.单价  from t_android_各类用水  a inner join t_android_水价系统  b on a.用水名称=b.编码 where a.用水年月="+Nyf+" and a.部门编码=? and a.客户编码=? and a.水表编码=? order by b.单价  desc ";
					cursor = db.rawQuery(wwsql,wargs);
					while (cursor.moveToNext()) {
						wwysmc = cursor.getString(0);
					}
					cursor.close();
					if (wwysmc !="") {
						wwsql="update t_android_各类用水    set 水量=水量-"+wbcsl+" where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+wwysmc+" ";
						db.execSQL(wwsql, wargs);
					}
				}else if(wbcsl <0){
					wbcsl =wbcsl*-1;
					wwsql="select a.用水名称,b.单价  from t_android_各类用水  a inner join t_android_水价系统  b on a.用水名称=b.编码 where a.用水年月="+Nyf+" and a.部门编码=? and a.客户编码=? and a.水表编码=? order by b.单价  asc ";
					cursor = db.rawQuery(wwsql,wargs);
					while (cursor.moveToNext()) {
						wwysmc = cursor.getString(0);
					}
					cursor.close();
					if (wwysmc !="") {
						wwsql="update t_android_各类用水    set 水量=水量+ "+wbcsl+" where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+wwysmc+" ";
						db.execSQL(wwsql, wargs);
					}
				}
			}
		}
		cursor.close();
	}
	/**
	 * Sums this month's 本月水量 over the sub-meters listed in 总分表关系, a comma list of meter keys. Each
	 * key is one character of 部门编码, then the customer code, then two characters of 水表编码: "1000501"
	 * splits into 1, 00050 and 01.
	 */
	public int jszfbgx(int Nyf, String wbmcode,String wkhcode,String wsbcode){
		String wzfbgx = "";
		int wwsl=0, wsbsl = 0;
		//查询总分表对应的分表
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}
		String wsql="select 总分表关系  from t_android_用水记录  where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? ";
		Cursor cursor = db.rawQuery(wsql,new String[]{wbmcode, wkhcode, wsbcode});
		while (cursor.moveToNext()) {
			wzfbgx = cursor.getString(0).trim();
		}
		cursor.close();
		// A blank, one-space or "null" relation means no sub-meters, and 0 is returned.
		if(!wzfbgx.equals("") && !wzfbgx.equals(" ") && !wzfbgx.equals("null")){
			String[] custstr = Common.mySplit(wzfbgx, ",");
			for (int j = 0; j < custstr.length; j++) {
					if (!custstr[j].equals("")) {
						// A key shorter than three characters makes substring throw
						// StringIndexOutOfBoundsException.
						String wwbmcode = custstr[j].substring(0,1);
						String wwsbcode = custstr[j].substring(custstr[j].length()-2,custstr[j].length());
						String wwkhcode = custstr[j].substring(1,custstr[j].length()-2);
						wwsl = 0;
						wsql="select 本月水量  as bysl from t_android_用水记录   where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? ";
						cursor = db.rawQuery(wsql,new String[]{wwbmcode, wwkhcode, wwsbcode});
						while (cursor.moveToNext()) {
							wwsl = cursor.getInt(0);
						}
						cursor.close();
						wsbsl += wwsl;
					}
			}
		}
		return wsbsl;
	}
	/**
	 * Rebuilds this month's T_Android_其它费用 rows from the fee name table. Code 97 is skipped here
	 * because jsjyfje writes it. Errors are printed and leave whatever rows were inserted before
	 * the failure.
	 */
	public void jsqtfyje(int Nyf, String wbmcode,String wkhcode,String wsbcode){
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}
		try {
			String wsql = "SELECT 编码,金额,对应水价名称  FROM T_Android_其它费用名称 where 编码<>97 ";
			String[] wargs = {wbmcode, wkhcode, wsbcode};
			// The delete covers every code, 97 included, so SaveCbinfo must call this before
			// jsjyfje; the other order would delete the pressurisation fee.
			String wsql1="delete from T_Android_其它费用    where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? ";
			db.execSQL(wsql1, wargs);
			Cursor cursor = db.rawQuery(wsql, null);
			while (cursor.moveToNext()) {
				String qtfybm =cursor.getString(0);
				String qyfyje = cursor.getString(1);
				String dysjmc = cursor.getString(2);
				// A NULL 对应水价名称 arrives as null, and equals then throws, which the catch below
				// absorbs; only the text "null" is cleared here.
				if (dysjmc.equals("null")) {
					dysjmc = "";
				}
				// A non-zero fixed amount with no linked price column is inserted as is.
				if (!qyfyje.equals("0") && dysjmc.equals("")) {
					wsql="insert into T_Android_其它费用(用水年月,部门编码,客户编码,水表编码,编码,金额) values("+Nyf+",?,?,?,"+qtfybm+","+qyfyje+")";
					db.execSQL(wsql, wargs);
				}
				// An amount of "0" with a linked price column is computed as the sum of 水量 × that
				// column over tier rows whose 用水名称 equals the fee code, rounded to two decimals,
				// or 0 when none match. Rows where both or neither are set get no fee row.
				if (qyfyje.equals("0") && !dysjmc.equals("")) {
					wsql="insert into T_Android_其它费用(用水年月,部门编码,客户编码,水表编码,编码,金额) values("+Nyf+",?,?,?,"+qtfybm+", ifnull((select round(sum(a.水量*b."+dysjmc+"),2) as 其它费用名称   from t_android_各类用水 a  inner join t_android_水价系统 b on a.用水名称=b.编码  where a.用水年月="+Nyf+" and a.用水名称="+qtfybm+" and a.部门编码=? and a.客户编码=? and a.水表编码=?),0))";
					db.execSQL(wsql, new Object[]{wbmcode, wkhcode, wsbcode, wbmcode, wkhcode, wsbcode});
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pressurisation fee: the sum over this month's tier rows of 水量 × 加压费单价 (NULL taken as 0),
	 * rounded to two decimals. A non-zero result is inserted as fee code 97. SaveCbinfo calls this
	 * only when judesfczjyf finds the column.
	 */
	public void jsjyfje(int year, String bmcode,String khcode,String sbcode)
	{
		Cursor cursor=null;
		float jyfje = 0;
		// Escape single quotes so the codes stay inside their SQL string literals
		if (bmcode != null) bmcode = bmcode.replace("'", "''");
		if (khcode != null) khcode = khcode.replace("'", "''");
		if (sbcode != null) sbcode = sbcode.replace("'", "''");
		//查询加压费金额
		if (!db.isOpen())
			db = getReadableDatabase();
		// The codes are placed inside quoted literals, which is why the quotes were doubled just
		// above.
		String wsql  = "select round(sum(b.水量*ifnull(加压费单价,0)),2) as jyf  from t_android_用水记录  a " +
				" inner join t_android_各类用水  b on a.用水年月=b.用水年月 "+
				" and a.部门编码=b.部门编码  and a.客户编码=b.客户编码   and a.水表编码=b.水表编码  "+
	    		" where a.用水年月=" + year +" and a.部门编码='" + bmcode+
				"' and a.客户编码='" + khcode+"' and a.水表编码='"+sbcode+"' ";
		
		cursor  = db.rawQuery(wsql, null);
		while (cursor.moveToNext())
		{
			jyfje = cursor.getFloat(0);
		}
		cursor.close();
		// A zero fee inserts nothing, so the meter then has no code 97 row, since jsqtfyje already
		// cleared it.
		if (jyfje != 0)
		{
			try
			{
				wsql = "insert into T_Android_其它费用(用水年月,部门编码,客户编码,水表编码,编码,金额) " +
						"values(" + year + ",'" + bmcode+ "','"+
				    khcode+"','"+ sbcode+"',97," + jyfje+")";
				db.execSQL(wsql);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * 计算并保存当月计算费
	 */
	public void jscbmoney(int year, String bmcode,String khcode,String sbcode,int ybbs,String cby,String tsysmc,int tsyssl)
	{
		// Final step of a reading. It picks the price column that carries the sewage charge, sets
		// 垃圾处理费 by the meter's charge type, and then writes 本月表数, 本月水费, 污水处理费, 其它费用 and 本月水量 from
		// the tier and fee rows. It also sets 状态 = 1, the local 抄表时间, 抄表员 and the special usage
		// fields.
		Cursor cursor=null;
		//记录垃圾费收取类型和最大月份期数
		int ljfsqlx = 0,  bysl = 0, zdyf = 0;
		int xcyf=0;
		boolean sfscljf = false;
		String wscflmc = "";
		String[] colstr = {"垃圾费收取类型", "最大月份"};
		String wsql = "";
		// Escape single quotes so the values stay inside their SQL string literals
		if (bmcode != null) bmcode = bmcode.replace("'", "''");
		if (khcode != null) khcode = khcode.replace("'", "''");
		if (sbcode != null) sbcode = sbcode.replace("'", "''");
		if (cby != null) cby = cby.replace("'", "''");
		if (tsysmc != null) tsysmc = tsysmc.replace("'", "''");
		
		if (!db.isOpen())
			db = getReadableDatabase();
		// Finds which relation column's name contains 污水. Within a row the first match wins, and
		// across rows the last matching row wins. No match leaves "" and selects the no-sewage
		// form of the update.
		wsql = "SELECT 二级水价名称, 三级水价名称, 四级水价名称, 五级水价名称,七级水价名称  FROM T_Android_各类用水之间的关系";
		cursor = db.rawQuery(wsql, null);
		
		while(cursor.moveToNext())
		{				
			if (String.valueOf(cursor.getString(0)).contains("污水"))
			{
				wscflmc = "二级水价";
			}
			else if (String.valueOf(cursor.getString(1)).contains("污水"))
			{
				wscflmc = "三级水价";
			}
			else if (String.valueOf(cursor.getString(2)).contains("污水"))
			{
				wscflmc = "四级水价";
			}
			else if (String.valueOf(cursor.getString(3)).contains("污水"))
			{
				wscflmc = "五级水价";
			}
			else if (String.valueOf(cursor.getString(4)).contains("污水"))
			{
				wscflmc = "七级水价";
			}
		}
					
		// Reads the refuse-charge type and 最大月份 for this month's record; with no row both stay 0.
		cursor = db.query("T_Android_用水记录", colstr,
                "用水年月=" + year + " and 部门编码='" + bmcode + 
                "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ", null, null, null, null);
		while(cursor.moveToNext())
		{
			ljfsqlx = cursor.getInt(0);
			zdyf = cursor.getInt(1);
		}	
		// The fee is multiplied by the gap in months between year and the stored 最大月份, e.g. year
		// 202501 and 最大月份 202411 give 2. A gap of 0 still counts as 1.
		xcyf = monthGap(zdyf,year);
		if (xcyf == 0) xcyf = 1;
		// With the setting at "0" the refuse charge is never multiplied by the month gap.
		if (WebService.getLjjsljf().equals("0"))
		{
			xcyf = 1;
		}
		//根据配置文件写，没有水量不计算垃圾费
		wsql = "SELECT sum(水量) as bysl FROM T_Android_各类用水   where 用水年月=" + year +
				" and 部门编码='" + bmcode +"' and 客户编码='" + khcode +
				"' and 水表编码='"+ sbcode + "' ";
		cursor  = db.rawQuery(wsql, null);
		while(cursor.moveToNext())
		{
			bysl = cursor.getInt(0);
		}
		cursor.close();
		// With no billed volume the refuse charge applies only when WebService.getWslljf() is "1".
		if (bysl == 0)
		{
			if (WebService.getWslljf().equals("1"))
			{
				sfscljf = true;
			}
			else
			{
				sfscljf = false;
			}
		}
		else
		{
			sfscljf = true;
		}
		
		// Type 0, or no refuse charge due, leaves 垃圾处理费 unchanged; types other than 1, 2 and 4
		// also leave it untouched.
		if (ljfsqlx != 0 && sfscljf == true)
		{
			if (ljfsqlx == 1)
			{
				wsql = " update t_android_用水记录    set 垃圾处理费=ifnull(垃圾费收取数据,0) * " + 
										xcyf + "   where 用水年月=" + year + " and 部门编码='" + bmcode + 
				        "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
				db.execSQL(wsql);
			}else if (ljfsqlx == 2)
			{
				// Type 2 charges per tonne: sum of 水量 × 六级水价 over the tier rows, times the month
				// count.
				wsql = " update t_android_用水记录    set 垃圾处理费=ifnull((select sum(a.水量*b.六级水价) as ljclf from t_android_各类用水  a                        inner join t_android_水价系统  b on a.用水名称=b.编码                       where a.用水年月=" 
                + year + " and a.部门编码='" + bmcode + "' and a.客户编码='" 
                + khcode + "' and a.水表编码='" + sbcode + "'),0) * " + xcyf + "   where 用水年月=" + year + " and 部门编码='" + bmcode + 
				"' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
				db.execSQL(wsql);
					
			}else if (ljfsqlx == 4)
			{
					// Type 4 charges per person: 3 people at 5 each over 2 months give 3 × 5 × 2 =
					// 30; a NULL head count counts as 1.
					wsql = " update t_android_用水记录     set 垃圾处理费=ifnull(用水人数,1)*ifnull(垃圾费收取数据,0) * " + xcyf + 
					 "    where 用水年月=" + year + " and 部门编码='" + bmcode + 
								       "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
					db.execSQL(wsql);						
			}
		}
		// No sewage column: 本月水费 is the full 水量 × 单价 and 污水处理费 is set to 0.
		if (wscflmc.equals(""))
		{
			wsql = " update t_android_用水记录  set 本月表数=" + String.valueOf(ybbs) + 
			       ", 本月水费=ifnull((select sum(a.水量*b.单价) as 本月水费  from t_android_各类用水 a, " +
			       "  t_android_水价系统 b on a.用水名称=b.编码  where a.用水年月="+year+" and a.部门编码='" + bmcode + 
			       "' and a.客户编码='" + khcode + "' and a.水表编码='" + sbcode + "'),0), 污水处理费=" +  0 +
			       ", 其它费用=ifnull((select sum(金额) as 其它费用 from t_android_其它费用    where 用水年月=" + year +
			       " and 部门编码='" + bmcode + 
			       "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "'),0), " +
			       "本月水量=ifnull((select sum(a.水量) as 本月水量  " +
	        		"from t_android_各类用水 a  inner join t_android_水价系统 b on a.用水名称=b.编码  where " +
	        		"a.用水年月=" + year + " and a.部门编码='" + bmcode + "' and a.客户编码='" + khcode +
	        		"' and a.水表编码='" + sbcode + "'),0),  状态=1,  抄表时间=datetime('now','localtime'), " +
	        		"抄表员='" + cby + "', 特殊用水名称='" + tsysmc + "', 特殊用水水量=" + 
	        		String.valueOf(tsyssl) + "  where 用水年月=" + year + 
	        " and 部门编码='" + bmcode + "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
		}
		else if (wscflmc == "七级水价")
		{
			// 七级水价 is a separate sewage price: the water fee keeps the full 单价, and sewage is 水量 ×
			// 七级水价 × 征收污水比例 / 100.
			wsql = " update t_android_用水记录  set 本月表数=" + String.valueOf(ybbs) + 
		           ", 本月水费=ifnull((select sum(a.水量*b.单价) as 本月水费  from t_android_各类用水 a  " + 
		           "inner join t_android_水价系统 b on a.用水名称=b.编码  where a.用水年月=" + year + 
		           " and a.部门编码='" + bmcode + "' and a.客户编码='" + khcode + 
		           "' and a.水表编码='" + sbcode + "'),0), 污水处理费=ifnull((select sum(a.水量*b.七级水价) as 污水处理费  " +
		           "from t_android_各类用水 a  inner join t_android_水价系统 b on a.用水名称=b.编码  where a.用水年月="+year+
		           " and a.部门编码='" + bmcode + "' and a.客户编码='" + khcode + "' and a.水表编码='" + sbcode + "'),0)*" +
		           "(征收污水比例/100.00), 其它费用=ifnull((select sum(金额) as 其它费用 from t_android_其它费用    where 用水年月="+year + 
		           " and 部门编码='" + bmcode + "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "'),0), " +
		           "本月水量=ifnull((select sum(a.水量) as 本月水量  from t_android_各类用水 a  inner join t_android_水价系统 " +
		           " b on a.用水名称=b.编码  where a.用水年月=" + year + " and a.部门编码='" + bmcode + 
		           "' and a.客户编码='" + khcode + "' and a.水表编码='" + sbcode + "'),0),  状态=1,  " +
		           "抄表时间=datetime('now','localtime'),  抄表员='" + cby + "', 特殊用水名称='" + tsysmc + "', " + 
		           "特殊用水水量=" + String.valueOf(tsyssl) + "  where 用水年月=" + year +
		           " and 部门编码='" + bmcode + "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
		}else
		{
			// Otherwise the sewage part is carved out of 单价: at 单价 3.5 with 1.0 of it in the
			// sewage column, 10 tonnes give 本月水费 25 and 污水处理费 10.
			wsql = " update t_android_用水记录  set 本月表数=" + String.valueOf(ybbs) + 
			",本月水费=ifnull((select sum(a.水量*(b.单价-b." + wscflmc + ")) as 本月水费  " +
			"from t_android_各类用水 a  inner join t_android_水价系统 b on a.用水名称=b.编码  where a.用水年月=" + year + 
			" and a.部门编码='" + bmcode + "' and a.客户编码='" + khcode + "' and a.水表编码='" + sbcode + "'),0), 污水处理费=ifnull(" +
			"(select sum(a.水量*b." + wscflmc + ") as 污水处理费  from t_android_各类用水 a  inner join t_android_水价系统 b on a.用水名称=b.编码  where " +
			"a.用水年月=" + year + " and a.部门编码='" + bmcode + "' and a.客户编码='" + khcode + "' and a.水表编码='" + sbcode + "'),0), 其它费用=" +
			"ifnull((select sum(金额) as 其它费用 from t_android_其它费用    where 用水年月=" + year + 
			" and 部门编码='" + bmcode + "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "'),0), " +
			 "本月水量=ifnull((select sum(a.水量) as 本月水量  from t_android_各类用水 a  inner join t_android_水价系统 b on " +
			 "a.用水名称=b.编码  where a.用水年月=" + year + " and a.部门编码='" + bmcode + 
			 "' and a.客户编码='" + khcode + "' and a.水表编码='" + sbcode + "'),0),  状态=1,  " +
			 "抄表时间=datetime('now','localtime'),  抄表员='" + cby + "', 特殊用水名称='" + tsysmc +
			 "', 特殊用水水量=" + String.valueOf(tsyssl) + "  where 用水年月=" + year + 
			 " and 部门编码='" + bmcode + "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
		}
		// 其它费用 sums whatever jsqtfyje and jsjyfje left for the month, so both must run before
		// this.
		db.execSQL(wsql);
	}
	
	/**
	 * 获取按计费人数计算阶梯标识
	 */
	public int getsfysrsjsjt(int jtbm)
	{
		// Returns the per-person tier flag of one price code: 1 means the tier size scales with
		// 用水人数. It returns 0 for a missing code or any error.
		int ysrsjt = 0;
		//查询参数
		String wsql="SELECT 是否按用水人数计算阶梯  FROM T_Android_水价系统  WHERE 编码=" + jtbm + " ";
		Cursor cursor = null;
		if (!db.isOpen())
			db = getReadableDatabase();
		try
		{
			cursor  =db.rawQuery(wsql, null);	  			
			while (cursor.moveToNext())
			{
				ysrsjt = cursor.getInt(0);
			}
		}
		catch(Exception e)
		{
			ysrsjt = 0;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return ysrsjt;
	}

	/**
	 * 计算阶梯用水金额
	 * @param year 用水年月
	 * @param bmcode 部门编号
	 * @param khcode 客户编码
	 * @param sbcode 水表编码
	 * @param jcrs 基础人数
	 * @return 0
	 */
	public int CalculationLadderMoney(int year,String bmcode,String khcode,String sbcode,int jcrs)
	{
		// Re-splits the volume on tier 1 into up to three ladder tiers. Tier sizes are scaled by
		// months since the last billing, by days since the last reading, by head count and by what
		// this year has already used, depending on configuration and which columns exist. Any
		// excess over the sizes moves to tier 2 and then to tier 3.
		String wsql="";
		
		int zdyf=0;   //上次阶梯用水最大计算年月
		int ysrs=1;   //用水人数
		int jtsl1=0;  //阶梯一用水量

		int jtbm1=0;  //阶梯编码1
		int jtbm2=0;  //阶梯编码2
		int jtbm3=0;  //阶梯编码3
		int jtdw1=0;  //阶梯档位一标准用水量
		int jtdw2=0;  //阶梯档位二标准用水量

		int jtdwfjsl1=0;  //阶梯档位附加水量一
		int jtdwfjsl2=0;  //阶梯档位附加水量二

		int bnfhjsl=0;  //年度合计用水量
		int rszjsl=0;   //按人数增加水量
		
		// Ordered descending with the last row kept, so jtbm1 is the smallest non-zero 上级编码, the
		// ladder's first tier. With none it stays 0 and nothing below runs.
		wsql="SELECT 上级编码 "+
			 "  FROM T_Android_水价系统 "+
			 " WHERE 上级编码<>0 order by 上级编码 desc";
		
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}
		
		Cursor cursor = db.rawQuery(wsql,null);

		while(cursor.moveToNext())
		{
			jtbm1=cursor.getInt(0);
		}
		cursor.close();
		
		// These two checks look for column names in the table's stored CREATE text, so older files
		// without those columns take the simpler paths.
		wsql="select count(*) as counts from sqlite_master where name='T_Android_用水记录' and sql like '%年度总用水量%'";

		cursor = db.rawQuery(wsql,null);
		int countsZd=0;

		while(cursor.moveToNext())
		{
			countsZd=cursor.getInt(0);
		}
		cursor.close();
		
		// Without 上次抄表时间 days stays −1, and the month-based branches are used.
		wsql="select count(*) as counts from sqlite_master where name='T_Android_用水记录' and sql like '%上次抄表时间%'";

		cursor = db.rawQuery(wsql,null);
		int sccbsj=0;

		while(cursor.moveToNext())
		{
			sccbsj=cursor.getInt(0);
		}
		cursor.close();
		
		
		String sccbsjStr="";   //上次抄表日期
		String dqsjStr="";     //当前日期
		int days=-1;
		// Days between the last reading and now, via getDistanceDays, which reads only the date
		// part of each timestamp.
		if(sccbsj>0)
		{
			wsql="SELECT datetime(上次抄表时间) as 上次抄表时间,datetime('now','localtime') as 当前时间 "+
				 "  FROM T_Android_用水记录 "+
				 " WHERE 用水年月='"+year+"'  and 部门编码=? and 客户编码=? "+
				 "	     and 水表编码=? ";
			cursor = db.rawQuery(wsql,new String[]{bmcode,khcode,sbcode});
			
			while(cursor.moveToNext())
			{
				sccbsjStr=cursor.getString(0);
				dqsjStr=cursor.getString(1);
			}
			cursor.close();
			
			// days stays -1 when the 上次抄表时间 column is absent or NULL; the -1 branches below treat
			// that as having no last reading time.
			if(sccbsjStr!=null) days=(int) getDistanceDays(sccbsjStr,dqsjStr);
		}
		
		
		// 年度总用水量 is read only when both optional columns exist; otherwise bnfhjsl stays 0 and the
		// yearly deduction below changes nothing.
		String[] colstr=new String[]{"最大月份","用水人数"};  //查询的字段列表
		
		if(countsZd>0 && sccbsj>0)
		{
			colstr=new String[]{"最大月份","用水人数","年度总用水量"};  //查询的字段列表
		}
		
		
		
		// A ladder exists only when some price code has a 上级编码; otherwise the method returns 0
		// without touching any tier row.
		if(jtbm1!=0)
		{
			cursor = db.query("T_Android_用水记录",colstr,
							"用水年月='"+year+"'  and 部门编码=? and 客户编码=? and 水表编码=? " ,
					 		 new String[]{bmcode,khcode,sbcode}, null, null, null, null);

			while(cursor.moveToNext()){
				zdyf=cursor.getInt(0);		
				ysrs=cursor.getInt(1);		
				
				if(countsZd>0 && sccbsj>0)
				{
					bnfhjsl=cursor.getInt(2);	
				}
			}
			
			cursor.close();
			
			if(ysrs==0){ysrs=1;}

			// xcyf is the number of months to scale the tiers by, and it is never below 1. Both are
			// yyyymm, so 202412 to 202501 is 1 month.
			int xcyf=monthGap(zdyf,year);  //每次计算需要阶梯用水的月数
			
			if(xcyf<1){xcyf=1;}
			
			// SELECT * is used so that getColumnIndex can report absent optional columns as −1,
			// which become 0.
			wsql="SELECT * "+
				 "  FROM T_Android_水价系统 "+
				 " WHERE 编码="+jtbm1;
			
			cursor = db.rawQuery(wsql,null);

			while(cursor.moveToNext())
			{	//阶梯档位
				if(cursor.getColumnIndex("阶梯吨位")!=-1)
				{
					jtdw1=cursor.getInt(cursor.getColumnIndex("阶梯吨位"));
				}
				else
				{
					jtdw1=0;
				}	
				
				if(cursor.getColumnIndex("阶梯吨位附加水量")!=-1)
				{
					jtdwfjsl1=cursor.getInt(cursor.getColumnIndex("阶梯吨位附加水量"));
				}
				else
				{
					jtdwfjsl1=0;
				}
				
				
				if(cursor.getColumnIndex("按人数增加吨位")!=-1)
				{
					rszjsl=cursor.getInt(cursor.getColumnIndex("按人数增加吨位"));
				}
				else
				{
					rszjsl=0;
				}
			}
			
			cursor.close();

			// Tier 2 is a child of tier 1 with a non-zero 阶梯吨位; if several exist the last one read
			// wins.
			wsql="SELECT   * "+
				 "  FROM T_Android_水价系统 "+
				 " WHERE 上级编码="+jtbm1+" AND 阶梯吨位<>0";

			cursor = db.rawQuery(wsql,null);

			while(cursor.moveToNext())
			{	//阶梯档位
				if(cursor.getColumnIndex("阶梯吨位")!=-1)
				{
					jtdw2=cursor.getInt(cursor.getColumnIndex("阶梯吨位"));
				}
				else
				{
					jtdw2=0;
				}
				
				
				if(cursor.getColumnIndex("编码")!=-1)
				{
					jtbm2=cursor.getInt(cursor.getColumnIndex("编码"));
				}
				else
				{
					jtbm2=0;
				}
				
				if(cursor.getColumnIndex("阶梯吨位附加水量")!=-1)
				{
					jtdwfjsl2=cursor.getInt(cursor.getColumnIndex("阶梯吨位附加水量"));
				}
				else
				{
					jtdwfjsl2=0;
				}
			}
			
			cursor.close();
			

			// Tier 3 is any other child of tier 1, the last one read; 0 when there is none.
			wsql="SELECT 编码 FROM T_Android_水价系统 "+
				 " WHERE 上级编码="+jtbm1+" AND 编码<>"+jtbm2;
			
			cursor = db.rawQuery(wsql,null);
			
			while(cursor.moveToNext())
			{
				jtbm3=cursor.getInt(0);
			}
			cursor.close();
			
			// A tier-1 size of 0 means no limit, and the split is skipped.
			if(jtdw1!=0)
			{
				// The volume now sitting on tier 1 this month, as put there by jsdlys, SaveCbsl
				// and jsbcsl.
				wsql="select 水量   from t_android_各类用水 where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+jtbm1;
			
				cursor = db.rawQuery(wsql, new String[]{bmcode,khcode,sbcode});
				
				while(cursor.moveToNext()){
					
					jtsl1=cursor.getInt(0);
					
				}
				
				cursor.close();
				
				///////////////////////判断阶梯水量是否受人数影响
				int sfysrsjs1=getsfysrsjsjt(jtbm1); //判断是否受人数影响
				int sfysrsjs2=getsfysrsjsjt(jtbm2); //判断是否受人数影响
				///////////////////////
				
				if(countsZd>0)
				{
					// Subtracts this year's usage from the tier sizes: sizes 180 and 120 with 200
					// used give tier 1 = 0 and tier 2 = 180 + 120 − 200 = 100; with 100 used, tier
					// 1 = 80 and tier 2 stays 120.
					if(jtdw1>bnfhjsl)
					{
						jtdw1=jtdw1-bnfhjsl;
						
					}
					else
					{
						if(jtdw1+jtdw2>bnfhjsl)
						{
							jtdw2=jtdw1+jtdw2-bnfhjsl;
						}
						else
						{
							jtdw2=0;
						}
						
						jtdw1=0;
					}
				}
				
				// Cumulative mode: tier sizes grow with the months since the last billing, xcyf.
				if(WebService.getSfljsj().equals("1"))
				{
					// No last reading time. Example: size 10, 2 months, 5 people, a base of 3
					// people and 2 extra tonnes per person give 10 × 2 + (5 − 3) × 2 = 24. A
					// per-person tier 2 multiplies by the head count instead.
					if(days==-1)
					{
						if(sfysrsjs1==1)
						{
							jtdw1=jtdw1*xcyf+(ysrs-jcrs)*rszjsl;
						}
						else
						{
							jtdw1=(jtdw1*xcyf);	
						}
						
						if(sfysrsjs2==1)
						{
							jtdw2=(jtdw2*xcyf*ysrs);
						}
						else
						{
							jtdw2=(jtdw2*xcyf);
						}
						
					}
					else
					{
						// Sizes are prorated by days over 30, with a floor of 30 days: size 10, 1
						// month, not per person and 45 days give round(10 × 45 / 30) = 15.
						if(days<30)
						{
							days=30;//不足30天按30天计算
						}
						
						if(sfysrsjs1==1)
						{
							jtdw1=(int)Math.round(jtdw1*xcyf*ysrs/30.0*(double)days);
						}
						else{
							jtdw1=(int)Math.round(jtdw1*xcyf/30.0*(double)days);
						}
						
						// When the volume fits in tier 1, the size is set to the volume, so the
						// split below changes nothing, and tier 2 keeps its unscaled size.
						if(jtsl1<=jtdw1)
						{
							jtdw1=jtsl1;
						}
						else
						{
							if(sfysrsjs2==1)
							{
								jtdw2=(int)Math.round(jtdw2*xcyf*ysrs/30.0*(double)days);
							}
							else{
								jtdw2=(int)Math.round(jtdw2*xcyf/30.0*(double)days);
							}
							
						}
					}
				}
				else
				{
					// Non-cumulative without a reading time: a per-person tier is multiplied by
					// heads, then the extra tonnage is added: size 10, 3 people and 2 extra give
					// 32.
					if(days==-1)  //无上次抄表时间
					{
						if(sfysrsjs1==1)
						{
							jtdw1=jtdw1*ysrs;
						}
						
						jtdw1=jtdw1+jtdwfjsl1;
						
						if(sfysrsjs2==1)
						{
							jtdw2=jtdw2*ysrs;
						}
						
						jtdw2=jtdw2+jtdwfjsl2;
						
					}
					else//按抄表间隔天数计算
					{
						// Here only per-person tiers are prorated by days, and a non-per-person
						// tier 1 keeps its configured size.
						if(days<30)
						{
							days=30;//不足30天按30天计算
						}
						
						if(sfysrsjs1==1)
						{
							jtdw1=(int)Math.round(jtdw1*ysrs/30.0*(double)days);
						}
						
						if(jtsl1<=jtdw1)
						{
							jtdw1=jtsl1;
						}
						else
						{
							if(sfysrsjs2==1)
							{
								jtdw2=(int)Math.round(jtdw2*xcyf*ysrs/30.0*(double)days);
							}
							
							// When the volume lies between the two sizes, tier 2 is cut to the
							// part above tier 1.
							if((jtdw1<jtsl1)&&(jtsl1<=jtdw2))
							{	
								jtdw2=jtsl1-jtdw1;
							}	
						}
					}
				}
				///////////////////////////////////////////////////
				if(jtsl1>jtdw1)
				{
					// Trims tier 1 to its size. Example: 50 tonnes with sizes 20 and 20 leave 20
					// on tier 1, then insert 20 on tier 2 and 10 on tier 3. With 35 tonnes the 15
					// over tier 1 all go to tier 2.
					wsql="update t_android_各类用水  set 水量="+jtdw1+" where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+jtbm1+" ";

					db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
					
					int sl1=jtsl1-jtdw1;

					// An overflow equal to the tier 2 size takes the else branch and lands
					// entirely on tier 2.
					if(sl1>jtdw2)
					{
						wsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+year+",?,?,?,"+jtbm2+","+jtdw2+")";
						db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});

						int sl2=sl1-jtdw2;
						
						if(sl2>0){
							
							wsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+year+",?,?,?,"+jtbm3+","+sl2+")";
							db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
						}
					}
					else
					{
						wsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+year+",?,?,?,"+jtbm2+","+sl1+")";
						db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
					}
				}
			}
		}
		// Returns 0 on every path that returns; exceptions from the SQL calls reach the caller.
		return 0;
	}
	
	/**
	 * 判断是否存在加压费用,存在1 否则0
	 */
	public int judesfczjyf()
	{
		// Returns 1 when the stored CREATE text of T_Android_用水记录 mentions 加压费单价, else 0, so
		// SaveCbinfo runs jsjyfje only on files whose schema has that column.
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}
		
		String wsql="select count(*) as wcount from sqlite_master  where tbl_name='T_Android_用水记录' and SQL LIKE '%加压费单价%' ";
		
		Cursor wCursor = db.rawQuery(wsql, null);
		
		int ret=0;	
		
		while(wCursor.moveToNext())
		{
			ret=wCursor.getInt(wCursor.getColumnIndex("wcount"));
		}
		
		wCursor.close();
		
		return ret;
	}
	
	/** Months from one yyyymm to another, e.g. 202411 to 202502 gives 3. */
	private static int monthGap(int from, int to) {
		// Both values are turned into a month count as year × 12 + month before subtracting. An
		// earlier `to` gives a negative result, and each caller decides how to treat zero or
		// negative gaps.
		return (to/100*12+to%100)-(from/100*12+from%100);
	}

	/**
	 * 计算两个日期间的天数
	 */
	public static long getDistanceDays(String date1, String date2)
	{
	    // Parses only the leading yyyy-MM-dd of each string, since DateFormat.parse(String)
	    // ignores trailing text such as a time. It returns the absolute difference in whole days,
	    // truncated. A string that does not parse makes it print the error and return 0, and
	    // CalculationLadderMoney then raises that 0 to 30.
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	    long days =0;
	    
	    try{
	    	Date one, two;
	    	    // A null string makes parse throw NullPointerException, which the ParseException
	    	    // catch does not handle; CalculationLadderMoney checks for null before calling.
	    	    one = df.parse(date1);
	    	    two = df.parse(date2);
	    	    long time1 = one.getTime(); 
	    	    long time2 = two.getTime();
	    	    long diff ;
	    	    if(time1<time2) 
	    	    {
	    	        diff = time2 - time1;
	    	    } 
	    	    else
	    	    {
	    	        diff = time1 - time2;
	    	    }
	    	    // 86 400 000 ms per day; a difference of 36 hours gives 1.
	    	    days = diff / (1000 * 60 * 60 * 24);
	    }
	    catch (ParseException e){
	    	    e.printStackTrace();
	    }
	    
        return days;
    }

	/**
	 * 
	 * @param year
	 * @param bmcode
	 * @param khcode
	 * @param sbcode
	 * @param sybs
	 * @param bybs
	 * @param cby
	 * @param tag 0 保存抄表 非0 删除抄表
	 * @param tsysmc 特殊用水名称
	 * @param tsyssl 特殊用水水量
	 * @return 1
	 */
	public int SaveCbinfo(int year,String bmcode,String khcode,String sbcode,int sybs,int bybs,String cby,int tag,String tsysmc,int tsyssl,String gpsx,String gpsy,int jcrs){
		// tag 0 saves a reading and recomputes every amount for the month; any other tag clears
		// the reading through deletecbs. It returns 1 unless a called method throws.
		if(tag==0)
		{
			// A previous reading of 0 marks a replaced or merged meter. The 特殊用水水量 already stored
			// for the month is added to the caller's value, and the stored name is used when the
			// sum is non-zero.
			if(sybs==0)
			{
				tsyssl+=gethbsl(year, bmcode, khcode, sbcode);//计算合表用水量

				if(tsyssl!=0)  //存在合表用水
				{
					tsysmc=gethbname(year, bmcode, khcode, sbcode);//生成合表用水名称
				}
			}
			
			// jsdlys clears this month's tier rows, applies base tonnage, sub-meters and fixed
			// tiers, and returns what is left for the ratio split.
			int sysl=jsdlys(year,bmcode,khcode,sbcode,sybs,bybs,tsyssl);//减少抄表水量 返回表用水

			if(sysl!=0)
			{
				SaveCbsl(year,bmcode,khcode,sbcode,sysl);
				
				CalculationLadderMoney(year, bmcode, khcode, sbcode, jcrs);
			}
			
			// jsbcsl is skipped when the reading did not rise, which covers rollover and unchanged
			// readings.
			if(bybs>sybs)
			{
				jsbcsl(year,bmcode,khcode,sbcode,sybs,bybs,tsyssl);  //计算补差水量
			}
			
			// Order matters here. jsqtfyje deletes every fee row for the month before rebuilding,
			// jsjyfje then adds code 97, and jscbmoney must come last because it sums the tier and
			// fee rows these steps produced.
			jsqtfyje(year,bmcode,khcode,sbcode);

			////////////////////加压费
			if(judesfczjyf()!=0)
			{
				try  
		        {
					jsjyfje(year,bmcode,khcode,sbcode);
		        }  
		        catch(Exception ex)  
		        {	
		        }
			}
			////////////////////加压费
			jscbmoney(year,bmcode,khcode,sbcode,bybs,cby,tsysmc,tsyssl);//计算抄表金额   算完加压费后在计算

			// Both coordinates must be non-empty to be saved; a null string throws here.
			if(!gpsx.equals("") && !gpsy.equals(""))  //经纬度不为空，记录经纬度
			{
				savegpsaddress(bmcode,khcode,sbcode,gpsx,gpsy);
			}
			
		}
		else
		{
			// Clearing passes sybs so that deletecbs can keep the merged-meter values a zero
			// previous reading depends on.
			deletecbs(year,bmcode,khcode,sbcode,sybs);
		}
		return 1;
	}
	
	//修改表数后重新计算水量和金额
	public void SaveCbTsys(int year,String bmcode,String khcode,String sbcode,int sybs,int bybs,String cby,String tsysmc,int tsyssl,int jcrs){
		
		// Recomputes after an edited reading with the same chain as SaveCbinfo, minus the
		// merged-meter lookup, the pressurisation fee and GPS. Because jsqtfyje clears all fee
		// rows for the month, a code 97 row from an earlier save does not survive this call.
		int sysl=jsdlys(year,bmcode,khcode,sbcode,sybs,bybs,tsyssl);//减少抄表水量

		if(sysl!=0)
		{
			SaveCbsl(year,bmcode,khcode,sbcode,sysl);

			CalculationLadderMoney(year, bmcode, khcode, sbcode, jcrs);
		}
		
		if(bybs>sybs)
		{
			jsbcsl(year,bmcode,khcode,sbcode,sybs,bybs,tsyssl);  //计算补差水量
		}
		
		// jscbmoney then rewrites the totals from the rebuilt rows and stamps 状态 = 1 again.
		jsqtfyje(year,bmcode, khcode, sbcode);
		jscbmoney(year,bmcode,khcode,sbcode,bybs,cby,tsysmc,tsyssl);//计算抄表金额
		
	}

	/**
	 * 
	 * @param year
	 * @param bmcode
	 * @param khcode
	 * @param sbcode
	 * @return 合表用水量
	 */
	public int gethbsl(int year,String bmcode,String khcode,String sbcode)
	{
		// This month's stored special usage volume; 0 when no row matches or the column is NULL.
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}
		
		int thbsl=0;
		
		String wsql="select 特殊用水水量  from t_android_用水记录   "+
					" where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? ";
			
		Cursor cursor = db.rawQuery(wsql, new String[]{bmcode,khcode,sbcode});
		
		while(cursor.moveToNext()){
			
			thbsl=cursor.getInt(0);
			
		}
		
		cursor.close();
		
		return thbsl;
	}
	
	/**
	 * 
	 * @param year
	 * @param bmcode
	 * @param khcode
	 * @param sbcode
	 * @return 合表用水名称
	 */
	public String gethbname(int year,String bmcode,String khcode,String sbcode)
	{
		// This month's stored special usage name; "" when no row matches, or null when the column
		// is NULL.
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}
		
		String thbname="";
		
		String wsql="select 特殊用水名称  from t_android_用水记录   "+
					" where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? ";
			
		Cursor cursor = db.rawQuery(wsql, new String[]{bmcode,khcode,sbcode});
		
		while(cursor.moveToNext()){
			
			thbname=cursor.getString(0);
			
		}
		
		cursor.close();
		
		return thbname;
	}
	
	/**
	 * 更新特殊用水名称，水量
	 * @param year
	 * @param bmcode
	 * @param khcode
	 * @param sbcode
	 * @param tsysmc
	 * @param tsyssl
	 */
	public void savetsysinfo(String year,String bmcode,String khcode,String sbcode,String tsysmc,int tsyssl)
	{
		// The month is bound as text and the volume concatenated as an int; failures are printed.
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}

		String wsql=" update t_android_用水记录  set 特殊用水名称=?, 特殊用水水量="+String.valueOf(tsyssl)
				    +"  where 用水年月=? and 部门编码=? and 客户编码=? " +
				    "and 水表编码=? ";
		
		try{
			db.execSQL(wsql, new Object[]{tsysmc,year,bmcode,khcode,sbcode});
		}
		catch(Exception ex){
			ex.printStackTrace();

		}
	}
	
	/**
	 * 经纬度更新数据库
	 * @param bmcode
	 * @param khcode
	 * @param sbcode
	 * @param gpsx
	 * @param gpsy
	 */
	public void savegpsaddress(String bmcode,String khcode,String sbcode,String gpsx,String gpsy)
	{
		// Stores the reading position in cbgpsx and cbgpsy, leaving the customer's gpsx and gpsy
		// alone, on every stored month of the meter.
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}
		
		try
		{
			String wsql=" update t_android_用水记录   set cbgpsx=?,cbgpsy=?"+
					" where 部门编码=? and 客户编码=? and 水表编码=? ";
			
			db.execSQL(wsql, new Object[]{gpsx,gpsy,bmcode,khcode,sbcode});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 清除抄表数据
	 * @param year
	 * @param bmcode
	 * @param khcode
	 * @param sbcode
	 * @param sybs
	 */
	public void deletecbs(int year,String bmcode,String khcode,String sbcode,int sybs){
		
		// Undoes a reading for the month: zeroes the reading and every computed amount, sets 状态 to
		// 4, and deletes the month's tier and fee rows.
		if(!db.isOpen()){ db=this.getReadableDatabase(); }
		
		String wsql="";
		
		// Special usage is cleared only when the previous reading is non-zero; with a zero
		// previous reading it holds the merged-meter volume and name, which SaveCbinfo reads back.
		if(sybs!=0)
		{
			wsql=" update t_android_用水记录   set 本月表数=0,本月水量=0,本月水费=0,污水处理费=0,垃圾处理费=0,其它费用=0," +
							"状态=4,特殊用水名称='',特殊用水水量=0  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
		 					"and 水表编码=? ";
		}
		else
		{
			wsql=" update t_android_用水记录   set 本月表数=0,本月水量=0,本月水费=0,污水处理费=0,垃圾处理费=0,其它费用=0,状态=4  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
			 					"and 水表编码=? ";
		}

		db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
		
		// Without these deletes, sums from the removed reading would reappear the next time
		// jscbmoney or LoadsfDetail reads the month.
		wsql=" delete from t_android_各类用水  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
				"and 水表编码=? ";

		db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
		
		wsql=" delete from t_android_其它费用  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
				"and 水表编码=? ";
		
		db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
		
	}

	 /**
	  * Nine fields joined by "|" for the meter; with several months stored the last row read wins,
	  * and "" means no row.
	  */
	 public String getCustDgLoad(String bmcode, String khcode,
				 String sbcode) {
			 String slist = "";
			 if (!db.isOpen()) {
					db = getReadableDatabase();
				}
			 String wstr =
			 "select 客户编码,水表编码,客户名称,联系电话,详细地址,表身号,抄表次序,线路名称,备注   from t_android_用水记录  where 部门编码=? and 客户编码=? and 水表编码=? ";
			 
			 Cursor cursor = db.rawQuery(wstr, new String[] { String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode) });
			 while (cursor.moveToNext()) {
			 slist = cursor.getString(0) + "|"
			 + cursor.getString(1) + "|"
			 + cursor.getString(2) + "|"
			 + cursor.getString(3) + "|"
			 + cursor.getString(4) + "|"
			 + cursor.getString(5) + "|"
			 + cursor.getString(6) + "|"
			 + cursor.getString(7) + "|"
			 + cursor.getString(8);
			 }
			
			cursor.close();
			return slist;
	  }
	 
	 
	 	/**
	 	 * Writes 备注 on every stored month of the meter; returns 1 if execSQL did not throw.
	 	 */
	 	public int CbInfoSave(String bmcode, String khcode,String sbcode,String remark) { 
		  if (!db.isOpen()) {db = getReadableDatabase();}
		  String wstr ="update  t_android_用水记录   set 备注=?  where 部门编码=? and 客户编码=? and 水表编码=? ";
		  int ret = 0;
		  try{
			  db.execSQL(wstr, new Object[] { String.valueOf(remark), String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode) });
			  ret = 1;
		  }catch (Exception e) {
		  }
		return ret;
	   }
	 
	 	/**
	 	 * Each edited value goes to both its 改后 column and the live column, and 备注 is written as
	 	 * well, in one statement.
	 	 */
	 	public int CustInfoSave(String bmcode, String khcode,String sbcode,String editphone,String editbsh,String editaddress,String editremark) { 
		  if (!db.isOpen()) {db = getReadableDatabase();}
		  String wstr ="update t_android_用水记录     set 改后联系电话=?,改后详细地址=?,改后表身号=?,      "
				 	 + "联系电话=?,详细地址=?,表身号=?,备注=?"
		  			 +" where 部门编码=? and 客户编码=? and 水表编码=? ";
		  int ret = 0;
		  try{
			  db.execSQL(wstr, new Object[] { String.valueOf(editphone), String.valueOf(editaddress), String.valueOf(editbsh),
					  String.valueOf(editphone), String.valueOf(editaddress), String.valueOf(editbsh), String.valueOf(editremark),
					  String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode) });
			  ret = 1;
		  }catch (Exception e) {
		  }
		return ret;
	   }
		 
	
		// 客户信息查询
		public String[] LoadCustDetail(int wtype, String wtxt) {
			// wtype 0 matches the customer code exactly, and 1 to 5 match the name, 助记码, phone,
			// address or 表身号 by prefix. Records read
			// "code|meter|name|phone|address;order|部门编码线路编码" and end in "=". trim() on a NULL
			// column throws.
			String wstr = "";
			String[] wargs = null;
			
			StringBuffer slist = new StringBuffer();
			
			if (wtype == 0) {
				wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码  from t_android_用水记录  where 客户编码=? ";
				wargs = new String[] { String.valueOf(wtxt) };
			} else if (wtype == 1) {
				wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码   from t_android_用水记录  where 客户名称  like ? ";
				wargs = new String[] { wtxt + "%" };
			} else if (wtype == 2) {
				wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码   from t_android_用水记录  where 助记码  like ? ";
				wargs = new String[] { wtxt + "%" };
			} else if (wtype == 3) {
				wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码   from t_android_用水记录  where 联系电话 like ? ";
				wargs = new String[] { wtxt + "%" };
			} else if (wtype == 4) {
				wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码   from t_android_用水记录  where 详细地址  like ? ";
				wargs = new String[] { wtxt + "%" };
			} else if (wtype == 5) {
				wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码   from t_android_用水记录  where 表身号  like ? ";
				wargs = new String[] { wtxt + "%" };
			}

			if (!db.isOpen()) {
				db = getReadableDatabase();
			}
			Cursor cursor = db.rawQuery(wstr, wargs);
			while (cursor.moveToNext()) {
				// The department and route codes are joined with no separator, matching the
				// 部门编码||线路编码 keys used elsewhere.
				slist.append(cursor.getString(0).trim()+"|"+ cursor.getString(1) + "|"
						+ cursor.getString(2).trim() + "|"
						+ cursor.getString(3).trim() + "|"
						+ cursor.getString(4).trim() + ";"
						+ cursor.getString(5) + "|"
						+ cursor.getString(6) + cursor.getString(7)
						+ "=");
		
			}
			cursor.close();
			return Common.mySplit(slist.toString(), "=");
		}
		
		
		// 按地址查询客户信息
		public String[] LoadCustDetail1(String wtxt) {
			// wtxt starts with the one-character 部门编码, followed by the address code and, after
			// "|", anything else; this is the shape LoadCustAdd builds. Records use the same
			// layout as LoadCustDetail.
			String wstr = "";
			
			StringBuffer slist = new StringBuffer();
			
			wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码  from t_android_用水记录  where 部门编码=? and 地址编码=?  ";
			// A wtxt shorter than one character makes substring throw.
			String[] wargs = new String[] { String.valueOf(wtxt.substring(0, 1)), String.valueOf(Common.mySplit(wtxt.substring(1), "|")[0]) };

			if (!db.isOpen()) {
				db = getReadableDatabase();
			}
			Cursor cursor = db.rawQuery(wstr, wargs);
			while (cursor.moveToNext()) {
				slist.append(cursor.getString(0).trim()+"|"+ cursor.getString(1) + "|"
						+ cursor.getString(2).trim() + "|"
						+ cursor.getString(3).trim() + "|"
						+ cursor.getString(4).trim() + ";"
						+ cursor.getString(5) + "|"
						+ cursor.getString(6) + cursor.getString(7)
						+ "=");
		
			}
			cursor.close();
			return Common.mySplit(slist.toString(), "=");
		}
	 
	 
    /**
     * One entry per distinct department, address code and address name: the trimmed department and
     * address code run together, then "|" and the name, each entry ending in "=".
     */
    public String[] LoadCustAdd() {
    	String wsql ="select 部门编码,地址编码,地址名称 from t_android_用水记录 group by 部门编码,地址编码,地址名称 ";
	    StringBuffer slist = new StringBuffer();
	    if (!db.isOpen()) {db = getReadableDatabase();}
	    Cursor cursor = db.rawQuery(wsql, null);
	    while(cursor.moveToNext()) {
	    	slist.append(cursor.getString(0).trim()  + cursor.getString(1).trim() + "|"
					     + cursor.getString(2) + "=");
	    }
	    cursor.close();
	    return Common.mySplit(slist.toString(), "=");
	}
	 
	 
	
	// 收费相关金额查询
	 
	public String[] LoadsfDetail(int year,String partcode,String custcode,String sbcode){

		// Builds the fee breakdown for the meter and month, one line per tier and then a total
		// line read from the record. Each line reads "用水名称:…|水量:…;水费:…;污水费:…;垃圾费:…;合计:…" and ends
		// in "=".
		StringBuffer slist = new StringBuffer();
		String wscflmc = "";
		if (!db.isOpen()) {db = getReadableDatabase();}

		
		String wstr="SELECT 二级水价名称, 三级水价名称, 四级水价名称, 五级水价名称,七级水价名称  FROM T_Android_各类用水之间的关系";
	    Cursor cursor = db.rawQuery(wstr, null);
	    // Finds the sewage price column as jscbmoney does, but each match jumps to the next row,
	    // so the last matching row wins.
	    while(cursor.moveToNext()) {   
	    	
            if (String.valueOf(cursor.getString(0)).contains("污水"))
            {
           	 wscflmc = "二级水价";
           	 continue;
            }          
            if (String.valueOf(cursor.getString(1)).contains("污水"))
            {
           	 wscflmc = "三级水价";
           	 continue;
            }
  
            if (String.valueOf(cursor.getString(2)).contains("污水"))
            {
           	 wscflmc = "四级水价";
           	 continue;
            }           
            
            if (String.valueOf(cursor.getString(3)).contains("污水")) 
            {
           	 wscflmc = "五级水价";
           	 continue;
            }            
            if (String.valueOf(cursor.getString(4)).contains("污水")) 
            {
           	 wscflmc = "七级水价";
           	 continue;
            }
            
            
	     } 
	    cursor.close();
	    
	    String[] wargs = new String[] { String.valueOf(partcode), String.valueOf(custcode), String.valueOf(sbcode) };
	    
	    // With no column named for sewage this breakdown still treats 四级水价 as the sewage part,
	    // unlike jscbmoney, which charges no sewage in that case.
	    if (wscflmc.equals(""))
        {
	      	 wstr = "select b.用水名称,b.单价, a.水量,a.水量*(b.单价-b.四级水价) as 水费,a.水量*b.四级水价  as 污水处理费, 0 as 垃圾处理费,a.水量*b.单价  as 合计" 
		  			  + "  from t_android_各类用水  a " 
		  			  + " inner join t_android_水价系统  b " 
		  			  + " on a.用水名称=b.编码 " 
		  			  + " where (a.用水年月="+year+") and (a.部门编码=?) and (a.客户编码=?) and (a.水表编码=?) ";
        }
	     else if (wscflmc=="七级水价")
	     {
	   	  // The join to 用水记录 has no month condition on c, so every stored month of the meter joins
	   	  // each tier row.
	   	  wstr = "select b.用水名称,b.单价, a.水量,a.水量*b.单价  as 水费,(a.水量*b.七级水价)*(c.征收污水比例/100) as 污水处理费, 0 as 垃圾处理费,(a.水量*b.单价)+(a.水量*b.七级水价)*(c.征收污水比例/100)  as 合计" 
		  			  + "  from t_android_各类用水  a " 
		  			  + " inner join t_android_水价系统   b " 
		  			  + " on a.用水名称=b.编码 " 
		  			  + " inner join t_android_用水记录   c " 
		  			  + " on a.部门编码=c.部门编码 " 
		  			  + "  and a.客户编码=c.客户编码 " 
		  			  + "  and a.水表编码=c.水表编码 " 
		  			  + "  where (a.用水年月="+year+") and (a.部门编码=?) and (a.客户编码=?) and (a.水表编码=?) ";
	     }
	     else
	     {
	   	  wstr = "select b.用水名称,b.单价, a.水量,a.水量*(b.单价-b."+wscflmc+") as 水费,a.水量*b."+wscflmc+" as 污水处理费, 0 as 垃圾处理费,a.水量*b.单价  as 合计" 
		  			  + "  from t_android_各类用水  a " 
		  			  + " inner join t_android_水价系统  b " 
		  			  + " on a.用水名称=b.编码 " 
		  			  + " where (a.用水年月="+year+") and (a.部门编码=?) and (a.客户编码=?) and (a.水表编码=?) ";
	   
	       }    
	    
	    cursor = db.rawQuery(wstr, wargs);
	    
	    while(cursor.moveToNext()){ 
	    	slist.append("用水名称:"+cursor.getString(0)+"["+cursor.getString(1)+"]"+"|水量:"+cursor.getString(2)+";水费:"+cursor.getString(3)+";污水费:"+cursor.getString(4)+";垃圾费:"+cursor.getString(5)+";合计:"+cursor.getString(6)+"="); 
		}
	    cursor.close();
		//总水费 水量	水费	污水处理费	垃圾处理费	合计
	    wstr="select '总合计' as 费用名称, 本月水量  as 水量,本月水费  as 水费,污水处理费,垃圾处理费,本月水费+污水处理费+垃圾处理费  as 合计  from t_android_用水记录"
			     +"  where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? ";
	    
	    // The total line shows 本月水费 + 污水处理费 + 垃圾处理费 from the record; the refuse fee appears only
	    // here, as the tier lines show 0.
	    cursor = db.rawQuery(wstr, wargs);	
	    while(cursor.moveToNext()){ 
	    	slist.append("用水名称:"+cursor.getString(0)+"|水量:"+cursor.getString(1)+";水费:"+cursor.getString(2)+";污水费:"+cursor.getString(3)+";垃圾费:"+cursor.getString(4)+";合计:"+cursor.getString(5)+"="); 
		}
	    
	    cursor.close();
	    return Common.mySplit(slist.toString(), "=");
	}
	
	/**
	 * Returns the last matching row's 状态 across all months, or 0 when the meter has no row.
	 */
	public int Loadwaterzt(String partcode,String custcode,String sbcode) {
		int watezt = 0;
		if (!db.isOpen()) {db = getReadableDatabase();}
		String wstr="select 状态  from T_Android_用水记录  " +
				" where (部门编码=?) and (客户编码=?) and (水表编码=?) ";
		Cursor cursor = db.rawQuery(wstr, new String[] { String.valueOf(partcode), String.valueOf(custcode), String.valueOf(sbcode) });
		while (cursor.moveToNext()) {
			watezt = cursor.getInt(0);
		}
		cursor.close();
		  return watezt;
	}
	
	 
	 // 获得所有操作人员
	 public String[] getCBYList(){
		 // Each operator as "code name", split on ","; an empty table gives one "" entry.
		 if (!db.isOpen()) {
				db = getReadableDatabase();
			}
	     StringBuffer slist = new StringBuffer();
		 String sql = "select 操作员编码,姓名 from t_android_操作人员 " +
                " group by 操作员编码,姓名";
		    Cursor cursor=db.rawQuery(sql,null);
		   while(cursor.moveToNext()) 
		   { 
			   String tempCode = cursor.getString(cursor.getColumnIndex("操作员编码"));
			   String tempName = cursor.getString(cursor.getColumnIndex("姓名")); 
		       slist.append(tempCode+" "+tempName+","); 
		         
		   } 
		   cursor.close();
		 return slist.toString().split(",");
	 }
	 
	   
	   // 检查操作员编码是否存在
	 public int checkUser(String cbybm){
		 // Returns how many operator rows have this code; checkLogin treats 0 as unknown.
		 if (!db.isOpen()) {
				db = getReadableDatabase();
			}
		 int ret = 0; 
		Cursor cursor = null;
		 String sql = "select count(操作员编码) as wcount from T_Android_操作人员 where 操作员编码=?"; 
		 try{
		   cursor = db.rawQuery(sql, new String[] { String.valueOf(cbybm) });
	         while(cursor.moveToNext())   
	         {   
	                ret = cursor.getInt(cursor.getColumnIndex("wcount")); 
	        	 
		         }   
	         }catch(Exception ex){
		     	   ret = 1;  
			} finally {
			       cursor.close();
		  }
	         return ret;
	           
	 }
	 	
		 
	// 检查操作员登录口令
	public int checkLogin(String cbybm,String cbykl){
		
		// Returns 1 when an operator with this code exists and its 密码 equals the encoded password,
		// else 0.
		int ret = 0;  
		String cbymm = "";
		Cursor cursor = null;
		
		// An unknown operator returns 0 before the password is encoded.
		if (checkUser(cbybm)==0){
			ret=0;
			return ret;
		}
			
		
		// The typed password is encoded the same way as the stored 密码, and the two encoded strings
		// are compared.
		cbymm = pStrChangeNumeric(cbykl);
		
		// An empty password encodes to "", replaced here by the text "null", so it matches only a
		// stored 密码 of "null".
		if (cbymm.equals("")) cbymm="null";
		
		if (!db.isOpen()) {db = getReadableDatabase();}
		     String sql = "select count(操作员编码) as wcount from T_Android_操作人员 where 操作员编码=? and 密码=?"; 
	         cursor = db.rawQuery(sql, new String[] { String.valueOf(cbybm), cbymm });   
	      	 while(cursor.moveToNext())   
	         {   
	               ret = cursor.getInt(cursor.getColumnIndex("wcount")); 
	         }   
	    
	         cursor.close();  
	         if (ret == 0)   
	         {
	           	 ret = 0; 
	         }
	         else
	         {
	           	 ret = 1; 
	         }
	           
	      return ret ;
	 }
	 	 
	 // 检查操作人员权限
	public int checkLineProm(String cbybm,String xlbm){
		 // Operator "100000" may read every route; any other operator gets the count of operator
		 // rows pairing this route with this code, where 0 means no right.
		 int ret = 0;  
		 
		 if (cbybm.equals("100000")){
	           	 ret = 1; 
	           	 return ret;
		 }
		
		  if (!db.isOpen()) {
				db = getReadableDatabase();
			}
		     String sql = "select count(操作员编码) as wcount from T_Android_操作人员  where 线路编码=? and 操作员编码=?"; 
	         
	      	Cursor   cursor = db.rawQuery(sql, new String[] { String.valueOf(xlbm), String.valueOf(cbybm) });   
	      	while(cursor.moveToNext())   
	         {   
	               ret = cursor.getInt(cursor.getColumnIndex("wcount")); 
	         }   
	    
	         cursor.close();  
		     return ret;
	 }

	/**
	 * Encodes each character separately, adding its position so that repeats differ. For "aa": 97
	 * + 0 + 1 = 98 gives 'o', and 97 + 1 + 1 = 99 gives 'h', so the result is "oh". The output has
	 * the same length as the input and can include non-printing characters.
	 */
	public String pStrChangeNumeric(String cSoure)
	{
		// 改变数字字符串
		String cDes = "",cDesSingle = "";
		for (int i = 0; i < cSoure.length(); i++) {
			cDesSingle = pJMSingle((int)cSoure.charAt(i) + i + 1);
			cDes=cDes + cDesSingle;
		}
		return cDes;
	}
	
	public String pJMSingle(int wint)
	{
		// Computes w³ + w² + w + 1 modulo 128: 98 gives 950895, and 950895 mod 128 = 111, the
		// character 'o'. From w of about 1290 the sum exceeds int range and wraps; Java's % then
		// keeps the negative sign, and the char cast maps it near 65535.
		int tU = wint * wint * wint + wint * wint + wint + 1;
		char wchr = (char)(tU % 128);
		return String.valueOf(wchr);
	}
	/**
	 * Returns the operator's name, "" when the code is unknown, or the last name if several are
	 * stored.
	 */
	public String getPerName(String UserCode) {
		if(!db.isOpen()) {
			db =this.getReadableDatabase();
		}
		String wUserName = "";
		String wsql = "select 姓名 from t_android_操作人员  where 操作员编码=?" + " group by 姓名 ";
		Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(UserCode) });
		
		while(cursor.moveToNext()) {
			wUserName = cursor.getString(0);
		}
		cursor.close();
		return wUserName;
	}
	/**
	 * Writes the meter-condition code 抄表状态 on every stored month; returns 1 on success and 0 with
	 * the error printed.
	 */
	public int savewaterzt(String bmcode, String khcode, String sbcode, String waterzt) {
		int ret = 0;
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}

		String wsql = "update t_android_用水记录    set 抄表状态=?  where 部门编码=? and 客户编码=? and 水表编码=? ";
		try {
			db.execSQL(wsql, new Object[] { waterzt, String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) });
			ret = 1;
		} catch (Exception e) {
			ret = 0;
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Sets 上月表数 for one month only; the new value is concatenated as an int and the month is bound
	 * as text.
	 */
	public int updateHb(String bmcode, String khcode, String sbcode, String year, int sybs) {
		int ret = 0;
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}

		String wsql = "update t_android_用水记录    set 上月表数=" + sybs
				+ "  where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月=?  ";
		try {
			db.execSQL(wsql, new Object[] { String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode),
					String.valueOf(year) });
			ret = 1;
		} catch (Exception e) {
			ret = 0;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Lists the meters of one route in reading order as JSON objects carrying the full key, name,
	 * order and an unchecked flag.
	 */
	public JSONArray getCustomers(String way) throws JSONException {
		if(!db.isOpen()) {
			db =this.getReadableDatabase();
		}
		// The route is matched on 线路编码 alone, not on 部门编码||线路编码 as the other route queries do, so
		// equal route codes in different departments are listed together.
		String wsql="select 部门编码||客户编码||水表编码  as custcode,客户名称  as custname,抄表次序 as cbcx from t_android_用水记录  "
				+ "where 线路编码=? order by 抄表次序 asc ";
		Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(way) });
		
		JSONArray jaArray=new JSONArray();
		while(cursor.moveToNext()) {
			JSONObject jo=new JSONObject();
			jo.put("custcode", cursor.getString(0));
			jo.put("custname", cursor.getString(1));
			jo.put("cbcx", cursor.getString(2));
			jo.put("check", false);
			jaArray.put(jo);
		}
		cursor.close();
		return jaArray;
	}
	/**
	 * Moves the meters in custcodes, a comma list of full keys, as a block next to custcode: just
	 * after it for any type but 0, just before it for 0. The block gets fractional orders, and the
	 * route is then renumbered from 1 to n.
	 */
	public void updateCbCixu(String custcodes,int type,String custcode,String way) {
		if(!db.isOpen()) {
			db =this.getReadableDatabase();
		}
		String sql="select 抄表次序  as cbcx from t_android_用水记录  where 部门编码||客户编码||水表编码=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(custcode) });
		float cbcx=1.0f;
		while (cursor.moveToNext()) {
			cbcx=cursor.getFloat(0);
		}
		// To go before the target, the anchor becomes the nearest lower order, or 0 when the
		// target is first; if no lower row exists otherwise, the anchor stays at the target and
		// the block ends up after it.
		if(type==0){//移前
			sql="select 抄表次序  as cbcx from t_android_用水记录  where 抄表次序<"+cbcx+" and 线路编码=? order by "
					+ " 抄表次序  desc";
			cursor=db.rawQuery(sql, new String[] { String.valueOf(way) });
			if(cbcx==1.0f){
				cbcx=0;
			}else if (cursor.moveToNext()) {
				cbcx=cursor.getFloat(0);
			}
		}
		// The block keeps the order it has in custcodes.
		String[] array=custcodes.split(",");
		// Each moved meter gets anchor + 0.0001, + 0.0002, and so on: with the target at 5 and
		// type 1, two meters get 5.0001 and 5.0002 and sort right after it.
		cbcx+=0.0001f;
		for (int i = 0; i < array.length; i++) {
			sql="update t_android_用水记录  set 抄表次序="+cbcx+" where 部门编码||客户编码||水表编码=?";
			cbcx+=0.0001f;
			db.execSQL(sql, new Object[] { array[i] });
		}
		List<String> custs=new ArrayList<String>();
		sql="select 部门编码||客户编码||水表编码 as custcode from t_android_用水记录 where 线路编码=? order by 抄表次序 asc";
		cursor=db.rawQuery(sql, new String[] { String.valueOf(way) });
		while(cursor.moveToNext()){
			String custcodetemp=cursor.getString(0);
			custs.add(custcodetemp);
		}
		cursor.close();
		// Renumbering turns the fractions back into whole orders, 1 to n, in the new sequence.
		for (int i = 0; i < custs.size(); i++) {
			sql="update t_android_用水记录 set 抄表次序="+(i+1)+" where 部门编码||客户编码||水表编码 =?";
			db.execSQL(sql, new Object[] { String.valueOf(custs.get(i)) });
		}
	}
	
	/**
	 * 函数名称: updateSbGg 
	 * 功能说明: (修改水表规格型号) 
	 * 参数及返回值说明：
	 * @param sbgg 水表规格型号
	 * @param partcode 部门代码
	 * @param custcode 客户代码
	 * @param sbcode 水表代码
	 * @return boolean
	 * 
	 */
	public boolean updateSbGg(int sbgg, String partcode, String custcode, String sbcode) {
		// The model code is concatenated as an int; returns true when execSQL did not throw.
		boolean ret = false;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}

			String sql = "update T_Android_用水记录  set 水表规格 = " + sbgg
					+ " where 部门编码=? and 客户编码=? and 水表编码=? ";
			db.execSQL(sql, new Object[] { String.valueOf(partcode), String.valueOf(custcode),
					String.valueOf(sbcode) });
			ret = true;
		} catch (Exception ex) {

		}
		return ret;
	}
	
	/**
	 * All four values are placed inside quoted literals; a value containing a single quote makes
	 * the statement fail, which is caught and returns false.
	 */
	public boolean updateSbCd(String sbcd, String partcode, String custcode, String sbcode) {
		boolean ret = false;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}

			// The update has no month condition, so every stored month of the meter changes.
			String sql = "update T_Android_用水记录  set 水表产地 = '" + sbcd + "' where 部门编码='"
					+ partcode + "' and 客户编码='" + custcode + "' and 水表编码='" + sbcode + "' ";
			db.execSQL(sql);
			ret = true;
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * 函数名称: queryPrint 
	 * 功能说明: (获取打印单) 
	 * 参数及返回值说明：
	 * @param custcode
	 * @param cInfo
	 * @return JSONArray
	 * 
	 */
	public JSONArray queryPrint(String custcode,CustomerInfo cInfo) throws JSONException{
		// Builds the print layout in 打印顺序. Each entry carries its field, format, label and
		// default. Entries with 是否默认 "0" get realValue from the customer's record. The 总金额 entry
		// gets both realValue and defValue from cInfo's amounts.
		if(!db.isOpen()) {
			db =this.getReadableDatabase();
		}
		String sql="select * from T_Android_打印格式   order by 打印顺序";
		Cursor cursor = db.rawQuery(sql,null); 
		
		StringBuilder sbBuilder=new StringBuilder();
		JSONArray jaArray=new JSONArray();
		while(cursor.moveToNext()) {
			String Pfield=cursor.getString(cursor.getColumnIndex("打印字段"));
			String Pformat = cursor.getString(cursor.getColumnIndex("打印格式"));
			String Pvalue = cursor.getString(cursor.getColumnIndex("打印字段显示值"));
			String isDef=cursor.getString(cursor.getColumnIndex("是否默认"));
			String defValue = cursor.getString(cursor.getColumnIndex("默认值"));
			JSONObject jo=new JSONObject();
			jo.put("field", Pfield);
			jo.put("format", Pformat);
			jo.put("value", Pvalue);
			jo.put("isDef", isDef);
			jo.put("defValue", defValue);
			jaArray.put(jo);
		}
		// These field names are used as column names in the record query, so each must be a real
		// column of T_Android_用水记录 or the query fails.
		String fieldSql="select 打印字段 from T_Android_打印格式   where 是否默认=0 order by 打印顺序";
		cursor = db.rawQuery(fieldSql,null);
		while(cursor.moveToNext()) {
			String Pfield=cursor.getString(cursor.getColumnIndex("打印字段"));
			sbBuilder.append(Pfield+",");
		}
		String[] fields=sbBuilder.toString().split(",");
		String where="部门编码||客户编码||水表编码=?";
		// Matching is on the full key 部门编码||客户编码||水表编码. If no row matches, the loop never runs,
		// and no entry gets a realValue.
		cursor=db.query("T_Android_用水记录", fields, where, new String[] { String.valueOf(custcode) }, null, null, null);
		while(cursor.moveToNext()){
			for (int i = 0; i < jaArray.length(); i++) {
				JSONObject jo= jaArray.optJSONObject(i);
				if(jo.optString("isDef").equals("0")){
					for (int j = 0; j < fields.length; j++) {
						String filed=fields[j];
						if(filed.equals(jo.optString("field"))){
							jo.put("realValue", cursor.getString(cursor.getColumnIndex(fields[j])));
							break;
						}
					}
				}else if(jo.optString("field").equals("总金额")){
					// Sum of cInfo's water, needed, sewage and refuse amounts minus its left-over
					// balance: 30 + 0 + 10 + 0 − 5 gives "35.00".
					DecimalFormat dcf = new DecimalFormat("###########0.00");

					String numString =dcf.format(cInfo.getwaterMoney()+cInfo.getneedMoney()+cInfo.getdWaterMoney()+cInfo.getrubMoney()-cInfo.getleftMoney());
					jo.put("realValue", numString);
					jo.put("defValue", numString);
					
				}
			}
		}
		cursor.close();
		return jaArray;
	}
	
	/**
	 * Returns the record with this TID in the same 39-field "=" layout as getCbInfo, so the same
	 * parsing serves both. Amounts here come as stored text through getString rather than
	 * getDouble.
	 */
	public String[] getCbInfoByTid(int tid) {
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}

		StringBuffer scbInfor = new StringBuffer();
		String where = "TID=" + tid;
		Cursor rs = db.query("T_Android_用水记录", null, where, null, null, null, null, "0,1");
		while (rs.moveToNext()) {
			scbInfor.append(rs.getString(rs.getColumnIndex("上月表数")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("本月表数")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("用水比例显示")) + "=");
			// Same status labels as getCbInfo: 0 and 4 unread, 1 and 3 read, 2 charged.
			String sta = rs.getString(rs.getColumnIndex("状态"));
			if (sta.equals("0") || sta.equals("4"))
				sta = "未抄表";
			else if (sta.equals("1") || sta.equals("3"))
				sta = "已抄表";
			else if (sta.equals("2"))
				sta = "已收费";
			scbInfor.append(sta + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("客户名称")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("详细地址")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("联系电话")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("表身号")) + "=");

			scbInfor.append(rs.getString(rs.getColumnIndex("部门编码")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("客户编码")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("水表编码")) + "=");

			scbInfor.append(rs.getString(rs.getColumnIndex("抄表次序")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("总户数")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("上次余额")) + "=");
			
			//上月欠费和违约金累加
			String scqf=rs.getString(rs.getColumnIndex("上次欠费"));
			String wyj=rs.getString(rs.getColumnIndex("违约金"));
			scbInfor.append(Float.parseFloat(scqf)+Float.parseFloat(wyj)+ "=");
			
			scbInfor.append(rs.getString(rs.getColumnIndex("上月水量")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("污水处理费")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("垃圾处理费")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("本月水量")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("本月水费")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("其它费用")) + "=");
			// Same totals as getCbInfo but parsed with Float.parseFloat, which throws on NULL or
			// empty text; the catch then makes the total 0.
			float zje = 0.0f;
			if (sta.equals("已收费")) {
				try {
					zje = Float.parseFloat(rs.getString(rs.getColumnIndex("上次欠费")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("污水处理费")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("垃圾处理费")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("其它费用")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("违约金")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("本月水费")));
				} catch (Exception ex) {
					zje = 0.0f;
					ex.printStackTrace();
				}
			} else {
				try {
					zje = Float.parseFloat(rs.getString(rs.getColumnIndex("上次欠费")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("污水处理费")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("垃圾处理费")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("其它费用")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("违约金")))
							+ Float.parseFloat(rs.getString(rs.getColumnIndex("本月水费")))
							- Float.parseFloat(rs.getString(rs.getColumnIndex("上次余额")));
				} catch (Exception ex) {
					zje = 0.0f;
					ex.printStackTrace();
				}
			}
			scbInfor.append(String.valueOf(zje) + "=");
			if (rs.getColumnIndex("nfcbit") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("nfcbit")) + "=");
			else
				scbInfor.append("0=");
			scbInfor.append(rs.getString(rs.getColumnIndex("gpsx")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("gpsy")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("备注")) + "=");

			if (rs.getColumnIndex("特殊用水水量") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("特殊用水水量")) + "=");
			else
				scbInfor.append("0=");
			if (rs.getColumnIndex("违约金") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("违约金")) + "=");
			else
				scbInfor.append("0=");
			if (rs.getColumnIndex("是否抄表") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("是否抄表")) + "=");
			else
				scbInfor.append("0=");
			if (rs.getColumnIndex("铅封号") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("铅封号")) + "=");
			else
				scbInfor.append(" =");
			scbInfor.append(rs.getString(rs.getColumnIndex("线路编码")) + "=");
			if (rs.getColumnIndex("水表规格") != -1)
				scbInfor.append(rs.getInt(rs.getColumnIndex("水表规格")) + "=");
			else
				scbInfor.append("-1=");
			if (rs.getColumnIndex("水表产地") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("水表产地")) + "=");
			else
				scbInfor.append("=");
			if (rs.getColumnIndex("老编码") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("老编码")) + "=");
			else
				scbInfor.append("=");
			if (rs.getColumnIndex("用水人数") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("用水人数")) + "=");
			else
				scbInfor.append("0=");
			if (rs.getColumnIndex("水表位置地址") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("水表位置地址")) + "=");
			else
				scbInfor.append("=");
			if (rs.getColumnIndex("TID") != -1)
				scbInfor.append(rs.getInt(rs.getColumnIndex("TID")) + "=");
			else
				scbInfor.append("-1" + "=");
			if (rs.getColumnIndex("水表状态") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("水表状态")) + "=");
			else
				scbInfor.append("=");
			if (rs.getColumnIndex("八级水价") != -1)
				scbInfor.append(rs.getString(rs.getColumnIndex("八级水价")) + "=");
			else
				scbInfor.append("=");
		}
		rs.close();
		return Common.mySplit(scbInfor.toString(), "=");
	}

	/**
	 * Loads the images stored for one water meter in the given month.
	 */
	public List<ImageItem> queryImage(int year, String bmcode, String custcode, String sbbm) {
		// Loads this month's pictures of the meter. BitmapFactory.decodeFile returns null for a
		// missing or unreadable file, so an item may carry a path with no bitmap. Any exception
		// returns the items gathered so far.
		List<ImageItem> imgs = new ArrayList<>();

		try {
			if (!db.isOpen()) {
				db = this.getReadableDatabase();
			}

			String wsql = "select * from T_Android_图片 where 用水年月_RID= " + year + " and 部门编码=? and 客户编码=? and 水表编码=?";

			Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(bmcode), String.valueOf(custcode), String.valueOf(sbbm) });
			while (cursor.moveToNext()) {
				String imagePath = cursor.getString(cursor.getColumnIndex("本地路径"));
				ImageItem im = new ImageItem();
				// Every image is decoded in full at load time, so memory use grows with the number
				// and size of the stored pictures.
				im.setBitmap(BitmapFactory.decodeFile(imagePath));
				im.setImagePath(imagePath);
				imgs.add(im);

			}
			cursor.close();
		} catch (Exception ex) {
		}

		return imgs;
	}

	/**
	 * Adds a picture row marked ISUSING 1, with ccno as IMPORTERID and lj as the local path;
	 * failures are swallowed.
	 */
	public void addImage(int year, String bmcode, String custcode, String sbbm, int ccno, String lj) {

		try {
			if (!db.isOpen()) {
				db = this.getReadableDatabase();
			}

			String sql = "insert into T_Android_图片 (ISUSING,IMPORTERID,本地路径,用水年月_RID,部门编码,客户编码,水表编码)" + "values(1," + ccno + ",?," + year + ",?,?,?)";
			db.execSQL(sql, new Object[] { lj, bmcode, custcode, sbbm });
		} catch (Exception ex) {

		}
	}

	 /**
	  * Sets both 上月表数 and 特殊用水水量 for one month; returns 1 on success and 0 with the error printed.
	  */
	 public int updateHbAndSl( String bmcode, String khcode, String sbcode,String year,  int sybs,int sl) 
	  { 
	    
	    if (!db.isOpen()) {
	      db = getReadableDatabase();
	    }
	    String wsql = "update t_android_用水记录    set 上月表数="+sybs+",特殊用水水量= "+sl+ 
	              " where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月=?  "; 
	    try
	    {
	      db.execSQL(wsql, new Object[] { bmcode, khcode, sbcode, year });
	      return 1;
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace(); 
	    }
	    return 0;
	  }
	
	 /**
	  * Stores title in 水表状态 for one month; failures are printed.
	  */
	 public void updateTs( String bmcode, String khcode, String sbcode,String year,  String title) 
	  { 
	    
	    if (!db.isOpen()) {
	      db = getReadableDatabase();
	    }
	    String wsql = "update t_android_用水记录    set 水表状态=? where 部门编码=? and 客户编码=? and 水表编码=? and 用水年月=?  "; 
	    try
	    {
	      db.execSQL(wsql, new Object[] { title, bmcode, khcode, sbcode, year });
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace(); 
	    }
	  }

	/**
	 * Returns the operator's 是否允许抄表 flag: "" when the code is unknown, and "1" when the query
	 * throws.
	 */
	public String getUserQx(String UserCode) {
		String wUserQx;
		try {
			if (!db.isOpen()) {
				db = this.getReadableDatabase();
			}
			wUserQx = "";
			String wsql = "select 是否允许抄表 from t_android_操作人员  where 操作员编码=?";
			Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(UserCode) });
			while (cursor.moveToNext()) {
				wUserQx = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception ex) {
			wUserQx = "1";
		}
		return wUserQx;
	}

    /**
     * Same lookup for 是否允许换表, with the same "" and "1" fallbacks.
     */
    public String getUserHbQx(String UserCode) {
        String wUserQx;
        try {
            if (!db.isOpen()) {
                db = this.getReadableDatabase();
            }
            wUserQx = "";
            String wsql = "select 是否允许换表 from t_android_操作人员  where 操作员编码=?";
            Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(UserCode) });
            while (cursor.moveToNext()) {
                wUserQx = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
            wUserQx = "1";
        }
        return wUserQx;
    }
}
