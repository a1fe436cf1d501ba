/*
 * Confirms and saves a corrected GPS position for one device from a dialog. The full constructor
 * stores the device id, name, address and both the old and new coordinate strings. onCreate
 * inflates the layout, and initUi fills the fields, showing the old pair and the distance in
 * metres between the old and new points. The confirm button opens an AlertDialog; its positive
 * choice shows a spinner and starts a worker thread that calls Api.SaveGssbXzInfo. The worker
 * hands its outcome to mHandler through the shared ret field and msg.what.
 */
package com.cc.line.gssb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.ui.R;

import java.text.DecimalFormat;

/**
 * 水表修正对话框
 */
public class GssbXzInfo extends Dialog {
	private Context context = null;
	private Button btYes;
	private Button btNo;
	private EditText sbname;
	private EditText sbaddress;
	private EditText sbremark;
	private TextView txtgpsx;
	private TextView txtgpsjl;
	/**
	 * Device id sent as the first save argument; it stays 1 unless the full constructor sets it.
	 */
	private int tid = 1;
	/**
	 * Written by the worker thread before sendMessage and read in mHandler; 0 is reported as a
	 * failed save.
	 */
	private int ret = 0;
	private String sname, saddress, newgpsx, newgpsy, oldgpsx, oldgpsy;
	private ProgressDialog pd;
	private final int FLAG_SAVE = 14;
	private final int FLAG_DISCON = 15;

	public GssbXzInfo(Context context) {
		super(context);
		this.context = context;
	}

	public GssbXzInfo(Context context, int theme, 
					  int sid, String name, String address, String newgpsx, String newgpsy,
					  String oldgpsx, String oldgpsy) {
		super(context, theme);
		this.context = context;
		tid=sid;
		sname=name;
		saddress = address;
		this.newgpsx=newgpsx;
		this.newgpsy=newgpsy;
		this.oldgpsx=oldgpsx;
		this.oldgpsy=oldgpsy;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gssbmaptitle);
		initUi();
	}

	private static double EARTH_RADIUS = 6378.137;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine distance in metres on a sphere of EARTH_RADIUS km, with all inputs in degrees.
	 * Example: (0,0) to (0,1) gives a=0 and b=0.017453 rad, so s=0.017453 rad; times 6378.137 that
	 * is 111.32 km, returned as about 111319.5.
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
	
	public void initUi() {
		sbname = (EditText) this.findViewById(R.id.sbname);
		sbaddress = (EditText) this.findViewById(R.id.sbaddress);
		txtgpsx=(TextView)this.findViewById(R.id.txtgpsx);
		txtgpsjl=(TextView)this.findViewById(R.id.txtgpsjl);
		sbremark=(EditText)this.findViewById(R.id.sbremark);
		btYes = (Button) this.findViewById(R.id.butup);
		btYes.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SavegssbInfo();
					}
				}
		);
		btNo = (Button) this.findViewById(R.id.butcancel);
		btNo.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog();
					}
				}
		);

		// The old pair, name and address are set before any parsing, so they still show when a
		// coordinate is null or non-numeric. In that case Double.valueOf throws, the distance text
		// stays empty and the confirmation message falls back to 0.
		try {
			txtgpsx.setText(oldgpsx+" , "+oldgpsy);
			sbname.setText(sname);
			sbaddress.setText(saddress);
			double jlz=this.getDistance(Double.valueOf(oldgpsx), Double.valueOf(oldgpsy), Double.valueOf(newgpsx), Double.valueOf(newgpsy));
			// Always two decimals with at least one integer digit, e.g. 111319.49 or 0.50.
			DecimalFormat dcf=new DecimalFormat("###########0.00");
			String numStr=dcf.format(jlz) ;
			txtgpsjl.setText(numStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SavegssbInfo(){
		String jlstr="";
		if(txtgpsjl.getText().toString().equals("")){
			jlstr="0";
			
		}else{
			jlstr=txtgpsjl.getText().toString();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认要校正当前设备的gps位置吗?,当前位置和原位置相差"+jlstr+"米.")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								EventThreadInfo(FLAG_SAVE);
							}
						}).setNegativeButton("取消", null).show();
	}
	
	private void EventThreadInfo(final int type) {
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		if (type != FLAG_SAVE) {
			pd.setTitle("正在加载");
		} else {
			pd.setTitle("正在保存");
		}
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		// The network call runs off the UI thread; if the Api call throws, the message code
		// becomes FLAG_DISCON and ret is reset to 0.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = type;
				try {
					ret = Api.SaveGssbXzInfo(new Object[] { tid,sbname.getText().toString(),sbaddress.getText().toString(),newgpsx,newgpsy,sbremark.getText().toString() });
				} catch (Exception e) {
					ret = 0;
					msg.what = FLAG_DISCON;
				}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Built with the no-arg constructor, so it handles messages on the looper of the thread that
	 * created the dialog. It closes the spinner first, then picks the toast from msg.what and ret.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			switch (msg.what) {
			case FLAG_SAVE:
				if (ret==0) {
					Toast.makeText(context, "保存失败！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			case FLAG_DISCON:
				Toast.makeText(context, "服务器连接失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private void exitDialog() {
		this.dismiss();
	}
	
	
	
	
}
