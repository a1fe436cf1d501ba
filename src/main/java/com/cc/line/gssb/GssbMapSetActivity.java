/*
 * A settings screen for the GSSBINFO preferences: the nearby-device radius (visfh), the
 * timed-refresh switch (sxbit) and the refresh interval in seconds (sxtime). onCreate builds the
 * two switch bitmaps, binds the views and then loads the stored values into the fields. Clicking
 * rlFresh flips bo_fresh, which swaps the switch image and shows or hides the interval row. The
 * save button writes all three values back, and onDestroy recycles the bitmaps.
 */
package com.cc.line.gssb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cc.line.core.Common;
import com.cc.line.ui.R;

public class GssbMapSetActivity extends Activity {

	private Context mContext;
	private EditText txtvisfh,txtsxtime;
	private Button butfh, butsave;
	private ImageView ivof;
	private LinearLayout llFresh;
	private LinearLayout relfresh;
	private boolean bo_fresh = true;
	/**
	 * Switch images indexed by BMP_ON and BMP_OFF; they are filled in before any view uses them
	 * and recycled in onDestroy.
	 */
	private Bitmap[] bmpUse = new Bitmap[2];
	private final int BMP_ON = 0;
	private final int BMP_OFF = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.gssbmapset);
		mContext = this.getApplicationContext();
		initUi();
	}

	private void initUi(){
		// The bitmaps must exist before ParamterLoad, which runs at the end of this method and
		// sets one of them on ivof.
		createUseImg();
		ivof = (ImageView)this.findViewById(R.id.mapof);
		llFresh = (LinearLayout)this.findViewById(R.id.llFresh);
		txtvisfh = (EditText)this.findViewById(R.id.txtvisfh);
		txtsxtime = (EditText)this.findViewById(R.id.txtsxtime);
		butfh = (Button)this.findViewById(R.id.butfh);
		butfh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitAct();
			}
		});
		butsave = (Button)this.findViewById(R.id.butcz);
		butsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveParamterInfo();
			}
		});
		relfresh = (LinearLayout)this.findViewById(R.id.rlFresh);
		relfresh.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(bo_fresh){
					ivof.setImageBitmap(bmpUse[BMP_OFF]);
					llFresh.setVisibility(View.INVISIBLE);
				}else{
					ivof.setImageBitmap(bmpUse[BMP_ON]);
					llFresh.setVisibility(View.VISIBLE);
				}
				bo_fresh = !bo_fresh;
			}        	
		});
		ParamterLoad();
	}

	private void ParamterLoad(){
		String jg_visfh,jg_sxbit,jg_sxtime;
		// Uses the same file name and keys that GssbShowMapActivity reads, so a saved change
		// reaches the map screen.
		SharedPreferences settings = getSharedPreferences("GSSBINFO", 0);
		try{
			jg_visfh = settings.getString("visfh", "10000");				
			jg_sxbit = settings.getString("sxbit", "0");
			jg_sxtime = settings.getString("sxtime","60");
		}catch(Exception ex){
			jg_visfh = "0";				
			jg_sxbit = "0";
			jg_sxtime ="60";
			ex.printStackTrace();
		}
		txtvisfh.setText(jg_visfh);
		txtsxtime.setText(jg_sxtime);		
		// Only the exact string "1" counts as on; any other stored value turns the switch off and
		// hides the interval row.
		if(jg_sxbit.equals("1")){
			bo_fresh = true;
			ivof.setImageBitmap(bmpUse[BMP_ON]);			
		}else{
			bo_fresh = false;
			ivof.setImageBitmap(bmpUse[BMP_OFF]);
			llFresh.setVisibility(View.INVISIBLE);
		}
	}
	private void SaveParamterInfo(){
		String str_sxbit;
		if(bo_fresh){
			str_sxbit = "1";			
		}else{
			str_sxbit = "0";
		}
		// An empty interval is rejected only while refresh is on; the radius is stored exactly as
		// typed, empty or not.
		if(bo_fresh && txtsxtime.getText().toString().equals("")){
			Toast.makeText(this, "请设置定时刷新时间!", Toast.LENGTH_SHORT).show();
		}else{
			SharedPreferences settings = mContext.getSharedPreferences("GSSBINFO", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("visfh",txtvisfh.getText().toString());
			editor.putString("sxbit",str_sxbit);
			editor.putString("sxtime",txtsxtime.getText().toString());
			// commit writes synchronously, so the values are on disk before the screen returns and
			// the map reloads.
			editor.commit();
			Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
		}

	}
	private void createUseImg(){
		try{
			bmpUse[BMP_ON] = Common.readBitmap(this, R.drawable.cton);
			bmpUse[BMP_OFF] = Common.readBitmap(this, R.drawable.ctoff);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		recycleUseImg();
	}
	private void recycleUseImg(){
		for(int i=0; i<bmpUse.length; i++){
			Common.recycleBitmap(bmpUse[i]);
		}
	}
	public void exitAct() {
		finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Tracking the first Back press lets onKeyUp recognise the matching release; held-key
			// repeats pass through to the default handling.
			event.startTracking();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();			
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}	
}
