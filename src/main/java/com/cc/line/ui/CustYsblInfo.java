/*
 * Lets the user split one meter's water use among up to four priced water types by percentage,
 * then submit the split. On start it reads the department, customer and meter codes from the
 * intent and fills a fixed two-entry calculation-mode list. It then loads the price list from the
 * cached database on a worker thread and puts it into four spinners that share one adapter. Saving
 * checks the four percentages and posts them through Api on another worker thread; when the server
 * accepts and WebService.getYblssh() is "1", it also writes a filled-in copy to the local
 * database. Worker threads pass results back through shared fields (objsj, ret) and a main-thread
 * Handler, which also dismisses the single progress dialog.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustYsblInfo extends Activity {
	
	/**
	 * Four comma-separated "id|ratio" slots built by updateysblinfo and sent as the ratio argument
	 * of the save call.
	 */
	private String zysblstr="";//各种水比例串
	/**
	 * ID of the selected calculation mode, "0" or "1" from ysblysfsinit; empty means none could be
	 * read.
	 */
	private String jsfsstr="";//计算方式
	/**
	 * Set by setDlysParam; sent to the server as is, and whether it is empty decides the textdlys
	 * label.
	 */
	private String dlysstr="";//代领用水
	/**
	 * Second string from setDlysParam, saved only to the local database after UpLocalYsbl swaps
	 * its commas and pipes.
	 */
	private String dlysstr1="";//代领用水
	/**
	 * Stays empty unless UpLocalYsbl ran; exitAct hands it back to the caller.
	 */
	private String ysblshow="";
	private String bmcode;
	private String custcode;
	private String sbcode;
	/**
	 * Save result written by the worker thread and read by the Handler; non-zero counts as
	 * success, and any exception forces 0.
	 */
	private int ret=0;
	private Button butdlys;
	private TextView textdlys;
	private Spinner spysmc1;
	private Spinner spysmc2;
	private Spinner spysmc3;
	private Spinner spysmc4;
	private Spinner spjsfs;
	private EditText editysmc1;
	private EditText editysmc2;
	private EditText editysmc3;
	private EditText editysmc4;
	private TextView lacustysbl;
	private TextView lacustysmc1;
	private TextView lacustysmc2;
	private TextView lacustysmc3;
	private TextView lacustysmc4;
	private ProgressDialog pd;
	private Button imgefh;
	private Button imgesave;
	
	DbHelper dh;
	/**
	 * Price rows written by the worker thread before its message is sent, so the Handler reads
	 * them only after they are set.
	 */
	private List<Map<String,Object>> objsj = null;
	//初始加载
	private final int FLAG_INIT = 10;
	//保存
	private final int FLAG_SAVE = 11;
	//连接服务器失败
	private final int FLAG_DISCON = 12;
	
	/**
	 * 代领用水
	 */
	public void setDlysParam(String dlysstrtemp,String dlysstr1temp){
		// Stores both strings and shows "已设置" whenever the first is non-empty; textdlys is bound
		// in initui, so this works only after onCreate has run, and a null first argument makes
		// equals throw.
		dlysstr = dlysstrtemp;
		dlysstr1 = dlysstr1temp;
		if(dlysstr.equals("")){
			textdlys.setText("");
		}else{
			textdlys.setText("已设置");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {          
		super.onCreate(savedInstanceState);         
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custysxzinfo);
		dh = WebService.getCacheDbHelper(this);
		
		// With no extras, getExtras() returns null; the resulting exception is caught and the
		// three codes stay null.
		try{	
			Intent intent=getIntent();
			Bundle bundle=intent.getExtras();   
			bmcode = bundle.getString("partcode");
			custcode = bundle.getString("custcode");
			sbcode = bundle.getString("sbcode");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		initui();    
      }
	
	public void initui(){
		butdlys = (Button)findViewById(R.id.butdlys);
		butdlys.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View view){
				CustDlysDiaLog dl = new CustDlysDiaLog(CustYsblInfo.this,R.style.MyDialog);
				dl.show();
			}
    	});
		
		textdlys = (TextView)findViewById(R.id.textdlys);
		imgefh = (Button)findViewById(R.id.imgefh);
		imgefh.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View view){
				exitAct();
			}
    	});
		imgesave = (Button)findViewById(R.id.imgesave);
		imgesave.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View view){
				updateysblinfo();
			}
    	});
		spysmc1 = (Spinner)findViewById(R.id.spysmc1);
		spysmc2 = (Spinner)findViewById(R.id.spysmc2);
		spysmc3 = (Spinner)findViewById(R.id.spysmc3);
		spysmc4 = (Spinner)findViewById(R.id.spysmc4);
		spjsfs = (Spinner)findViewById(R.id.spjsfs);
		
		editysmc1 = (EditText)findViewById(R.id.editysmc1);
		editysmc2 = (EditText)findViewById(R.id.editysmc2);
		editysmc3 = (EditText)findViewById(R.id.editysmc3);
		editysmc4 = (EditText)findViewById(R.id.editysmc4);
		
		lacustysbl = (TextView)findViewById(R.id.lacustysbl);
		lacustysmc1 = (TextView)findViewById(R.id.lacustysmc1);
		lacustysmc2 = (TextView)findViewById(R.id.lacustysmc2);
		lacustysmc3 = (TextView)findViewById(R.id.lacustysmc3);
		lacustysmc4 = (TextView)findViewById(R.id.lacustysmc4);
		
		spjsfs.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		spysmc1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		spysmc2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		spysmc3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		spysmc4.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// The mode list is filled at once, while the price list arrives asynchronously, so the
		// four water-type spinners have no adapter until the load message is handled.
		ysblysfsinit();
		EventThreadInfo(FLAG_INIT);
	}
	
	public void EventThreadInfo(final int type){             
		// One dialog is created lazily and reused for both loading and saving; only its title
		// changes.
		if(pd == null){
			pd = new ProgressDialog(this);
        } 
        if (type == FLAG_INIT) {
        	pd.setTitle("正在加载");
        }else{
        	pd.setTitle("正在保存");
        }
        pd.setMessage("请稍候...");           
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);                      
        pd.show();
        
		// Database and network work run off the main thread; the outcome travels back as msg.what,
		// where FLAG_DISCON replaces the requested type when the call throws.
		new Thread(){                               
			public void run() {                                    
				Message msg = new Message();                                    
				msg.what = type;       
				if(type == FLAG_INIT){
					try {
						objsj = dh.getWaterPriceLoad();
					} catch (Exception e) {
						objsj = null;
						msg.what = FLAG_DISCON;
					}
				}else{
					try {
						// The record key is the three codes joined without a separator, e.g. "01",
						// "A12" and "M3" give "01A12M3"; then come the mode, dlysstr, the ratio
						// slots, an empty string and the user code.
						ret=Api.SaveYsblInfo(new Object[]{bmcode+custcode+sbcode,jsfsstr,dlysstr,zysblstr,"",
								WebService.getUserCode()});
					} catch (Exception e) {
						ret = 0;
						msg.what = FLAG_DISCON;
					}
				}
				// The Bundle is empty; handleMessage reads only msg.what and the shared fields.
				Bundle data = new Bundle();                                
				msg.setData(data);
				mHandler.sendMessage(msg);
			}                       
		}.start();
	}
	
	/**
	 * Created during construction on the main thread, so messages are handled there and may touch
	 * views.
	 */
	final Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);                            
            pd.cancel();
            switch(msg.what){
            case FLAG_INIT:
            	intisjload(objsj);
                break;
            case FLAG_SAVE:
            	if(ret!=0){
	            	// The local copy is updated only for accepted saves and only when this flag is
	            	// "1"; a thrown save arrives as FLAG_DISCON and skips both.
	            	if(WebService.getYblssh().equals("1")){
	            		UpLocalYsbl();
	            	}
            		Toast.makeText(CustYsblInfo.this, "提交成功！", Toast.LENGTH_SHORT).show();
	            }else{
            		Toast.makeText(CustYsblInfo.this, "提交失败！", Toast.LENGTH_SHORT).show();
    			}
            	break;
            case FLAG_DISCON:
            	// No retry is made; after a failed load the water-type spinners stay without an
            	// adapter.
            	Toast.makeText(CustYsblInfo.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
            	break;
            }
        }
	};
	
	private void UpLocalYsbl(){
		String ysblshortsql = "";
		String ysblxs = "";
		String[] restr = null;
		try{
			restr = dh.getWaterPriceStr().split("s");
		}catch(Exception ex){
			restr = null;
		}
		if(restr!=null){
			try{
				ysblshortsql = restr[0];
				int ysblts = Integer.valueOf(restr[1]).intValue();
				String ysbl = "";
				String ysbllx = "";
				int xsbm = 0;
				String xsstr = "";
				if(!editysmc1.getText().toString().equals("") && !editysmc1.getText().toString().equals("0")){
					ysbl = editysmc1.getText().toString();
					xsbm = Integer.valueOf(((CItem) spysmc1.getSelectedItem()).GetID());
					// IDs below 10 get a leading zero, so 3 gives "@03"; replaceAll treats the
					// pattern as a regex, which here holds only plain characters.
					if(xsbm<10){
						xsstr = "@0"+xsbm;
					}else{
						xsstr = "@"+xsbm;
					}
					ysblshortsql = ysblshortsql.replaceAll(xsstr, ysbl);
					// The summary part is the first two characters of the item's value plus the
					// percentage; a value shorter than two characters throws and cancels the local
					// save.
					ysbllx = ((CItem) spysmc1.getSelectedItem()).GetValue().substring(0,2);
					ysblxs = ysblxs + ysbllx + ysbl + "%,";
				}
				if(!editysmc2.getText().toString().equals("") && !editysmc2.getText().toString().equals("0")){
					ysbl = editysmc2.getText().toString();
					xsbm = Integer.valueOf(((CItem) spysmc2.getSelectedItem()).GetID());
					if(xsbm<10){
						xsstr = "@0"+xsbm;
					}else{
						xsstr = "@"+xsbm;
					}
					ysblshortsql = ysblshortsql.replaceAll(xsstr, ysbl);
					ysbllx = ((CItem) spysmc2.getSelectedItem()).GetValue().substring(0,2);
					ysblxs = ysblxs + ysbllx + ysbl + "%";
				}
				if(!editysmc3.getText().toString().equals("") && !editysmc3.getText().toString().equals("0")){
					ysbl = editysmc3.getText().toString();
					xsbm = Integer.valueOf(((CItem) spysmc3.getSelectedItem()).GetID());
					if(xsbm<10){
						xsstr = "@0"+xsbm;
					}else{
						xsstr = "@"+xsbm;
					}
					ysblshortsql = ysblshortsql.replaceAll(xsstr, ysbl);
					ysbllx = ((CItem) spysmc3.getSelectedItem()).GetValue().substring(0,2);
					ysblxs = ysblxs + ysbllx + ysbl + "%";
				}
				if(!editysmc4.getText().toString().equals("") && !editysmc4.getText().toString().equals("0")){
					ysbl = editysmc4.getText().toString();
					xsbm = Integer.valueOf(((CItem) spysmc4.getSelectedItem()).GetID());
					if(xsbm<10){
						xsstr = "@0"+xsbm;
					}else{
						xsstr = "@"+xsbm;
					}
					ysblshortsql = ysblshortsql.replaceAll(xsstr, ysbl);
					ysbllx = ((CItem) spysmc4.getSelectedItem()).GetValue().substring(0,2);
					ysblxs = ysblxs + ysbllx + ysbl + "%";
				}
				// Runs after the four rows, so only placeholders for types not chosen are still
				// present to be zeroed.
				for(int i=0;i<ysblts;i++){
					if(i<10){
						ysblshortsql = ysblshortsql.replaceAll("@0"+i, "0");
					}else{
						ysblshortsql = ysblshortsql.replaceAll("@"+i, "0");
					}
				}
			}catch(Exception ex){
				ysblshortsql = "";
			}
			// Reached with a non-empty template only when every step above succeeded.
			if(!ysblshortsql.equals("")){//本地更新用水比例
				if(!ysblxs.equals("")){
					ysblxs = ysblxs.substring(0, ysblxs.length());
				}
				// Swaps ',' and '|' through a temporary 'b', e.g. "1,2|3,4" becomes "1|2,3|4".
				if(!dlysstr1.equals("")){//代领用水处理
					dlysstr1 = dlysstr1.replace(",", "b");
					dlysstr1 = dlysstr1.replace("|", ",");
					dlysstr1 = dlysstr1.replace("b", "|");
				}
				ysblshow = ysblxs;
				// Stored under the same three codes that make up the server key.
				dh.Savegdysbl(bmcode, custcode, sbcode, ysblshortsql, dlysstr1, ysblxs);
			}
		}
	}
	
	
	//加载用水价格
	private void intisjload(List<Map<String,Object>> obj){
		// Each row becomes an item whose ID is its "code" and whose value is "name[price]", e.g.
		// name "A" and price "3.5" give "A[3.5]". A null list or a row missing a key stops the
		// loop there, and items already built are kept.
		List<CItem> slist = new ArrayList<CItem>();
		String ysmc = "";
		try {
			for(int i=0;i<obj.size();i++){
				Map<String,Object> jtemp = obj.get(i);
				ysmc = jtemp.get("pricename").toString()+"["+jtemp.get("price").toString()+"]";
				CItem ct = new CItem(jtemp.get("code").toString(), ysmc);
				slist.add(ct);
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		}
        // One adapter serves all four spinners, each keeping its own selection; these IDs later
        // form the "@NN" placeholders and the "id|" slots.
        ArrayAdapter<CItem> adapter = new ArrayAdapter<CItem>(this,R.layout.layout_spanner_text ,slist);
        adapter.setDropDownViewResource(R.layout.layout_setting1);
        spysmc1.setAdapter(adapter);
        spysmc2.setAdapter(adapter);
        spysmc3.setAdapter(adapter);
        spysmc4.setAdapter(adapter);
        spysmc1.setVisibility(View.VISIBLE); 
        spysmc2.setVisibility(View.VISIBLE); 
        spysmc3.setVisibility(View.VISIBLE); 
        spysmc4.setVisibility(View.VISIBLE); 
	}
	
	//加载计算方式
	private void ysblysfsinit(){
		List<CItem> slist = new ArrayList<CItem>();
		// The IDs "0" and "1" are what jsfsstr carries to the server.
		CItem ct = new CItem("0", "自动计算各种用水");
        slist.add(ct);
        ct = new CItem("1", "手工计算各种用水");
        slist.add(ct);
        ArrayAdapter<CItem> adapter = new ArrayAdapter<CItem>(this,R.layout.layout_spanner_text ,slist);
        adapter.setDropDownViewResource(R.layout.layout_setting1);
        spjsfs.setAdapter(adapter);
        spjsfs.setVisibility(View.VISIBLE); 
	}
	
	//提交用水比例信息
	private void updateysblinfo(){
		String eysbl1;
		String eysbl2;
		String eysbl3;
		String eysbl4;
		String yysxz1="";
		String yysxz2="";
		String yysxz3="";
		String yysxz4="";
		String ystr1="";
		String ystr2="";
		String ystr3="";
		String ystr4="";
		
		// Offline mode blocks the edit before any check runs.
		if(WebService.getUpOffline().equals("1")){
			Toast.makeText(CustYsblInfo.this, "离线模式不允许修改用水比例!", Toast.LENGTH_SHORT).show();
		}else{
			// Empty or "0" rows count as 0 and add no slot; a row's percentage is still counted
			// when its spinner item can't be read, but then its slot stays empty.
			eysbl1 = "0";
			if(! (editysmc1.getText().toString().equals("") || editysmc1.getText().toString().equals("0"))){
				eysbl1 = editysmc1.getText().toString();
				try{
					yysxz1 = ((CItem) spysmc1.getSelectedItem()).GetID().toString();
					ystr1 = yysxz1 + "|" + eysbl1.toString();
				}catch(Exception ex){
				}
			}
			
			eysbl2 = "0";
			if(! (editysmc2.getText().toString().equals("") || editysmc2.getText().toString().equals("0"))){
				eysbl2 = editysmc2.getText().toString();
				try{
					yysxz2 = ((CItem) spysmc2.getSelectedItem()).GetID().toString();
					ystr2 = yysxz2 + "|" + eysbl2.toString();
				}catch(Exception ex){
				}
			}
			
			eysbl3 = "0";
			if(! (editysmc3.getText().toString().equals("") || editysmc3.getText().toString().equals("0"))){
				eysbl3 = editysmc3.getText().toString();
				try{
					yysxz3 = ((CItem) spysmc3.getSelectedItem()).GetID().toString();
					ystr3 = yysxz3 + "|" + eysbl3.toString();
				}catch(Exception ex){
				}
			}
			
			eysbl4 = "0";
			if(! (editysmc4.getText().toString().equals("") || editysmc4.getText().toString().equals("0"))){
				eysbl4 = editysmc4.getText().toString();
				try{
					yysxz4 = ((CItem) spysmc4.getSelectedItem()).GetID().toString();
					ystr4 = yysxz4 + "|" + eysbl4.toString();
				}catch(Exception ex){
				}
			}
			
			// The sum must be exactly 100: 60+40+0+0 passes, while 60+30 fails; the fields are
			// parsed as whole numbers.
			int zysbl = Integer.valueOf(eysbl1).intValue() + Integer.valueOf(eysbl2).intValue() + Integer.valueOf(eysbl3).intValue() + Integer.valueOf(eysbl4).intValue();
			if(zysbl!=100){
				Toast.makeText(CustYsblInfo.this, "当前比例不能小于或者大于100!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Empty IDs from unused rows are skipped; together with the next two checks, every
			// pair of rows in use is compared.
			if(!yysxz1.equals("")){
				if(yysxz1.equals(yysxz2) || yysxz1.equals(yysxz3) || yysxz1.equals(yysxz4)){
					Toast.makeText(CustYsblInfo.this, "同一种用水性质不能同时设置比例!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if(!yysxz2.equals("")){
				if(yysxz2.equals(yysxz1) || yysxz2.equals(yysxz3) || yysxz2.equals(yysxz4)){
					Toast.makeText(CustYsblInfo.this, "同一种用水性质不能同时设置比例!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if(!yysxz3.equals("")){
				if(yysxz3.equals(yysxz1) || yysxz3.equals(yysxz2) || yysxz3.equals(yysxz4)){
					Toast.makeText(CustYsblInfo.this, "同一种用水性质不能同时设置比例!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if(!yysxz4.equals("")){
				if(yysxz4.equals(yysxz1) || yysxz4.equals(yysxz1) || yysxz4.equals(yysxz3)){
					Toast.makeText(CustYsblInfo.this, "同一种用水性质不能同时设置比例!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// A null selection makes GetID throw, which is mapped to an empty mode and rejected
			// below.
			try{
				jsfsstr = ((CItem) spjsfs.getSelectedItem()).GetID().toString();
			}catch(Exception ex){
				jsfsstr = "";
			}
			
			if(jsfsstr.equals("")){
				Toast.makeText(CustYsblInfo.this, "请选择计算方式!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Gives one "id|ratio" slot per row, with a trailing comma, e.g. "1|60,3|40,,,"; empty
			// rows keep their empty slot. All four slots are empty when no water type could be read
			// (the price list did not load).
			zysblstr = ystr1 + "," + ystr2 + "," + ystr3 + "," + ystr4 + ",";
			// Saving starts only here, after every check above has passed.
			if(zysblstr.equals(",,,,")){
				Toast.makeText(CustYsblInfo.this, "请设置用水比例后,再保存!", Toast.LENGTH_SHORT).show();
			}else{
				EventThreadInfo(FLAG_SAVE);
			}
		}
	}
	
	 /*屏蔽实体按钮返回键 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is consumed and tracked, so holding the key
        // does not repeat the action.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key acts on release, and only when its press was tracked and not cancelled;
        // leaving through exitAct closes the database and sets the result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking() && !event.isCanceled()) {
        	exitAct();
            return true;
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }
	
    //退出事件                  
	public void exitAct(){ 
    	try{
    		// The helper is closed first, so dh must not be used after this point.
    		dh.dbClose();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent it = new Intent();
		it.putExtra("ysblxs", ysblshow);
		// The summary extra is attached whatever the outcome, and the result code is
		// RESULT_CANCELED in every case.
		setResult(Activity.RESULT_CANCELED, it);
		finish();
    }
}
