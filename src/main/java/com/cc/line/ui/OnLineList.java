/*
 * Lets the user pick meter-reading routes from a server-provided list, then builds, downloads and
 * prepares a local cache database for the chosen routes. Network and file work runs on short-lived
 * worker threads, and each one reports back to mHandler on the main thread with a FLAG_ code. The
 * handler starts the next step: licence check (CheckLoadInfo) leads to building the server
 * database (createLocalDb), then downloading it (downLocalDb), then fetching user permissions
 * (loadLocPromiss), then an optional customer-name pass. The persons list, the adapter's mChecked
 * list, ye, cbxl and the shared progress dialog pd are state passed between these steps. exitAct
 * returns sfcg to the caller so it can tell whether a download succeeded.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.LineInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*
	在线抄表路线选择
*/

public class OnLineList extends Activity implements AdapterView.OnItemClickListener {

	private ListView lv;
	/**
	 * Filled by the initPersonData worker thread and handed to the adapter only when message 1
	 * arrives; entry i lines up with adapter.mChecked entry i.
	 */
	private List<LineInfo> persons = new ArrayList<LineInfo>();
	private MyListAdapter adapter;
	private Context mContext;
	private ProgressDialog pd;
	/**
	 * Horizontal download dialog, separate from pd and recreated on every download so a fresh
	 * 0–100 bar is shown.
	 */
	private ProgressDialog pdH;
	private Button butsave;
	private Button butfh;
	private CheckBox cb_all;
	/**
	 * Index of the route whose code matches WebService.getCBWay(); it is pre-checked when the list
	 * loads, and -1 means no route is pre-checked.
	 */
	private int selectIndex = -1;
	/**
	 * Result handed back by exitAct: "1" after a successful database download, otherwise "0".
	 */
	private String sfcg = "0";
	/**
	 * Set from the "cache" intent extra equal to "Y"; when true, WebService.cleanCacheDb() runs
	 * after a successful download.
	 */
	private boolean cache;
	/**
	 * Code of the last checked route in list order, saved as the current way once the download
	 * succeeds.
	 */
	private String cbxl = "";
	private final int FLAG_DATE = 29;
	private final int FLAG_CC_ERROR = 30;
	// 定义Handler对象
	final Handler mHandler = new Handler() {
		// 覆写父类方法，处理信息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.cancel();
			}
			// Message 1 is sent once the route list has loaded; it appends one mChecked entry per
			// route, so the cb_all and item-click handlers can use set() on those indexes
			// afterwards.
			if (msg.what == 1) {
				adapter.listPerson = persons;
				for (int i = 0; i < persons.size(); i++) {
					if (selectIndex == i) {
						adapter.mChecked.add(true);
					} else {
						adapter.mChecked.add(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
			// 生成手机数据
			else if (msg.what == FLAG_CREATEDB) {
				Bundle data = msg.getData();
				String ret = data.getString(INFO_CREATE_DB);
				// A success reply is "true" followed by the file name, so substring(4) drops the
				// four-character prefix; for example "truex" gives "x".
				if (ret.startsWith("true")) {
					downLocalDb(ret.substring(4));
				} else {
					if(ret.equals("inuse")){
						Toast.makeText(OnLineList.this, "生成数据失败。", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(OnLineList.this, "生成数据失败。", Toast.LENGTH_LONG).show();
					}
				}
			}
			// 下载手机数据
			else if (msg.what == FLAG_DOWN_DB) {
				Bundle data = msg.getData();
				String ret = data.getString(INFO_DOWN_DB);
				if (pdH != null) {
					pdH.cancel();
				}
				// The worker sends String.valueOf of a boolean, so only "true" counts as success.
				if (ret.equals("true")) {
					sfcg = "1";
					if (!cbxl.equals("")) {
						WebService.setCBWay(cbxl);
					}
					if (cache) {
						WebService.cleanCacheDb();
					}
					// 加载用户权限
					loadLocPromiss();
				} else {
					sfcg = "0";
					Toast.makeText(OnLineList.this, "下载缓存文件失败。", Toast.LENGTH_LONG)
							.show();
				}
			}
			// 数据进度
			else if (msg.what == FLAG_DB_CG) {
				Bundle data = msg.getData();
				int pro = data.getInt(INFO_DB_CG);
				// Converts the raw count to a percentage of allPro; for example 30 of allPro 120
				// sets the bar to 25.
				pdH.setProgress(pro * 100 / allPro);
			}
			// 设定数据进度总数
			else if (msg.what == FLAG_DB_ALL) {
				Bundle data = msg.getData();
				int pro = data.getInt(INFO_DB_ALL);
				allPro = pro;
			}
			// 更新参数
			else if (msg.what == FLAG_PERAMTER) {
				Bundle data = msg.getData();
				String ret = data.getString(INFO_PERAMTER);
				// The permission string is stored only when non-empty; an empty reply just shows a
				// toast.
				if (!ret.equals("")) {
					Peramtersave(ret.toString());
				} else {
					Toast.makeText(OnLineList.this, "缓存失败!", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// 客户名初始化完成
			else if (msg.what == FLAG_CUSTJM) {
				Toast.makeText(OnLineList.this, "下载缓存文件成功!", Toast.LENGTH_SHORT)
						.show();
			}
			// 刷新
			else if (msg.what == FLAG_REFRESH) {
				adapter.notifyDataSetChanged();
			}
			// 算当前程序使用是否超期
			else if (msg.what == FLAG_DATE) {
				Bundle data = msg.getData();
				String ret1 = data.getString("msgData");
				// Licence reply codes: "0" means expired, "2" means disabled, "1" means allowed,
				// so only "1" goes on to build the database for the routes carried in the same
				// bundle.
				if (ret1.equals("0")) {
					Toast.makeText(OnLineList.this, "当前程序使用已过期!",
							Toast.LENGTH_LONG).show();
				} else if (ret1.equals("2")) {
					Toast.makeText(OnLineList.this, "当前程序已停用,不能继续使用!",
							Toast.LENGTH_LONG).show();
				} else if (ret1.equals("1")) {
					WebService.resetServer();
					String wayList = data.getString("wayList");
					createLocalDb(wayList);
				} else {
					Toast.makeText(OnLineList.this, "验证失败,程序不能使用!",
							Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == FLAG_CC_ERROR) {
				Toast.makeText(OnLineList.this, "验证服务器连接失败!", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	/**
	 * Message codes and bundle keys shared by the worker threads and mHandler; each worker sets
	 * one FLAG_ and reads or writes its data under the matching INFO_ key.
	 */
	private int FLAG_CREATEDB = 20;
	private int FLAG_DOWN_DB = 21;
	private int FLAG_DB_CG = 22;
	private int FLAG_DB_ALL = 23;
	private int FLAG_PERAMTER = 24;
	private int FLAG_CUSTJM = 25;
	private int FLAG_REFRESH = 26;
	private String INFO_CREATE_DB = "CREATEDB";
	private String INFO_DOWN_DB = "DOWNDB";
	private String INFO_DB_CG = "DBCHANGE";
	private String INFO_DB_ALL = "DBALL";
	private String INFO_PERAMTER = "PARAMTER";
	/**
	 * Total progress units for the download, reset to 0 in downLocalDb and set through FLAG_DB_ALL
	 * or setProgAll.
	 */
	int allPro = 0;
	/**
	 * Year key taken from Api.LoadYear in initPersonData and later passed to Api.createDb, so it
	 * is only set once the route list has loaded.
	 */
	private String ye = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online);
		Bundle extras = getIntent().getExtras();
		String strCache = null;
		try {
			// Extras can be absent; the exception is swallowed and strCache stays null, which
			// leaves cache false.
			strCache = extras.getString("cache");
		} catch (Exception e) {
			;
		}
		if (strCache != null && strCache.equals("Y")) {
			cache = true;
		}

		// Runs before any Api call so that both the route list request and later requests use the
		// configured host.
		getAutoConfig();
		mContext = getApplicationContext();
		butsave = (Button) findViewById(R.id.tvb3);
		butfh = (Button) findViewById(R.id.tvb2);
		cb_all = (CheckBox) findViewById(R.id.cb_all);

		butsave.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				String wayList = "";
				int ct = 0;
				String sp = "";
				// Joins the checked route codes with commas; for example, with routes A, B and C
				// and only A and C checked, wayList is "A,C" and cbxl ends as "C".
				for (int i = 0; i < adapter.mChecked.size(); i++) {
					if (adapter.mChecked.get(i)) {
						if(ct>0){
							sp = ",";
						}
						wayList += sp+persons.get(i).getLineCode();
						cbxl = persons.get(i).getLineCode();
						ct++;
					}
				}
				if(wayList.length()>0){
					CheckLoadInfo(wayList);
				}else{
					Toast.makeText(OnLineList.this, "请选择抄表线路。", Toast.LENGTH_LONG)
					.show();
				}
			}
		});
		butfh.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				exitAct();
			}
		});

		cb_all.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Relies on mChecked already holding one entry per route, because set() replaces
				// entries and does not add them.
				if (cb_all.isChecked()) {
					for (int i = 0; i < persons.size(); i++) {
						adapter.mChecked.set(i, true);
					}
				} else {
					for (int i = 0; i < persons.size(); i++) {
						adapter.mChecked.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		lv = (ListView) this.findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		adapter = new MyListAdapter();
		lv.setAdapter(adapter);

		initPersonData();
	}

	private void getAutoConfig() {
		// 服务器信息自动配置
		try {
			SharedPreferences settings = getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
			String Ipstr = settings.getString("CBJWEBINFOIP", "");
			String PortStr = settings.getString("CBJWEBINFOPORT", "");
			// The fixed default host is used only when both the saved IP and the saved port are
			// empty; otherwise the two are joined as "ip:port".
			if (Ipstr.equals("") && PortStr.equals("")) {
				Api.setHostAddress("meter-server.example:80");

			} else {
				Api.setHostAddress(Ipstr + ":" + PortStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "下载");
		menu.add(0, 2, 1, "取消");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 1:
			break;
		case 2:
			exitAct();
			break;
		}
		return false;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}

	// ---------------用户权限----------------
	private void loadLocPromiss() {
		Thread tdd = new Thread() {
			public void run() {
				// Fetches the permission string for the current user code off the main thread; the
				// result goes to Peramtersave through FLAG_PERAMTER.
				String ret = Api
						.getLinePeramter(new Object[] { WebService
								.getUserCode() });
				Message msg = new Message(); // 创建Message
				msg.what = FLAG_PERAMTER;
				Bundle dataReg = new Bundle();
				dataReg.putString(INFO_PERAMTER, ret);
				msg.setData(dataReg);
				mHandler.sendMessage(msg);
			}
		};
		tdd.start();
	}

	// ----------将用户权限保存到缓存
	private void Peramtersave(String parstr) {
		if (!parstr.equals("")) {
			try {
				SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
						MODE_PRIVATE);
				// 保存用户权限
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("LOCPROMISS", parstr);
				editor.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only element 26 (the 27th comma-separated field) is read; a shorter string leaves
			// wstr as "0", so the customer-name pass is skipped.
			String[] ss = Common.mySplit(parstr, ",");
			String wstr = "0";
			try {
				wstr = ss[26];
			} catch (Exception e) {

			}
			if (wstr.equals("1")) {
				// 第27项参数为1时初始化缓存库中的客户名
				if (pd == null) {
					pd = new ProgressDialog(OnLineList.this);
				}
				pd.setTitle("数据初始化中");
				pd.setMessage("请稍候...");
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				new Thread() {
					public void run() {
						DbHelper dh = WebService.getCacheDbHelper(OnLineList.this);
						dh.CustNameJm();
						try {
							dh.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = FLAG_CUSTJM;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
	}

	// ----- 验证请求路线时限---------------

	private void CheckLoadInfo(final String wayList) {
		// Shows the spinner, which the handler cancels on the next message whatever its code.
		WebService.resetServer();
		if (pd == null) {
			pd = new ProgressDialog(OnLineList.this);
		}
		pd.setTitle("正在加载.");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = FLAG_DATE;
				String ret = "0";
				try {
					// A failure here sends FLAG_CC_ERROR instead of FLAG_DATE, so a connection
					// error is reported separately from a refused licence.
					String mieiLocal = Common.getMIEI(OnLineList.this);
					ret = Api.getEmployDate(new String[] { mieiLocal, "10101" });
				} catch (Exception e) {
					ret = "0";
					msg.what = FLAG_CC_ERROR;
					// 连接服务器失败
					e.printStackTrace();
				}

				Bundle data = new Bundle();
				data.putString("wayList", wayList);
				data.putString("msgData", ret);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// -----------------生成路线数据-------------------
	private void createLocalDb(final String wayList) {

		if (pd == null) {
			pd = new ProgressDialog(OnLineList.this);
		}
		pd.setTitle("正在生成缓存文件");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			public void run() {
				WebService.resetServer();
				// Builds the server-side database for the selected routes in year ye; the reply is
				// handled under FLAG_CREATEDB.
				String ret = Api.createDb(new Object[] { wayList, ye });
				System.out.println("waylist>>>>>>>>"+wayList);
				System.out.println("ye>>>>>>>>"+ye);
				Message msg = new Message(); // 创建Message
				msg.what = FLAG_CREATEDB;
				Bundle dataReg = new Bundle();
				dataReg.putString(INFO_CREATE_DB, ret);
				msg.setData(dataReg);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// ----------下载路线数据--------
	private void downLocalDb(final String name) {
		pdH = new ProgressDialog(OnLineList.this);
		allPro = 0;
		pdH.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdH.setCanceledOnTouchOutside(false);
		pdH.setTitle("正在下载缓存文件");
		pdH.setMax(100);
		pdH.setProgress(0);
		pdH.show();
		new Thread() {
			@Override
			public void run() {
				// Copies the current lxcache.db to lxscache.db and backs it up to external storage
				// before the download overwrites lxcache.db.
				String db_name = "lxcache.db";
				File fromFile = new File(
						"/data/data/com.cc.line.ui/databases/lxcache.db");
				File toFile = new File(
						"/data/data/com.cc.line.ui/databases/lxscache.db");
				Common.copyfile(fromFile, toFile, true);
				BackDataFile();
				boolean ret = Common.httpDownFile(name, OnLineList.this,
						"http://" + WebService.getAddress() + "/up?filename="
								+ name, "/data/data/com.cc.line.ui/databases/",
						db_name);
				Message msg = new Message(); // 创建Message
				msg.what = FLAG_DOWN_DB;
				Bundle dataReg = new Bundle();
				dataReg.putString(INFO_DOWN_DB, String.valueOf(ret));
				msg.setData(dataReg);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// -------自动备份数据库------------
	private void BackDataFile() {
		// Backup is done only when external storage is mounted; each run first prunes old backups,
		// then writes a timestamped "zd" copy.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// 判断是否存在SD卡
			// 删除之前的路数据
			DelDataFile();
			// 备份当前的路数据
			File dir = new File("/sdcard/ccsoft/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			DateFormat ds = new DateFormat();
			String filename = ds.format("yyyyMMddhhmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".db";
			File fromFile = new File(
					"/data/data/com.cc.line.ui/databases/lxcache.db");
			File toFile = new File("/sdcard/ccsoft/zd" + filename);
			try {
				Common.copyfile(fromFile, toFile, true);
			} catch (Exception e) {
				;
			}
		}
	}

	// ---------删除不有效的zd历史记录-----------
	private void DelDataFile() {
		Calendar cal = Calendar.getInstance();
		// The cutoff is the yyyyMM of three months before now, turned into an integer so backup
		// months can be compared numerically.
		cal.add(Calendar.MONTH, -3);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		String filename = format.format(cal.getTime());
		String filepath = "/sdcard/ccsoft/";
		int dqny = Integer.valueOf(filename);

		File f = new File(filepath);
		File[] file = f.listFiles();
		try {
			for (int i = 0; i < file.length; i++) {

				if (file[i].toString().startsWith(filepath + "zd")
						&& file[i].toString().endsWith(".db")
						&& Integer.valueOf(file[i].toString().substring(17, 23)) < dqny) {
					try {
						file[i].delete();
					} catch (Exception e) {
						;
					}
				}
			}
		} catch (Exception e) {
			;
		}

	}

	// 载入进度总数
	public void setProgAll(int prog) {
		// Sets the divisor used by the FLAG_DB_CG progress step.
		allPro = prog;
	}

	// 设定详细
	public void setProg(int prog) {
		// Posts a raw progress count to mHandler so the bar can be updated on the main thread.
		Message msg = new Message(); // 创建Message
		msg.what = FLAG_DB_CG;
		Bundle dataReg = new Bundle();
		dataReg.putInt(INFO_DB_CG, prog);
		msg.setData(dataReg);
		mHandler.sendMessage(msg);
	}

	// 从服务器加载抄表线路列表
	private void initPersonData() {

		if (pd == null) {
			pd = new ProgressDialog(OnLineList.this);
		}
		pd.setTitle("加载用户数据");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();

		new Thread() {
			public void run() {

				String[] yeArray;
				try {
					// Takes the second "|" field of the first year entry.
					yeArray = Common.mySplit(Api.LoadYear()[0], "|");
					ye = yeArray[1];
					String[] path = Api.getUserCbXlLoad(new Object[] { ye,
							WebService.getUserCode() });
					for (int i = 0; i < path.length; i++) {
						LineInfo mPerson = new LineInfo();
						mPerson.setLineName(path[i]);
						persons.add(mPerson);
						// A route is pre-selected when the first "|" field of its entry equals the
						// saved way code.
						if (Common.mySplit(path[i], "|")[0].equals(WebService
								.getCBWay())) {
							selectIndex = i;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Message 1 is sent even after an exception, so the dialog still closes and any
				// routes added before the failure are shown.
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back is only tracked on key down; onKeyUp finishes the activity, so a cancelled back
			// press does nothing.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void exitAct() {

		Intent intent = new Intent();
		// Every exit path returns RESULT_CANCELED; the caller tells success apart only through the
		// sfcg extra.
		intent.putExtra("sfcg", sfcg);
		OnLineList.this.setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * Shows route names with checkboxes; mChecked holds the selection state by position and is the
	 * only source the save button reads.
	 */
	class MyListAdapter extends BaseAdapter {
		HashMap<Integer, View> map = new HashMap<Integer, View>();
		public List<LineInfo> listPerson = new ArrayList<LineInfo>();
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = null;
			ViewHolder holder;
			// Keeps one inflated view per position in map and ignores convertView, so each row
			// view is built once and then reused for that position.
			if (map.get(position) == null) {
				LayoutInflater factory = LayoutInflater
						.from(OnLineList.this.mContext);
				view = factory.inflate(R.layout.linelistitem, null);
				holder = new ViewHolder();
				holder.selected = (CheckBox) view.findViewById(R.id.checkBox1);
				holder.name = (TextView) view.findViewById(R.id.textView1);
				map.put(position, view);
				view.setTag(holder);
			} else {
				view = map.get(position);
				holder = (ViewHolder) view.getTag();
			}

			if (holder == null) {
			} else if (mChecked.size() > 0) {
				try {
					holder.selected.setChecked(mChecked.get(position));
					holder.name.setText(listPerson.get(position).getLineName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}
	}

	static class ViewHolder {
		CheckBox selected;
		TextView name;
		TextView address;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Toggles the tapped row and copies its state into mChecked, then ticks cb_all only when
		// every route is checked.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.selected.toggle();
		adapter.mChecked.set(position, holder.selected.isChecked());
		boolean flag = true;
		for (int i = 0; i < adapter.mChecked.size(); i++) {
			if (!adapter.mChecked.get(i)) {
				flag = false;
				break;
			}
		}
		cb_all.setChecked(flag);
		mHandler.sendEmptyMessage(FLAG_REFRESH);
	}
}
