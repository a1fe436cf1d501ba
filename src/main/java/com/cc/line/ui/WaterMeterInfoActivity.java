/*
 * Lets the user pick a new Sbgg value (type 1) or Sbcd value (any other type) for the customer
 * passed in the intent. On every resume a worker thread fetches a comma-separated option list and
 * posts SUS, and the handler then fills the spinner. Picking an option stores it in text. Saving
 * sends text to the server and writes it to the local cache only if the server answers "true". On
 * success the handler finishes with result code 2, returning text and type.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustomerInfo;

public class WaterMeterInfoActivity extends Activity implements View.OnClickListener {

	private TextView latilte;
	private Button latiltefh;
	/**
	 * Any value other than 1 takes the Sbcd path, not only 2.
	 */
	private int type;// 1=更改口径;2=更改产地
	private CustomerInfo cInfo;
	private Spinner sp;
	private ProgressDialog pd;
	private String[] datas;
	private TextView tv_spanner;
	private Button savebut;
	private DbHelper dh;
	private final int SUS = 1;
	private final int SAVE = 2;
	/**
	 * The value to save and to return to the caller; empty until a spinner callback sets it.
	 */
	private String text = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_sbinfo);
		initUi();

	}

	private void initUi() {
		latiltefh = (Button) this.findViewById(R.id.latiltefh);
		latilte = (TextView) this.findViewById(R.id.latitle);
		latiltefh.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// getInt gives 0 when "type" is missing, which selects the Sbcd path.
		cInfo = (CustomerInfo) bundle.getSerializable("cInfo");
		type = bundle.getInt("type");
		sp = (Spinner) this.findViewById(R.id.sp);
		savebut = (Button) this.findViewById(R.id.savebut);
		savebut.setOnClickListener(this);
		tv_spanner = (TextView) this.findViewById(R.id.tv_spanner);
		if (type == 1) {
			latilte.setText("修改水表口径");
		} else {
			latilte.setText("修改水表产地");
		}
		dh=WebService.getCacheDbHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the options are fetched again and the spinner adapter is
		// rebuilt each time.
		exeThread();
	}

	private void exeThread() {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				String ret;
				if (type == 1) {
					ret = Api.getSbGg();
				} else {
					ret = Api.getSbCd();
				}
				Message msg = handler.obtainMessage();
				msg.what = SUS;
				msg.obj = ret;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void initData(String ret) {
		// For example, "15,20,25" gives three options, and a response with no comma gives one.
		datas = ret.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, datas);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp.setAdapter(adapter);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 1) {
					if (datas != null && datas.length > 0) {
						tv_spanner.setText("水表口径：" + datas[position]);
						text = datas[position];
					}
				} else {
					if (datas != null && datas.length > 0) {
						tv_spanner.setText("水表产地：" + datas[position]);
						text = datas[position];
					}
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (type == 1) {
					// A Sbgg of -1 counts as unset, so the first option is used.
					if (cInfo != null && cInfo.getSbgg() != -1) {
						text = String.valueOf(cInfo.getSbgg());
						tv_spanner.setText("水表口径：" + cInfo.getSbgg());
					} else {
						text = datas[0];
						tv_spanner.setText("水表口径：" + datas[0]);
					}
				} else {
					if (cInfo != null && cInfo.getSbcd() != null
							&& !cInfo.getSbcd().equals("")) {
						tv_spanner.setText("水表产地：" + cInfo.getSbcd());
						text = cInfo.getSbcd();
					} else {
						tv_spanner.setText("水表产地：" + datas[0]);
						text = datas[0];
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.latiltefh:
			exitAct();
			break;
		case R.id.savebut:
			// Checks the label rather than text; the listeners always set both together.
			String selected = tv_spanner.getText().toString();
			if (!TextUtils.isEmpty(selected) && cInfo != null) {
				new Thread() {
					@Override
					public void run() {
						String result;
						if (type == 1) {
							// Type 1 options must be numeric, e.g. "20" is saved as 20.
							result = Api.updateSbgg(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode(), Integer.parseInt(text));
							// The local cache changes only after the server reports success, so
							// the two stay in step.
							if(result.equals("true")){
								dh.updateSbGg(Integer.parseInt(text), cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode());
							}
						} else {
							result = Api.updateSbcd(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode(), text);
							if(result.equals("true")){
								dh.updateSbCd(text, cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode());
							}
						}
						Message msg = handler.obtainMessage();
						msg.what = SAVE;
						msg.obj = result;
						handler.sendMessage(msg);
						
					}
				}.start();
			}
			break;
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog for both message kinds.
			pd.dismiss();
			switch (msg.what) {
			case SUS:
				String ret = (String) msg.obj;
				// An empty response shows a toast and leaves the spinner without an adapter.
				if (!ret.equals("")) {
					initData(ret);
				} else {
					Toast.makeText(WaterMeterInfoActivity.this, "当前没有数据",
							2000).show();
				}
				break;
			case SAVE:
				if (((String) msg.obj).equals("true")) {
					exitAct();
				} else {
					Toast.makeText(WaterMeterInfoActivity.this, "保存失败", 2000)
							.show();
				}
				break;
			}
		}
	};

	/**
	 * Also reached from the back button, so the returned text may be a selection that was never
	 * saved; errors from closing dh are ignored.
	 */
	public void exitAct() {
		try{
			dh.dbClose();
		}catch(Exception ex){
			
		}
		Intent intent = new Intent();
		intent.putExtra("content", text);
		intent.putExtra("type", type);
		this.setResult(2, intent);
		finish();
	}
}
