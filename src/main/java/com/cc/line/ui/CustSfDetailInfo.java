/*
 * Lists the water volume and charge lines of one customer from a local cache database, with the
 * total volume and total charge shown above and below the list. onCreate reads partcode, custcode
 * and sbcode from the launching intent, and initUi then starts EventThreadInfo. That method runs
 * the query on a worker thread and posts a message to mHandler. On the UI thread, the handler
 * either fills the list and totals through InitCustData or shows a connection-failure toast.
 * Results pass through the shared field custobj, which the worker sets before sending the message.
 * Both the return button and the back key close the DbHelper before finishing.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.ListInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustSfDetailInfo extends Activity {
	/**
	 * These defaults survive only when the intent has no extras bundle; a bundle without one of
	 * the keys sets that field to null.
	 */
	private String partcode = "1";
	private String custcode = "";
	private String sbcode = "01";
	private Context mContext;
	private ListView custlist;
	private TextView lawaterhjsl;// 水量
	private TextView lawaterhjsf;// 水费
	private Button latiltefh;// 返回
	DbHelper dh;

	/**
	 * Set by the worker thread and read by the handler after the message arrives; null after a
	 * failed query.
	 */
	private List<Map<String, Object>> custobj = null;
	private List<ListInfo> custsons = new ArrayList<ListInfo>();
	private MyListAdapter adapter;
	private ProgressDialog pd;
	/**
	 * Values of msg.what: FLAG_INIT is the caller's request, and FLAG_DISCON replaces it when the
	 * query throws.
	 */
	private final int FLAG_INIT = 10;
	private final int FLAG_DISCON = 11;

	private LinearLayout itemtop;
	private LinearLayout itembot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.custsfdetailinfo);
		// Application context, used later by the adapter to get the layout inflater.
		mContext = getApplicationContext();
		dh = WebService.getCacheDbHelper(this);
		try {
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			partcode = bundle.getString("partcode");
			custcode = bundle.getString("custcode");
			sbcode = bundle.getString("sbcode");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.initUi();
	}

	private void initUi() {
		custlist = (ListView) findViewById(R.id.custlist);

		lawaterhjsl = (TextView) findViewById(R.id.lawaterhjsl);// 水量
		lawaterhjsf = (TextView) findViewById(R.id.lawaterhjje);// 水费

		latiltefh = (Button) findViewById(R.id.latiltefh);
		latiltefh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustSfDetailInfo.this.exitAct();
			}
		});

		itemtop = (LinearLayout) this.findViewById(R.id.item1);
		itembot = (LinearLayout) this.findViewById(R.id.item2);

		// The summary rows stay hidden until data arrives; InitCustData then shows them, or
		// collapses them with GONE for an empty result.
		itemtop.setVisibility(View.INVISIBLE);
		itembot.setVisibility(View.INVISIBLE);

		EventThreadInfo(FLAG_INIT);

	}

	public void EventThreadInfo(final int type) {
		// The dialog is created on the first call and reused on later calls.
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
					// 执行任务
					custobj = dh.getCustSfDetailInfo(partcode, custcode, sbcode);
				} catch (Exception ex) {
					// On failure the handler only shows a toast, so the list and totals keep their
					// previous content.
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

			// The dialog is cancelled before the switch, so it closes on success and on failure
			// alike.
			pd.cancel();
			switch (msg.what) {
			/* 更新列表内容 */
			case FLAG_INIT:
				InitCustData(custobj);
				break;
			case FLAG_DISCON:
				Toast.makeText(CustSfDetailInfo.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Builds one ListInfo per row from yscode, watersl and watersf, summing volume as an int and
	 * charge as a double. Example: watersl "12" and "8" with watersf "30.5" and "20" show 20 and
	 * "50.50". A null list, a missing key or a non-integer volume such as "12.5" throws; the
	 * exception is only printed, so the totals and the adapter are not updated.
	 */
	private void InitCustData(List<Map<String, Object>> obj) {
		try {
			Double dlsf = 0.00;
			int dlsl = 0;
			custsons.clear();// 清空
			for (int i = 0; i < obj.size(); i++) {
				Map<String, Object> jtemp = obj.get(i);
				ListInfo custinfo = new ListInfo();
				custinfo.setTv1(jtemp.get("yscode").toString());
				custinfo.setTv2(jtemp.get("watersl").toString());
				custinfo.setTv3(jtemp.get("watersf").toString());
				custsons.add(custinfo);
				dlsl += Integer.valueOf(jtemp.get("watersl").toString());//水量
				dlsf += Double.valueOf(jtemp.get("watersf").toString());
			}
			if (obj.size() > 0) {
				itemtop.setVisibility(View.VISIBLE);
				itembot.setVisibility(View.VISIBLE);
			} else {
				itemtop.setVisibility(View.GONE);
				itembot.setVisibility(View.GONE);
			}
			lawaterhjsl.setText(String.valueOf(dlsl));
			// Keeps at least one integer digit and exactly two decimals: 0.5 becomes "0.50" and
			// 1234.567 becomes "1234.57".
			DecimalFormat dcf = new DecimalFormat( "###########0.00") ;
			String jestr = dcf.format(dlsf);
			lawaterhjsf.setText(jestr);
			adapter = new MyListAdapter(custsons);
			custlist.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void exitAct() {
		try {
			// The cache helper is closed before finishing; if closing throws, the error is printed
			// and finish still runs.
			dh.dbClose();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bol = false;
		// The first down press is tracked and consumed, so the platform's default back handling
		// can't finish the activity without dbClose. The exit happens in onKeyUp.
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
		// Exits only for a tracked press that was not cancelled, so a repeated or aborted back
		// press does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			exitAct();
			bol = true;
		} else {
			bol = super.onKeyUp(keyCode, event);
		}
		return bol;
	}

	/**
	 * Holds the caller's list by reference, the same custsons instance. It keeps one inflated row
	 * per position in map and ignores convertView. As a result, each position is inflated once and
	 * that same view is returned afterwards.
	 */
	class MyListAdapter extends BaseAdapter {
		// 按位置缓存的行视图
		HashMap<Integer, View> map = new HashMap<Integer, View>();
		List<ListInfo> listCust = new ArrayList<ListInfo>();

		public MyListAdapter(List<ListInfo> list) {
			listCust = list;
		}

		public int getCount() {
			return listCust.size();
		}

		public Object getItem(int position) {
			return listCust.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (map.get(position) == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent; the view is stored in map under its position.
				convertView = inflater.inflate(R.layout.custsfdetailitem, null);
				holder = new ViewHolder();
				holder.title1 = (TextView) convertView.findViewById(R.id.txtname);
				holder.title2 = (TextView) convertView.findViewById(R.id.txtsl);
				holder.title3 = (TextView) convertView.findViewById(R.id.txtje);
				map.put(position, convertView);
				convertView.setTag(holder);
			} else {
				convertView = map.get(position);
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title1.setText(listCust.get(position).getTv1());
			holder.title2.setText(listCust.get(position).getTv2());
			holder.title3.setText(listCust.get(position).getTv3());
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView title1;
		public TextView title2;
		public TextView title3;
	}
}
