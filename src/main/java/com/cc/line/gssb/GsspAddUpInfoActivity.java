/*
 * Edits one device's details and saves them together with a new GPS position passed in through the
 * intent. Loading is a chain driven by mHandler. initUi requests the type list; that handler step
 * fills the type spinner and requests the caliber list. The next step fills the caliber spinner
 * and requests the device detail, and the detail step fills the fields and selects both spinners.
 * Each request runs on a worker thread via EventThreadInfo, stores its result in a shared field
 * and posts its code to the handler. Save first asks for confirmation, showing the distance
 * between the stored and the new position, then sends the form through Api.SaveGssbInfo.
 */
package com.cc.line.gssb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.ui.R;
import com.cc.line.vo.CItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 设备信息编辑及gps位置校正*/
public class GsspAddUpInfoActivity extends Activity{
	/**地球赤道半径 6378.137公里*/
	private static double EARTH_RADIUS = 6378.137;
	private EditText sbname;
    private EditText sbaddress;
    private EditText sbremark;
    private Spinner sptype,spsbkj;
    private ArrayAdapter<CItem> sbkjadapter,sblxadapter;
    private Button butfh,butsave;
    private TextView txtgpsx,txtgpsy;
    private ProgressDialog pd;
	/**
	 * New position from the intent; it is sent on save and used as the second point of the
	 * confirmation distance.
	 */
	private String latgps="",longps="";
	/**
	 * Caliber and type ids copied from the spinners just before saving; the worker sends these
	 * fields.
	 */
	private String sbkj="0",sblx="0";
	private String tid="1";
	/**
	 * Save result written by the worker and read in mHandler; 0 is shown as failure.
	 */
	private int ret=0;
	/**
	 * Raw responses of the three load requests. Each is parsed by the matching handler step, and
	 * null marks a request that threw.
	 */
	private Object objsblx =null;
	private Object objdetail =null;
	private Object objsbkj =null;
	/**
	 * Message codes; FLAG_DISCON replaces the request code whenever an Api call throws.
	 */
	private final int FLAG_INTI=11;
	private final int FLAG_SBKJ=12;
	private final int FLAG_SEL = 13;
	private final int FLAG_SAVE = 14;
	private final int FLAG_DISCON = 15;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.gssbaddupinfo);
		
		// Only a missing extras bundle falls back to "0". A bundle without these keys leaves null
		// here; without a tid the device stays "1".
		try{
	        Intent intent = this.getIntent();
	        Bundle bundle= intent.getExtras();
	        latgps=bundle.getString("latgps");
	        longps=bundle.getString("longps");
	        tid=bundle.getString("tid",tid);
		}catch(Exception e){
			latgps="0";
			longps="0";
			e.printStackTrace();
		}
		
	    initUi();
	}
	private void initUi(){
	    sbname = (EditText)findViewById(R.id.sbname);
	    sbaddress = (EditText)findViewById(R.id.sbaddress);
	    sbremark = (EditText)findViewById(R.id.sbremark);
	    sptype=(Spinner)findViewById(R.id.sptype);
	    spsbkj=(Spinner)findViewById(R.id.spsbkj);
		
	    txtgpsx = (TextView)findViewById(R.id.txtgpsx);
	    txtgpsy = (TextView)findViewById(R.id.txtgpsy);
	    
		butfh=(Button)findViewById(R.id.butfh);
		butfh.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAct();
			}
		});
		butsave=(Button)findViewById(R.id.savebut);
		butsave.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SavegssbInfo();
			}
		});
		
		EventThreadInfo(FLAG_INTI);
	}
	
	/**
	 * Both spinners need adapters and a selected item; until the load chain has filled them
	 * (or after a list failed to load) it only says which list is missing.
	 */
	private void SavegssbInfo(){
		if(sptype.getSelectedItem()==null||spsbkj.getSelectedItem()==null){
			Toast.makeText(GsspAddUpInfoActivity.this,sptype.getSelectedItem()==null?"设备类型信息加载失败!":"水表口径信息加载失败",Toast.LENGTH_SHORT).show();
			return;
		}
		// Copied into fields because the worker thread reads sbkj and sblx, not the spinners.
		sbkj=((CItem)spsbkj.getSelectedItem()).GetID();
		sblx=((CItem)sptype.getSelectedItem()).GetID();
		
		// Empty stored coordinates count as 0, so a device with no recorded position is measured
		// from 0,0.
		String ygpsx="";
		if(!txtgpsx.getText().toString().equals("")){
			ygpsx=txtgpsx.getText().toString();
		}else{
			ygpsx="0";
		}
		
		String ygpsy="";
		if(!txtgpsy.getText().toString().equals("")){
			ygpsy=txtgpsy.getText().toString();
		}else{
			ygpsy="0";
		}
		// The stored position is the first point and the intent position the second.
		double jlz=this.getDistance(Double.valueOf(ygpsx), Double.valueOf(ygpsy), Double.valueOf(latgps), Double.valueOf(longps));
		DecimalFormat dcf=new DecimalFormat("###########0.00");
		String numStr=dcf.format(jlz) ;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要校正当前设备的gps位置吗?,当前位置和原位置相差"+numStr+"米.").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EventThreadInfo(FLAG_SAVE);
					}
				}).setNegativeButton("取消", null).show();
	}
	
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine great-circle distance in metres, with latitude and longitude in degrees. Example:
	 * (0,0) to (1,0) gives a=0.017453 rad and b=0, so s=0.017453 rad, about 111.32 km, returned as
	 * roughly 111319.5.
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = s * 1000;
		return s;
	}
	
	private void EventThreadInfo(final int type){
		// A screen the user has left starts no further request (the load chain stops here).
		if(isFinishing())return;
		// One ProgressDialog is reused for every request; mHandler cancels it on each reply.
		if (pd== null) {
			pd = new ProgressDialog(this);
		}
		if(type!=FLAG_SAVE){
			pd.setTitle("正在加载");
		}else{
			pd.setTitle("正在保存");
		}
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			public void run() {
		        Message msg= new Message();
				msg.what = type;
	             // The type decides which Api call runs; any code other than the three load codes
	             // is treated as a save.
	             if (type == FLAG_INTI) {
	                 try {
	                	 objsblx =Api.getSbTypeInfoLoad();
	        		 } catch (Exception e) {
	                     objsblx =null;
	                     msg.what = FLAG_DISCON;
	                 }
	             } else if (type == FLAG_SEL) {
	                 try {
	                	 objdetail =Api.getSbInfoLoad(new Object[]{tid});
	        		 } catch (Exception e) {
	                     objdetail =null;
	                     msg.what = FLAG_DISCON;
	                 }
	             } else if (type == FLAG_SBKJ) {
	                 try {
	                	 objsbkj =Api.getSbggInfoLoad();
	        		 } catch (Exception e) {
	                     objsbkj =null;
	                     msg.what = FLAG_DISCON;
	                 }
	             }else {
	                 try {
	                	 // The leading "1" is a fixed first argument. The rest are the form text,
	                	 // the chosen ids and the new position.
	                	 ret = Api.SaveGssbInfo(new Object[]{"1",tid,sbname.getText().toString(),
	                			 sbaddress.getText().toString(),sbkj,sblx,latgps,longps,sbremark.getText().toString()});
	        		 } catch (Exception e) {
	                    ret=0;
	                    msg.what = FLAG_DISCON;
	                 }
	             }
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	};
	
	/**
	 * Linear scan returning the index of the last item whose id equals sbkj, or 0 when none
	 * matches, so an unknown caliber selects the first entry. It needs sbkjadapter, which the load
	 * chain sets before the detail step.
	 */
	private int getsbkj(String sbkj){
		int ret=0;
		for(int i=0;i<sbkjadapter.getCount();i++){
			if(sbkj.equals(sbkjadapter.getItem(i).GetID())){
				ret=i;
			}
		}
		return ret;
	}
	
	/**
	 * Same scan over the type adapter; an unknown typeid selects position 0.
	 */
	private int getsblxloc(String typestr){
		int ret=0;
		for(int i=0;i<sblxadapter.getCount();i++){
			if(typestr.equals(sblxadapter.getItem(i).GetID())){
				ret=i;
			}
		}
		return ret;
	}
	
	/**
	 * Reads only the first object of the returned array. A missing key makes JSONObject.get throw,
	 * which keeps the fields filled so far and skips the rest.
	 */
	private void seldetailload(){
        try {
			if(objdetail!=null){
				JSONArray forobj=new JSONArray(objdetail.toString());
				JSONObject jtemp=(JSONObject)forobj.get(0);
				sbname.setText(jtemp.get("name").toString());
				sbaddress.setText(jtemp.get("address").toString());
				sbremark.setText(jtemp.get("remark").toString());
				txtgpsx.setText(jtemp.get("gpsx").toString());
				txtgpsy.setText(jtemp.get("gpsy").toString());
				int type=getsblxloc(jtemp.get("typeid").toString());
				sptype.setSelection(type);
				int sbkj=this.getsbkj(jtemp.get("calibre").toString());
				spsbkj.setSelection(sbkj);
			}else{
				Toast.makeText(GsspAddUpInfoActivity.this,"设备类型信息加载失败!",Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds CItem entries from each object's tid and name and sets the type spinner. Only then
	 * does it request the caliber list, so a null response or a parse error ends the chain here.
	 */
	private void sblxinitload(){
		List<CItem> slist = new ArrayList<CItem>();
		try {
			 if(objsblx!=null){
				JSONArray forobj=new JSONArray(objsblx.toString());
				for(int i=0;i<forobj.length();i++){
					JSONObject jtemp=(JSONObject)forobj.get(i);
					CItem ct=new CItem(jtemp.get("tid").toString(),jtemp.get("name").toString());
					slist.add(ct);
				}
				
				sblxadapter = new ArrayAdapter<CItem>(this, android.R.layout.simple_spinner_item, slist);
				sblxadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sptype.setAdapter(sblxadapter);
				sptype.setVisibility(View.VISIBLE);
				
				this.EventThreadInfo(FLAG_SBKJ);
			 }else{
				Toast.makeText(GsspAddUpInfoActivity.this,"设备类型信息加载失败!",Toast.LENGTH_SHORT).show();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each caliber entry passes the sbgg value for both arguments, and getsbkj later matches the
	 * detail's calibre against these ids. On success it requests the device detail, which must
	 * come after both adapters exist.
	 */
	private void sbkjinitload(){
		List<CItem> slist = new ArrayList<CItem>();
		try {
			 if(objsbkj!=null){
				JSONArray forobj=new JSONArray(objsbkj.toString());
				for(int i=0;i<forobj.length();i++){
					JSONObject jtemp=(JSONObject)forobj.get(i);
					CItem ct=new CItem(jtemp.get("sbgg").toString(),jtemp.get("sbgg").toString());
					slist.add(ct);
				}
				
				sbkjadapter = new ArrayAdapter<CItem>(this, android.R.layout.simple_spinner_item, slist);
				sbkjadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spsbkj.setAdapter(sbkjadapter);
				spsbkj.setVisibility(View.VISIBLE);
				
				this.EventThreadInfo(FLAG_SEL);
			 }else{
				Toast.makeText(GsspAddUpInfoActivity.this,"水表口径信息加载失败",Toast.LENGTH_SHORT).show();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created during activity construction, so replies are handled on the main thread, where the
	 * views are touched. The cases drive the load chain INTI, SBKJ, SEL in that order.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			switch (msg.what) {
				case FLAG_SAVE:
					if (ret==0) {
						Toast.makeText(GsspAddUpInfoActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GsspAddUpInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_INTI:
					sblxinitload();
					break;
	            case FLAG_SEL:
	            	seldetailload();
	            	break;
				case FLAG_SBKJ:
					sbkjinitload();
					break;
				case FLAG_DISCON:
					Toast.makeText(GsspAddUpInfoActivity.this,"服务器连接失败！",Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	public void exitAct(){	
        this.finish();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret=false;
        // Back is tracked on the first press only and handled on release in onKeyUp; repeats go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            ret=true;
        } else {
        	ret=super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret=false;
        // A tracked, uncanceled back release finishes the activity, just as the back button on
        // screen does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
            && !event.isCanceled()) {
        	exitAct();
        	ret=true;
        } else {
        	ret=super.onKeyUp(keyCode, event);
        }

        return ret;
    }
}
