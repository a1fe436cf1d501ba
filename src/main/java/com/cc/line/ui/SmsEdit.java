/*
 * A dialog for editing a phone number and a message text before sending the message through
 * Common.sendSms. loadData stores the initial values, which initUi copies into the fields when the
 * dialog is created. Send is refused when the text is empty; otherwise the dialog attempts the
 * send and then dismisses. flag decides whether the outcome is reported to the owning MainActivity
 * or shown as a toast.
 */
package com.cc.line.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cc.line.core.Common;

public class SmsEdit extends Dialog{
	EditText edNum; 
	EditText edCont;
	String sCont;
	String sNum;
	
	Button btYes, noButton;
	/**
	 * Defaults to true; while true, sendSms casts context to MainActivity to report the result.
	 */
	boolean flag = true;
	Context context;
	
	public SmsEdit(Context context) {
		super(context);
		this.context = context;
	}
	public SmsEdit(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public SmsEdit(Context context, int theme, boolean param) {
		super(context, theme);
		this.context = context;
		flag = param;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.editsms);
		initUi();
	}
	private void initUi() {
		edNum = (EditText)findViewById(R.id.smsnum);
		edCont = (EditText)findViewById(R.id.smscont);
		
		// The loaded values are copied into the fields only here, so a loadData call after the
		// dialog has been created does not change the shown text.
		edNum.setText(sNum);
		edCont.setText(sCont);
		btYes = (Button)findViewById(R.id.button2);
		btYes.setOnClickListener( new View.OnClickListener(){
    		public void onClick(View v) {     	
    			if(edCont.getText().toString().equals("")) {
    				Toast.makeText(context, "发送内容为空,不允许发送!", Toast.LENGTH_SHORT).show();
    			} else {
    				sendSms();
    				// The dialog is dismissed whatever the outcome of the send, after sendSms has
    				// shown its message or notified MainActivity.
    				exitDialog();
    			}
    		}
    	});
		noButton = (Button)findViewById(R.id.button1);
		noButton.setOnClickListener( new View.OnClickListener(){
    		public void onClick(View v) {
    			exitDialog();
    		}
    	});
	}
	
	public void loadData(String num, String cont) {
		sNum = num;
		sCont = cont;
	}
	
	private void exitDialog(){
		this.dismiss();
	}
	
	public void sendSms() {
		MainActivity ma = null;
		if(flag) {
			ma= (MainActivity)context;
		}
		
		try {
            String phone = edNum.getText().toString();
           
            String content = edCont.getText().toString();

            // The number needs at least 11 characters; only the first 11 are kept, and they must
            // start with "1". For example, "12345678901234" becomes "12345678901".
            if(phone!=null && phone.length()>=11){

                        phone = phone.substring(0,11);
                        if(phone.startsWith("1")){

                        try {
                                Common.sendSms(phone,content);
                                if(flag) {
                                	ma.smsSendOk();
                                } else {
                                	Toast.makeText(context, "发送成功。", Toast.LENGTH_LONG).show();
                                }
                        } catch (Exception e) {
                                // Failures thrown by Common.sendSms are reported here as a SIM
                                // card problem, whether or not flag is set.
                                Toast.makeText(context, "发送失败，请确认SIM卡是否正常。",
                                                Toast.LENGTH_LONG).show();
                        }

                    }else{
                        Toast.makeText(context, "发送失败，请确认客户手机号码是否正常。",
                                        Toast.LENGTH_LONG).show();
                    }

            }else{
                Toast.makeText(context, "发送失败，请确认客户手机号码是否正常。",
                                Toast.LENGTH_LONG).show();
            }

    } catch (Exception e) {
    	// Other exceptions reach this catch and are reported to MainActivity only when flag is
    	// set; otherwise nothing is shown.
    	if(flag) {
    		ma.smsSendError();
    	}
    }
	}
}
