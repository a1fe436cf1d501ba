/*
 * Lists the records that dh.getUploadFaild() returns, re-sends them to the server through Api, and
 * writes each result back to the local database. Work is done on plain background threads, which
 * post their outcome to mHandler on the UI thread. The upload path runs in order: isConnect, then
 * checkService (FLAG_CHECK), then continueUpLoad, which calls saveCbInfo for each record (FLAG_WSC
 * or FLAG_WSCDISCON). On success it reloads the list through initPersonData (FLAG_INIT or
 * FLAG_DISCON). The persons list and the pd dialog are shared between these paths, and both exit
 * routes close dh through exitAct.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.thread.MyTracker;
import com.cc.line.vo.LineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnCheckUpload extends Activity{

	private Context mContext;
	private ListView lv;
	/**
	 * Replaced as a whole by initPersonData's worker thread; the adapter sees the new list only
	 * when FLAG_INIT arrives, and continueUpLoad reads it from its own thread.
	 */
	private List<LineInfo> persons=new ArrayList<LineInfo>();
	private MyListAdapter adapter;
	private Button butref,butsc,butfh;
	private final String MSG_CHECK="MSGCHECK";
	private final int FLAG_INIT=10;
	private final int FLAG_WSC=11;
	private final int FLAG_WSCDISCON=12;
	private final int FLAG_DISCON=13;
	private final int FLAG_CHECK=14;
	private TextView alltitle;
	private ProgressDialog pd,pdH;
	private UploadDilag ud;
	private DbHelper dh;
	/**
	 * Built on the UI thread with no Looper argument, so every case below runs on the UI thread
	 * and may touch the dialogs and views.
	 */
	final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case FLAG_INIT:// 初始化用户数据
				pd.cancel();
				// The adapter shares this list reference rather than a copy.
				adapter.listPerson = persons;
				adapter.notifyDataSetChanged();// 更新数据
				if (persons.size() == 0) {
					Toast.makeText(OnCheckUpload.this, "没有数据。",
							Toast.LENGTH_LONG).show();
				}
				alltitle.setText("合计：" + persons.size());
				break;
			case FLAG_WSC:
				ud.dismiss();
				Toast.makeText(OnCheckUpload.this, "开始上传数据。",
						Toast.LENGTH_LONG).show();
				// Reloads from dh so the list reflects the statuses that saveCbInfo wrote.
				initPersonData();
				break;
			case FLAG_WSCDISCON:
				ud.dismiss();
				Toast.makeText(OnCheckUpload.this, "上传失败!",
						Toast.LENGTH_LONG).show();
				break;
			case FLAG_DISCON:
				pd.cancel();
				Toast.makeText(OnCheckUpload.this, "获取数据失败。",
						Toast.LENGTH_LONG).show();
				break;
			case FLAG_CHECK:
				pd.cancel();
				String ret=msg.getData().getString(MSG_CHECK);
				// "true" means the service check passed. An empty string is the initial value from
				// checkService, kept when testWebService threw. Any other reply takes the
				// database-error branch.
				if(ret.equals("true")){
					continueUpLoad();
				}else{
					if (ret.equals("")) {
						Toast.makeText(OnCheckUpload.this, "前置机连接不上,不能上传!",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(OnCheckUpload.this, "数据库连接不上!",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState)  
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oncheckupload);
		mContext=getApplicationContext();
		lv=(ListView)findViewById(R.id.listView1);
		adapter=new MyListAdapter();
		lv.setAdapter(adapter);
		
		alltitle=(TextView)findViewById(R.id.alltitle);
		butref=(Button)findViewById(R.id.imgref);
		butsc=(Button)findViewById(R.id.imgesave);
		butfh=(Button)findViewById(R.id.imgefh);
		butsc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (OnCheckUpload.isConnect(mContext)) {
					checkService();
				} else {
					Toast.makeText(OnCheckUpload.this, "检测不到网络，请开启网络连接再上传!",
						Toast.LENGTH_LONG).show();
				}
			}
		});
		butref.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				initPersonData();
			}
		});
		butfh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				exitAct();
			}
		});
		dh=WebService.getCacheDbHelper(this);
		initPersonData();
	}
	/**
	 * Returns true only when an active network exists, reports isConnected, and is in state
	 * CONNECTED; any exception is swallowed and gives false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	private void continueUpLoad(){
		// With an empty list no dialog or thread starts; only the toast is shown.
		if(persons.size()>0){
			if (ud == null) {
				ud = new UploadDilag(this);
			}
			ud.setTitle("开始上传数据");
			ud.setCanceledOnTouchOutside(false);
			ud.show();
			new Thread(){
				public void run(){
					Message msg=new Message();
					try{
						LineInfo tlf;
						int size=persons.size();
						for(int i=0;i<size;i++){
							tlf=persons.get(i);
							// Indices 0 to 3 are the key that saveCbInfo uses for updateCbStatus,
							// index 6 is the ope flag that picks the new status, and index 9 is a
							// fixed 0.
							Object[] obj={tlf.getYear(),tlf.getPartCode(),tlf.getCustCode(),
									tlf.getSelfCode(),tlf.getCurMonth(),WebService.getUserCode(),
									tlf.getOpe(),tlf.getcustlat(),tlf.getcustlon(),0,
									tlf.gettsysmc(),tlf.gettsyssl(),tlf.getCbtime()};
							saveCbInfo(obj,dh);
							// The 1.0 forces floating-point division; with size 3 this gives 33,
							// 66 and 100, whereas integer division would stay at 0 until the last
							// record.
							int progress=(int) ((i+1.0)/size*100);
							ud.setProcess(progress);
						}
						msg.what=FLAG_WSC;
					}catch(Exception e){
						msg.what=FLAG_WSCDISCON;
					}
					mHandler.sendMessage(msg);
				}
			}.start();
		}else{
			Toast.makeText(OnCheckUpload.this, "没有需要上传的数据!",
				Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * ret stays 0 when Api.SaveCbinfo throws, so the local row changes only on a reply of 1. The
	 * new status is 0 when ope is 1 and 3 otherwise. A non-numeric obj[6] throws out of here into
	 * continueUpLoad's catch.
	 */
	public void saveCbInfo(Object[] obj,DbHelper dh){
		int ret=0;
		try{
			ret=Api.SaveCbinfo(obj);
		}catch(Exception e){
		}
		int flag = Integer.parseInt(String.valueOf(obj[6]));
		int status=0;
		if(flag==1){
			status=0;
		}else{
			status=3;
		}
		if(ret==1){
			//上传成功,更新本地数据库
			dh.updateCbStatus(status, String.valueOf(obj[0]), String.valueOf(obj[1]),
					String.valueOf(obj[2]), String.valueOf(obj[3]));
		}
	}
	/**
	 * Batch form: sends the whole array as one string and expects a JSON array back. Each element
	 * whose "ret" is 1 sets status 3 for its year/bmcode/khcode/sbcode key. A failed call or
	 * unparsable reply leaves returnArr null, so nothing is updated.
	 */
	public void saveCbInfoS(JSONArray ja,DbHelper dh){
		String ret;
		JSONArray returnArr=null;
		try{
			 ret=Api.SaveCbinfoPl(new Object[]{ja.toString()});
			 returnArr=new JSONArray(ret);
		}catch(Exception e){
			
		}
		if(returnArr!=null&&returnArr.length()>0){
			int sflag;
			JSONObject jo;
			for(int i=0;i<returnArr.length();i++){
				jo=returnArr.optJSONObject(i);
				sflag=jo.optInt("ret");
				if(sflag==1){
					dh.updateCbStatus(3, String.valueOf(jo.optInt("year")), jo.optString("bmcode"),
							jo.optString("khcode"), jo.optString("sbcode"));
				}
			}
		}
	}
	
	// 检测服务器连接
	private void checkService() {
		// pd is shared with initPersonData, so its style and texts are set again on every call.
		if (pd==null){
			pd=new ProgressDialog(this);
		}
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("检查服务器连接");
		pd.setMessage("请稍候...");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				// Stays "" if the call throws, which the handler reports as the front-end machine
				// being unreachable.
				String ret="";
				Message msg = new Message();
				try{
					ret=Api.testWebService();
				}catch(Exception e){
					e.printStackTrace();
				}
				msg.what=FLAG_CHECK;
				Bundle data=new Bundle();
				data.putString(MSG_CHECK, ret);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	//初始化数据
	private void initPersonData()
	{
		if(pd==null){
			pd=new ProgressDialog(this);
		}
		pd.setTitle("加载用户数据");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		
	    new Thread()
	    {
	      public void run()
	      {
	    	String[] cinfo=null;
	        // A fresh list is built on this thread, while the adapter keeps the old one until
	        // FLAG_INIT.
	        persons = new ArrayList<LineInfo>();
	        Message msg = new Message();
	        try
	        {
	        	// Each entry is a "|"-separated record with at least 13 fields in the order parsed
	        	// below; a missing field or a non-numeric year, ope or status throws.
	        	cinfo = dh.getUploadFaild();
	        	for (int i = 0; i < cinfo.length; i++) {
					LineInfo mPerson = new LineInfo();
					String[] tempEve = Common.mySplit(cinfo[i], "|");
					mPerson.setYear(Integer.parseInt(tempEve[0]));// 年份
					mPerson.setPartCode(tempEve[1]);// 部门ID
					mPerson.setCustCode(tempEve[2]);// 客户id
					mPerson.setSelfCode(tempEve[3]);// 设备编号
					mPerson.setCurMonth(tempEve[4]);// 当前月份
					mPerson.setCustName(tempEve[5]);//客户名
					mPerson.setOpe(Integer.parseInt(tempEve[6]));
					mPerson.setCopyStatus(Integer.parseInt(tempEve[7]));//抄表状态
					mPerson.setcustlat(tempEve[8]);//客户纬度
					mPerson.setcustlon(tempEve[9]);
					mPerson.settsysmc(tempEve[10]);
					mPerson.settsyssl(tempEve[11]);
					mPerson.setCbtime(tempEve[12]);//抄表时间
					persons.add(mPerson);
				}
	        	msg.what = FLAG_INIT;
	        }
	        catch (Exception e)
	        {
	          // With exactly one entry, the failure happens before its add, so persons is empty
	          // and FLAG_INIT shows the "no data" toast. Otherwise FLAG_DISCON is sent and any
	          // partly filled list is not shown.
	          if (cinfo != null && cinfo.length == 1) {
	        	  msg.what = FLAG_INIT;
	          }else {
	        	  msg.what = FLAG_DISCON;
	          }
	        }
	        mHandler.sendMessage(msg);
	      }
	    }
	    .start();
	  }
	  
	class MyListAdapter extends BaseAdapter
	{
	    /**
	     * Caches one inflated view per position and ignores convertView, so rows are never
	     * recycled, and a refresh rebinds text into the cached views.
	     */
	    HashMap<Integer, View> map = new HashMap<Integer, View>();
	    public List<LineInfo> listPerson = new ArrayList<LineInfo>();

	    public MyListAdapter() {}

		@Override
	    public int getCount()
	    {
	      return this.listPerson.size();
	    }

	    public Object getItem(int position)
	    {
	      return this.listPerson.get(position);
	    }

	    public long getItemId(int position)
	    {
	      return position;
	    }
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	      View view = null;
	      ViewHolder holder = null;
	      if (this.map.get(position) == null)
	      {
	        LayoutInflater factory = (LayoutInflater)OnCheckUpload.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = factory.inflate(R.layout.custcbtjitem, null);
	        holder=new ViewHolder();
	        holder.code = (TextView)view.findViewById(R.id.txtcustcode);
	        holder.name = (TextView)view.findViewById(R.id.txtcustname);
	        holder.cbzt = (TextView)view.findViewById(R.id.txtcustcbzt);
	        this.map.put(position, view);
	        view.setTag(holder);
	      }
	      else
	      {
	        view = this.map.get(position);
	        holder=(ViewHolder)view.getTag();
	      }
	      holder.code.setText(listPerson.get(position).getCustCode());
	      holder.name.setText(listPerson.get(position).getCustName());
	      // The status column always shows the fixed not-uploaded text.
	      holder.cbzt.setText("未上传");
	      
	      return view;
	    }

	    class ViewHolder{
	        TextView code;
	        TextView name;
	        TextView cbzt;
	    }
	  }
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		// Only the first down event of a back press is consumed and tracked, so that onKeyUp can
		// act on it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
	    {
	      event.startTracking();
	      ret = true;
	    }
	    else
	    {
	      ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	  }

	
	 
	  public boolean onKeyUp(int keyCode, KeyEvent event)
	  {
	    boolean ret;
	    // The activity exits only for a press that onKeyDown tracked and that was not canceled.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking()) && (!event.isCanceled()))
	    {
	      exitAct();
	      ret = true;
	    }
	    else
	    {
	      ret = super.onKeyUp(keyCode, event);
	    }
	    return ret;
	  }
	  
	  public void exitAct()
	  {
		// A failure to close is only logged; the activity still returns its result and finishes.
		try {
			// 关闭数据库
			dh.dbClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// "schs" carries MyTracker's run number as a string, and the result code is always
		// RESULT_CANCELED.
		intent.putExtra("schs",
				String.valueOf(MyTracker.getEasyTracker().getRunNum()));
		setResult(RESULT_CANCELED, intent);
		finish();
	  }
}
