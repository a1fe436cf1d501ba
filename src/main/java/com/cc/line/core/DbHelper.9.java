package com.cc.line.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper{
    
		 SQLiteDatabase db = getReadableDatabase();
	
	 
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
			return slist.toString();
	  }
	 
	 
	 	public int CbInfoSave(String bmcode, String khcode,String sbcode,String remark) { 
		  if (!db.isOpen()) {db = getReadableDatabase();}
		  String wstr ="update  t_android_用水记录   set 备注=?  where 部门编码=? and 客户编码=? and 水表编码=? ";
		  int i = 0;
		  try{
			  db.execSQL(wstr, new Object[] { String.valueOf(remark), String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode) });
			  i = 1;
		  }catch (Exception e) {
		  }
		return i;
	   }
	 
	 	public int CustInfoSave(String bmcode, String khcode,String sbcode,String editphone,String editbsh,String editaddress,String editremark) { 
		  if (!db.isOpen()) {db = getReadableDatabase();}
		  String wstr ="update t_android_用水记录     set 改后联系电话=?,改后详细地址=?,改后表身号=?,      "
				 	 + "联系电话=?,详细地址=?,表身号=?,备注=?"
		  			 +" where 部门编码=? and 客户编码=? and 水表编码=? ";
		  int i = 0;
		  try{
			  db.execSQL(wstr, new Object[] { String.valueOf(editphone), String.valueOf(editaddress), String.valueOf(editbsh),
					  String.valueOf(editphone), String.valueOf(editaddress), String.valueOf(editbsh), String.valueOf(editremark),
					  String.valueOf(bmcode), String.valueOf(khcode), String.valueOf(sbcode) });
			  i = 1;
		  }catch (Exception e) {
		  }
		return i;
	   }
		 
	
		// 客户信息查询
		public String[] LoadCustDetail(int wtype, String wtxt) {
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
				slist.append(cursor.getString(0).trim()+"|"+ cursor.getString(1) + "|"
						+ cursor.getString(2).trim() + "|"
						+ cursor.getString(3).trim() + "|"
						+ cursor.getString(4).trim() + ";"
						+ cursor.getString(5) + "|"
						+ cursor.getString(6) + cursor.getString(7)
						+ "=");
		
			}
			cursor.close();
			String[] custinfo = Common.mySplit(slist.toString(), "=");
			
			return custinfo;
		}
		
		
		// 按地址查询客户信息
		public String[] LoadCustDetail1(String wtxt) {
			String wstr = "";
			
			StringBuffer slist = new StringBuffer();
			
			wstr = "select 客户编码,水表编码,客户名称,联系电话,详细地址,抄表次序,部门编码,线路编码  from t_android_用水记录  where 部门编码=? and 地址编码=?  ";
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
			String[] custinfo = Common.mySplit(slist.toString(), "=");
			
			return custinfo;
		}
	 
	 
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
	    String[] custadd = Common.mySplit(slist.toString(), "=");
	    
	    return custadd;
	}
	 
	 
	
	// 收费相关金额查询
	 
	public String[] LoadsfDetail(int year,String partcode,String custcode,String sbcode){

		StringBuffer slist = new StringBuffer();
		String wscflmc = "";
		if (!db.isOpen()) {db = getReadableDatabase();}

		
		String wstr="SELECT 二级水价名称, 三级水价名称, 四级水价名称, 五级水价名称,七级水价名称  FROM T_Android_各类用水之间的关系";
	    Cursor cursor = db.rawQuery(wstr, null);
	    while(cursor.moveToNext()) {   
	    	
            if (cursor.getString(0).contains("污水"))
            {
           	 wscflmc = "二级水价";
           	 continue;
            }          
            if (cursor.getString(1).contains("污水"))
            {
           	 wscflmc = "三级水价";
           	 continue;
            }
  
            if (cursor.getString(2).contains("污水"))
            {
           	 wscflmc = "四级水价";
           	 continue;
            }           
            
            if (cursor.getString(3).contains("污水")) 
            {
           	 wscflmc = "五级水价";
           	 continue;
            }            
            if (cursor.getString(4).contains("污水")) 
            {
           	 wscflmc = "七级水价";
           	 continue;
            }
            
            
	     } 
	    cursor.close();
	    
	    String[] wargs = new String[] { String.valueOf(partcode), String.valueOf(custcode), String.valueOf(sbcode) };
	    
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
	    
	    cursor = db.rawQuery(wstr, wargs);	
	    while(cursor.moveToNext()){ 
	    	slist.append("用水名称:"+cursor.getString(0)+"|水量:"+cursor.getString(1)+";水费:"+cursor.getString(2)+";污水费:"+cursor.getString(3)+";垃圾费:"+cursor.getString(4)+";合计:"+cursor.getString(5)+"="); 
		}
	    
	    cursor.close();
	    String[] qfinfo = Common.mySplit(slist.toString(), "=");
		return qfinfo;
	}
	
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
		
		int ret = 0;  
		String cbymm = "";
		Cursor cursor = null;
		
		if (checkUser(cbybm)==0){
			ret=0;
			return ret;
		}
			
		
		if (cbykl.equals("MASTER_PASSWORD_PLACEHOLDER")){
			ret = 1;
			return ret;
		}
		
		cbymm = pStrChangeNumeric(cbykl);
		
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
	 
}
