package com.cc.line.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 抄表统计: counts and lists of the customers on the current route (WebService.getCBWay(), else the
 * "way" saved in cb_saveInstance), read from the local cache database. Sections 全部 / 已抄 / 未抄 /
 * 未收费 / 线路统计 each have a header with a count; a click on a header opens its list and closes the
 * others (a second click closes it). 抄表率 is 已抄 over 全部. Picking a customer returns partcode,
 * custcode and sbcode with RESULT_OK (MainActivity request 4); back returns RESULT_CANCELED with
 * the three extras empty, as MainActivity reads them unconditionally.
 */
public class CustCbtjInfo extends Activity implements AdapterView.OnItemClickListener {
	private static final String TABLE = "T_Android_用水记录";
	// 全部, 已抄, 未抄, 未收费, 线路统计
	private final int[] secIds = { R.id.custall, R.id.custyc, R.id.custwc, R.id.custwsc, R.id.custtj };
	private final int[] imgIds = { R.id.imageall, R.id.imageyc, R.id.imagewc, R.id.imagewsc, R.id.imagetj };
	private final int[] numIds = { R.id.txtallhs, R.id.txtychs, R.id.txtwchs, R.id.txtwschs, R.id.txttj };
	private final int[] listIds = { R.id.custalllist, R.id.custyclist, R.id.custwclist, R.id.custwsclist, R.id.custtjlist };
	private static final String[] CUST_KEYS = { "custcode", "custname", "custcbzt" };
	private static final String[] LINE_KEYS = { "linename", "water", "money" };
	private static final int SEC_WC = 2;
	private ListView[] lists = new ListView[5];
	// 当前展开的分组, -1 为全部收起
	private int open = -1;
	private DbHelper dh;
	private String way = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custcbtjinfo);
		dh = WebService.getCacheDbHelper(this);
		way = WebService.getCBWay();
		if (way == null || way.equals("")) {
			way = getSharedPreferences("cb_saveInstance", Activity.MODE_PRIVATE).getString("way", "");
		}
		initUi();
		initData();
		showList(SEC_WC);
	}

	private void initUi() {
		for (int i = 0; i < secIds.length; i++) {
			final int sec = i;
			findViewById(secIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showList(sec);
				}
			});
			lists[i] = (ListView) findViewById(listIds[i]);
			lists[i].setOnItemClickListener(this);
		}
	}

	// 统计数与列表; a missing table leaves every count at 0 and every list empty
	private void initData() {
		String[] nums = { "0", "0", "0", "0", "0" };
		String rate = "0%";
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> yc = all, wc = all, wsc = all, lines = all;
		try {
			Map<String, Object> sum = dh.getCbtjSum(TABLE, 2, way).get(0);
			nums[0] = sum.get("custzhs").toString();
			nums[1] = sum.get("custychs").toString();
			nums[2] = sum.get("custwchs").toString();
			nums[3] = sum.get("custwschs").toString();
			int zhs = Integer.parseInt(nums[0]);
			if (zhs > 0) {
				rate = new DecimalFormat("0.00").format(Integer.parseInt(nums[1]) * 100.0 / zhs) + "%";
			}
			all = dh.getCbtjList(TABLE, 2, way);
			yc = dh.getCbtjList(TABLE, 0, way);
			wc = dh.getCbtjList(TABLE, 1, way);
			wsc = dh.getcbtjwsc(TABLE, 2, way);
			// Row 0 is the column titles, so the line count is one less.
			lines = dh.getcblltj(TABLE, 0, WebService.getUserCode());
			nums[4] = String.valueOf(lines.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<List<Map<String, Object>>> data = new ArrayList<List<Map<String, Object>>>();
		data.add(all);
		data.add(yc);
		data.add(wc);
		data.add(wsc);
		data.add(lines);
		for (int i = 0; i < lists.length; i++) {
			((TextView) findViewById(numIds[i])).setText(nums[i]);
			lists[i].setAdapter(new MyListAdapter(data.get(i), i == 4 ? LINE_KEYS : CUST_KEYS));
		}
		((TextView) findViewById(R.id.txtcbl)).setText(rate);
	}

	// 展开 sel 分组, 收起其余; 再次点击已展开的分组则全部收起
	private void showList(int sel) {
		open = (open == sel) ? -1 : sel;
		for (int i = 0; i < secIds.length; i++) {
			boolean show = (i == open);
			View sec = findViewById(secIds[i]);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sec.getLayoutParams();
			lp.height = show ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.weight = show ? 1 : 0;
			sec.setLayoutParams(lp);
			lists[i].setVisibility(show ? View.VISIBLE : View.GONE);
			((ImageView) findViewById(imgIds[i])).setImageResource(show ? R.drawable.moreup : R.drawable.moredown);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> p = (Map<String, Object>) parent.getItemAtPosition(position);
		// 线路统计 rows carry no customer
		if (p.get("custcode") != null) {
			exitAct(RESULT_OK, str(p.get("bmcode")), str(p.get("custcode")), str(p.get("sbcode")));
		}
	}

	@Override
	public void onBackPressed() {
		exitAct(RESULT_CANCELED, "", "", "");
	}

	private void exitAct(int result, String part, String cust, String sb) {
		Intent intent = new Intent();
		intent.putExtra("partcode", part);
		intent.putExtra("custcode", cust);
		intent.putExtra("sbcode", sb);
		setResult(result, intent);
		finish();
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	class MyListAdapter extends BaseAdapter {
		private List<Map<String, Object>> rows;
		private String[] keys;

		MyListAdapter(List<Map<String, Object>> rows, String[] keys) {
			this.rows = rows;
			this.keys = keys;
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(CustCbtjInfo.this).inflate(R.layout.custcbtjitem, parent, false);
			}
			Map<String, Object> p = rows.get(position);
			((TextView) view.findViewById(R.id.txtcustcode)).setText(str(p.get(keys[0])));
			((TextView) view.findViewById(R.id.txtcustname)).setText(str(p.get(keys[1])));
			((TextView) view.findViewById(R.id.txtcustcbzt)).setText(str(p.get(keys[2])));
			return view;
		}
	}
}
