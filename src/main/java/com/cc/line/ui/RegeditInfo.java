/*
 * Collects a registration form (company name, applicant, phone, remark, a two-option type and an
 * agreement checkbox) and submits it. saveinfo validates the form and packs it into a positional
 * string array. sendRegInfo shows a progress dialog and calls Api.SaveRegeditInfo on a worker
 * thread. The integer result comes back to mHandler on the UI thread, which closes the dialog and
 * shows a toast for the code. The back key is tracked from press to release so that only a
 * complete, uncanceled press closes the screen.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;

import java.util.ArrayList;
import java.util.List;

public class RegeditInfo extends Activity { 
private EditText txtcompany,txtsqname,txtApplicantPhone,txtremark;//公司名称,申请人,手机,备注 
private Spinner sqtype;//申请类型; 
private CheckBox cksfty;//是否同意协议; 

private Button regebut,cancelButton;//提交 ,关闭
private TextView agreementLink;//用户注册协议; 

private ProgressDialog progressDialog; 

//手机串号 
private String mieiLocal; 

/**
 * Message code for which mHandler shows a connection-failure toast.
 */
private final int FLAG_DISCON= 14; 
/**
 * Message code, paired with the bundle key below, that carries the int result of
 * Api.SaveRegeditInfo from the worker thread to mHandler.
 */
private final int FLAG_SEND_REG= 15; 
private final String MSG_SEND_REG= "msgsendreg"; 

@Override
public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.regeditinfo); 
        initUi(); 
        // Any exception from Common.getMIEI leaves mieiLocal as an empty string, so the form can
        // still be submitted; the value is sent as the first array element.
        Context context = this.getWindow().getContext(); 
        try { 
                mieiLocal = Common.getMIEI(context); 
        }catch (Exception e) { 
                mieiLocal = ""; 
        } 
} 

private void initUi() { 
        txtcompany= (EditText) findViewById(R.id.txtcompany); 
        txtcompany.setHint("请输入公司名称"); 
        txtcompany.setSingleLine(); 
        // The same filter array is applied to all four text fields, so each one is capped at 20
        // characters.
        InputFilter[] filters= { new InputFilter.LengthFilter( 20)}; 
        txtcompany.setFilters(filters); 

        txtsqname= (EditText) findViewById(R.id.txtsqname); 
        txtsqname.setSingleLine(); 
        txtsqname.setFilters(filters); 
        txtApplicantPhone= (EditText) findViewById(R.id.txtphone); 
        txtApplicantPhone.setSingleLine(); 
        txtApplicantPhone.setFilters(filters); 
        txtremark= (EditText) findViewById(R.id.txtremark); 
        txtremark.setSingleLine(); 
        txtremark.setFilters(filters); 

        sqtype= (Spinner) findViewById(R.id.sqtype); 
        cksfty= (CheckBox) findViewById(R.id.cksfty); 
        // Starts checked, so saveinfo's agreement check passes unless the user unticks it.
        cksfty.setChecked( true); 
        agreementLink = (TextView) findViewById(R.id.lafwtk);
        
        
        regebut= (Button) findViewById(R.id.regebut); 
        regebut.setOnClickListener( new View.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                        saveinfo(); 

                } 
        }); 

        agreementLink.setOnClickListener( new View.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                		
        		} 
		}); 
        
        cancelButton= (Button) findViewById(R.id.lafh); 
        cancelButton.setOnClickListener( new View.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                        RegeditInfo.this.finish(); 
                } 
        }); 
        // Runs after sqtype is bound above, because InitLoad sets its adapter.
        InitLoad(); 
} 

// 初始化申请类型; 
private void InitLoad() { 
        // 申请类型; 
        List<String> slist = new ArrayList<String>(); 
        // List order matters: saveinfo sends the selected position, so this item is sent as "0"
        // and the next as "1".
        slist.add( "正式使用"); 
        slist.add( "申请试用"); 
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                        android.R.layout.simple_spinner_item, slist); 
        // The open dropdown uses R.layout.seltype, while the closed spinner uses the platform's
        // simple_spinner_item layout.
        adapter.setDropDownViewResource(R.layout.seltype); 
        sqtype.setAdapter(adapter); 
        sqtype.setVisibility(View.VISIBLE); 
} 

/**
 * Builds an eight-string array in a fixed order: local id, company, applicant, phone, two constant
 * values, spinner index and remark. Api.SaveRegeditInfo receives the values by this position.
 */
private void saveinfo() { 
        // The company name is required and the agreement must be accepted; the other fields may
        // be sent empty.
        if(txtcompany.getText().toString().equals("")){ 
                Toast.makeText(this, "请输入公司名称!", 
                Toast.LENGTH_SHORT).show();
                return; 
        } 
        // This check comes after the company check, so an empty company name is reported first
        // even when the box is unticked.
        if(!cksfty.isChecked()){ 
                Toast.makeText(this, "请阅读并同意用户注册协议!", Toast.LENGTH_SHORT).show();
                return; 
        } 

        //公司名称 
        String compname= txtcompany.getText().toString(); 
        //申请人 
        String sqname = txtsqname.getText().toString(); 
        //申请人手机号码
        String sqphone = txtApplicantPhone.getText().toString(); 
        //备注
        String remark = txtremark.getText().toString(); 
        //申请类型
        String sqtye = String.valueOf(sqtype.getSelectedItemPosition()); 

        //企业商家信息 
        String[] sayinfo= { mieiLocal, compname,sqname, sqphone,"10101", String.valueOf( 2095), sqtye, remark}; 
        //发送注册信息 
        sendRegInfo(sayinfo); 
} 

/**
 * One ProgressDialog is created lazily and reused on later submissions; its title, message and
 * style are reset on each call.
 */
public void sendRegInfo(final String[] param) { 
        if(progressDialog== null) { 
                progressDialog = new ProgressDialog( this); 
        } 
        progressDialog.setTitle( "发送注册信息"); 
        progressDialog.setMessage( "请稍候..."); 
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
        progressDialog.show(); 

        // The blocking Api call runs off the UI thread. Its result is posted back as a Message
        // because the dialog and toasts must be handled on the thread that owns mHandler.
        new Thread(){ 
                public void run(){ 

                        int ret= Api.SaveRegeditInfo(param); 
                        Message msg = new Message(); 
                        msg.what= FLAG_SEND_REG; 
                        Bundle data = new Bundle(); 
                        data.putInt(MSG_SEND_REG, ret); 
                        msg.setData(data); 
                        mHandler. sendMessage(msg); 
                } 
        }.start(); 
} 

/**
 * Created during field initialisation, on the thread that constructs the activity, so
 * handleMessage runs there. It cancels the progress dialog before checking which message arrived.
 */
final Handler mHandler = new Handler(){ 
        @Override 
        public void handleMessage(Message msg) { 
                super.handleMessage(msg); 
                progressDialog.cancel(); 
                switch (msg.what) { 
                case FLAG_DISCON: 
                        Toast.makeText(RegeditInfo. this, "连接服务器失败!", Toast.LENGTH_LONG).show();
                        break;

                case FLAG_SEND_REG:
                	int ret = msg.getData().getInt(MSG_SEND_REG); 
                    // Result codes: 0 shows a failure toast, 2 shows that the company name does
                    // not exist, 1 shows success; any other value only closes the dialog.
                    if( ret==0) { 
                            Toast.makeText( RegeditInfo.this, "提交失败!", Toast.LENGTH_LONG).show(); 

                    } else if(ret== 2) { 
                            Toast.makeText(RegeditInfo. this, "公司名称不存在!", Toast.LENGTH_LONG).show(); 
                    } else if (ret == 1) {
                    		Toast.makeText(RegeditInfo. this, "提交成功!", Toast.LENGTH_LONG).show();
                    } 
                }
                
        } 
}; 





/** 
* 捕捉按键 
*/ 
@Override 
public boolean onKeyDown( int keyCode, KeyEvent event) { 
	  boolean ret = true; 
	  
	  // The first back-key press starts tracking and is consumed, which lets onKeyUp recognise the
	  // matching release; repeated presses and other keys go to the default handling.
	  if(keyCode == KeyEvent. KEYCODE_BACK && event.getRepeatCount() == 0) {
          event.startTracking(); 
	  } else {
          ret = super .onKeyDown(keyCode, event);
	  } 
	  
	  return ret;
} 

/** 
* 捕捉按键弹起 
*/ 
@Override 
public boolean onKeyUp( int keyCode, KeyEvent event) { 
	  boolean ret = true; 
	  
	  // Finishes only when the press was tracked from onKeyDown and not canceled; for example, a
	  // back press that began elsewhere is passed to super.
	  if(keyCode == KeyEvent. KEYCODE_BACK && event.isTracking() && !event.isCanceled()) { 
	  finish();
      } else {
          ret = super .onKeyUp(keyCode, event);
      } 
	  
	  return ret;
} 
}
