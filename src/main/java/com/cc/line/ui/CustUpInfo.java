/*
 * Lets the user edit one customer field (phone, address, meter body number, seal number or mark),
 * which is chosen by the "custype" extra and prefilled from "content". Saving runs on a worker
 * thread. In offline mode it writes only to the local cache database; otherwise it calls the
 * server first and then mirrors the value into the cache. The worker stores the outcome in the
 * shared field ret and posts a message to mHandler, which closes the progress dialog and shows a
 * toast. Leaving, by the back button or the back key, closes the database and returns the type and
 * the saved content.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;

public class CustUpInfo extends Activity {
	private String partcode;
	private String custcode;
	private String sbcode;
	private String content;
	private EditText txtcontent;
	private TextView lacontent;
	private TextView latilte;
	private Button savephone;
	private Button butfh;
	private String custtype;
	DbHelper dh;
	/**
	 * Outcome of the latest save, written by the worker thread and read by cbinfosave and exitAct;
	 * nonzero means success, 0 means failure or no save yet.
	 */
	private int ret = 0;
	private ProgressDialog pd;
	private final int FLAG_SAVE = 11;
	private final int FLAG_DISCON = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custupinfo);
		dh = WebService.getCacheDbHelper(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		partcode = bundle.getString("partcode");
		custcode = bundle.getString("custcode");
		sbcode = bundle.getString("sbcode");
		content = bundle.getString("content");
		// custtype sets the labels, the empty-input prompt, the value passed to both save calls
		// and the "type" extra returned on exit.
		custtype = bundle.getString("custype");

		initUi();
	}

	private void initUi() {
		txtcontent = (EditText) findViewById(R.id.txtcontent);
		lacontent = (TextView) findViewById(R.id.lacontent);
		latilte = (TextView) findViewById(R.id.latilte);

		savephone = (Button) findViewById(R.id.savebut);
		savephone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savephoneinfo();
			}
		});

		butfh = (Button) findViewById(R.id.latiltefh);
		butfh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitAct();
			}
		});
		// A value outside "0" to "4" leaves both labels as the layout set them.
		if (custtype.equals("0")) {
			lacontent.setText("电话");
			latilte.setText("修改电话");
		} else if (custtype.equals("1")) {
			lacontent.setText("地址");
			latilte.setText("修改地址");
		} else if (custtype.equals("2")) {
			lacontent.setText("表身号");
			latilte.setText("修改表身号");
		} else if (custtype.equals("3")) {
			lacontent.setText("铅封号");
			latilte.setText("修改铅封号");
		} else if (custtype.equals("4")) {
			lacontent.setText("标记");
			latilte.setText("修改标记");
		}

		// 设置光标
		try {
			txtcontent.setFocusable(true);
			// The text "null" is treated like an empty value, so it is never shown; any other
			// value is shown with the caret at its end.
			if (content.equals("") || content.equals("null")) {

			} else {
				txtcontent.setText(content);
				txtcontent.setSelection(content.length()); // 设置光标位置
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存电话,地址,表身号,铅封号,标记
	private void savephoneinfo() {
		String tsstr = "";
		if (custtype.equals("0")) {
			tsstr = "请填写电话!";
		} else if (custtype.equals("1")) {
			tsstr = "请填写地址!";
		} else if (custtype.equals("2")) {
			tsstr = "请填写表身号!";
		} else if (custtype.equals("3")) {
			tsstr = "请填写铅封号!";
		} else if (custtype.equals("4")) {
			tsstr = "请填写标记!";
		}
		// Only an exactly empty string is rejected; for a custtype outside "0" to "4", tsstr stays
		// empty and the toast has no text.
		if (txtcontent.getText().toString().equals("")) {
			Toast.makeText(this, tsstr, Toast.LENGTH_SHORT).show();
			return;
		} else {
			EventThreadInfo(FLAG_SAVE);
		}
	}

	private void EventThreadInfo(final int type) {
		// The dialog is created on the first save and reused for later ones.
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setTitle("正在保存");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		new Thread() {
			private Bundle data;

			public void run() {
				Message msg = new Message();
				msg.what = type;
				try {
					// With offline mode "1", only the local cache is written.
					if (WebService.getUpOffline().equals("1")) {
						ret = dh.SaveCustInfo(partcode, custcode,
								sbcode, txtcontent.getText()
										.toString(), custtype);
					} else {
						ret = Api.SaveCusEditinfo(new Object[] { partcode,
								custcode, sbcode, txtcontent.getText()
										.toString(), custtype,
								WebService.getUserCode() });
						// 服务器保存成功后同步到本地缓存
						if (ret != 0) {
							// The cache result replaces the server result, so a server success
							// followed by a failed cache write (0) is shown as a failure.
							ret = dh.SaveCustInfo(partcode, custcode,
									sbcode, txtcontent.getText()
											.toString(), custtype);
						}
					}
				} catch (Exception e) {
					// Any exception, from the server or the database, is reported as a connection
					// failure and clears ret.
					ret = 0;
					msg.what = FLAG_DISCON;
				}

				data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog closes before dispatch, so it goes away for both outcomes.
			pd.cancel();
			switch (msg.what) {
			case FLAG_SAVE:
				cbinfosave();
				break;
			case FLAG_DISCON:
				Toast.makeText(CustUpInfo.this, "服务器连接失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 完成基本信息更新
	private void cbinfosave() {
		if (ret != 0) {
			Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "修改失败！", Toast.LENGTH_SHORT).show();
		}
	}

	public void exitAct() {
		String strcont = "";
		// The edited text is returned only after a successful save; otherwise the "content" extra
		// is empty.
		if (ret != 0) {
			strcont = txtcontent.getText().toString();
		}

		try {
			dh.dbClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = new Intent();
		intent.putExtra("type", custtype);
		intent.putExtra("content", strcont);
		// The result code is always RESULT_CANCELED; the data travels only in the extras.
		this.setResult(RESULT_CANCELED, intent);

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The first back press is consumed and tracked so that onKeyUp can exit; repeats fall
		// through to default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			event.startTracking();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A cancelled back press does not exit.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
}
