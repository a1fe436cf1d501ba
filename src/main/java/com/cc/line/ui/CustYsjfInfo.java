/*
 * Shows one customer's water-usage or payment records for a chosen range of months, with totals
 * for the range. The customer and meter codes come from the launching intent. The user picks the
 * start and end months through a shared date dialog and picks a record type in the spinner, and
 * SelYsInfo turns these into stime, etime and etype. After the user confirms, a worker thread
 * passes them to Api.getCustYsjfInfo and stores the reply in custobj. mHandler then parses it on
 * the UI thread in InitCustData, which fills the list adapter and the summary labels.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.service.WebService;
import com.cc.line.vo.ListInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//用水缴费记录
public class CustYsjfInfo extends Activity 
{
	/**
	 * These defaults stay in place only when the extras bundle is absent: the first getString then
	 * throws, and the catch skips all three assignments.
	 */
	private String partcode="1";
	private String custcode="";
	private String sbcode="01";
	
	private ListView custlist;
	private LinearLayout seltop,selbot;
	/**
	 * Raw query reply, written by the worker thread and read by InitCustData through toString() as
	 * a JSON array.
	 */
	private Object custobj=null;
	private List<ListInfo> custsons=new ArrayList<ListInfo>();
	private EditText kssel,jssel;
	private Spinner sptype;
	/**
	 * Tells the date dialog which field to write: true means the start field, false the end field.
	 * The click listeners set it before they open the dialog.
	 */
	private boolean startFlag=true;
	private TextView latitle1,latitle2,latitle3,latitle4,lacustgs,lacustfy; 
    /**
     * Query parameters fixed by SelYsInfo before the worker thread reads them. An etype of "0"
     * means usage records and "1" means payment records.
     */
    private String stime="",etime="",etype="0";
	private ProgressDialog pd ;		    //系统等待条
	private Context mContext;  
	private MyListAdapter adapter;
	private TextView txtsys;
	private Button butsel,latiltefh;
	    private int mYear;
	    private int mMonth;
	    private int mDay;	    
	    /**
	     * Only the year and month of the start picker are kept; the day is ignored.
	     * updateDisplay(false) then writes the month into whichever field startFlag names.
	     */
	    private DoubleDatePickerDialog.OnDateSetListener  mDateSetListener =
	        new DoubleDatePickerDialog.OnDateSetListener() {
		   public void onDateSet(DatePicker startDatePicker,int startYear, int startMonthOfYear, int startDayOfMonth) {
		                mYear = startYear;
		                mMonth = startMonthOfYear;
		                updateDisplay(false);
		            }
		        };
	/**
	 * msg.what codes. FLAG_INIT means the query returned and FLAG_DISCON means the API call threw.
	 */
	private final int FLAG_INIT=10;    
	private final int FLAG_DISCON=11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custysjfinfo);
		mContext = getApplicationContext();
		try {
			Intent intent = this.getIntent();				
			Bundle bundle= intent.getExtras();
			partcode=bundle.getString("partcode");
			custcode=bundle.getString("custcode");
			sbcode=bundle.getString("sbcode");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }  
		
		intiUi();
	}
	private void intiUi() {
    	latitle1 = (TextView)findViewById(R.id.latitle1);
    	latitle2 = (TextView)findViewById(R.id.latitle2);
    	latitle3 = (TextView)findViewById(R.id.latitle3);
    	latitle4 = (TextView)findViewById(R.id.latitle4);
    	
    	lacustgs = (TextView)findViewById(R.id.lacustgs);
    	lacustfy = (TextView)findViewById(R.id.lacustfy);
    	
    	txtsys = (TextView)findViewById(R.id.txtsys);    	
		
		custlist=(ListView)this.findViewById(R.id.custlist); 
		
		kssel=(EditText)this.findViewById(R.id.editkssel);
		jssel=(EditText)this.findViewById(R.id.editjssel);
		sptype=(Spinner)this.findViewById(R.id.sptypesel);
		
		seltop=(LinearLayout)this.findViewById(R.id.item4);
		selbot=(LinearLayout)this.findViewById(R.id.item5);
		
		// The summary rows stay hidden until a query returns at least one row.
		seltop.setVisibility(View.INVISIBLE);
		selbot.setVisibility(View.INVISIBLE);
		
		
		butsel=(Button)this.findViewById(R.id.butsel);
		latiltefh=(Button)this.findViewById(R.id.latiltefh);
		latiltefh.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitAct(); 
			}
		});
		kssel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFlag=true;
				// showDialog keeps the dialog it first built through onCreateDialog. Later
				// openings reuse it, so it does not reread mYear and mMonth.
				showDialog(0);
			}
		});
		jssel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startFlag=false;
				showDialog(0);
			}
		});
		sptype.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
		           
			}
			public void onNothingSelected(AdapterView<?> arg0) 
            { 
                    
            }
			
		});
		butsel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelYsInfo();
			}
		});
        //获取当前时间
        final Calendar c = Calendar.getInstance();
        // Both fields start at the current month. Calendar.MONTH is zero-based, so updateDisplay
        // adds 1; a value of 2 becomes "03".
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay(true);
        
        InitLoad();
	} 
	private void InitLoad()
	{
    	// The list order matters. Position 0 means usage and position 1 means payments, and
    	// SelYsInfo and InitCustData branch on that.
    	List<String> slist= new ArrayList<String>();
    	slist.add("用水记录");
    	slist.add("缴费记录");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.layout_spanner_text,slist); 
        adapter.setDropDownViewResource(R.layout.layout_setting1); 
        sptype.setAdapter(adapter); 
        sptype.setVisibility(View.VISIBLE);
	}

    /**
     * Pads single-digit numbers to two characters: 7 gives "07" and 12 stays "12".
     */
    private String fillZero(int para) 
    {
	       String rest=para+"";
	       if (rest.length()==1)
	       {
	    	   rest="0"+rest;
	       }
	       
	       return rest;
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog id is ignored, so both date fields share this one picker.
        return new DoubleDatePickerDialog(this, 0,mDateSetListener,mYear, mMonth, mDay,false);
    }
    private void updateDisplay(boolean flag) 
    {
    	// Produces the "yyyy-MM" text shown in the date fields.
    	String datetemp=mYear+"-"+fillZero(mMonth + 1);
    	if (flag==true)
    	{
    		 kssel.setText(datetemp);
             jssel.setText(datetemp);
    	}
    	else
    	{
    		if (startFlag==true)
    		{
    			 kssel.setText(datetemp);
    		}
    		else
    		{
    			 jssel.setText(datetemp);
    		}
    	}
    }
    private void SelYsInfo(){
    	// Offline mode is checked first, so no query is sent even when the other inputs are valid.
    	if(WebService.getUpOffline().equals("1")){
			Toast.makeText(this, "离线模式不允许查看用水缴费记录!", Toast.LENGTH_SHORT).show();
    	}else if(kssel.getText().toString().equals("")){
			Toast.makeText(this, "请选择开始日期!", Toast.LENGTH_SHORT).show();
    	}
    	else if(jssel.getText().toString().equals("")){
			Toast.makeText(this, "请选择结束日期!", Toast.LENGTH_SHORT).show();
    	}
    	else if(sptype.getSelectedItemPosition()==-1){
			Toast.makeText(this, "请选择查询方式!", Toast.LENGTH_SHORT).show();
    	}
    	else{
    		stime=kssel.getText().toString();
    		etime=jssel.getText().toString();
    		if(sptype.getSelectedItemPosition()==0){
    			// For usage queries the dashes are removed and six characters kept, so "yyyy-MM"
    			// becomes "yyyyMM". Payment queries keep the dashed form.
    			stime=stime.replaceAll("-", "").substring(0, 6);
    			etime=etime.replaceAll("-", "").substring(0, 6);
    			etype="0";
    		}else{
    			etype="1";
    		}
			// The query runs only from the positive button; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(this)
			.setMessage("当前操作会消耗大量的数据流量，确认要查询吗?")
			.setCancelable(false)
			.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							EventThreadInfo(FLAG_INIT);
						}
					}).setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
						}
					}).show();
    	}
    }
	/**
	 * Reuses one ProgressDialog across queries. The worker sends exactly one message whether the
	 * call succeeds or throws, so mHandler can always cancel the dialog. The six parameters go to
	 * the API in a fixed order.
	 */
	public void EventThreadInfo(final int type) {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setTitle("正在加载");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = type;
				try {
					custobj=Api.getCustYsjfInfo(new Object[]{partcode,custcode,sbcode,stime,etime,etype});
				} catch (Exception e) {
					// On failure the old reply is cleared and the code switches to FLAG_DISCON, so
					// InitCustData is not run.
					custobj=null;
					msg.what = FLAG_DISCON;
				}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Rebuilds custsons from the reply. Each element must have the keys title to title3; a missing
	 * key or an unparsable number throws, and the catch only prints it, skipping the rest of the
	 * method.
	 */
	private void InitCustData(){
    	try {
		Double dlsf=0.0,dljfje=0.0;
		int dlsl=0;
    	JSONArray forobj = new JSONArray(custobj.toString());
    	custsons.clear();
			for (int i = 0; i < forobj.length(); i++) {
				JSONObject jtemp = (JSONObject) forobj.get(i);
    			ListInfo custinfo=new ListInfo();
    			custinfo.setTv1(jtemp.get("title").toString());
    			custinfo.setTv2(jtemp.get("title1").toString());
    			custinfo.setTv3(jtemp.get("title2").toString());
    			custinfo.setTv4(jtemp.get("title3").toString());
				custsons.add(custinfo);
				// Usage rows add title1 as an integer volume and title2 as a fee; payment rows add
				// title1 as an amount. For example, usage rows with title1 "12" and "8" give a
				// total volume of 20.
				if(etype.equals("0")){
					dlsl+=Integer.valueOf(jtemp.get("title1").toString());
					dlsf+=Double.valueOf(jtemp.get("title2").toString());
				}else{
					dljfje+=Double.valueOf(jtemp.get("title1").toString());
				}
	    	}
			lacustgs.setText(String.valueOf(forobj.length()));
			lacustfy.setText(String.valueOf(forobj.length()));
			// The same four column headers and two total labels are relabelled to match the record
			// type.
			if(etype.equals("0")){
				latitle1.setText("月份");
				latitle2.setText("水量");
				latitle3.setText("水费");
				latitle4.setText("本月表数");
				lacustgs.setText(String.valueOf(dlsl));
				// The pattern always gives two decimals with no grouping, so a fee sum of 50.5 is
				// shown as "50.50".
				DecimalFormat dcf = new DecimalFormat("###########0.00");
				String sfstr = dcf.format(dlsf);
				lacustfy.setText(sfstr);
			}else{
				latitle1.setText("时间");
				latitle2.setText("金额");
				latitle3.setText("本次余额");
				latitle4.setText("销账月份");
				DecimalFormat dcf = new DecimalFormat("###########0.00");
				String jestr = dcf.format(dljfje);
				lacustgs.setText(jestr);
				lacustfy.setText("");
			}
			// An empty reply removes the summary rows from the layout with GONE, not just
			// INVISIBLE.
			if(forobj.length()>0){
				seltop.setVisibility(View.VISIBLE);
				selbot.setVisibility(View.VISIBLE);
			}else{
				seltop.setVisibility(View.GONE);
				selbot.setVisibility(View.GONE);
			}
	    		// A new adapter per query also throws away the row views that the previous adapter
	    		// cached.
	    		adapter = new MyListAdapter(custsons);
	    	    custlist.setAdapter(adapter);
    	 } catch (Exception e) {
				e.printStackTrace();
		 }
	}
	
	
	/**
	 * This handler is created with the activity on the UI thread, so handleMessage can touch
	 * views. It cancels the progress dialog before it handles either code.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			switch (msg.what) {
			case FLAG_DISCON:
				Toast.makeText(CustYsjfInfo.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
				break;
			case FLAG_INIT:
				InitCustData();
				break;
			}
		}
	};
	/**
	 * Hides the soft keyboard before the activity finishes.
	 */
	public void exitAct() {
		// 关闭软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.finish();
	}

	/**
	 * Caches each inflated row in map by position and does not use convertView, so each position
	 * is inflated only once per adapter.
	 */
	class MyListAdapter extends BaseAdapter {

		List<ListInfo> listCust=new ArrayList<ListInfo>();

		HashMap<Integer, View> map = new HashMap<Integer, View>();

		public MyListAdapter(List<ListInfo> list) {
			 listCust=list;
		}

		@Override
		public int getCount() {
			return listCust.size();
		}

		@Override
		public Object getItem(int position) {
			return listCust.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (map.get(position) == null) {
				LayoutInflater loginInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = loginInflater.inflate(R.layout.custysjfitem, null);
				holder = new ViewHolder();
				holder.title1 = (TextView) view.findViewById(R.id.txttitle1);
				holder.title2 = (TextView) view.findViewById(R.id.txttitle2);
				holder.title3 = (TextView) view.findViewById(R.id.txttitle3);
				holder.title4 = (TextView) view.findViewById(R.id.txttitle4);
				map.put(position, view);
				view.setTag(holder);
			} else {
				view = map.get(position);
				holder = (ViewHolder) view.getTag();
			}

			holder.title1.setText(listCust.get(position).getTv1());
			holder.title2.setText(listCust.get(position).getTv2());
			holder.title3.setText(listCust.get(position).getTv3());
			holder.title4.setText(listCust.get(position).getTv4());
			return view;

		}

	}

	static class ViewHolder {
		TextView title1;
		TextView title2;
		TextView title3;
		TextView title4;
	}
	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back-key press is tracked, and the matching key-up in onKeyUp leaves through
		// exitAct; repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			event.startTracking();

			return true;

		} else

			return super.onKeyDown(keyCode, event);

	}

	@Override

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			return true;
		} else

			return super.onKeyUp(keyCode, event);

	}

}
