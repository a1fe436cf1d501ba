/*
 * Searches customers by free text, lists the matches and, when one is tapped, checks whether the
 * current user may read that customer's route before returning its codes to the caller. The search
 * and the permission check run on a worker thread in EventThreadInfo, which posts a flag to
 * mHandler; FLAG_INIT fills the list and FLAG_WAY decides whether to accept the pick. A tap stores
 * the customer in pick and its route in waycode, which judewaycode and the worker thread then
 * read. Every exit goes through exitAct, which closes the database and returns the three codes.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustSearchInfo extends Activity implements AdapterView.OnItemClickListener{
	private Button butsel,lafhbut;
	private Context mContext;
	private List<Map<String, Object>> custobj = null;
	/**
	 * Backing list of the adapter; it is cleared and refilled on each search, so positions in
	 * onItemClick match the rows shown.
	 */
	private List<CustDetailInfo> custsons = new ArrayList<CustDetailInfo>();
	private EditText editsel;
	private ListView custlist;
	private TextView lacusthj,lacusths;
	private LinearLayout bottilte,toptilte;
    private MyListAdapter adapter;
	/**
	 * These start as the caller's values and change only when a picked customer's route is allowed,
	 * so backing out, also after a refusal, returns the original codes.
	 */
	private String partcode="",custcode="",sbcode="";
	/** The customer picked last, whose route is being checked. */
	private CustDetailInfo pick;
	private ProgressDialog pd;
	/**
	 * Message.what values between the worker thread and mHandler; FLAG_DISCON replaces FLAG_INIT
	 * when the search throws.
	 */
	private final int FLAG_INIT=10;
	private final int FLAG_WAY=11;
	private final int FLAG_DISCON=12;
	/**
	 * Result of checkLineProm, written by the worker thread and read by wayexit; 0, also after an
	 * exception, means the pick is refused.
	 */
	private int ret=0;
	/**
	 * Route of the tapped customer, passed to WebService.setCBWay when the pick is accepted.
	 */
	private String waycode="";
	DbHelper dh;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custsearchinfo);
		// The adapter uses this application context to inflate its rows.
		mContext = this.getApplicationContext();
				
		dh = WebService.getCacheDbHelper(this);
	
		try
		{
			Intent intent = this.getIntent();
	        Bundle bundle = intent.getExtras();
	        partcode = bundle.getString("partcode");
	        custcode = bundle.getString("custcode");
	        sbcode = bundle.getString("sbcode");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		initUi();	
	}
	
	private void initUi(){
		editsel=(EditText)findViewById(R.id.editsel);
		
		butsel=(Button)findViewById(R.id.imgbut);
		butsel.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
				butClick();
			}		
		});
		
		custlist=(ListView) findViewById(R.id.custlist);
		custlist.setOnItemClickListener(this);

		//标题栏
		toptilte=(LinearLayout)findViewById(R.id.item3);
		// Header and footer stay hidden until a search returns at least one row.
		toptilte.setVisibility(View.GONE);
		bottilte=(LinearLayout)findViewById(R.id.item4);
		bottilte.setVisibility(View.GONE);
		lafhbut=(Button)findViewById(R.id.latiltefh);
		lafhbut.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v) 
			{
				exitAct();
			}		
		});
		
		lacusthj=(TextView)findViewById(R.id.lacusthj);
		lacusths=(TextView)findViewById(R.id.lacusths);	
	}
	
	private void butClick(){
		if(editsel.getText().toString().equals("")){
			Toast.makeText(CustSearchInfo.this, "请输入查询内容", Toast.LENGTH_SHORT).show();
			return;
		}
		
		EventThreadInfo(FLAG_INIT);
	}
	
	public void EventThreadInfo(final int type) 
	{
		if (pd == null)
		{
			pd = new ProgressDialog(this);		
		}		
		pd.setTitle("正在加载");
		pd.setMessage("请稍候...");	
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
		pd.show();
		new Thread()
		{
			public void run() 
			{
				Message msg = new Message();
				msg.what = type;	
				if(type ==FLAG_INIT){
					try 
					{ 
						// The search text is read on the worker thread; an exception here is
						// reported as a connection failure rather than an empty result.
						custobj = dh.getCustSearchInfo(editsel.getText().toString());	
					} 
					catch (Exception ex) 
					{
						custobj = null;
						msg.what = FLAG_DISCON;
					}	
				}else{
					try
					{	
						// Any flag other than FLAG_INIT runs the permission check for the current
						// waycode.
						ret = dh.checkLineProm(WebService.getUserCode(),waycode);
					}
					catch (Exception ex)
					{
						ret=0;
						ex.printStackTrace();
					}
				}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);	
			}
		}.start();
	}
	
	final Handler mHandler = new Handler()
	{		
		@Override
		public void handleMessage(Message msg)  
		{
			super.handleMessage(msg);
			pd.cancel();
			switch (msg.what)
			{	
				case FLAG_INIT: //初始化内容
					InitCustData(custobj);
				break;		
				case FLAG_DISCON:  //服务器连接失败
					Toast.makeText(CustSearchInfo.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
				break;	
				case FLAG_WAY:
					wayexit();
					break;	
			}
		}
	};
	
	private void judewaycode(){
		// User code "100000" skips the permission check and accepts the pick at once; every other
		// user waits for checkLineProm on the worker thread.
		if(WebService.getUserCode().toString().equals("100000")){
			//不需要判断人员权限
			partcode=pick.getbmcode();
			custcode=pick.getcustcode();
			sbcode=pick.getsbcode();
			// Makes waycode the route returned by WebService.getCBWay, which CustOrderbyInfo uses
			// when checking move targets.
			WebService.setCBWay(waycode);
	    	exitAct();
		}else{
			EventThreadInfo(FLAG_WAY);
		}
	}
	
	private void wayexit(){
		if(ret ==0){
			Toast.makeText(CustSearchInfo.this, "当前人员没有抄当前用户的权限!", Toast.LENGTH_SHORT).show();
		}else{
			partcode=pick.getbmcode();
			custcode=pick.getcustcode();
			sbcode=pick.getsbcode();
			WebService.setCBWay(waycode);
			exitAct();
		}		
	}
	
	/**
	 * The result code is always RESULT_CANCELED, including on back press. The caller gets the
	 * current codes either way.
	 */
	public void exitAct() 
	{
		try
		{
			dh.dbClose();
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = new Intent();
		intent.putExtra("partcode", partcode);
		intent.putExtra("custcode", custcode);
		intent.putExtra("sbcode", sbcode);
		setResult(RESULT_CANCELED,intent);
		finish();  		
	} 
	
	private void InitCustData(List<Map<String, Object>> obj){		
		try
		{
			custsons.clear();	
			// Each row needs all seven keys with non-null values and a custloc that parses as an
			// integer; otherwise the conversion throws and the rest of the method is skipped.
			for (int i = 0; i < obj.size(); i++)
			{
				Map<String, Object> jtemp = obj.get(i);
				CustDetailInfo custdetail = new CustDetailInfo();
				custdetail.setbmcode(jtemp.get("bmcode").toString());
				custdetail.setcustcode(jtemp.get("custcode").toString());
				custdetail.setsbcode(jtemp.get("sbcode").toString());
				custdetail.setcustname(jtemp.get("custname").toString());
				custdetail.setcustaddress(jtemp.get("custaddress").toString());
				custdetail.setcustcbxl(jtemp.get("custcbxl").toString());
				custdetail.setcustloc(Integer.valueOf(jtemp.get("custloc").toString()));
				custsons.add(custdetail);							
			
			}
			lacusthj.setText("合计");
			// Shows the match count, for example "3" when three rows come back.
			lacusths.setText(String.valueOf(obj.size()));
			
			if(obj.size() > 0){
				toptilte.setVisibility(View.VISIBLE);
				bottilte.setVisibility(View.VISIBLE);
			}else{
				toptilte.setVisibility(View.GONE);
				bottilte.setVisibility(View.GONE);
			}
			// The adapter receives the custsons list itself, not a copy, and a new adapter is set
			// on every search.
			adapter=new MyListAdapter(custsons);
			custlist.setAdapter(adapter);	
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	static class ViewHolder { 
		TextView code;
		TextView name;
		TextView address;
	} 
	
	class MyListAdapter extends BaseAdapter
	{
		/**
		 * Row views are kept by position and handed back for that same position later; convertView
		 * is not used, so each position is inflated once per adapter.
		 */
		HashMap<Integer,View> map =new HashMap<Integer,View>();
		List<CustDetailInfo> listCust = new ArrayList<CustDetailInfo>();
		
		public MyListAdapter(List<CustDetailInfo> list)
		{
			listCust=list;
		}  
		@Override
		public int getCount() 
		{
			return listCust.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return listCust.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v;
			ViewHolder holder;
		
		if(map.get(position) == null)
		{
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.custsearchitem, null);
			holder = new ViewHolder();
			holder.code = (TextView)v.findViewById(R.id.txtcustcode);
			holder.name = (TextView)v.findViewById(R.id.txtcustname);
			holder.address = (TextView)v.findViewById(R.id.txtcustaddress);
			map.put(position, v);
			v.setTag(holder);
		}
		else
		{
			v = map.get(position);
			holder = (ViewHolder)v.getTag();
		}
		holder.code.setText(listCust.get(position).getcustcode());
		holder.name.setText(listCust.get(position).getcustname());
		holder.address.setText(listCust.get(position).getcustaddress());	
		return v;	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Tracking the first back press lets onKeyUp route it through exitAct, so the caller still
		// receives the codes.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) 
		{
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) 
		{
			exitAct();	
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// The position indexes custsons directly, which holds because the adapter shows that same
		// list.
		pick=custsons.get(position);
		waycode=custsons.get(position).getcustcbxl();
		judewaycode();
	}	
}
