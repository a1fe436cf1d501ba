package com.cc.line.core;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cc.line.service.WebService;

// Local SQLite helper; includes methods that save and adjust water usage
// records and other fee entries.
public class DbHelper extends SQLiteOpenHelper {
	public int zfbsl = 0;

	SQLiteDatabase db = this.getReadableDatabase();
	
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
		wwsql = "select 编码  from T_Android_水价系统  where 顺序编码<>0";
		String[] wargs = {wbmcode, wkhcode, wsbcode};
		Cursor cursor = db.query("T_Android_用水记录", colstr, "用水年月=" + Nyf + " and 部门编码=? and 客户编码=? and 水表编码=? ", 
				wargs, null, null, null, null);
		// If several rows match, the last one wins.
		while(cursor.moveToNext()){
			wqrmysblstr=cursor.getString(0);
		}
		cursor.close();
		Cursor csjmc = db.rawQuery(wwsql,null);
		while(csjmc.moveToNext()){
			wssjmclist.append(csjmc.getInt(0)+",");
		}
		csjmc.close();
		
		String[] wssjbms = wssjmclist.toString().split(",");
		if (!wqrmysblstr.equals("")) {
			String[] wysbla = wqrmysblstr.split(",");
			// Only the first four nonzero ratios are used. A ratio's position selects the code at
			// the same position in the price-code list, so both lists must line up.
			for (int i = 0; i < wysbla.length; i++) {
				if (!wysbla[i].equals("0")) {
					if (wysblxh1==-1) {
						wysblxh1=i;
						wysbl1=Integer.parseInt(wysbla[i].toString())*0.01;
					}else if (wysblxh2==-1) {
						wysblxh2=i;
						wysbl2=Integer.parseInt(wysbla[i].toString())*0.01;
					}else if (wysblxh3==-1) {
						wysblxh3=i;
						wysbl3=Integer.parseInt(wysbla[i].toString())*0.01;
					}else if (wysblxh4==-1) {
						wysblxh4=i;
						wysbl4=Integer.parseInt(wysbla[i].toString())*0.01;
					}
				}
			}
			
			if (wysblxh1 !=-1) {
				String wsmc = wssjbms[wysblxh1].toString();
				double w = wysbl1;
				// Each share is rounded on its own, so the shares can differ from sysl in total:
				// ratios "50,50" with sysl 5 give 3 and 3.
				wsl = (int)Math.round(sysl * w);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
			if (wysblxh2 !=-1) {
				String wsmc = wssjbms[wysblxh2].toString();
				double w = wysbl2;
				wsl = (int)Math.round(sysl * w);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
			if (wysblxh3 !=-1) {
				String wsmc = wssjbms[wysblxh3].toString();
				double w = wysbl3;
				wsl = (int)Math.round(sysl * w);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
			if (wysblxh4 !=-1) {
				String wsmc = wssjbms[wysblxh4].toString();
				double w = wysbl4;
				wsl = (int)Math.round(sysl * w);
				if (wsl!=0) {
					wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
					db.execSQL(wwsql, wargs);
				}
			}
		}else {
			// With no ratio stored, the whole quantity goes to the first price code.
			String wsmc = wssjbms[0].toString();
			wsl = sysl;
			if (wsl!=0) {
				wwsql="insert into T_Android_各类用水(用水年月,部门编码,客户编码,水表编码,用水名称,水量) values("+Nyf+",?,?,?,"+wsmc+","+wsl+")";
				db.execSQL(wwsql, wargs);
			}
		}
	}
	public void jsbcsl(int Nyf, String wbmcode,String wkhcode,String wsbcode,int wsybs,int wbybs,int wtsys){
		
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}
		// The single entry expands into both columns of the generated select, so getInt(1) reads
		// 最大月份.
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

		wwsql="select sum(水量) as sl from t_android_各类用水  where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? ";
		cursor = db.rawQuery(wwsql,wargs);
		while (cursor.moveToNext()) {
			wsyl=cursor.getInt(0);
		}
		cursor.close();
		String iff=WebService.getSfljsj();
		if (iff.equals("1")) {//是否累计计算
			// Example: base 10, 最大月份 3 and Nyf 5 give 20.
			if (wzdyf !=0 && Nyf>wzdyf) {
				wjbdw=wjbdw*(Nyf-wzdyf);
			}
		}
		//累计计算结束
		if (wjbdw !=0) {//有基本吨位
			if (wjbdw >wsyl) {//基本吨位>水用量
				int wbcsl = wjbdw-zfbsl-wsyl;
				if (wbcsl !=0) {
					// The loop below keeps the last row, so ascending price order picks the
					// category with the highest nonzero unit price. If zfbsl exceeds the gap,
					// wbcsl is negative and the update lowers that quantity.
					wwsql="select a.用水名称  from t_android_各类用水  a inner join t_android_水价系统  b on a.用水名称=b.编码 where b.单价<>0 and a.用水年月="+Nyf+" and a.部门编码=? and a.客户编码=? and a.水表编码=? order by b.单价  asc";
					cursor = db.rawQuery(wwsql,wargs);
					while (cursor.moveToNext()) {
						wwysmc = cursor.getString(0);
					}
					cursor.close();
					// With no matching row, wwysmc is still the same "" literal, so this reference
					// test skips the update.
					if (wwysmc !="") {
						wwsql="update t_android_各类用水    set 水量=水量+"+wbcsl+"  where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+wwysmc+" ";
						db.execSQL(wwsql, wargs);
					}
				}
				
			}else if (wjbdw<wsyl) {//基本吨位<水用量
				int wh= wbybs-wsybs;
				wh=wh-zfbsl+wtsys;
				if (wh !=wsyl) {//比较上月、本月的抄水量相之差与用水量相差多少
					int wbcsl=wsyl-wh;
					if (wbcsl >0) {
						// Descending order with keep-last picks the category with the lowest
						// nonzero unit price.
						wwsql="select a.用水名称   from t_android_各类用水  a inner join t_android_水价系统  b on a.用水名称=b.编码 where b.单价<>0 and a.用水年月="+Nyf+" and a.部门编码=? and a.客户编码=? and a.水表编码=? order by b.单价  desc" ;
						cursor = db.rawQuery(wwsql,wargs);
						while (cursor.moveToNext()) {
							wwysmc = cursor.getString(0);
						}
						cursor.close();
						if (wwysmc !="") {
							wwsql="update t_android_各类用水    set 水量=水量+"+wbcsl+" where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+wwysmc+" ";
							db.execSQL(wwsql, wargs);
						}
					}else if(wbcsl <0){
						wbcsl =wbcsl*-1;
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
			// Example: readings 100 and 120 with zfbsl and wtsys at 0 give wh 20. A stored total
			// of 23 gives wbcsl 3, taken from the lowest-priced category. A total of 18 gives 2,
			// added to the highest-priced one. Both end at 20.
			int wh= wbybs-wsybs;
			wh=wh-zfbsl+wtsys;
			if (wh !=wsyl) {//比较上月、本月的抄水量相之差与用水量相差多少
				int wbcsl=wsyl-wh;
				if (wbcsl>0) {
					// Unlike the base-tonnage branch, zero-price categories are candidates here.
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
		// The column can hold the text "null", which is treated like empty.
		if(!wzfbgx.equals("") && !wzfbgx.equals(" ") && !wzfbgx.equals("null")){
			String[] custstr = Common.mySplit(wzfbgx.toString(), ",");
			for (int j = 0; j < custstr.length; j++) {
					if (!custstr[j].equals("")) {
						// Each entry is department (first character), customer (middle) and meter
						// (last two characters): "1AB02" gives "1", "AB", "02". An entry needs at
						// least three characters.
						String wwbmcode = custstr[j].substring(0,1).toString();
						String wwsbcode = custstr[j].substring(custstr[j].length()-2,custstr[j].length()).toString();
						String wwkhcode = custstr[j].substring(1,custstr[j].length()-2).toString();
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
	public void jsqtfyje(int Nyf, String wbmcode,String wkhcode,String wsbcode){
		if (!db.isOpen()) {
			db = this.getReadableDatabase();
		}
		try {
			String wsql = "SELECT 编码,金额,对应水价名称  FROM T_Android_其它费用名称 where 编码<>97 ";
			String[] wargs = {wbmcode, wkhcode, wsbcode};
			// Deleting this record's fees first lets the method run again without duplicate rows.
			// An exception later leaves the delete and any earlier inserts in place.
			String wsql1="delete from T_Android_其它费用    where 用水年月="+Nyf+" and 部门编码=? and 客户编码=? and 水表编码=? ";
			db.execSQL(wsql1, wargs);
			Cursor cursor = db.rawQuery(wsql, null);
			while (cursor.moveToNext()) {
				String qtfybm =cursor.getString(0);
				String qyfyje = cursor.getString(1);
				String dysjmc = cursor.getString(2);
				if (dysjmc.equals("null")) {
					dysjmc = "";
				}
				// A fixed amount and a linked price column are exclusive. A row with both, or with
				// neither, inserts nothing.
				if (!qyfyje.equals("0") && dysjmc.equals("")) {
					wsql="insert into T_Android_其它费用(用水年月,部门编码,客户编码,水表编码,编码,金额) values("+Nyf+",?,?,?,"+qtfybm+","+qyfyje+")";
					db.execSQL(wsql, wargs);
				}
				if (qyfyje.equals("0") && !dysjmc.equals("")) {
					// dysjmc is spliced in as a price-table column name. The fee code doubles as
					// the 用水名称 to sum. The result is rounded to two decimals, or is 0 when nothing
					// matches.
					wsql="insert into T_Android_其它费用(用水年月,部门编码,客户编码,水表编码,编码,金额) values("+Nyf+",?,?,?,"+qtfybm+", ifnull((select round(sum(a.水量*b."+dysjmc+"),2) as 其它费用名称   from t_android_各类用水 a  inner join t_android_水价系统 b on a.用水名称=b.编码  where a.用水年月="+Nyf+" and a.用水名称="+qtfybm+" and a.部门编码=? and a.客户编码=? and a.水表编码=?),0))";
					// The three keys are bound twice: first for the inserted values, then for the
					// subquery.
					db.execSQL(wsql, new Object[]{wbmcode, wkhcode, wsbcode, wbmcode, wkhcode, wsbcode});
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
