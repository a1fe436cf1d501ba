/*
 * Shows the lines loaded for a year as a list the user can tick, and uploads the local cache
 * database to the server. Each network step runs on its own thread and reports back through
 * mHandler with a message code. Code 1 fills the list, FLAG_UP_DB ends the upload, FLAG_DB_SQL
 * ends the server-side import, and FLAG_DB_CG and FLAG_DB_ALL drive the horizontal progress bar.
 * The save button starts a fixed chain: upLoadData, then dbToSql with the uploaded file name if
 * the upload worked, then UpdateAllData once the server answers "true".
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class UpLineList extends Activity implements AdapterView.OnItemClickListener{
	private ProgressDialog pd=null;
	private ProgressDialog pdH=null;
	/**
	 * Filled by the loader thread, then handed by reference to the adapter, so both hold the same
	 * list.
	 */
	private List<LineInfo> persons=new ArrayList<LineInfo>();
	/**
	 * Index of the line that matches the current way code, or -1 if none matched; used once to
	 * pre-check that row.
	 */
	private int selectIndex=-1;
	private ListView lv;
	private MyListAdapter adapter;
	private Context mContext;
	private Button butsave;
	private Button butfh;
	private String year="";
	/**
	 * Runs on the main thread, so every dialog, toast and adapter change happens here and not in
	 * the worker threads.
	 */
	final Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(pd!=null){
				pd.cancel();
			}
			if(msg.what==1){
				// mChecked gets one flag per line in list order, so getView can index both lists
				// with the same position.
				adapter.listPerson=persons;
				for(int i=0;i<persons.size();i++){
					if(selectIndex==i){
						adapter.mChecked.add(true);
					}else{
						adapter.mChecked.add(false);
					}
				}
				adapter.notifyDataSetChanged();
			}else if(msg.what==FLAG_UP_DB){
				Bundle data = msg.getData();
				String ret=data.getString(INFO_UP_DB);
				String filename=data.getString(INFO_UP_DB_NAME);				
				if(pdH!=null){
					pdH.cancel();
				}
				// ret is "true" or "false", as written by String.valueOf in upLoadData.
				if(ret.equals("true")){					
					Toast.makeText(UpLineList.this, "上传成功。", Toast.LENGTH_LONG).show();
					// The server import starts only after a successful upload and reuses the
					// uploaded file name.
					dbToSql(filename);
				}else{
					Toast.makeText(UpLineList.this, "上传文件失败。", Toast.LENGTH_LONG).show();
				}
			}else if(msg.what==FLAG_DB_SQL){
				Bundle data = msg.getData();
				String ret=data.getString(INFO_DB_SQL);
				if(ret.equals("true")){					
					UpdateAllData();
					Toast.makeText(UpLineList.this, "服务器数据更新完成。", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(UpLineList.this, "服务器数据更新失败。", Toast.LENGTH_LONG).show();
				}
			}else if(msg.what==FLAG_DB_CG){
				Bundle data = msg.getData();
				int pro=data.getInt(INFO_DB_CG);
				// Scales a raw step count to the 0-100 bar, e.g. 30 with allPro 120 gives
				// 30*100/120 = 25 by integer division; allPro must already hold a positive total.
				pdH.setProgress(pro*100/allPro);
			}else if(msg.what==FLAG_DB_ALL){
				Bundle data = msg.getData();
				int pro=data.getInt(INFO_DB_ALL);
				allPro=pro;
			}
		}		
	};
	/**
	 * These codes differ from 1, the list-loaded code, so handleMessage can tell each message kind
	 * apart.
	 */
	private int FLAG_UP_DB=20;
	private int FLAG_DB_SQL=21;
	private int FLAG_DB_CG=22;
	private int FLAG_DB_ALL=23;
	private String INFO_UP_DB="UPDB";
	private String INFO_UP_DB_NAME="UPDBNAME";
	private String INFO_DB_SQL="DBTOSQL";
	private String INFO_DB_CG="DBCHANGE";
	private String INFO_DB_ALL="DBALL";
	/**
	 * Total step count for the bar; reset to 0 at each upload and set by setProgAll or a
	 * FLAG_DB_ALL message.
	 */
	int allPro=0;
	String wayCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upline);
		try{
		Intent in=this.getIntent();
		// With no extras the exception is caught and year stays "", and that value then goes to
		// the loader and to the status update.
		year=in.getExtras().getString("year");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		this.getAutoConfig();
		butsave=(Button)this.findViewById(R.id.tvb3);
		butfh=(Button)this.findViewById(R.id.tvb2); 
		butsave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				upLoadData();
			}			
		});
		butfh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				exitAct();
			}			
		});
		mContext=getApplicationContext();
		lv = (ListView)findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		adapter = new MyListAdapter();
		lv.setAdapter(adapter);		
		initPersonData();
	}
	private void getAutoConfig(){
		try{
			SharedPreferences settings =getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
		    String Ipstr=settings.getString("CBJWEBINFOIP", "");	
		    String PortStr=settings.getString("CBJWEBINFOPORT", "");
		    // The default host is used only when both values are empty; if just one is set, the
		    // address becomes e.g. "host:" with an empty port.
		    if((Ipstr.equals(""))&&(PortStr.equals(""))){		    	
		    	Api.setHostAddress("meter.example:80");
		    }else{		    
		    	Api.setHostAddress(Ipstr+":"+PortStr);
		    }    		    
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Sets the total directly on the calling thread, while setProg goes through the handler.
	 */
	public void setProgAll(int prog){
		allPro=prog;
	}
	/**
	 * Can be called from a worker thread, because the bar itself is changed only when the handler
	 * processes the message.
	 */
	public void setProg(int prog){
		 Message msg = new Message();
			msg.what=FLAG_DB_CG;        			
			Bundle dataReg = new Bundle();
			dataReg.putInt(INFO_DB_CG, prog);
			msg.setData(dataReg);
			mHandler.sendMessage(msg);
	}
	private void upLoadData(){
		pdH = new ProgressDialog(this);
		allPro=0;
		pdH.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdH.setTitle("上传数据文件");
		pdH.setMax(100); 
		pdH.setProgress(0);
		pdH.setCanceledOnTouchOutside(false);
		pdH.show();
		new Thread(){
			public void run() {				
				// The random UUID makes each upload's name unique for the user, in the form
				// userCode_uuid.db.
				String filename=WebService.getUserCode()+"_"+UUID.randomUUID()+".db";
				boolean ret=false;
				try {
					// Sends lxcache.db from the app's databases folder; any exception leaves ret
					// false, so the handler shows the failure toast.
					ret = Common.upLoadFile(filename, UpLineList.this, "http://"+WebService.getAddress()+"/up","/data/data/com.cc.line.ui/databases/","lxcache.db");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what=FLAG_UP_DB;        			
				Bundle dataReg = new Bundle();
				dataReg.putString(INFO_UP_DB, String.valueOf(ret));
				dataReg.putString(INFO_UP_DB_NAME, filename);
				msg.setData(dataReg);
				mHandler.sendMessage(msg);				
			}
		}.start();
		
	}
	private void dbToSql(final String filename){
		if(pd==null){
			pd= new ProgressDialog(this);
		}
		pd.setTitle("更新服务器数据");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(){
			public void run() {
				WebService.resetServer();				
				// Sends the uploaded file name and the user code; the handler counts only the
				// exact string "true" as success.
				String ret=Api.dbToSql(new Object[]{filename,WebService.getUserCode()});
				Message msg = new Message();
				msg.what=FLAG_DB_SQL;        			
				Bundle dataReg = new Bundle();
				dataReg.putString(INFO_DB_SQL, ret);
				msg.setData(dataReg);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	private void UpdateAllData(){
		DbHelper dh =  WebService.getCacheDbHelper(this);
		try {
			// Errors are only logged, so the completion toast still appears after a failed local
			// update.
			dh.updateAllStatus(year);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initPersonData() {
		if(pd==null){
			pd= new ProgressDialog(this);
		}
		pd.setTitle("加载用户数据");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread(){
			@Override
			public void run() {
				try {
					// Each name should start with a code before its first "|"; with way code "A1",
					// "A1|East" sets selectIndex to its index, and if several names match, the
					// last one wins.
					String[] lineNames=Api.getUserCbXlLoad(new Object[]{year,WebService.getUserCode()});
					for(int i=0;i<lineNames.length;i++){
	        			LineInfo mPerson = new LineInfo();
	        			mPerson.setLineName(lineNames[i]);
	        			persons.add(mPerson);
	        			if(Common.mySplit(lineNames[i], "|")[0].equals(WebService.getCBWay())){
	        				selectIndex=i;
	        			}
	        		}
				} catch (Exception e) {
					e.printStackTrace();
				}        		
        		// Sent even after an exception, so the dialog is dismissed and the list shows
        		// whatever lines were added.
        		Message msg = new Message();
				msg.what=1;				
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Consumes the first back press without acting, so onKeyUp receives a tracked event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Exits only when a tracked back press is released and was not canceled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	};
	private void exitAct() {
		finish();
	}

	/**
	 * Toggles the tapped row and stores its state in mChecked, so the cached row and the flag
	 * agree; several rows can be checked at once.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder holder = (ViewHolder)view.getTag();  
		holder.selected.toggle();  
		adapter.mChecked.set(position, holder.selected.isChecked()); 		
	}	
	class MyListAdapter extends BaseAdapter {		
		/**
		 * Keeps one inflated row per position for the adapter's lifetime; convertView is ignored,
		 * so each position keeps its own view and checkbox.
		 */
		HashMap<Integer,View> map = new HashMap<Integer,View>();
		public List<LineInfo> listPerson = new ArrayList<LineInfo>();
		public List<Boolean> mChecked = new ArrayList<Boolean>();

		@Override
		public int getCount() {
			return listPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return listPerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=null;
			ViewHolder holder = null;		
			if(( view = map.get(position))==null){
				view = ((LayoutInflater)mContext.getSystemService(
						 Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.linelistitem, null);
				holder = new ViewHolder();
				holder.selected = (CheckBox)view.findViewById(R.id.checkBox1);
				holder.name = (TextView)view.findViewById(R.id.textView1);                    
				map.put(position, view);
				view.setTag(holder);        
				}
			else{  
				view = map.get(position);  
				holder = (ViewHolder)view.getTag();  
			}
			// Binding waits until the list-loaded message has filled mChecked; until then the row
			// stays blank.
			if((holder!=null)&&(mChecked.size()>0)){				
				holder.selected.setChecked(mChecked.get(position));
				holder.name.setText(listPerson.get(position).getLineName());					
			 }
			return view;
		}
	}
	static class ViewHolder {
		CheckBox selected;
		TextView name;
		TextView address;
	}	
}
