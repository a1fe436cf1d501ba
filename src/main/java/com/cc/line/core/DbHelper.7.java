package com.cc.line.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cc.line.service.WebService;

/**
 * The database is opened once when the helper is built; each method reopens it only if it has
 * since been closed.
 */
public class DbHelper extends SQLiteOpenHelper {

	SQLiteDatabase db = getReadableDatabase();
	
	/**
	 * Each call with a nonzero amount inserts a new row; nothing here removes an earlier one.
	 * jscbmoney sums T_Android_其它费用 into 其它费用, so this row only counts if this method runs first.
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
		// A zero sum, or no joined rows at all (SUM gives NULL and getFloat reads it as 0),
		// inserts nothing.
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
				// A failed insert is only printed; the caller is not told.
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * 计算并保存当月计算费
	 */
	public void jscbmoney(int year, String bmcode,String khcode,String sbcode,int ybbs,String cby,String tsysmc,int tsyssl)
	{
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
		wsql = "SELECT 二级水价名称, 三级水价名称, 四级水价名称, 五级水价名称,七级水价名称  FROM T_Android_各类用水之间的关系";
		cursor = db.rawQuery(wsql, null);
		
		// Every relationship row is checked; the last row containing 污水 decides the tier, and a
		// row with no match keeps the earlier choice.
		while(cursor.moveToNext())
		{				
			if (cursor.getString(0).contains("污水"))
			{
				wscflmc = "二级水价";
			}
			else if (cursor.getString(1).contains("污水"))
			{
				wscflmc = "三级水价";
			}
			else if (cursor.getString(2).contains("污水"))
			{
				wscflmc = "四级水价";
			}
			else if (cursor.getString(3).contains("污水"))
			{
				wscflmc = "五级水价";
			}
			else if (cursor.getString(4).contains("污水"))
			{
				wscflmc = "七级水价";
			}
		}
					
		cursor = db.query("T_Android_用水记录", colstr,
                "用水年月=" + year + " and 部门编码='" + bmcode + 
                "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ", null, null, null, null);
		while(cursor.moveToNext())
		{
			ljfsqlx = cursor.getInt(0);
			zdyf = cursor.getInt(1);
		}	
		// The fee is multiplied by the gap between year and the stored 最大月份, e.g. year 10 and 最大月份
		// 8 give 2. A gap of 0 still counts as 1.
		xcyf = year -  zdyf;
		if (xcyf == 0) xcyf = 1;
		// With the config value "0" the fee is always charged for a single period.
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
		// Without any water volume the fee is charged only when the config value is "1".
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
		
		// Only types 1, 2 and 4 write 垃圾处理费; any other nonzero type leaves it unchanged.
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
				wsql = " update t_android_用水记录    set 垃圾处理费=ifnull((select sum(a.水量*b.六级水价) as ljclf from t_android_各类用水  a                        inner join t_android_水价系统  b on a.用水名称=b.编码                       where a.用水年月=" 
                + year + " and a.部门编码='" + bmcode + "' and a.客户编码='" 
                + khcode + "' and a.水表编码='" + sbcode + "'),0) * " + xcyf + "   where 用水年月=" + year + " and 部门编码='" + bmcode + 
				"' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
				db.execSQL(wsql);
					
			}else if (ljfsqlx == 4)
			{
					wsql = " update t_android_用水记录     set 垃圾处理费=ifnull(用水人数,1)*ifnull(垃圾费收取数据,0) * " + xcyf + 
					 "    where 用水年月=" + year + " and 部门编码='" + bmcode + 
								       "' and 客户编码='" + khcode + "' and 水表编码='" + sbcode + "' ";
					db.execSQL(wsql);						
			}
		}
		// With no sewage tier found, the full unit price goes to 本月水费 and 污水处理费 is set to 0.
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
			// Here the full unit price stays in 本月水费, and the sewage fee is scaled by 征收污水比例.
			// Dividing by 100.00 keeps SQLite from doing integer division. The == above matches
			// because wscflmc only ever holds string literals from this method.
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
			// The sewage tier price is taken out of the unit price and charged as 污水处理费. The
			// column name is spliced in from wscflmc, which can only be one of the fixed tier
			// names set above.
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
		db.execSQL(wsql);
	}
	
	/**
	 * 获取按计费人数计算阶梯标识
	 */
	public int getsfysrsjsjt(int jtbm)
	{
		// Returns 0 when the code has no row or the query fails; with several rows, the last one
		// wins.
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
		
	
}
