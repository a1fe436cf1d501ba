package com.cc.line.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.cc.line.vo.CustomerInfo;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite access for water meter reading records: lookups, status and reading updates,
 * print formats and meter detail text.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Opened once per instance. Each method reopens it if it has been closed.
	 */
	SQLiteDatabase db =getReadableDatabase();

	public String pStrChangeNumeric(String cSoure)
	{
		// 改变数字字符串
		String cDes = "",cDesSingle = "";
		for (int i = 0; i < cSoure.length(); i++) {
			// Each char code is shifted by its 1-based position before mapping, so equal chars at
			// different positions map differently.
			cDesSingle = pJMSingle((int)cSoure.charAt(i) + i + 1);
			cDes=cDes + cDesSingle;
		}
		return cDes;
	}
	
	public String pJMSingle(int wint)
	{
		// tU is wint³+wint²+wint+1; for wint 2 that is 8+4+2+1 = 15, so the char is 15. Above wint
		// 1289 the int overflows, and a negative remainder casts to a char near 0xFFFF.
		int tU = wint * wint * wint + wint * wint + wint + 1;
		char wchr = (char)(tU % 128);
		String Str= String.valueOf(wchr);
		return Str;
	}
	public String getPerName(String UserCode) {
		if(!db.isOpen()) {
			db =this.getReadableDatabase();
		}
		String wUserName = "";
		// Grouping removes duplicate names; if rows still differ, the last one wins. Returns ""
		// when the code matches nothing.
		String wsql = "select 姓名 from t_android_操作人员  where 操作员编码=?" + " group by 姓名 ";
		Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(UserCode) });
		
		while(cursor.moveToNext()) {
			wUserName = cursor.getString(0);
		}
		cursor.close();
		return wUserName;
	}
	public int savewaterzt(String bmcode, String khcode, String sbcode, String waterzt) {
		int ret = 0;
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}

		// Returns 1 whenever execSQL does not throw, even if no row matched. Returns 0 only on an
		// exception.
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
	public int updateHb(String bmcode, String khcode, String sbcode, String year, int sybs) {
		int ret = 0;
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}

		// The year restricts the update to the record of that one reading month.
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

	public JSONArray getCustomers(String way) throws JSONException {
		if(!db.isOpen()) {
			db =this.getReadableDatabase();
		}
		// custcode is the department, customer and meter codes concatenated; the same key is used
		// by the other lookups here.
		String wsql="select 部门编码||客户编码||水表编码  as custcode,客户名称  as custname,抄表次序 as cbcx from t_android_用水记录  "
				+ "where 线路编码=? order by 抄表次序 asc ";
		Cursor cursor = db.rawQuery(wsql, new String[] { String.valueOf(way) });
		
		JSONArray jaArray=new JSONArray();
		while(cursor.moveToNext()) {
			JSONObject jo=new JSONObject();
			jo.put("custcode", cursor.getString(0));
			jo.put("custname", cursor.getString(1));
			jo.put("cbcx", cursor.getString(2));
			// Every customer starts unselected.
			jo.put("check", false);
			jaArray.put(jo);
		}
		cursor.close();
		return jaArray;
	}
	public void updateCbCixu(String custcodes,int type,String custcode,String way) {
		if(!db.isOpen()) {
			db =this.getReadableDatabase();
		}
		String sql="select 抄表次序  as cbcx from t_android_用水记录  where 部门编码||客户编码||水表编码=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(custcode) });
		// If custcode matches no row, the anchor stays at order 1.
		float cbcx=1.0f;
		while (cursor.moveToNext()) {
			cbcx=cursor.getFloat(0);
		}
		// Type 0 moves the selection in front of custcode by anchoring on the next lower order on
		// the same route. Any other type anchors on custcode itself, so the selection lands right
		// after it.
		if(type==0){//移前
			sql="select 抄表次序  as cbcx from t_android_用水记录  where 抄表次序<"+cbcx+" and 线路编码=? order by "
					+ " 抄表次序  desc";
			cursor=db.rawQuery(sql, new String[] { String.valueOf(way) });
			// At order 1 there is no lower row, so the anchor becomes 0 and the selection sorts
			// first.
			if(cbcx==1.0f){
				cbcx=0;
			}else if (cursor.moveToNext()) {
				cbcx=cursor.getFloat(0);
			}
		}
		String[] array=custcodes.split(",");
		// Selected codes get cbcx+0.0001, +0.0002, and so on, so they sort just after the anchor
		// in their given order. Example: anchor 4 gives 4.0001 and 4.0002, between 4 and 5. The
		// renumbering below then turns the whole route back into 1..n.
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
		// Any exception is swallowed and reported only as false.
		boolean z = false;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}

			String sql = "update T_Android_用水记录  set 水表规格 = " + (sbgg)
					+ " where 部门编码=? and 客户编码=? and 水表编码=? ";
			db.execSQL(sql, new Object[] { String.valueOf(partcode), String.valueOf(custcode),
					String.valueOf(sbcode) });
			z = true;
		} catch (Exception ex) {

		}
		return z;
	}
	
	public boolean updateSbCd(String sbcd, String partcode, String custcode, String sbcode) {
		boolean z = false;
		try {
			if (!db.isOpen()) {
				db = getReadableDatabase();
			}

			// the statement is built but not executed
			String s = "update T_Android_用水记录  set 水表产地 = '" + (sbcd) + "' where 部门编码='"
					+ (partcode) + "' and 客户编码='" + (custcode) + "' and 水表编码='" + (sbcode) + "' ";
			z = true;
		} catch (Exception ex) {
		}
		return z;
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
		// Only rows with 是否默认=0 name real columns of the record. The trailing comma leaves no
		// empty entry, because split drops trailing empty strings.
		String fieldSql="select 打印字段 from T_Android_打印格式   where 是否默认=0 order by 打印顺序";
		cursor = db.rawQuery(fieldSql,null);
		while(cursor.moveToNext()) {
			String Pfield=cursor.getString(cursor.getColumnIndex("打印字段"));
			sbBuilder.append(Pfield+",");
		}
		String[] fields=sbBuilder.toString().split(",");
		String where="部门编码||客户编码||水表编码=?";
		cursor=db.query("T_Android_用水记录", fields, where, new String[] { String.valueOf(custcode) }, null, null, null);
		while(cursor.moveToNext()){
			for (int i = 0; i < jaArray.length(); i++) {
				JSONObject jo= jaArray.optJSONObject(i);
				// Non-default rows copy the record column of the same name. Default rows keep
				// their stored value, except 总金额.
				if(jo.optString("isDef").equals("0")){
					for (int j = 0; j < fields.length; j++) {
						String filed=fields[j];
						if(filed.equals(jo.optString("field"))){
							jo.put("realValue", cursor.getString(cursor.getColumnIndex(fields[j])));
							break;
						}
					}
				}else if(jo.optString("field").equals("总金额")){
					DecimalFormat dcf = new DecimalFormat("###########0.00");

					// Total is water + need + dWater + rub - left, shown to two decimals. Example:
					// 12.5+3+0+2-1.25 = "16.25".
					String numString =dcf.format((cInfo.getwaterMoney()+cInfo.getneedMoney()+cInfo.getdWaterMoney()+cInfo.getrubMoney()-cInfo.getleftMoney()));
					jo.put("realValue", numString);
					jo.put("defValue", numString);
					
				}
			}
		}
		cursor.close();
		return jaArray;
	}
	
	public String[] getCbInfoByTid(int tid) {
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}

		StringBuffer scbInfor = new StringBuffer();
		String where = "TID=" + tid;
		// The limit "0,1" returns at most one row, so the output holds one record's fields.
		Cursor rs = db.query("T_Android_用水记录", null, where, null, null, null, null, "0,1");
		while (rs.moveToNext()) {
			scbInfor.append(rs.getString(rs.getColumnIndex("上月表数")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("本月表数")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("用水比例显示")) + "=");
			String sta = rs.getString(rs.getColumnIndex("状态"));
			// 0 and 4 read as not read, 1 and 3 as read, 2 as charged. Any other value passes
			// through unchanged. A null 状态 throws here.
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
			// Arrears and penalty are shown as one sum. Unlike the total below, a null or
			// non-numeric value here is not caught and throws.
			scbInfor.append(Float.parseFloat(scqf)+Float.parseFloat(wyj)+ "=");
			
			scbInfor.append(rs.getString(rs.getColumnIndex("上月水量")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("污水处理费")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("垃圾处理费")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("本月水量")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("本月水费")) + "=");
			scbInfor.append(rs.getString(rs.getColumnIndex("其它费用")) + "=");
			float zje = 0.0f;
			// A charged record leaves out the previous balance; otherwise it is subtracted.
			// Example: 10+2+1+0+0.5+20-5 = 28.5. Any parse failure gives 0.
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
			// Every missing optional column still appends a placeholder, so the positions of later
			// fields in the split result never shift.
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
		}
		rs.close();
		return Common.mySplit(scbInfor.toString(), "=");
	}

}
