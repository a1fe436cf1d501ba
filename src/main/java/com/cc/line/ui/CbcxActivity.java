/*
 * Screen for changing the order of customers on a route. It loads the customers for the intent's
 * "way" from the local cache, shows them with checkboxes, and moves the checked ones to just
 * before or after a customer code that the user types in. Loading and saving run on worker threads
 * and report to handler, which dismisses the shared progress dialog pd and then either rebuilds
 * the adapter or reloads the list after a save. Selection is stored as a "check" flag inside the
 * JSON objects of list, which the adapter and getSelectCustomer both read. A save goes to the
 * server first and reaches the cache only when the server returns "1".
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 功能：客户次序调整
 */
public class CbcxActivity extends Activity {
	private ListView lv;
	private MyAdapter adapter;
	private Button imgesave, imgefh;
	private static final int FLAG_CIXU = 1;
	/**
	 * Message codes sent by the loading thread and the saving thread to handler.
	 */
	protected static final int NOTIFY_ = 50001;
	private static final int FLAG_UPDATE = 10001;
	/**
	 * Route identifier from the launching intent, used both in the cache query and in the server
	 * request.
	 */
	String way;
	
	private TextView line_name;
	private Spinner before_after;
	private EditText et_cx;
	private DbHelper dh;
	
	private ProgressDialog pd;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// pd is shown before either worker thread starts, so each reply closes it first.
			pd.cancel();
			switch (msg.what) {
			case FLAG_UPDATE:
				String ret = (String) msg.obj;
				if(ret.equals("1")){//执行成功
					// The cache was already updated on the worker thread, so reloading shows the
					// new order.
					initData(way);
					Toast.makeText(CbcxActivity.this, "次序调整成功", 2000).show();
				}else{
					Toast.makeText(CbcxActivity.this, "次序调整失败", 2000).show();
				}
				break;
			case NOTIFY_:
				// A new adapter is set instead of calling notifyDataSetChanged, because initData
				// replaces list with a new array.
				adapter = new MyAdapter();
				lv.setAdapter(adapter);
				break;

			default:
				break;
			}
		}  
	};
	
	/**
	 * Rows shown by the adapter; replaced as a whole by initData and changed in place by row taps.
	 */
	private JSONArray list = new JSONArray();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_cixu_list);
		way = getIntent().getStringExtra("way");
		initUi();
		// dh must be set before initData, because the loading thread reads it.
		dh = WebService.getCacheDbHelper(this);
		initData(way);
	}

	private void initUi() {
		et_cx = (EditText) findViewById(R.id.et_cx);
		before_after = (Spinner) findViewById(R.id.before_after);
		List<String> slist = new ArrayList<String>();
		slist.add("前一位");
		slist.add("后一位");
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.myspiner, slist);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		before_after.setAdapter(adapter1);
		
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Flips the tapped row's "check" flag; the adapter redraws the checkbox from
					// that flag.
					list.optJSONObject(arg2).put("check", !(list.optJSONObject(arg2).optBoolean("check")));
					adapter.notifyDataSetChanged();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		imgesave = (Button) findViewById(R.id.imgesave);
	   	imgesave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean check = checkUploadParams();
				// "前一位" (before) maps to type 0 and anything else to 1; the type is sent to both
				// the server and the cache.
				if(before_after.getSelectedItem().equals("前一位")){
					type = 0;
				}else{
					type = 1;
				}
				final String custcodes = getSelectCustomer();
				final String custcode = et_cx.getText().toString();
				// Invalid input has already been reported by toasts in checkUploadParams, so
				// nothing more happens here.
				if(check){
					if (pd == null) pd = new ProgressDialog(CbcxActivity.this);
					pd.setTitle("正在加载");
					pd.setMessage("请稍候...");
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.show();

					new Thread(){
						public void run() {
							JSONObject jo = new JSONObject();
							try {
								jo.put("custcodes", custcodes);
								jo.put("type", type);
								jo.put("custcode", custcode);
								jo.put("way", way);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String ret = Api.updateCbCixu(new Object[]{jo.toString()});
							// Only a server result of "1" is applied to the cache, so the local
							// order changes only after the server accepts it.
							if(ret.equals("1")){//执行成功
								dh.updateCbCixu(custcodes, type, custcode, way);
							}
							Message msg = handler.obtainMessage();
							msg.what = FLAG_UPDATE;
							msg.obj = ret; 
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
	   
		imgefh = (Button) findViewById(R.id.imgefh);
		imgefh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitAct();
			}
		});
	}
	
	public void exitAct() {
		try {
			// Exceptions from closing the cache are ignored, so finishing still happens.
			dh.dbClose();
		} catch (Exception e) {

		}
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		finish();
	}
	
	/**
	 * Written on the UI thread when save is pressed and read by the saving thread that starts
	 * right after.
	 */
	private int type = 0;
	/**
	 * Comma-joins the custcode of each checked row in list order. Example: rows A (checked), B and
	 * C (checked) give "A,C"; with nothing checked it gives "".
	 */
	private String getSelectCustomer() {
		StringBuilder sBuilder = new StringBuilder();
		for ( int i = 0 ; i <  list.length();  i++){
			JSONObject joJsonObject =  list.optJSONObject(i);
			if(joJsonObject.optBoolean("check")){
				if(sBuilder.length() > 0){
					sBuilder.append(",");
				}
				sBuilder.append(joJsonObject.optString("custcode"));
			}
		}
		return sBuilder.toString();
	}
	
	/**
	 * True only when at least one customer is checked and a target code has been entered;
	 * otherwise it shows a toast naming the first missing input.
	 */
	private boolean checkUploadParams() {
		boolean valid = false;
		String selectCustomer = getSelectCustomer();
		if(selectCustomer.length()==0){
			Toast.makeText(CbcxActivity.this, "请选择要移动的客户编码", 1000).show();
		}else{
			if(TextUtils.isEmpty(et_cx.getText().toString())){
				Toast.makeText(CbcxActivity.this, "请输入指定位置的客户编码", 1000).show();	
			}else{
				valid = true;
			}
		}
		return valid;
	}
	
	/**
	 * Shows pd, then reads the cached customers for the route on a new thread and posts NOTIFY_ so
	 * that handler binds them.
	 */
	private void initData(final String way) {
		if (pd == null) pd = new ProgressDialog(this);
		pd.setTitle("正在加载");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread(){
			public void run() {

				//获取缓存中的所有客户信息

				try {
					list = dh.getCustomers(way);
					Message msg = handler.obtainMessage();
					msg.what = NOTIFY_;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Reads list directly on each call, so it always reflects the current array and the rows'
	 * check flags.
	 */
	private class MyAdapter extends BaseAdapter {
		JSONObject jo = null;
		@Override
		public int getCount() {
			return list.length();
		}
		@Override
		public Object getItem(int arg0) {
			try {
				return list.get(arg0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_cbcx, null);
			ViewHolder holder = null;
			if (holder == null) {
				holder = new ViewHolder();
				holder.tv_custcode = (TextView) view.findViewById(R.id.tv_custcode);
				holder.tv_cx = (TextView) view.findViewById(R.id.tv_cx);
				holder.tv_custname = (TextView) view.findViewById(R.id.tv_custname);
				holder.cb = (CheckBox) view.findViewById(R.id.cb);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				jo = list.getJSONObject(arg0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jo != null) {
				holder.tv_custcode.setText(jo.optString("custcode"));
				holder.tv_cx.setText(jo.optString("cbcx"));
				holder.tv_custname.setText(jo.optString("custname"));
				// The checkbox only displays the stored flag; toggling happens in the list's item
				// click handler.
				holder.cb.setChecked(jo.optBoolean("check"));
			}
			return view;

		}
		private class ViewHolder {
			TextView tv_custcode;
			TextView tv_cx;
			TextView tv_custname;
			CheckBox cb;
		}
	}
}
