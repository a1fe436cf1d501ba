/*
 * Shows a settings screen of six on/off switches and three text fields, and saves them as one
 * pipe-separated string under the key LOCCBJCONFIG. onCreate builds the screen through initUi,
 * which loads the switch images, detaches two input rows, wires a click toggle to each switch and
 * then restores saved values with InitPeramterLoad. Each switch keeps two flags: sf_* is its
 * current value, which SaveParamterInfo writes, and bo_* is the value the next click will apply.
 * Leaving through the back key or the return button runs exitAct, which passes three switch values
 * and two text fields back to the caller before finishing.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.content.Intent;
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

public class PeramterSetInfo extends Activity {

	/**
	 * Indicator images, one per switch, each showing either bmpUse[BMP_ON] or bmpUse[BMP_OFF].
	 */
	private ImageView imgegps,imgezdgx,imgecbzt,imgezdtz,imgeysyc,imgetbsc;
	/**
	 * bo_* holds the state the next click applies and sf_* the state shown and saved; both start
	 * true, so before any restore a first click turns a switch on.
	 */
	private boolean bo_gps=true,sf_gps=true;
	private boolean bo_zdgx=true,sf_zdgx=true;
	private boolean bo_cbzt=true,sf_cbzt=true;
	private boolean bo_zdtz=true,sf_zdtz=true;
	private boolean bo_ysyc=true,sf_ysyc=true;
	private boolean bo_tbsc=true,sf_tbsc=true;
	private Button imgefh,imgesave;
	/**
	 * itemslc and itemslbfb sit inside itemslc1 and itemslbfb1 only while the ysyc switch is on.
	 */
	private LinearLayout itemslc,itemslc1,itemslbfb,itemslbfb1;
	private EditText editbfb,editslc;
	private EditText editTextPrint;
	private LinearLayout itemgps,itemtbsc,itemzdgx,itemcbzt,itemzdtz,itemysyc;
	/**
	 * Shared on/off images, loaded once in createUseImg and recycled in onDestroy.
	 */
	private Bitmap[] bmpUse=new Bitmap[2];
	
	private final int BMP_ON=0;
	private final int BMP_OFF=1;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.peramtersetinfo);
        initUi();
	}
	
	private void initUi()
	{
		// Must run before InitPeramterLoad, which sets images from bmpUse; if loading throws, the
		// slots stay null.
		createUseImg();
		imgegps=(ImageView) findViewById(R.id.imgegps);
		imgezdgx=(ImageView) findViewById(R.id.imgezdgx);
		imgecbzt=(ImageView) findViewById(R.id.imgecbzt);
		imgezdtz=(ImageView) findViewById(R.id.imgezdtz);
		imgeysyc=(ImageView) findViewById(R.id.imgeysyc);
		imgetbsc=(ImageView) findViewById(R.id.imgetbsc);
		editslc=(EditText) findViewById(R.id.editslc);
		editbfb=(EditText) findViewById(R.id.editbfb);
		editTextPrint=(EditText) findViewById(R.id.editTextPrint);
		itemslc1=(LinearLayout) findViewById(R.id.itemslc1);
		itemslbfb1=(LinearLayout) findViewById(R.id.itemslbfb1);
		itemslc=(LinearLayout) findViewById(R.id.itemslc);
		itemslbfb=(LinearLayout) findViewById(R.id.itemslbfb);
		// Detached at start so that InitPeramterLoad or the ysyc click can add them back as
		// children that have no parent yet.
		itemslc1.removeView(itemslc);
		itemslbfb1.removeView(itemslbfb);
		
		itemgps=(LinearLayout) findViewById(R.id.itemgps);
		itemgps.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				// Applies the pending state in bo_gps, then inverts it so the next click does the
				// opposite; every switch below follows the same pattern.
				if (bo_gps==true){
					imgegps.setImageBitmap(bmpUse[BMP_ON]);
					sf_gps=true;
				}else{
					imgegps.setImageBitmap(bmpUse[BMP_OFF]);
					sf_gps=false;
				}
				bo_gps=!bo_gps;
			}
		});
		itemtbsc=(LinearLayout) findViewById(R.id.itemtbsc);
		itemtbsc.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				System.out.println("clik itemtbsc");
				if (bo_tbsc==true){
					imgetbsc.setImageBitmap(bmpUse[BMP_ON]);
					sf_tbsc=true;
				}else{
					imgetbsc.setImageBitmap(bmpUse[BMP_OFF]);
					sf_tbsc=false;
				}
				bo_tbsc=!bo_tbsc;
			}
		});
		itemzdgx=(LinearLayout) findViewById(R.id.itemzdgx);
		itemzdgx.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				if (bo_zdgx==true){
					imgezdgx.setImageBitmap(bmpUse[BMP_ON]);
					sf_zdgx=true;
				}else{
					imgezdgx.setImageBitmap(bmpUse[BMP_OFF]);
					sf_zdgx=false;
				}
				bo_zdgx=!bo_zdgx;
			}
		});
		itemcbzt=(LinearLayout) findViewById(R.id.itemcbzt);
		itemcbzt.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				if (bo_cbzt==true){
					imgecbzt.setImageBitmap(bmpUse[BMP_ON]);
					sf_cbzt=true;
				}else{
					imgecbzt.setImageBitmap(bmpUse[BMP_OFF]);
					sf_cbzt=false;
				}
				bo_cbzt=!bo_cbzt;
			}
		});
		itemzdtz=(LinearLayout) findViewById(R.id.itemzdtz);
		itemzdtz.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				if (bo_zdtz==true){
					imgezdtz.setImageBitmap(bmpUse[BMP_ON]);
					sf_zdtz=true;
				}else{
					imgezdtz.setImageBitmap(bmpUse[BMP_OFF]);
					sf_zdtz=false;
				}
				bo_zdtz=!bo_zdtz;
			}
		});
		itemysyc=(LinearLayout) findViewById(R.id.itemysyc);
		itemysyc.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				System.out.println("clik itemysyc");
				if (bo_ysyc==true){
					try {
						// Guarded because adding a view that already has a parent throws; on error
						// the switch image and flags still change.
						itemslc1.addView(itemslc);
						itemslbfb1.addView(itemslbfb);
					} catch (Exception e) {
						e.printStackTrace();
					}
					imgeysyc.setImageBitmap(bmpUse[BMP_ON]);
					sf_ysyc=true;
				}else{
					try {
						itemslc1.removeView(itemslc);
						itemslbfb1.removeView(itemslbfb);
					} catch (Exception e) {
						e.printStackTrace();
					}
					imgeysyc.setImageBitmap(bmpUse[BMP_OFF]);
					sf_ysyc=false;
				}
				bo_ysyc=!bo_ysyc;
			}
		});
		imgefh=(Button) findViewById(R.id.imgefh);
		imgefh.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				exitAct();
			}
		});
		imgesave=(Button) findViewById(R.id.imgesave);
		imgesave.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0) {
				SaveParamterInfo();
			}
		});
		// Restoring comes last so every view and listener above exists when saved values are
		// applied.
		InitPeramterLoad();
	}	
	
	private void InitPeramterLoad()
	{
		try {
			// Default when nothing is saved: all six switches off, slc and bfb set to 1, and print
			// text 0, which leaves that field blank.
			String config="0|0|0|0|0|0|1|1|0";
			config=Common.getPreferences(this, new String[]{"LOCCBJCONFIG"}, new String[]{config})[0];
			// Field order is gps, zdgx, tbsc, cbzt, zdtz, ysyc, slc, bfb, print text, the same
			// order SaveParamterInfo writes; any exception, such as too few fields, is caught and
			// stops the restore at that field.
			String[] confit=Common.mySplit(config, "|");
			if(confit[0].equals("1")){
				imgegps.setImageBitmap(bmpUse[BMP_ON]);
				sf_gps=true;
				// Only the on branch changes bo_gps, because on the off branch it still holds its
				// starting value of true.
				bo_gps=false;
			}else{
				imgegps.setImageBitmap(bmpUse[BMP_OFF]);
				sf_gps=false;
			}
			if(confit[1].equals("1")){
				imgezdgx.setImageBitmap(bmpUse[BMP_ON]);
				sf_zdgx=true;
				bo_zdgx=false;
			}else{
				imgezdgx.setImageBitmap(bmpUse[BMP_OFF]);
				sf_zdgx=false;
			}
			
			if(confit[2].equals("1")){
				imgetbsc.setImageBitmap(bmpUse[BMP_ON]);
				sf_tbsc=true;
				bo_tbsc=false;
			}else{
				imgetbsc.setImageBitmap(bmpUse[BMP_OFF]);
				sf_tbsc=false;
			}
			
			if(confit[3].equals("1")){
				imgecbzt.setImageBitmap(bmpUse[BMP_ON]);
				sf_cbzt=true;
				bo_cbzt=false;
			}else{
				imgecbzt.setImageBitmap(bmpUse[BMP_OFF]);
				sf_cbzt=false;
			}
			
			if(confit[4].equals("1")){
				imgezdtz.setImageBitmap(bmpUse[BMP_ON]);
				sf_zdtz=true;
				bo_zdtz=false;
			}else{
				imgezdtz.setImageBitmap(bmpUse[BMP_OFF]);
				sf_zdtz=false;
			}
			
			if(confit[5].equals("1")){
				itemslc1.addView(itemslc);
				itemslbfb1.addView(itemslbfb);
				imgeysyc.setImageBitmap(bmpUse[BMP_ON]);
				sf_ysyc=true;
				// Set opposite to sf_* so the next click flips the loaded state.
				bo_ysyc=false;
			}else{
				itemslc1.removeView(itemslc);
				itemslbfb1.removeView(itemslbfb);
				imgeysyc.setImageBitmap(bmpUse[BMP_OFF]);
				sf_ysyc=false;
				// Set explicitly, unlike the other switches, so the next click adds the rows back.
				bo_ysyc=true;
			}
			// A value of 0 or an empty value leaves the layout's text; with the default string,
			// slc and bfb show 1.
			if(!confit[6].equals("0")&&!confit[6].equals(""))
				editslc.setText(confit[6].toString());
			if(!confit[7].equals("0")&&!confit[7].equals(""))
				editbfb.setText(confit[7].toString());
			if(!confit[8].equals("0")&&!confit[8].equals(""))
				editTextPrint.setText(confit[8].toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void SaveParamterInfo()
	{
		// Each switch is written as 1 or 0 from its sf_* flag, not from bo_*.
		String sGps="1";
		if(sf_gps)
			sGps="1";
		else
			sGps="0";
		String sVer="1";
		if(sf_zdgx)
			sVer="1";
		else
			sVer="0";
		
		String sTbsc="1";
		if(sf_tbsc)
			sTbsc="1";
		else
			sTbsc="0";
		
		String sCbzt="1";
		if(sf_cbzt)
			sCbzt="1";
		else
			sCbzt="0";
		
		String sZdtz="1";
		if(sf_zdtz)
			sZdtz="1";
		else
			sZdtz="0";
		
		String sYsyc="1";
		if(sf_ysyc)
			sYsyc="1";
		else
			sYsyc="0";
		
		String sSlc="1";
		// Empty input or 0 is stored as 1, so the saved slc and bfb are never empty; for example,
		// typing 0 saves 1.
		if(editslc.getText().toString().equals("")||editslc.getText().toString().equals("0"))
		{}
		else
			sSlc=editslc.getText().toString();
		
		String sBfb="1";	
		if(editbfb.getText().toString().equals("")||editbfb.getText().toString().equals("0"))
		{}
		else
			sBfb=editbfb.getText().toString();
		String sPrint="";
		sPrint=editTextPrint.getText().toString();
		
		String sConfig=sGps+"|"+sVer+"|"+sTbsc+"|"+sCbzt+"|"+sZdtz+"|"+sYsyc+"|"+sSlc+"|"+sBfb+"|"+sPrint;
		
		  // Written to the private CBJWEBINFO preferences; commit writes synchronously before the
		  // toast shows.
		  SharedPreferences settings = getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
		  SharedPreferences.Editor editor = settings.edit();
		  editor.putString("LOCCBJCONFIG", sConfig);
	      editor.commit();
	      
	      Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
	}
	
	public void exitAct()
	{
		// Reports the current sf_* values of ysyc, cbzt and zdtz, even if they were never saved.
		String sysyc="1";
		if(sf_ysyc)
			sysyc="1";
		else
			sysyc="0";
		String sccbzt="1";
		if(sf_cbzt)
			sccbzt="1";
		else
			sccbzt="0";
		String szdtz="1";
		if(sf_zdtz)
			szdtz="1";
		else
			szdtz="0";
		Intent intent=new Intent();
		intent.putExtra("ysyc", sysyc);
		intent.putExtra("cbzt", sccbzt);
		intent.putExtra("zdtz", szdtz);
		// Unlike in SaveParamterInfo, these texts pass through as typed, so an empty field arrives
		// as an empty string.
		intent.putExtra("sslc", editslc.getText().toString());
		intent.putExtra("sbfb", editbfb.getText().toString());
		
		// The result code is always RESULT_CANCELED, so callers get the values only through the
		// extras.
		setResult(RESULT_CANCELED,intent);
		finish();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press and starts tracking it so that onKeyUp acts on the release
        // instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncancelled release counts, so the back key goes through exitAct and the
        // caller receives the result extras.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.isTracking() && !event.isCanceled() ) {
            // 按返回键时
            exitAct();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    private void createUseImg()
    {
    	try {
			bmpUse[BMP_ON]=Common.readBitmap(this, R.drawable.cton);
			bmpUse[BMP_OFF]=Common.readBitmap(this, R.drawable.ctoff);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void onDestroy()
    {
    	super.onDestroy();
    	recycleUseImg();
    }
    
    private void recycleUseImg()
    {
    	for(int i=0;i<bmpUse.length;i++)
    	{
    		Common.recycleBitmap(bmpUse[i]);
    	}
    }
}
