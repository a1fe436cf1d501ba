/*
 * Sends a new base reading, and an optional quantity, for the meter identified by year and three
 * codes. The click handler requires the base reading, and saveData builds a procedure call string
 * and sends it through Api.common on a worker thread. The reply goes to mHandler, which reads RET
 * from the JSON and closes the screen only when RET is 100.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.service.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanBiaoActivity extends Activity {
	private EditText et_dd;
	private EditText et_sl;
	private Button imgefh;
	private Button bt_sure;
	private int year;
	private String partcode;
	private String custcode;
	private String sbcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hb);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The year is read as an int and is 0 when it is missing.
		year = bundle.getInt("year");
		partcode = bundle.getString("partcode");
		custcode = bundle.getString("custcode");
		sbcode = bundle.getString("sbcode");
		initUi();
	}

	private void initUi() {
		et_dd = (EditText) findViewById(R.id.et_dd);
		et_sl = (EditText) findViewById(R.id.et_sl);
		imgefh = (Button) findViewById(R.id.imgefh);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		et_dd.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_sl.setInputType(InputType.TYPE_CLASS_NUMBER);
		imgefh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String sl = et_sl.getText().toString();
				String dd = et_dd.getText().toString();
				// Only the base reading is required, and spaces alone count as empty. A blank
				// quantity is sent as 0 by numberText.
				if (dd == null || "".equals(dd) || "".equals(dd.trim())) {
					Toast.makeText(HuanBiaoActivity.this, "请输入底度", 2000).show();
					return;
				}
				saveData(sl, dd);
			}
		});
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_SAVE:
				String reply = String.valueOf(msg.obj);
				try {
					JSONObject json = new JSONObject(reply);
					// optInt gives 0 when RET is absent, so that case counts as failure.
					int ret = json.optInt("RET");
					if (100 == ret) {
						Toast.makeText(HuanBiaoActivity.this, "成功", 2000).show();
						finish();
					}else {
						Toast.makeText(HuanBiaoActivity.this, "失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(HuanBiaoActivity.this, "保存失败", 2000).show();
				}
				break;
			case FLAG_ERROR:
				Toast.makeText(HuanBiaoActivity.this, "网络异常", 2000).show();
				break;
			}
		}
	};
	
	private void saveData(final String sl, final String dd) {
		new Thread() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					String serviceArg = "021A17D2C24CFD4804D2F2F9D476A6C3";
					// The codes and the user code are quoted text, while the reading and quantity
					// are placed as bare numbers. For example, partcode A'1 is placed as 'A''1'.
					String proc = "P_AD_移动管理_修改水表底度 " + year+ ",'" + quoteText(partcode)+ "','"
							+ quoteText(custcode)+ "','" + quoteText(sbcode) + "'," + numberText(dd) + "," + numberText(sl)
							+ ",'" + quoteText(WebService.getUserCode()) + "'";
					String reply = Api.common(new Object[] {serviceArg, proc });
					// The reply is parsed once here so that a non-JSON reply is reported as
					// FLAG_ERROR and the raw text never reaches the handler.
					new JSONObject(reply);
					msg.what = FLAG_SAVE;
					msg.obj = reply;
				} catch (Exception e) {
					msg.what = FLAG_ERROR;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Each single quote is doubled, so a quote inside a code does not end its literal; O'K becomes
	 * O''K. A null value becomes the text "null".
	 */
	private static String quoteText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Non-numeric text makes BigDecimal throw, so the save reports FLAG_ERROR. Only numeric text
	 * is placed unquoted into proc, e.g. " 12.5 " → "12.5"; empty text (the optional quantity left
	 * blank) is placed as 0.
	 */
	private static String numberText(String value) {
		if (value == null || value.trim().length() == 0) {
			return "0";
		}
		new java.math.BigDecimal(value.trim());
		return value.trim();
	}

	private final static int FLAG_SAVE = 0;
	private final static int FLAG_ERROR = 1;
}
