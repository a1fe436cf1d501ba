package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cc.line.R;
import com.cc.line.bluetooth.BluetoothService;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustomerInfo;
import java.text.DecimalFormat;

public class MainActivity extends Activity implements View.OnTouchListener {
	private CustomerInfo cInfo;
	DbHelper dh;
    /**页面变量*/
	private EditText sftxtbcsf;
	private TextView sftxtcustcode;//客户编码
	private TextView sftxtcustname;//客户名称
	private TextView sftxtcustaddress;//客户地址
	private TextView sftxtsys;//上月数
	private TextView sftxtbys;//本月数
	private TextView sftxtsl;//水量
	private TextView sftxtsf;//水费
	private TextView sftxtscye;//上次余额
	private TextView sftxtbcys;//本次金额
	private TextView sftxtbcye;//本次余额
	private TextView sftxtkphm;//票据号码
	private String sCustCode;
	private String sPartCode;
	private String sSelfCode;
	private String ye;
	private int sfsflx;
	private String sfwyj;
	private String sfbcsf;
	private String sfscye;
	private String sfbcye1;
	private String sfbcys;
	private String sfcuststr="";
	private String sffbbm="";//返回发票编码
	private String sffpxsstr="";//返回发票显示
	private String sfdyhm="";//打印票号
	private String nextLine;
	private String nextSpace;
	private int sfret=0;
	private String SFYXSSFY = "0";
	private String SFYXXGDH = "1";
	private String SFYXXGDZ = "1";
	private String SFYXXGBSH = "1";
	private String SFDYCGL = "0";
    private ProgressBar pdf;
    private String strDo="已抄表";
    private String strUnDo="未抄表";
    private String sf_title="收费通知单";
    /**
     * Runs one server call off the UI thread and reports back through sfmHandler. msg.what keeps
     * the request type (10 loads the amount due, 12 voids a bill number, 13 loads print content,
     * anything else saves a payment), but any exception replaces it with 14. Results reach the
     * handler only through the shared fields set here, not through the Bundle.
     */
    public void EventThreadInfo(int type){
    	pdf.setVisibility(View.VISIBLE);
	    new Thread() {
	    	@Override
			public void run() {
	    		Message msg = new Message();
	            msg.what = type;
	            if(type==10){
	            	try{
	            		String[] result = Api.LoadCustYsmxLoad(new Object[]{ cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode()});
	    	            sfcuststr = result[0];
	            	}catch (Exception e) {
	            		sfcuststr="";
	    	            msg.what = 14;
					}
	            }else if(type==12){
	            	try{
	    	            sfret = Api.fpbmzfSave(new Object[]{sftxtkphm.getText().toString(),WebService.getUserCode()});
	    	            if(sfret!=0){
	    	            	dh.fpbmzfSave(sftxtkphm.getText().toString());
	    	            }
	            	}catch (Exception e) {
	            		sfret=0;
	            		msg.what = 14;
					}
	            }else if(type==13){
	            	try{
	            		String[] result = Api.getfpxsLoad(new Object[]{sfdyhm});
	    	            sffpxsstr = result[0];
	            	}catch (Exception e) {
	            		sffpxsstr="";
	    	            msg.what = 14;
					}
	            }else{
	            	try{
		            	// The server key is the part, customer and self codes joined with no
		            	// separator, in that order. Argument order must match what CustSfSave
		            	// expects.
		            	String[] result = Api.CustSfSave(new Object[]{cInfo.getpartCode()+cInfo.getcustomerCode()+cInfo.getselfCode(), sfbcsf,sfscye ,sfbcye1,sfbcys,sfwyj,WebService.getUserCode(),sfsflx});
			            sffbbm = result[0];
			            //保存到手机端(已抄表)
			            if(cInfo.getstatus().equals(strDo)){
			            	if(!sffbbm.equals("")){
			            		dh.CustSfglSave(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode(), sfbcsf, sfbcye1, sffbbm);
			            	}
					    }
	            	}catch (Exception e) {
	            		sffbbm="";
		            	msg.what = 14;
					}
	            }
	            Bundle data = new Bundle();
	            msg.setData(data);
	            sfmHandler.sendMessage(msg);
	    	}
	    }.start();
    }
    final Handler sfmHandler;
    
    private void judesfcl(){
		// ret starts at 1 and is reset to 1 on any exception, so a failing local check blocks
		// payment rather than allowing it.
		int ret=1;
		try {
			ret = dh.judejfzt(ye,cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode());
		} catch (Exception e) {
			ret=1;
			e.printStackTrace();
		}
		if(ret==1){
			Toast.makeText(this, "当前用户还有未和服务器同步的数据，不能缴费,请在缓存里面点击手工上传!", Toast.LENGTH_SHORT).show();
        }else{
        	if(cInfo.getstatus().equals(strUnDo)){
        		new AlertDialog.Builder(MainActivity.this).setMessage("当月还未抄表，确认要收费吗？").setCancelable(false).setPositiveButton("收费", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					sfinfosave();
    				}
    			}).setNegativeButton("取消", null).show();
        	}else{
        		sfinfosave();
        	}
        }
    }
    
    private void printfpmx(){
    	if(sftxtkphm.getText().toString().equals("")){
    		Toast.makeText(this, "请先收费后再打印！", Toast.LENGTH_SHORT).show();
    	}else{
    		sfdyhm=sftxtkphm.getText().toString();
    		EventThreadInfo(13);
    	}
    }
    
    private void ShowMsg() {
		Toast.makeText(this, "服务器连接失败!", 0).show();
	}
    private void intodataload(){
    	if(sfcuststr!=null&&!sfcuststr.equals("")){
    		// Fields arrive '='-separated. Indexes 0 to 6 and 10 to 14 are used here, so the reply
    		// must hold at least 15 fields or this throws.
    		String[] result_SfCuststr = Common.mySplit(sfcuststr.toString(), "=");
		    sftxtcustcode.setText(result_SfCuststr[0].toString());
		    sftxtcustname.setText(result_SfCuststr[1].toString());
		    sftxtcustaddress.setText(result_SfCuststr[2].toString());
		    sftxtsys.setText(result_SfCuststr[3].toString());
		    sftxtbys.setText(result_SfCuststr[4].toString());
		    sftxtsl.setText(result_SfCuststr[5].toString());
		    sftxtsf.setText(result_SfCuststr[6].toString());
		    sfwyj= result_SfCuststr[10].toString();
		    sftxtscye.setText(result_SfCuststr[11].toString());
		    sftxtbcys.setText(result_SfCuststr[12].toString());
		    sftxtbcsf.setText(result_SfCuststr[13].toString());
		    sftxtbcye.setText(result_SfCuststr[14].toString());
		    // Puts the cursor after the prefilled amount so the collector can edit it directly.
		    sftxtbcsf.setSelection(result_SfCuststr[13].length());
		    sftxtkphm.setText("");
		    sftxtbcsf.setEnabled(true);
		    //本地生成票据号码就要填出来
		    try {
				String ret=dh.getbillno(cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode());
				// A stored bill number is shown only when it is not "", "null" or "0". Any of
				// those means no bill has been issued locally.
				if(!ret.equals("")&&!ret.equals("null")&&!ret.equals("0")){
					sftxtkphm.setText(ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else{
    		Toast.makeText(this, "无应收信息", Toast.LENGTH_SHORT).show();
    	}
    }
    //作废完成后清空票据号码，重新加载界面
    private void fpbmzfSave(){
    	// sfret is non-zero only when the server accepted the void. The background thread resets
    	// it to 0 on any exception.
    	if(sfret!=0){
    		Toast.makeText(this, "作废成功！", Toast.LENGTH_SHORT).show();
    		sftxtkphm.setText("");
    		sftxtbcsf.setEnabled(true);
    		intisfinfo();
    	}else{
    		Toast.makeText(this, "作废失败！", Toast.LENGTH_SHORT).show();
    	}
    }
    private void sfinfosave(){
    	if(sfcuststr.equals("")){
			Toast.makeText(this,"没有应收信息,不能收费!",0).show();
		}else{
		  //判断本次金额是不是符合规则
			if(sftxtbcsf.getText().toString().equals("")){
			    Toast.makeText(this, "请输入本次实收金额!", Toast.LENGTH_SHORT).show();
			}else if(sftxtbcsf.getText().toString().equals("0")){
			    Toast.makeText(this, "实收金额不能为0!", Toast.LENGTH_SHORT).show();
			}else{
				// The amount is truncated toward zero before the zero and sign checks, so any
				// input between -1 and 1 exclusive, such as "0.5", is rejected as if no amount
				// were entered. Text that is not a number makes parseDouble throw here, and
				// nothing in this method catches it.
				int sfsfje=(int)Double.parseDouble(sftxtbcsf.getText().toString());
				if(sfsfje==0){
					Toast.makeText(this, "请输入本次实收金额!", Toast.LENGTH_SHORT).show();
				}else if(sfsfje<0){
					Toast.makeText(this, "实收金额不能为负数!", Toast.LENGTH_SHORT).show();
				}else{
					// When SFYXSSFY is "0", underpayment is refused before anything is saved.
					// Otherwise the same balance is computed without that check.
					if(SFYXSSFY.equals("0")){//不允许实收小于应收
				    	if(Double.parseDouble(sftxtbcsf.getText().toString())<Double.parseDouble(sftxtbcys.getText().toString())){
				    		Toast.makeText(this, "本次实收金额不能小于应收金额!", Toast.LENGTH_SHORT).show();
				    	}else{
				    		if(sftxtbcys.getText().equals("")||sftxtbcys.getText().equals("0")){//本次金额等于0
				    			sfsflx=1;
				    		}else{
				    			sfsflx=0;
				    		}
				    		try{
					    		sfscye = sftxtscye.getText().toString();//上次余额
								sfbcys = sftxtbcys.getText().toString();//本次应收
								// Balance = amount paid minus amount due, formatted to two
								// decimals. For example, 120.5 paid against 100 due gives "20.50",
								// and 80 paid against 100 due gives "-20.00", which is possible
								// only in the branch that allows underpayment.
								Double sfbcye = Double.parseDouble(sftxtbcsf.getText().toString())-Double.parseDouble(sftxtbcys.getText().toString());
								sfbcsf = sftxtbcsf.getText().toString();
								DecimalFormat df = new DecimalFormat("0.00");	
								sfbcye1 = df.format(sfbcye);//本次余额					
								sftxtbcye.setText(sfbcye1);//本次余额
							}catch(Exception e){
								e.printStackTrace();
							}
				 			//保存到手机端和服务器
				    		EventThreadInfo(11);
				    	}
				    }else{//允许实收小于应收
			    		if(sftxtbcys.getText().equals("")||sftxtbcys.getText().equals("0")){//本次金额等于0
			    			sfsflx=1;
			    		}else{
			    			sfsflx=0;
			    		}
			    		try{
				    		sfscye = sftxtscye.getText().toString();//上次余额
							sfbcys = sftxtbcys.getText().toString();//本次应收
							Double sfbcye = Double.parseDouble(sftxtbcsf.getText().toString())-Double.parseDouble(sftxtbcys.getText().toString());
							sfbcsf = sftxtbcsf.getText().toString();
							DecimalFormat df = new DecimalFormat("0.00");	
							sfbcye1 = df.format(sfbcye);//本次余额					
							sftxtbcye.setText(sfbcye1);//本次余额
						}catch(Exception e){
							e.printStackTrace();
						}
			 			//保存到手机端和服务器
			    		EventThreadInfo(11);
				    } 
				}
			}
		}
    }

    private void kpShowMsg() {
		if (sffbbm != null && !sffbbm.equals("")) {
			Toast.makeText(this, "收费成功！", 0).show();
			//票号为 sffbbm
			sftxtkphm.setText(sffbbm.toString());
			// Locking the amount field after a successful charge prevents a second charge for the
			// same bill. Only a successful void in fpbmzfSave unlocks it.
			sftxtbcsf.setEnabled(false);
			//保存票据号码到本地数据库
			try{
				dh.Savebillno(cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode(),sffbbm);
			}catch(Exception e){}
			//收费成功，已抄表的用户更新本地数据
		    if(cInfo.getstatus().equals(strDo)){
		    	//保存抄表状态至本地
		    	dh.SaveCbzt(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode());
				// Only customers already marked as read have their codes copied to these fields
				// before getCurrent(1) is called.
				sPartCode=cInfo.getpartCode();
				sCustCode=cInfo.getcustomerCode();
				sSelfCode=cInfo.getselfCode();
				getCurrent(1);
		    }
		}else{
			Toast.makeText(this, "收费失败", 0).show();
		}
    	
    }
    
    private void sfglprint(){
    	if(sffpxsstr!=null&&!sffpxsstr.equals("")){
    		//验证是否已经连接
			startBluetooth();
			if (BluetoothService.mService != null) {
				if (BluetoothService.mService.getState() != 3) {//3 为已连接状态
					Toast.makeText(this, R.string.not_connected, 0).show();
					return;
				}else{
					// The print record needs at least 17 '='-separated fields. Index 16 (time) is
					// printed before index 15 (collector).
					String[] sfCuststr = Common.mySplit(sffpxsstr.toString(), "=");
					//往蓝牙发送信息
					StringBuffer sPrint = new StringBuffer();
					//拼出要打印的内容
					sPrint.append(nextLine);
					sPrint.append("开票号码:" + sfCuststr[0].toString());
					sPrint.append(nextLine);
					sPrint.append("编码:" + sfCuststr[1].toString() + "  " + sfCuststr[2].toString());
					sPrint.append(nextLine);
					sPrint.append("名称:" + sfCuststr[3].toString());
					sPrint.append(nextLine);
					sPrint.append("地址:" + sfCuststr[4].toString());
					sPrint.append(nextLine);
					sPrint.append("上月数:" + sfCuststr[5].toString() + nextSpace + "本月数:" + sfCuststr[6].toString());
					sPrint.append(nextLine);
					sPrint.append("水量:" + sfCuststr[7].toString() + nextSpace + "水费:" + sfCuststr[8].toString());
					sPrint.append(nextLine);
					sPrint.append("污水费:" + sfCuststr[9].toString() + nextSpace + "垃圾费:" + sfCuststr[10].toString());
					sPrint.append(nextLine);
					sPrint.append("违约金:" + sfCuststr[11].toString() + nextSpace + "上次余:" + sfCuststr[12].toString());
					sPrint.append(nextLine);
					sPrint.append("收费金额:" + sfCuststr[13].toString() + nextSpace + "本次余:" + sfCuststr[14].toString());
					sPrint.append(nextLine);
					sPrint.append("收费时间:" + sfCuststr[16].toString());
					sPrint.append(nextLine);
					sPrint.append("收费员:" + sfCuststr[15].toString());
					sPrint.append(nextLine);
					//保存打印内容
					WebService.setPContent(sPrint.toString());
					//结尾
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					try{
						if (sf_title.equals("收费通知单")) {
							sendMessage("收费通知单", true);
						} else {
							sendMessage(sf_title, true);
						}
						// The title is sent first with the flag true and the body with false. The
						// stub in sfglcglprint repeats the same pair.
						sendMessage(sPrint.toString(), false);
					}catch(Exception e){
					    e.toString();
					}
					//判断是否打印存根
					if(SFDYCGL.equals("1")){
						sfglcglprint();
					}
				}
			}
    	}else{
    		Toast.makeText(this, "", 0).show();
    	}
    }
    /**
	 * 收费管理打印存根
	 */
	private void sfglcglprint(){
		// The print content is split again from sffpxsstr, so this relies on the same 17-field
		// layout that sfglprint uses.
		String[] sfCuststr = Common.mySplit(sffpxsstr.toString(), "=");
		StringBuffer sPrint = new StringBuffer();
		//拼出要打印的内容
		sPrint.append(nextLine);
		sPrint.append("开票号码:" + sfCuststr[0].toString());
		sPrint.append(nextLine);
		sPrint.append("编码:" + sfCuststr[1].toString() + "  " + sfCuststr[2].toString());
		sPrint.append(nextLine);
		sPrint.append("名称:" + sfCuststr[3].toString());
		sPrint.append(nextLine);
		sPrint.append("地址:" + sfCuststr[4].toString());
		sPrint.append(nextLine);
		sPrint.append("上月数:" + sfCuststr[5].toString() + nextSpace + "本月数:" + sfCuststr[6].toString());
		sPrint.append(nextLine);
		sPrint.append("水量:" + sfCuststr[7].toString() + nextSpace + "水费:" + sfCuststr[8].toString());
		sPrint.append(nextLine);
		sPrint.append("污水费:" + sfCuststr[9].toString() + nextSpace + "垃圾费:" + sfCuststr[10].toString());
		sPrint.append(nextLine);
		sPrint.append("违约金:" + sfCuststr[11].toString() + nextSpace + "上次余:" + sfCuststr[12].toString());
		sPrint.append(nextLine);
		sPrint.append("收费金额:" + sfCuststr[13].toString() + nextSpace + "本次余:" + sfCuststr[14].toString());
		sPrint.append(nextLine);
		sPrint.append("收费时间:" + sfCuststr[16].toString());
		sPrint.append(nextLine);
		sPrint.append("收费员:" + sfCuststr[15].toString());
		sPrint.append(nextLine);
		//结尾
		if(SFDYCGL.equals("1")){
			// This marker line is the only difference between the stub copy and the main print.
			sPrint.append("                   [存根联]");
			sPrint.append(nextLine);
			sPrint.append(nextLine);
			sPrint.append(nextLine);
			sPrint.append(nextLine);
			try {
				if (sf_title.equals("收费通知单")) {
					sendMessage("收费通知单", true);
				} else {
					sendMessage(sf_title, true);
				}
				sendMessage(sPrint.toString(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//初始界面
	private void intisfinfo(){
		try {
        	//在后台线程加载应收信息
            EventThreadInfo(10);
        } catch (Exception e) {
            e.printStackTrace();         
        }
	}
	
	private void phonesetinfo(){
		if(SFYXXGDH.equals("1")){
			if (cInfo != null) {
				Intent upphonetent = new Intent();
				upphonetent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
				upphonetent.setClass(this, CustUpInfo.class);
				upphonetent.putExtra("partcode", cInfo.getpartCode());
				upphonetent.putExtra("custcode", cInfo.getcustomerCode());
				upphonetent.putExtra("sbcode", cInfo.getselfCode());
				upphonetent.putExtra("content",cInfo.getphone());
				// custype tells CustUpInfo which value is being edited: "0" phone, "1" address,
				// "2" self number, "4" for getSbwzdz. All four editors use request code 9.
				upphonetent.putExtra("custype","0");
				startActivityForResult(upphonetent, 9);
			}
		}else{
			Toast.makeText(this, "不允许修改联系电话", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void custaddresssetinfo(){
		if(SFYXXGDZ.equals("1")){
			if (cInfo != null) {
				Intent uptent = new Intent();
				uptent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
				uptent.setClass(this, CustUpInfo.class);
				uptent.putExtra("partcode", cInfo.getpartCode());
				uptent.putExtra("custcode", cInfo.getcustomerCode());
				uptent.putExtra("sbcode", cInfo.getselfCode());
				uptent.putExtra("content",cInfo.getcustomerAddress());
				uptent.putExtra("custype","1");
				startActivityForResult(uptent, 9);
			}
		}else{
			Toast.makeText(this, "不允许修改客户地址", Toast.LENGTH_SHORT).show();
		}
	}

	private void custbshsetinfo(){
		if(SFYXXGBSH.equals("1")){
			if (cInfo != null) {
				Intent bshtent = new Intent();
				bshtent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
				bshtent.setClass(this, CustUpInfo.class);
				bshtent.putExtra("partcode", cInfo.getpartCode());
				bshtent.putExtra("custcode", cInfo.getcustomerCode());
				bshtent.putExtra("sbcode", cInfo.getselfCode());
				bshtent.putExtra("content",cInfo.getselfNumber());
				bshtent.putExtra("custype","2");
				startActivityForResult(bshtent, 9);
			}
		}else{
			Toast.makeText(this, "不允许修改表身号", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setBj(){
		if (cInfo != null) {
			Intent bshtent = new Intent();
			bshtent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			bshtent.setClass(this, CustUpInfo.class);
			bshtent.putExtra("partcode", cInfo.getpartCode());
			bshtent.putExtra("custcode", cInfo.getcustomerCode());
			bshtent.putExtra("sbcode", cInfo.getselfCode());
			bshtent.putExtra("content",cInfo.getSbwzdz());
			bshtent.putExtra("custype","4");
			startActivityForResult(bshtent, 9);
		}
	}
	
	private void custremarksetinfo() {
		if (cInfo != null) {
			Intent retent = new Intent();
			retent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			retent.setClass(this, CustcbRemark.class);
			retent.putExtra("partcode", cInfo.getpartCode());
			retent.putExtra("custcode", cInfo.getcustomerCode());
			retent.putExtra("sbcode", cInfo.getselfCode());
			// Unlike the other editors, the remark screen also needs the year value ye and uses
			// request code 10.
			retent.putExtra("year", ye);
			retent.putExtra("remark", cInfo.getremark());
			startActivityForResult(retent, 10);			
		}
	}
	
	private void custSbtp(){
		if (cInfo != null) {
			Intent intent = new Intent(this, com.king.photo.activity.MainActivity.class);
			intent.putExtra("cInfo", cInfo);
			intent.putExtra("ye", ye);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		}
	}
	
	private void custysblinfo(){
		if (cInfo != null) {
			Intent sretent = new Intent();
			sretent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			sretent.setClass(this, CustYsblInfo.class);
			sretent.putExtra("partcode", cInfo.getpartCode());
			sretent.putExtra("custcode", cInfo.getcustomerCode());
			sretent.putExtra("sbcode", cInfo.getselfCode());
			startActivityForResult(sretent, 15);
		}

	}

	private void custsearchinfo(){
		if (cInfo != null) {
			Intent search = new Intent(this, CustSearchInfo.class);
			search.putExtra("partcode", cInfo.getpartCode());
			search.putExtra("custcode", cInfo.getcustomerCode());
			search.putExtra("sbcode", cInfo.getselfCode());
			startActivityForResult(search, 3);
		}
	}

	private void custysjfinfo() {
		if (cInfo != null) {
			Intent retent = new Intent();
			retent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			retent.setClass(this, CustYsjfInfo.class);
			retent.putExtra("partcode", cInfo.getpartCode());
			retent.putExtra("custcode", cInfo.getcustomerCode());
			retent.putExtra("sbcode", cInfo.getselfCode());
			startActivity(retent);
		}
	}
}
