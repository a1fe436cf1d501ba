/*
 * A dialog that shows one customer's name and phone number and offers call, SMS and cancel
 * buttons. loadData must run before show, because onCreate copies sName and sPhone into the views.
 * The SMS path is chosen from the stored preference PRESMSSET in "CBJWEBINFO": if its second comma
 * field is "服务器发送", the request goes to Api.getSmsServer, and otherwise an SmsEdit dialog opens.
 * Every button dismisses this dialog after its action.
 */
package com.cc.line.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;

public class CustContent extends Dialog {
	String ye;
	String pc;
	String sName;
	String sPhone;
	String smscontent;
	String cc;
	String sc;
	TextView tvName;
	TextView tvPhone;
	Button btCancel;
	Button btSms;
	Button btPhone;
	Context context;

	/**
	 * Starts false and is set to true only by getAutoConfig; the preference default "是,服务器发送"
	 * selects server sending when nothing is stored.
	 */
	boolean smsServerSend = false;

	public CustContent(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentdialog);
		initUi();
		getAutoConfig();
	}

	private void initUi() {
		tvName = (TextView) findViewById(R.id.tvname);
		tvPhone = (TextView) findViewById(R.id.tvphone);
		tvName.setText(sName);
		tvPhone.setText(sPhone);
		btPhone = (Button) findViewById(R.id.btphone);
		btSms = (Button) findViewById(R.id.btsms);
		btCancel = (Button) findViewById(R.id.btc);

		btPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (sPhone == null || sPhone.equals("null")
						| sPhone.length() <= 2) {
					Toast.makeText(context, "电话号码无效。", Toast.LENGTH_LONG).show();
				} else {
					PhoneDialog pdlg = new PhoneDialog(context,
							R.style.MyDialog, formartStr(sPhone));
					pdlg.show();
				}
				// Dismissal happens whether or not the phone dialog was shown.
				exitDialog();
			}
		});

		btSms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendSms();
				exitDialog();
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog();
			}
		});
	}

	public void loadData(String xYe, String xName, String xPhone, String xpc,
			String xcc, String xsc, String xMsg) {
		ye = xYe;
		sName = xName;
		sPhone = xPhone;
		pc = xpc;
		cc = xcc;
		sc = xsc;
		smscontent = xMsg;
	}

	public String formartStr(Object b) {
		String res = "";

		if (b == null)
			b = "";

		// Both null and the string "null" map to ""; any other object becomes its string form,
		// e.g. 123 gives "123".
		res = b.equals("null") ? "" : b + "";

		return res;
	}

	private void sendSmsServer() {
		try {
			// The values are passed in the order ye, pc, cc, sc, and a return of 0 counts as
			// success.
			String[] sArryStrings = new String[] { ye, pc, cc, sc, };
			int ret = Api.getSmsServer(sArryStrings);
			if (ret != 0) {
				Toast.makeText(context, "提交失败！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "提交成功！", Toast.LENGTH_LONG).show();
			}
		} catch (final Exception e) {
			Toast.makeText(context, "连接服务器失败！", Toast.LENGTH_LONG).show();
		}
	}

	private void sendSms() {
		if (smsServerSend)
			sendSmsServer();
		else
			sendSmsLocal();
	}

	private void getAutoConfig() {

		try {
			SharedPreferences sp = context.getSharedPreferences(
					"CBJWEBINFO", Context.MODE_PRIVATE);
			String strPreSmsCfg = sp.getString("PRESMSSET",
					"是,服务器发送").split(",")[1];
			if (strPreSmsCfg.equals("服务器发送")) {
				smsServerSend = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void sendSmsLocal() {
		SmsEdit smsdlg = new SmsEdit(context, R.style.MyDialog, false);
		smsdlg.loadData(sPhone, smscontent);
		smsdlg.show();
	}

	private void exitDialog() {
		this.dismiss();
	}
}
