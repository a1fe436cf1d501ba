/*
 * Edits a three-part, comma-separated map setting stored under the "PREMAPSET" preference: part 0
 * is shown in etDis, part 1 is a refresh switch where "0" means off, and part 2 is shown in
 * etFresh. initUi loads and splits the value, loads the two switch bitmaps and wires the views.
 * Tapping rlFresh flips the switch. Leaving through the button or the back key rebuilds the string
 * in saveSet and stores it. bmpUse holds the bitmaps until onDestroy recycles them.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cc.line.core.Common;

public class MapShowSet extends Activity {
	private EditText etDis;
	private EditText etFresh;
	private ImageView ivof;
	private Button ivret;
	private LinearLayout llFresh;
	private LinearLayout rlFresh;
	/**
	 * Indexes 0 to 2 are read, so the stored value must split into at least three parts.
	 */
	private String mapconf[];
	/**
	 * Starts true and is cleared only when part 1 is exactly "0"; any other value leaves refresh
	 * on.
	 */
	private boolean bo_fresh = true;
	private Bitmap bmpUse[] = new Bitmap[2];
	private final int BMP_ON=0;
	private final int BMP_OFF=1;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.readmapset);
		
		initUi();
	}
	private void initUi(){
		// With nothing stored, the default gives 10000 in etDis, refresh on, and 10 in etFresh.
		String datastr[]=Common.getPreferences(this, new String[]{"PREMAPSET"}, new String[]{"10000,1,10"});
		mapconf=Common.mySplit(datastr[0], ",");
		if(mapconf[1].equals("0")){
			bo_fresh=false;
		}
		System.out.println(datastr[0]);
		// Must run before the switch image is set below, because that step reads bmpUse.
		createUseImg();
		llFresh=(LinearLayout)findViewById(R.id.llFresh);
	
		ivof=(ImageView)findViewById(R.id.mapof);
		
		ivret=(Button)findViewById(R.id.ivret);
		ivret.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveSet();
				// Both this button and the back key save first and then return RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		rlFresh=(LinearLayout)findViewById(R.id.rlFresh);
		rlFresh.setClickable(true);
		rlFresh.setFocusable(true);
		rlFresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bo_fresh){
					ivof.setImageBitmap(bmpUse[BMP_OFF]);
					llFresh.setVisibility(View.INVISIBLE);
				}else{
					ivof.setImageBitmap(bmpUse[BMP_ON]);
					llFresh.setVisibility(View.VISIBLE);
				}
				// Changes only memory and view state; nothing is stored until saveSet runs.
				bo_fresh=bo_fresh?false:true;
			}
		});
		etDis=(EditText)findViewById(R.id.etDis);
		etDis.setText(mapconf[0]);
		etFresh=(EditText)findViewById(R.id.etFresh);
		etFresh.setText(mapconf[2]);
		
		if(bo_fresh){
			ivof.setImageBitmap(bmpUse[BMP_ON]);
		}else{
			ivof.setImageBitmap(bmpUse[BMP_OFF]);
			llFresh.setVisibility(View.INVISIBLE);
		}
	}
	
	private void saveSet(){
		// Example: etDis "500" with refresh on and etFresh "30" gives "500,1,30". With refresh
		// off, the loaded part 2 is kept and the etFresh text is dropped, so the default becomes
		// "500,0,10".
		String newcof="";
		newcof+=etDis.getText().toString()+",";
		if(bo_fresh){
			newcof+="1,"+etFresh.getText().toString();
		}else{
			newcof+="0,"+mapconf[2];
		}
		Common.setPreferences(this, new String[]{"PREMAPSET"}, new String[]{newcof});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res;
		// Only a tracked back release that was not cancelled saves and closes; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			saveSet();
			setResult(RESULT_OK);
			finish();
			res = true;
		} else {
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}
	
	private void createUseImg() {
		try{
			bmpUse[BMP_ON] = Common.readBitmap(this, R.drawable.cton);
			bmpUse[BMP_OFF] = Common.readBitmap(this, R.drawable.ctoff);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycleUseImg();
	}
	
	private void recycleUseImg() {
		for (int i = 0; i < bmpUse.length; i++) {
			Common.recycleBitmap(bmpUse[i]);
		}
	}

}
