package com.cc.line.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cc.line.service.WebService;
import java.text.DecimalFormat;

/**
 * 用水记录的数据库查询、收费登记与阶梯水量计算
 */
public class DbHelper extends SQLiteOpenHelper {
	
	public int zfbsl = 0;     //转分表水量
	/**
	 * Opened when the helper is built; each method reopens it with getReadableDatabase() if it has
	 * been closed, so all methods share this one handle.
	 */
	SQLiteDatabase db = getReadableDatabase();

	/**
	 * 函数：客户收费显示
	 */
	public String LoadCustYsmxLoad(String partcode,String custcode,String sbcode){
		// Only the first 13 columns and 收费状态 are read. The result has 16 "="-separated fields: 13
		// columns, the amount due twice, then "0.00".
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
			// If several rows match, the last one wins. If none match, every amount stays 0 and
			// the amount due is "0.00".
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
		// Status "2" means already charged, so nothing is due.
		if(ztstr.equals("2")){
			bcys ="0.00";
		}else{
			Double bcys1 =0.0;
			// Example: 50+10+5+0-20+0+2 = 47.00. The previous balance reduces the amount; previous
			// arrears and the penalty add to it.
			bcys1 = bysf + wsclf + lsclf + qtfy - scye + scqf + wyj;
			DecimalFormat df = new DecimalFormat("0.00");
			bcys = df.format(bcys1);
			 
		}
		slist.append(bcys+"=");
		slist.append(bcys+"=");
		slist.append("0.00");
		
		
		return slist.toString();
	}
	
	public int fpbmzfSave(String kphm){
		int success=0;
		// Clears every row that has this invoice number. Returns 1 if the update ran and 0 if it
		// threw.
		String wsql = "update T_Android_用水记录 "+
						 "  set 收费金额=0, "+
		                 "      收费状态=0, "+
		                 "      本次余额=0, "+
		                 "      开票号码=0 "+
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
	
	public int judesfsf(String partcode,String custcode,String sbcode){
		int sfje = 0;
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		String wstr = "select 收费金额   as sfje from t_android_用水记录 "+
		              " where 部门编码=? and 客户编码=? and 水表编码=? ";
		Cursor cursor = db.rawQuery(wstr, new String[]{String.valueOf(partcode),String.valueOf(custcode),String.valueOf(sbcode)});
		while(cursor.moveToNext()){
			// The charge is read as an int, from the last matching row, and is 0 if there is no
			// row.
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
			 try{
				 // Exceptions are only printed, so the caller cannot tell whether the save
				 // happened.
				 db.execSQL(wsql, new Object[]{String.valueOf(sfje),String.valueOf(bcye),String.valueOf(kphm),String.valueOf(partcode),String.valueOf(custcode),String.valueOf(sbcode)});
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		
	}
	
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
				 
				// Exceptions here are not caught and reach the caller.
				db.execSQL(wsql, new Object[]{String.valueOf(sfje),String.valueOf(bcye),String.valueOf(partcode),String.valueOf(custcode),String.valueOf(sbcode)});
				
		return maxid;
	}
	
	/**
	 * 函数：收费明细查询
	 */
	public String[] getsfmxLoad(){
		String[] colstr = new String[]{"客户名称","收费金额","本次余额","收费时间"};
		//1、检查数据库连接
		if(!db.isOpen()){
			db = this.getReadableDatabase();
		}
		
		//2、定义变量
		StringBuffer slist = new StringBuffer();
		String wstr = "";
		String[] qfinfo = null;
		
		//3、查询数据
		Cursor cursor = db.query("T_Android_用水记录", colstr, "收费金额<>0", null, null, null, null, null); 
		while(cursor.moveToNext()){
			// Keeps only the first 10 characters of 收费时间, which is the date part of the datetime()
			// value written at charge time.
			wstr = cursor.getString(0)+"       "+cursor.getString(1)+"       "+cursor.getString(2)+"       "+cursor.getString(3).substring(0,10)+"=";
			slist.append(wstr);
		}
		cursor.close();
		
		//4、查询总合计
		wstr = "select '总合计' as 客户名称,sum(收费金额) as 金额,sum(本次余额) as 余额,count(客户编码) as 合计 "+
		       "  from T_Android_用水记录 where 收费金额<>0 ";
		cursor = db.rawQuery(wstr, null);
		while(cursor.moveToNext()){
			wstr = cursor.getString(0)+"       "+cursor.getString(1)+"       "+cursor.getString(2)+"       "+cursor.getString(3)+"条"+"=";
			slist.append(wstr);
		}
		cursor.close();
		
		//按"="拆分查询结果
		qfinfo = Common.mySplit(slist.toString(),"=");
		return qfinfo;
	}

	
	/**
	 * 函数：查询开票细明
	 */
	public String getfpxsLoad(String kphm){
		// 本月表数 comes before 上月表数 here, the reverse of LoadCustYsmxLoad. The last field has no
		// trailing "=".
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
		String[] keyArgs = new String[]{String.valueOf(bmcode),String.valueOf(khcode),String.valueOf(sbcode)};
		
		//3、取客户设置相关
		String wsql = "select 基本吨位,定量用水,水表容量,最大月份  "+
					  " from T_Android_用水记录 "+
				      " where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? ";
		Cursor cursor = db.rawQuery(wsql, keyArgs);
		while(cursor.moveToNext()){
			jbdw = cursor.getInt(0);
			dlys = cursor.getString(1);
			sbrl = cursor.getInt(2);
			zdyf = cursor.getInt(3);
		}
		cursor.close();
		// Usage is this reading minus last reading plus tsys. If the reading went down, the meter
		// is taken to have wrapped at its capacity sbrl, counting the step back to zero. Example:
		// sbrl=9999, sybs=9990, bybs=5, tsys=0 gives 9999-9990+5+1=15.
		wsysl = bybs-sybs+tsys;
		if(bybs<sybs){
			wsysl = sbrl- sybs + bybs + tsys+ 1;
		}
		
		// When the flag is "1" and year is past zdyf, the base tonnage is multiplied by the gap.
		// Example: jbdw=10, year-zdyf=3 gives 30. In both branches usage is then raised to at
		// least jbdw.
		if(WebService.getSfljsj().equals("1")){
			if (zdyf!=0 && year>zdyf)
				jbdw*=(year-zdyf);
			if (jbdw > wsysl)
				wsysl = jbdw;
		}else{
			if (jbdw > wsysl)
				wsysl = jbdw;
		}
		
		// The sub-meter volume is subtracted after the base-tonnage floor, so the floor applies to
		// the total reading, not to the net amount.
		zfbsl = jszfbgx(year,bmcode,khcode,sbcode);          //转分表计算
		wsysl -= zfbsl;  
		
		//4、取系统水价编码
		wsql = "select 编码  "+
			   "  from T_Android_水价系统 "+
			   " where 顺序编码<>0 ";
		cursor = db.rawQuery(wsql, null);
		while(cursor.moveToNext()){
			slist.append(cursor.getString(0)+",");
		}
		cursor.close();
		// A step number in 定量用水 is a 1-based index into this list, in the order the query returns
		// codes with nonzero 顺序编码.
		String ssjbm[] = slist.toString().split(",");
		
		//5、删除用水分阶梯的水量数据
		wsql = "delete from T_Android_各类用水 where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? ";
		// Old step rows for this year and meter are removed first, so running the calculation
		// again replaces them instead of adding duplicates.
		db.execSQL(wsql, keyArgs);
		
		//6、计算
		if(dlys==null||dlys.equals("")){
			
		}else if(dlys.equals("null")){
			
		}else{
			// A value ending in "|" gets "," appended, so the second part comes out as ",", which
			// the second-step branch treats as empty.
			if(dlys.trim().substring(dlys.length()-1,dlys.length()).equals("|")){
				dlys = dlys+",";
			}
			
			// Each part reads "序号,水量,强制" and all three must parse as integers. Only one or two
			// parts are read.
			String[] wdlys = Common.mySplit(dlys, "|");
			if(wdlys.length==1){
				if(wdlys[0].equals("")){
					
				}else{
					String[] wdlstr = wdlys[0].split(",");
					wdlxh      = Integer.parseInt(wdlstr[0].toString());      //序号编码
					wdlsl      = Integer.parseInt(wdlstr[1].toString());      //表内用水阶梯水量
					wqzdl      = Integer.parseInt(wdlstr[2].toString());      //是否强制用水水量
				}
			}else if(wdlys.length==2){
				//定量用水有两个阶梯
				if(wdlys[0].equals("")){
					
				}else{
					String[] wdlstr = wdlys[0].split(",");
					wdlxh      = Integer.parseInt(wdlstr[0].toString());      //序号编码
					wdlsl      = Integer.parseInt(wdlstr[1].toString());      //表内用水阶梯水量
					wqzdl      = Integer.parseInt(wdlstr[2].toString());      //是否强制用水水量
				}
				if(wdlys[1].equals("")||wdlys[1].equals(",")){
					
				}else{
					String[] wdlstr1 = wdlys[1].split(",");
					wdlxh1     = Integer.parseInt(wdlstr1[0].toString());     //序号编码
					wdlsl1     = Integer.parseInt(wdlstr1[1].toString());     //表内用水阶梯水量
					wqzdl1     = Integer.parseInt(wdlstr1[2].toString());     //是否强制用水水量
				}
			}
			
			//当阶梯不为0时进行算法 
			if(wdlxh!=0&&wdlsl!=0){
				wysmc = ssjbm[wdlxh-1].toString(); 
				
				// If the step is larger than what remains, flag 0 charges the full step and any
				// other flag charges only what remains. Either way nothing is left. Example: 8
				// left, step 10 gives 10 with flag 0 and 8 otherwise. With 15 left, 10 is charged
				// and 5 carries on to the next step.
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
			
			if(wdlxh1!=0&&wdlsl1!=0){
				wysmc1 = ssjbm[wdlxh1-1].toString(); 
				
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
		
		// The usage left after both steps is returned.
		return wsysl;
	}
	
}
