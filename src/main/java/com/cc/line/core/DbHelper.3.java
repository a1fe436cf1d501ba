package com.cc.line.core;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Methods that read and update meter-reading records in the local SQLite database.
public class DbHelper extends SQLiteOpenHelper {
	//数据库操作类
	SQLiteDatabase db = getReadableDatabase();


	/**
	 * Returns one map per row with keys "code" and "name", taken from the column aliases in the
	 * query. Returns an empty list when the table has no rows.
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
	 * Each map holds "tile" from 说明 and "paramer" from 参数. Callers read these key names exactly as
	 * spelled.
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

	public List<Map<String, Object>> LoadDjCustDetail(String bmcode,
			String khcode, String sbcode) {
		String wstr;
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		// The lookup uses the three key columns separately. Every matching row is returned, so
		// several rows can come back for one key.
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
	 * Stores custbh1 and wtype joined by "|" in 改后抄表位置. Returns 1 whenever execSQL does not throw,
	 * even if no row matched.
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
		} catch (Exception e2) {
		}

		return ret;
	}

	/**
	 * Places custbh just before the anchor custbh1 when wtype is "0", and just after it otherwise,
	 * within the route waystr. The route key is department code || route code. The order is then
	 * renumbered from 1.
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
		// If several rows match the anchor key, the last one read wins. If none match, cbcx stays
		// "" and the method changes nothing.
		while (cursor.moveToNext()) {
			cbcx = cursor.getString(0);

		}
		cursor.close();
		if (cbcx.equals("") == false) {
			if (wtype.equals("0")) {
				// The other rows move two places away from the anchor to leave a gap for the moved
				// row. The anchor itself is not moved because the comparison is strict. For
				// example, with the anchor at 5 and wtype "0", rows 1 to 4 become -1 to 2, and the
				// moved row takes 4.
				upstr = "update t_android_用水记录    set 抄表次序=抄表次序-2  where 抄表次序<"
						+ cbcx + " and 部门编码||线路编码=? ";
				try {
					db.execSQL(upstr, new Object[] { String.valueOf(waystr) });
				} catch (Exception e4) {
				}
				// This runs after the shift, so the moved row lands in the gap even if the shift
				// also changed it.
				upstr1 = "update t_android_用水记录    set 抄表次序=" + cbcx
						+ "-1  where 部门编码||客户编码||水表编码=?  ";
				try {
					db.execSQL(upstr1, new Object[] { String.valueOf(custbh) });
				} catch (Exception e5) {
				}

			} else {
				upstr = "update t_android_用水记录    set 抄表次序=抄表次序+2  where 抄表次序>"
						+ cbcx + " and 部门编码||线路编码=? ";
				try {
					db.execSQL(upstr, new Object[] { String.valueOf(waystr) });
				} catch (Exception e6) {
				}
				upstr1 = "update t_android_用水记录    set 抄表次序=" + cbcx
						+ "+1  where 部门编码||客户编码||水表编码=?  ";
				try {
					db.execSQL(upstr1, new Object[] { String.valueOf(custbh) });
				} catch (Exception e7) {
				}
			}
			// Closes the gaps and negative values left by the shift.
			Savejscbcx(waystr);
		}
	}

	/**
	 * Gives every row on the route consecutive reading orders 1, 2, 3 and so on, following the
	 * current ascending order. For example, -1, 0, 2, 4, 5 becomes 1 to 5. Rows with equal order
	 * have no defined relative order.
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
	 * Errors are swallowed, so a failed row keeps its old order while the counter in the caller
	 * still advances.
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
		} catch (Exception e1) {
		}
	}

	public void Savebillno(String bmcode, String khcode, String sbcode,
			String fpbm) {
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		wstr = "update t_android_用水记录     set 开票号码=?"
				+ "  where 部门编码=? and 客户编码=? and 水表编码=? ";
		// String.valueOf on a null argument binds the text "null". That means a null key matches
		// no row instead of throwing.
		try {
			db.execSQL(wstr, new Object[] { String.valueOf(fpbm),
					String.valueOf(bmcode), String.valueOf(khcode),
					String.valueOf(sbcode) });
		} catch (Exception e1) {
		}

	}

	public void SaveCbzt(String bmcode, String khcode, String sbcode) {

		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		// Sets both 状态 and 收费状态 to 2 in one statement.
		wstr = "update t_android_用水记录     set 状态=2,    收费状态=2  where 部门编码=?"
				+ " and 客户编码=? and 水表编码=? ";
		try {
			db.execSQL(wstr, new Object[] { String.valueOf(bmcode),
					String.valueOf(khcode), String.valueOf(sbcode) });
		} catch (Exception e1) {
		}
	}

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
		} catch (Exception e1) {
		}

	}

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
		} catch (Exception e1) {
		}

	}

	/**
	 * Returns "" when no row matches. With several matches the last one wins. A stored NULL comes
	 * back as null.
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

	public int getcustcount(String custcode, String cbstr) {
		int ret = 0;
		String wstr;
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}

		// cbstr is department code || route code. Returns 0 when nothing matches.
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
	 * Returns 1 when the statement ran without throwing and 0 otherwise. The same convention holds
	 * for the Save methods below that return int.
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

	public int SaveCustNfcInfo(String bmcode, String khcode, String sbcode,
			String txtcontent) {
		if (db.isOpen() == false) {
			db = getReadableDatabase();
		}
		String upstr;

		// The same value goes into both ghnfcnumber and nfcnumber.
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

		// Type "0" updates the phone pair, "1" the address pair and "2" the meter body number
		// pair. Type "4" updates only 水表位置地址. Any other value, including "3", updates the 铅封号
		// pair.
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
	 * Returns "" when the route is not found or the query throws. If several names are grouped,
	 * the last one read is kept.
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
		} catch (Exception e8) {
		}
		return wxlmc;
	}

	public String getcbxlstr(String usercode) {
		String wcbxl = "";
		String wsql;
		String[] args;
		try {
			if (db.isOpen() == false) {
				db = getReadableDatabase();
			}
			// Operator "100000" gets the routes of all operators, and everyone else gets only
			// their own.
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
			// Strips the trailing comma, so "A,B," becomes "A,B". An empty result stays "".
			if (wcbxl.equals("") == false) {
				wcbxl = wcbxl.substring(0, wcbxl.length() - 1);
			}
		} catch (Exception e2) {
		}
		return wcbxl;
	}

	/**
	 * An aggregate with no GROUP BY yields exactly one row, so the array has one element of the
	 * form "show|use". On an empty table both maxima are NULL, and concatenation turns them into
	 * "null|null".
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
	 * Returns null when the table is empty, because max over no rows is NULL.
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
	 * An empty table gives the string "null" through concatenation. Only an exception, such as a
	 * missing table or column, gives "".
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



}
