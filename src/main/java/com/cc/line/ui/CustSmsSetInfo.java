/*
 * Edits SMS notification settings: an on/off switch, a send mode (server or local) and a message
 * template picked from a list loaded through Api. initUi wires the listeners, then InitSmsLoad
 * restores the switch, mode and template text from the PRESMSSET and PRESMSMOUDLE preferences.
 * Next, EventThreadInfo fetches the templates on a worker thread and passes them through custobj
 * and mHandler to InitCustData, which fills the spinner. SaveSmsInfo writes settings back to the
 * "CBJWEBINFO" preferences. exitAct returns the on-screen choices to the caller as intent extras.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.vo.CSmsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustSmsSetInfo extends Activity {

	private TextView ladxfsfs;
	private LinearLayout item1;
	private LinearLayout item2;
	private LinearLayout item3;
	private LinearLayout item4;
	/**
	 * sfqy is the current enabled state, read by SaveSmsInfo and exitAct. bo_sfqy, declared below,
	 * is the state the next tap on item1 switches to.
	 */
	private boolean sfqy = true;
	private ImageView imgesfqy;
	private RadioButton ragfwqfs;
	private RadioButton radbjfs;
	private Button imgefh; // 退出
	private Button imgesave; // 保存
	private EditText edContent;
	private Spinner sptype;
	private String smscode = "";
	/**
	 * Indexed by BMP_ON and BMP_OFF; filled by createUseImg and released in onDestroy.
	 */
	private Bitmap[] bmpUse = new Bitmap[2];
	private final int BMP_ON = 0;
	private final int BMP_OFF = 1;
	private ProgressDialog pd;

	/**
	 * Raw template result from Api; InitCustData parses its toString() as a JSON array.
	 */
	private Object custobj = null;
	private final int FLAG_INIT = 10;
	private final int FLAG_DISCON = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.custdxszinfo);
		this.initUi();
	}

	private void initUi() {
		// Must run before InitSmsLoad, which sets the switch image from bmpUse.
		this.createUseImg();
		item1 = (LinearLayout) this.findViewById(R.id.item1);
		item2 = (LinearLayout) this.findViewById(R.id.item2);
		item3 = (LinearLayout) this.findViewById(R.id.item3);
		item4 = (LinearLayout) this.findViewById(R.id.item4);
		ladxfsfs = (TextView) this.findViewById(R.id.ladxfsfs);

		radbjfs = (RadioButton) this.findViewById(R.id.radbjfs);
		// Each listener sets both buttons, so only the tapped button ends up checked, whatever
		// grouping the layout has.
		radbjfs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ragfwqfs.setChecked(false);
				radbjfs.setChecked(true);
			}

		});

		ragfwqfs = (RadioButton) this.findViewById(R.id.radfwqfs);
		ragfwqfs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ragfwqfs.setChecked(true);
				radbjfs.setChecked(false);
			}
		});
		// 设置按钮监听
		imgefh = (Button) this.findViewById(R.id.imgefh);
		imgefh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustSmsSetInfo.this.exitAct();
			}
		});
		// 保存
		imgesave = (Button) this.findViewById(R.id.imgesave);
		imgesave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustSmsSetInfo.this.SaveSmsInfo();
			}
		});

		edContent = (EditText) this.findViewById(R.id.edcont);
		// 下拉框
		sptype = (Spinner) this.findViewById(R.id.spinm);
		sptype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a template copies its GetID() text into the editor, replacing any text
				// typed there.
				String contenstr = ((CSmsItem) sptype.getSelectedItem()).GetID().toString();
				edContent.setText(contenstr);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		imgesfqy = (ImageView) this.findViewById(R.id.imgesfqy);
		item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If bo_sfqy is true, the tap enables SMS and shows the detail rows; otherwise it
				// disables SMS and hides them. bo_sfqy is then flipped. Example: a saved "是" gives
				// sfqy true and bo_sfqy false, so the first tap hides the rows and sets sfqy
				// false. Unlike InitSmsLoad, this also toggles ladxfsfs.
				if (bo_sfqy) {
					imgesfqy.setImageBitmap(bmpUse[BMP_ON]);
					item2.setVisibility(View.VISIBLE);
					item3.setVisibility(View.VISIBLE);
					item4.setVisibility(View.VISIBLE);
					ladxfsfs.setVisibility(View.VISIBLE);
					sfqy = true;
				} else {
					imgesfqy.setImageBitmap(bmpUse[BMP_OFF]);
					item2.setVisibility(View.INVISIBLE);
					item3.setVisibility(View.INVISIBLE);
					item4.setVisibility(View.INVISIBLE);
					ladxfsfs.setVisibility(View.INVISIBLE);
					sfqy = false;
				}

				bo_sfqy = bo_sfqy ? false : true;
			}
		});
		this.InitSmsLoad();
		// 加载模板数据
		this.EventThreadInfo(FLAG_INIT);
	}

	private boolean bo_sfqy = true;

	private void InitSmsLoad() {
		try {
			// PRESMSSET holds "enabled,mode" and defaults to "是,服务器发送". Any first field other than
			// 是 counts as disabled. Any second field other than 服务器发送 selects local sending.
			String[] smsconf = Common.mySplit(Common.getPreferences(this,
					new String[] { "PRESMSSET" }, new String[] { "是,服务器发送" })[0], ",");

			if (smsconf[0].equals("是")) {
				sfqy = true;
				// bo_sfqy is set to the opposite of sfqy, so the first tap on item1 switches away
				// from the saved state.
				bo_sfqy = false;
			} else {
				sfqy = false;
				bo_sfqy = true;
			}

			if (sfqy) {
				imgesfqy.setImageBitmap(bmpUse[BMP_ON]);
				item2.setVisibility(View.VISIBLE);
				item3.setVisibility(View.VISIBLE);
				item4.setVisibility(View.VISIBLE);
			} else {
				imgesfqy.setImageBitmap(bmpUse[BMP_OFF]);
				item2.setVisibility(View.INVISIBLE);
				item3.setVisibility(View.INVISIBLE);
				item4.setVisibility(View.INVISIBLE);
			}
			if (smsconf[1].equals("服务器发送")) {
				ragfwqfs.setChecked(true);
				radbjfs.setChecked(false);
			} else {
				ragfwqfs.setChecked(false);
				radbjfs.setChecked(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// 短信模板
			String[] smsstr = Common.getPreferences(this,
					new String[] { "PRESMSMOUDLE" }, new String[] { "" });
			// An empty saved template leaves the editor with the layout's text.
			if (!smsstr[0].toString().equals("")) {
				edContent.setText(smsstr[0].toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The enable and mode flags are saved even when the template is empty. When disabled, the mode
	 * is always stored as "服务器发送", whatever button is checked. The template code and text are
	 * saved only when the editor has text; with no template list loaded, the stored code stays.
	 */
	private void SaveSmsInfo() {
		String smsstr = "";// 是,服务器发送
		if (sfqy) {
			if (ragfwqfs.isChecked()) {
				smsstr = "是,服务器发送";
			} else {
				smsstr = "是,本机发送";
			}
		} else {
			smsstr = "否,服务器发送";
		}
		setSmsInfo(smsstr);
		if (edContent.getText().toString().equals("")) {
			Toast.makeText(this, "没有选择短信模块,不能设置!", Toast.LENGTH_SHORT).show();
		} else {
			if (sptype.getSelectedItem() != null) {
				smscode = ((CSmsItem) sptype.getSelectedItem()).GetCode().toString();// 选中的项
				setSmsCode(smscode);
			}
			setSmsMouDle(edContent.getText().toString());
			Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
		}
	}

	public void exitAct() {
		String smsqy = "";
		String smsfsfs = "";
		if (sfqy) {
			smsqy = "是";
		} else {
			smsqy = "否";
		}

		// Reports the current on-screen state, which may not have been saved. smscode stays ""
		// unless a save in this session picked a spinner item.
		if (ragfwqfs.isChecked()) {
			smsfsfs = "服务器发送";
		} else {
			smsfsfs = "本机发送";
		}
		Intent intent = new Intent();
		intent.putExtra("smsqy", smsqy);
		intent.putExtra("smsfsfs", smsfsfs);
		intent.putExtra("smscode", smscode);
		// The extras are sent with RESULT_CANCELED, so a caller reading them can't go by a
		// RESULT_OK check.
		this.setResult(Activity.RESULT_CANCELED, intent);
		this.finish();
	}

	private void setSmsInfo(String param) {
		// Each setter opens its own editor and commits synchronously to the "CBJWEBINFO" file.
		SharedPreferences settings = this.getSharedPreferences("CBJWEBINFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("PRESMSSET", param);
		editor.commit();
	}

	private void setSmsCode(String param) {
		SharedPreferences settings = this.getSharedPreferences("CBJWEBINFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("PRESMSCODE", param);
		editor.commit();
	}

	private void setSmsMouDle(String param) {
		SharedPreferences settings = this.getSharedPreferences("CBJWEBINFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("PRESMSMOUDLE", param);
		editor.commit();
	}

	public void EventThreadInfo(final int type) {
		if (pd == null)
			pd = new ProgressDialog(this);
		pd.setTitle("正在加载");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = type;
				try {
					// The only argument passed to Api.getSmsMbInfoLoad is the integer 1.
					Object[] params = { 1 };
					// 执行任务
					custobj = Api.getSmsMbInfoLoad(params);
				} catch (Exception ex) {
					custobj = null;
					msg.what = FLAG_DISCON;
				}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled before branching, so it closes on both outcomes.
			pd.cancel();
			switch (msg.what) {
			/* 更新列表内容 */
			case FLAG_INIT:
				InitCustData();
				break;
			case FLAG_DISCON:
				Toast.makeText(CustSmsSetInfo.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Turns each JSON element into a CSmsItem from paramer, tile and code. If an element fails,
	 * the loop stops, but items already parsed still reach the spinner. If custobj is null or
	 * isn't a JSON array, the inner catch leaves the list empty, and the spinner is shown with no
	 * items.
	 */
	private void InitCustData() {
		try {
			List<CSmsItem> slist = new ArrayList<CSmsItem>();
			try {
				JSONArray forobj = new JSONArray(custobj.toString());
				for (int i = 0; i < forobj.length(); i++) {
					JSONObject jtemp = (JSONObject) forobj.get(i);
					CSmsItem ct = new CSmsItem(jtemp.get("paramer").toString(),
							jtemp.get("tile").toString(), jtemp.get("code").toString());
					slist.add(ct);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ArrayAdapter<CSmsItem> adapter = new ArrayAdapter<CSmsItem>(this,
					android.R.layout.simple_spinner_item, slist);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.sptype.setAdapter(adapter);
			this.sptype.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bol = false;
		// The first back press is tracked and consumed here, so the default handling can't finish
		// the activity. onKeyUp then calls exitAct, which sets the result extras.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			bol = true;
		} else {
			bol = super.onKeyDown(keyCode, event);
		}
		return bol;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bol = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			exitAct();
			bol = true;
		} else {
			bol = super.onKeyUp(keyCode, event);
		}
		return bol;
	}

	/**
	 * If reading fails, the error is printed and the remaining slots stay null.
	 */
	private void createUseImg() {
		try {
			bmpUse[BMP_ON] = Common.readBitmap(this, R.drawable.cton);
			bmpUse[BMP_OFF] = Common.readBitmap(this, R.drawable.ctoff);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both switch bitmaps are released when the activity is destroyed, after the superclass
		// has run.
		recycleUseImg();
	}

	// 回收使用图片
	private void recycleUseImg() {
		for (int i = 0; i < bmpUse.length; i++)
			Common.recycleBitmap(bmpUse[i]);
	}

}
