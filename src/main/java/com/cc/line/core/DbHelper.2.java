package com.cc.line.core;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cc.line.service.WebService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Opened once when the helper is built; every query method below reopens it first if it has
	 * since been closed.
	 */
	SQLiteDatabase db = getReadableDatabase();

	// 抄表统计查询
	public List<Map<String, Object>> getCbtjList(String tablename, int type, String waycode) {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		// Both sides are trimmed, so padded codes still match: 部门编码 "01" and 线路编码 "003 " give
		// "01003", equal to a waycode of " 01003 ".
		String wstr = " trim(部门编码||线路编码)=? ";
		String[] args = new String[] { waycode.trim() };

		// A type other than 0 or 1 adds no status filter, so every row on the route is returned.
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
			// Status mapping: 0 and 4 both show as 未抄, 2 as 已收费, and any other value as 已抄.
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
			p.put("custcbzt", cbzt.toString());
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	/**
	 * 判断是否有铅封号
	 */
	public int judesfczqfh() {
		int ret = 0;
		if (!db.isOpen())
			db = getReadableDatabase();
		// Returns nonzero when the stored CREATE statement of T_Android_用水记录 mentions 铅封号, and 0
		// when that table does not exist.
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
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		String wstr = "";
		// tentstr goes into LIKE as given, so any % or _ it contains also acts as a wildcard; the
		// match is a substring match.
		String like = "%" + tentstr + "%";
		List<String> args = new ArrayList<String>();
		// 铅封号 is only referenced once its column is known to exist. The number of added arguments
		// must equal the number of ? in the chosen statement, 7 or 6.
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
		// The clause is appended to the same OR chain, so 老编码 is just one more field that can
		// match. Its argument is added last to keep the order of the placeholders.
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
			// Status 0 and 4 count as 未抄 and every other status as 已抄, so custzhs equals the row
			// count for the route.
			if (cbzt.equals("0") || cbzt.equals("4")) {
				// 未抄
				wc++;
			} else {
				// 已抄
				yc++;
			}
			// Status 4 is counted both here and in wc. Example: statuses 0,1,2,4 give wc=2, yc=2,
			// wsc=2, custzhs=4.
			if (cbzt.equals("1") || cbzt.equals("4")) {
				wsc++;
			}
		}
		cursor.close();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("custwchs", String.valueOf(wc));
		p.put("custychs", String.valueOf(yc));
		p.put("custwschs", String.valueOf(wsc));
		p.put("custzhs", String.valueOf((wc + yc)));
		// The list always holds exactly one map, with every count at "0" when the route has no
		// rows.
		ls.add(p);
		return ls;
	}

	// 查询统计
	public List<Map<String, Object>> getpaymentdetailinfo(String ksrq, String jsrq) {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		// BETWEEN includes both ksrq and jsrq; rows with a 收费金额 of 0 are left out.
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
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		// Unlike the other route queries, neither side is trimmed here, so waycode must equal
		// 部门编码||线路编码 exactly.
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
			p.put("custcbzt", cbzt.toString());
			ls.add(p);
		}
		cursor.close();
		return ls;
	}

	// 获取水费明细
	public List<Map<String, Object>> getCustSfDetailInfo(String custbmcode, String custcode, String custsbcode) {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		// The inner join drops usage rows whose 用水名称 has no matching price code. watersf is 水量
		// times 单价, for example 12 × 2.5 = 30.
		String wstr = " select b.用水名称 as ysmc,b.单价 as yscode,a.水量 as watersl, a.水量*b.单价 as watersf from T_Android_各类用水 a inner join t_android_水价系统  b on a.用水名称=b.编码 where a.部门编码=? and a.客户编码=? and a.水表编码=?";
		if (!db.isOpen())
			db = getReadableDatabase();
		Cursor cursor = db.rawQuery(wstr, new String[] { custbmcode, custcode, custsbcode });
		while (cursor.moveToNext()) {
			Map<String, Object> p = new HashMap<String, Object>();
			StringBuilder sb = new StringBuilder();
			// Shown as name[unit price], for example "name[2.5]"; the key is yscode, but it holds
			// the price rather than the code.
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
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		if (!db.isOpen())
			db = getReadableDatabase();
		// Only status 0 is excluded, so status 4 rows are included in the per-line totals.
		String wstr = "select 线路名称 as linename,sum(本月水量) as water,sum(上次欠费+污水处理费+垃圾处理费+其它费用+违约金+本月水费-上次余额) as money  from t_android_用水记录 where 状态 <>0 group by 线路名称";
		Cursor cursor = db.rawQuery(wstr, null);
		// Row 0 of the result is always this header of column titles; data rows follow it.
		Map<String, Object> p1 = new HashMap<String, Object>();
		p1.put("linename", "线路名称");
		p1.put("water", "水量");
		p1.put("money", "金额");
		ls.add(p1);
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
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		// 客户编码 must match exactly, while the other fields match by prefix only (tentstr followed
		// by %).
		String wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码,本月水费+污水处理费+垃圾处理费+上次欠费   as hjje from t_android_用水记录   where ((客户编码=?) or (客户名称  like ?) or (助记码  like ?) or  (联系电话  like ?) or (详细地址  like ?) or (表身号  like ?)) and  (状态 <>2) and ((本月水费+污水处理费+垃圾处理费+上次欠费-上次余额)>0) and (部门编码||线路编码=?)";
		String prefix = tentstr + "%";
		// This order follows the seven ? in wstr; optorcode is compared with the untrimmed
		// 部门编码||线路编码.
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
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		// Earlier arrears are followed by the current month's record. The first three arguments
		// bind the 欠费明细 part and the last three bind the 用水记录 part; qtfy is always 0.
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

	public List<Map<String, Object>> getWaterPriceLoad() {
		List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
		// There is no ORDER BY, so rows are returned in whatever order SQLite yields; orderby is
		// only passed through.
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
		// Indices below 10 are zero-padded to two digits. A count of 3 gives "@00,@01,@02,s3"; a
		// count of 0 gives "s0".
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

}
