package com.cc.line.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Opened while the helper is being built. The query methods reopen it if it has since been
	 * closed, but insert, delete and update do not.
	 */
	SQLiteDatabase db=getReadableDatabase();
	
	/**
	 * 获取欠费客户列表
	 * @param table cbdata表名
	 * @param LineCode 线路编码
	 * @return 每条记录为 客户名称|客户编码|欠费金额|部门编码|水表编码|抄表次序|联系电话
	 */
	public String[] getArrearsList(String table,String LineCode) {
		if(!db.isOpen()){db=getReadableDatabase();}
		// Uses the same sum as the total below, so every listed customer owes more than zero
		// before rounding. Status 2, shown as 已收费 elsewhere, is left out.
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
			// Rounds to two decimals. For example, a total of 12.3449 gives Math.round(1234.49) =
			// 1234, which becomes 12.34.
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
		// Records are joined with = and their fields with |, so no field value may contain either
		// sign. With no matching rows, the result is a single empty string rather than an empty
		// array.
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
		
		String orderBy=null;
		
		// '按条件检索
		if (seltype!=0){
			// Searching forward or backward skips every record whose status is not 0. Sorting
			// toward local together with the one-row limit returns the nearest unread meter.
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
			// When the reading order is zero or less, no order filter is applied, and the lowest
			// reading order is returned.
			if (nextLoc>0)	// '表示是检索
			{
				where+=" and 抄表次序 = "+ nextLoc;
			}
			else
			{
				orderBy="抄表次序 asc";
			}					
			
			// The customer code filter is applied only when point reading without moving.
			if (useCode!=null && dir==0)
			{
				where+=" and 客户编码 = ?";	
				whereArgs.add(useCode);
			}					
		}
		
		// The limit of 0,1 returns at most one row, so the returned array holds at most one
		// record.
		Cursor rs=db.query(table, null, where, whereArgs.toArray(new String[0]), null, null, orderBy,"0,1");
		while (rs.moveToNext()){
			scbInfor.append(rs.getString(rs.getColumnIndex("上月表数"))+"=");//上次表数
			scbInfor.append(rs.getString(rs.getColumnIndex("本月表数"))+"=");//本次表数
			scbInfor.append(rs.getString(rs.getColumnIndex("用水比例显示"))+"=");//用水比例显示
			
			sta=rs.getString(rs.getColumnIndex("状态"));//状态显示
			// Maps 0 and 4 to unread, 1 and 3 to read, and 2 to charged. Any other value is passed
			// on unchanged and takes neither branch of the total below.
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
			// The displayed previous arrears already include the penalty.
			scbInfor.append(Float.parseFloat(scqf)+Float.parseFloat(wyj)+"=");//上次欠费+违约金
			scbInfor.append(rs.getString(rs.getColumnIndex("上月水量"))+"=");//上月水量
			scbInfor.append(rs.getDouble(rs.getColumnIndex("污水处理费"))+"=");//污水处理费
			scbInfor.append(rs.getDouble(rs.getColumnIndex("垃圾处理费"))+"=");//垃圾处理费				
			scbInfor.append(rs.getString(rs.getColumnIndex("本月水量"))+"=");//本月水量				
			scbInfor.append(rs.getDouble(rs.getColumnIndex("本月水费"))+"=");//本月水费
			scbInfor.append(rs.getDouble(rs.getColumnIndex("其它费用"))+"=");//其它费用
			double zje=0;
			// Charged records show the amount actually paid, so the previous balance is not
			// subtracted. Records in every other status have it deducted.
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
			// Callers read the fields by position. Each optional column below writes a default
			// when it is missing, so the field count stays the same whatever the table version.
			scbInfor.append(String.valueOf(zje)+"=");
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
		if(!db.isOpen()){db=getReadableDatabase();}
		String where = " 部门编码||线路编码=? ";
		// String.valueOf turns a null way into the text "null". That text matches no code unless a
		// code is literally "null".
		String[] whereArgs={String.valueOf(way)};
		// Status 4 is selected by neither filter and appears only when all customers are listed.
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
			// Every status other than 0 and 2 is labelled as read.
			String temp="已抄表";
			if(status.equals("0")){
				temp="未抄表";
			}else if(status.equals("2")){
				temp="已收费";
			}
			sList.append(temp+"=");
		}
		cursor.close();
		// The string ends with a trailing = and is returned unsplit.
		return sList.toString();
	}
	/**
	 * 插入
	 * @param Title
	 * @return 新行的行号
	 */
	public long insert(String Title){
		ContentValues cv = new ContentValues();
		cv.put("sec_Title", Title);
		// Returns -1 when the row cannot be inserted.
		long row = db.insert("sec_pwd", null, cv);
		return row;
	}
	
	/**
	 * 删除
	 * @param id
	 */
	public void delete(int id){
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
		String where = "_id=?";
		String[] whereValue={Integer.toString(id)};
		ContentValues cv = new ContentValues();
		cv.put("sec_Title", Title);
		db.update("sec_pwd", cv , where, whereValue);
	}
	
	
}
