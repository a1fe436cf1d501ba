package com.cc.line.core;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cc.line.service.WebService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every method checks that db is open and reopens it if it is not, because the field is opened
 * once when the helper is built.
 */
public class DbHelper extends SQLiteOpenHelper{
	SQLiteDatabase db=this.getReadableDatabase();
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
		
		// Rows are sorted descending and the loop keeps the last one, so jtbm1 ends as the
		// smallest non-zero 上级编码, or stays 0 if there are no rows.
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
		
		// This checks whether the column exists by matching the text of the table's CREATE
		// statement in sqlite_master; a count above 0 means it is present.
		wsql="select count(*) as counts from sqlite_master where name='T_Android_用水记录' and sql like '%年度总用水量%'";

		cursor = db.rawQuery(wsql,null);
		int countsZd=0;

		while(cursor.moveToNext())
		{
			countsZd=cursor.getInt(0);
		}
		cursor.close();
		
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
			
			// days stays -1 when the 上次抄表时间 column is absent; the -1 branches below treat that as
			// having no last reading time.
			days=(int) getDistanceDays(sccbsjStr,dqsjStr);
		}
		
		
		String[] colstr=new String[]{"最大月份","用水人数"};  //查询的字段列表
		
		// The third column is requested only when both the 年度总用水量 and 上次抄表时间 columns exist.
		if(countsZd>0 && sccbsj>0)
		{
			colstr=new String[]{"最大月份","用水人数","年度总用水量"};  //查询的字段列表
		}
		
		
		
		if(jtbm1!=0)
		{
			cursor = db.query("T_Android_用水记录",colstr,
							"用水年月='"+year+"'  and 部门编码=? and 客户编码=? and 水表编码=? " ,
					 		 new String[]{bmcode,khcode,sbcode}, null, null, null, null);

			while(cursor.moveToNext()){
				zdyf=cursor.getInt(0);		
				ysrs=cursor.getInt(1);		
				
				if(countsZd>0)
				{
					bnfhjsl=cursor.getInt(2);	
				}
			}
			
			cursor.close();
			
			// Zero occupants counts as one, so the per-person multiplications below cannot zero a
			// tier.
			if(ysrs==0){ysrs=1;}

			// xcyf is the number of months to scale the tiers by, and it is never below 1.
			int xcyf=year-zdyf;  //每次计算需要阶梯用水的月数
			
			if(xcyf<1){xcyf=1;}
			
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

			// Tier two is a child of jtbm1 with a non-zero 阶梯吨位; if several match, the last row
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
			

			// Tier three is any other child of jtbm1; again the last row wins.
			wsql="SELECT 编码 FROM T_Android_水价系统 "+
				 " WHERE 上级编码="+jtbm1+" AND 编码<>"+jtbm2;
			
			cursor = db.rawQuery(wsql,null);
			
			while(cursor.moveToNext())
			{
				jtbm3=cursor.getInt(0);
			}
			cursor.close();
			
			if(jtdw1!=0)
			{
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
					// The year's total so far uses up tier one first, then tier two. For example,
					// jtdw1=180, jtdw2=80 and bnfhjsl=200 give jtdw1=0 and jtdw2=60.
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
				
				if(WebService.getSfljsj().equals("1"))
				{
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
						if(days<30)
						{
							days=30;//不足30天按30天计算
						}
						
						if(sfysrsjs1==1)
						{
							// For example, jtdw1=10, xcyf=1, ysrs=3 and days=45 give
							// round(10*3/30.0*45) = 45.
							jtdw1=(int)Math.round(jtdw1*xcyf*ysrs/30.0*(double)days);
						}
						else{
							jtdw1=(int)Math.round(jtdw1*xcyf/30.0*(double)days);
						}
						
						// If usage fits inside tier one, tier one is set to the usage, so the
						// split below is skipped.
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
					wsql="update t_android_各类用水  set 水量="+jtdw1+" where 用水年月="+year+" and 部门编码=? and 客户编码=? and 水表编码=? and 用水名称="+jtbm1+" ";

					db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
					
					int sl1=jtsl1-jtdw1;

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
		// This always returns 0; its results are the rows written above.
		return 0;
	}
	
	/**
	 * 判断是否存在加压费用,存在1 否则0
	 */
	public int judesfczjyf()
	{
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}
		
		// This returns the match count, which is non-zero only when the table definition contains
		// 加压费单价.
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
	
	/**
	 * 计算两个日期间的天数
	 */
	public static long getDistanceDays(String date1, String date2)
	{
	    // Only the leading yyyy-MM-dd part is parsed, so any time of day is ignored.
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	    long days =0;
	    
	    try{
	    	Date one, two;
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
	    	    // This is the absolute difference cut down to whole days. A parse failure leaves
	    	    // the result at 0.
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
		// The order matters: metered usage is saved and tiered first, make-up usage and other fees
		// follow, and the pressurization fee comes before the reading amount.
		if(tag==0)
		{
			if(sybs==0)
			{
				// Merged-meter usage is added only when sybs is 0.
				tsyssl+=gethbsl(year, bmcode, khcode, sbcode);//计算合表用水量

				if(tsyssl!=0)  //存在合表用水
				{
					tsysmc=gethbname(year, bmcode, khcode, sbcode);//生成合表用水名称
				}
			}
			
			int sysl=sybs;
			int sysl1=jsdlys(year,bmcode,khcode,sbcode,sysl,bybs,tsyssl);//减少抄表水量 返回表用水

			// The tier split runs only when jsdlys returns a non-zero usage.
			if(sysl1!=0)
			{
				SaveCbsl(year,bmcode,khcode,sbcode,sysl1);
				
				CalculationLadderMoney(year, bmcode, khcode, sbcode, jcrs);
			}
			
			if(bybs>sybs)
			{
				jsbcsl(year,bmcode,khcode,sbcode,sybs,bybs,tsyssl);  //计算补差水量
			}
			
			jsqtfyje(year,bmcode,khcode,sbcode);

			////////////////////加压费
			if(judesfczjyf()!=0)
			{
				// A failure in the pressurization fee is dropped so that the reading amount and
				// GPS are still saved.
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

			if(!gpsx.toString().equals("") && !gpsy.toString().equals(""))  //经纬度不为空，记录经纬度
			{
				savegpsaddress(bmcode,khcode,sbcode,gpsx,gpsy);
			}
			
		}
		else
		{
			// A non-zero tag clears the month's reading instead of saving it.
			deletecbs(year,bmcode,khcode,sbcode,sybs);
		}
		return 1;
	}
	
	//修改表数后重新计算水量和金额
	public void SaveCbTsys(int year,String bmcode,String khcode,String sbcode,int sybs,int bybs,String cby,String tsysmc,int tsyssl,int jcrs){
		
		// This is the same sequence as SaveCbinfo, without merged-meter usage, the pressurization
		// fee or GPS.
		int sysl=sybs;
		
		int sysl1=jsdlys(year,bmcode,khcode,sbcode,sysl,bybs,tsyssl);//减少抄表水量

		if(sysl1!=0)
		{
			SaveCbsl(year,bmcode,khcode,sbcode,sysl1);

			CalculationLadderMoney(year, bmcode, khcode, sbcode, jcrs);
		}
		
		if(bybs>sybs)
		{
			jsbcsl(year,bmcode,khcode,sbcode,sybs,bybs,tsyssl);  //计算补差水量
		}
		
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
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}

		// Here year is a String bound as a parameter. Errors are printed, not rethrown.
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
		if(!db.isOpen())
		{
			db=this.getReadableDatabase();
		}
		
		try
		{
			// The WHERE clause has no 用水年月, so every month's row for this meter gets the
			// coordinates.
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
		
		if(!db.isOpen()){ db=this.getReadableDatabase(); }
		
		String wsql="";
		
		// A non-zero sybs also clears the special usage name and amount. Both branches set 状态 to
		// 4.
		if(sybs!=0)
		{
			wsql=" update t_android_用水记录   set 本月表数=0,本月水量=0,本月水费=0,污水处理费=0,垃圾处理费=0," +
							"状态=4,特殊用水名称='',特殊用水水量=0  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
		 					"and 水表编码=? ";
		}
		else
		{
			wsql=" update t_android_用水记录   set 本月表数=0,本月水量=0,本月水费=0,污水处理费=0,垃圾处理费=0,状态=4  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
			 					"and 水表编码=? ";
		}

		db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
		
		// The month's tier rows and other fees are removed so the next save rebuilds them from
		// scratch.
		wsql=" delete from t_android_各类用水  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
				"and 水表编码=? ";

		db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
		
		wsql=" delete from t_android_其它费用  where 用水年月="+year+" and 部门编码=? and 客户编码=? " +
				"and 水表编码=? ";
		
		db.execSQL(wsql, new Object[]{bmcode,khcode,sbcode});
		
	}
}
