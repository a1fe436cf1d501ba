/*
 * Lists the meter-reading routes for the current user and lets the user pick exactly one as the
 * active route. Rows come from the local cache database on a worker thread and are posted to
 * mHandler, which converts the row maps into waysons. The adapter shares that same list and keeps
 * one flag per row in mChecked, and onItemClick keeps at most one flag set. Saving stores the
 * chosen route code through WebService.setCBWay and then exits. Exiting, by save, the back button
 * or the back key, finishes only if WebService already holds a non-empty route, and it returns
 * "way_loc".
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustWayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustWayqhInfo extends Activity implements AdapterView.OnItemClickListener {
	private Button imgefh;
	private Button imgebut;
	private ListView waylist;
	private Context mContext;

	/**
	 * This list becomes adapter.listPerson, so saveWay and the adapter index the same rows.
	 */
	private List<CustWayInfo> waysons = new ArrayList<CustWayInfo>();

	DbHelper dh;
	private List<Map<String, Object>> wayobj = null;
	private ProgressDialog pd;
	String wayCode;
	private MyListAdapter adapter;
	/**
	 * Value returned as "way_loc" when leaving without saving.
	 */
	private String loc = "1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custwayqhinfo);
		mContext = getApplicationContext();
		dh = WebService.getCacheDbHelper(this);
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// Missing extras throw here and fall back to "1"; a bundle without "loc" yields null
			// instead.
			loc = bundle.getString("loc");
		} catch (Exception e) {
			loc = "1";
			e.printStackTrace();
		}
		
		initUi();
	}

	private void initUi() {
		imgefh = (Button) findViewById(R.id.imgegd);
		imgebut = (Button) findViewById(R.id.imgebc);
		imgefh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAct(1);
			}
		});

		imgebut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveWay();
			}
		});

		waylist = (ListView) findViewById(R.id.waylist);
		waylist.setOnItemClickListener(this);
		adapter = new MyListAdapter();
		waylist.setAdapter(adapter);
		initPersonData();
	}

	private void saveWay() {
		int selectWay = 0;
		int index = -1;
		// Counts the flagged rows and keeps the index of the last one, which is used only when
		// exactly one is flagged.
		for (int i = 0; i < adapter.mChecked.size(); i++) {
			if (adapter.mChecked.get(i)) {
				index = i;
				selectWay++;
			}
		}

		if (selectWay > 1) {
			Toast.makeText(this, "只允许选择一条抄表线路。", Toast.LENGTH_LONG).show();
		} else if (selectWay == 0) {
			Toast.makeText(this, "请选择抄表线路。", Toast.LENGTH_LONG).show();
		} else if (selectWay == 1) {
			wayCode = waysons.get(index).getwaycode();
			WebService.setCBWay(wayCode);
			// exitAct(0) returns "1" as "way_loc" regardless of loc.
			exitAct(0);
		}
	}

	// 加载抄表线路
	private void initPersonData() {
		// A new dialog is built on each load.
		pd = new ProgressDialog(this);
		pd.setTitle("加载用户数据");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// wayobj is shared with the UI thread; msg.what 1 marks success and -1 marks
					// failure.
					wayobj = dh.getWaylineInfo(
							"T_Android_操作人员", WebService.getUserCode());
					msg.what = 1;
				} catch (Exception e) {
					wayobj = null;
					msg.what = -1;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for both outcomes before the result is handled.
			pd.cancel();
			if (msg.what == 1) {
				InitCustData();
			} else if (msg.what == -1) {
				Toast.makeText(CustWayqhInfo.this, "获取数据失败。", Toast.LENGTH_LONG).show();
			}
		}
	};

	private void InitCustData() {
		try {
			waysons.clear();
			for (int i = 0; i < wayobj.size(); i++) {
				Map<String, Object> jtemp = wayobj.get(i);
				CustWayInfo waydel = new CustWayInfo();
				// A missing "waycode" or "wayname" throws here. The catch below then skips the
				// adapter update, so the list stays empty.
				waydel.setwaycode(jtemp.get("waycode").toString());
				waydel.setwayname(jtemp.get("wayname").toString());
				waysons.add(waydel);
			}

			adapter.listPerson = waysons;
			// The first row is preselected, so saving without tapping picks the first route; with
			// no rows nothing is flagged and saveWay asks for a selection.
			for (int i = 0; i < waysons.size(); i++) {
				if (i == 0) {
					adapter.mChecked.add(true);
				} else {
					adapter.mChecked.add(false);
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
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
		if (KeyEvent.KEYCODE_BACK == keyCode && event.isTracking()
				&& !event.isCanceled()) {
			exitAct(1);
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	private void exitAct(int type) {
		// The route is read before the database is closed; if it is empty, neither the back button
		// nor the back key leaves this screen.
		String way = WebService.getCBWay();
		try {
			dh.dbClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String wayloc;
			// Type 0 comes from a successful save; type 1 comes from the back button or the back
			// key and returns the loc that was received.
			if (type == 0) {
				wayloc = "1";
			} else {
				wayloc = loc;
			}
			
			// 未选择线路时不退出
			if (way != null && way.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("way_loc", wayloc);
				// The result code is always RESULT_CANCELED; callers read only "way_loc".
				this.setResult(RESULT_CANCELED, intent);

				finish();
			}
		} catch (Exception e) {

		}
	}

	class MyListAdapter extends BaseAdapter {
		/**
		 * Caches one inflated view per position and reuses it for that position only; convertView
		 * is replaced whenever the map holds no view for the position.
		 */
		HashMap<Integer, View> map = new HashMap<Integer, View>();
		public List<CustWayInfo> listPerson = new ArrayList<CustWayInfo>();
		public List<Boolean> mChecked = new ArrayList<Boolean>();

		public MyListAdapter() {
		}

		public int getCount() {
			return listPerson.size();
		}

		public Object getItem(int position) {
			return listPerson.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			if (map.get(position) == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater实例
				v = inflater.inflate(R.layout.custwayqyitem, null);
				holder = new ViewHolder();
				holder.selected = (RadioButton) v.findViewById(R.id.wayBut);
				holder.wayname = (TextView) v.findViewById(R.id.txtwayname);

				map.put(position, v);

				v.setTag(holder);
			} else {
				v = map.get(position);
				holder = (ViewHolder) v.getTag();
			}

			if (holder != null) {
				// Before data loads, mChecked is empty and rows are left unbound.
				if (mChecked.size() > 0) {
					holder.selected.setChecked(mChecked.get(position));
					holder.wayname.setText(listPerson.get(position)
							.getwayname());
				}
			}
			return v;
		}
	}

	/**
	 * Stored as the tag of each cached row, so row clicks can reach its radio button.
	 */
	static class ViewHolder {
		RadioButton selected;
		TextView wayname;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// The tapped row toggles and every other row is cleared, so at most one stays checked.
		// RadioButton.toggle leaves a checked button checked, so a tap never leaves none selected.
		holder.selected.toggle();// 反转指定组件点击状态
		// Records the tapped row's new state before every other flag is cleared.
		adapter.mChecked.set(position, holder.selected.isChecked());
		for (int i = 0; i < adapter.mChecked.size(); i++) {
			if (i == position) {
				continue;
			} else {
				adapter.mChecked.set(i, false);
			}
		}
		// Redraws the rows so getView applies the updated flags to each cached radio button.
		adapter.notifyDataSetChanged();
	}
}
