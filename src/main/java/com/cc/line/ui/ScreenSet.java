/*
 * A settings screen with five on/off rows, each bound to one slot (0, 2, 4, 6 or 7) of a
 * comma-separated string stored under "PRESCREENSET" in the "CBJWEBINFO" preferences. On create it
 * loads two toggle bitmaps, reads and splits the string into screenConf, and shows each row's
 * state. Row taps only change screenConf in memory. The return button and a back-key release write
 * the joined array back and finish. The reset button instead writes a default string chosen by
 * screen height. The bitmaps are recycled in onDestroy.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cc.line.core.Common;

public class ScreenSet extends Activity{
	private ImageView ivTitle,ivCont;
	private ImageView layoutImage, featureImage, promoImage;
	private LinearLayout rlTitle,rlCont;
	private LinearLayout layoutRow, featureRow, promoRow;
	
	private String[] screenConf;
	/**
	 * Holds the on and off images, indexed by BMP_ON and BMP_OFF.
	 */
	private Bitmap[] bmpUse = new Bitmap[2];
	private final int BMP_ON= 0;//开启状态图片
	private final int BMP_OFF= 1;//关闭状态图片
	
	private Button ivret;//返回按钮
	private Button butsave;
	/**
	 * Display height in pixels; SaveSetInit uses it to choose between two default strings.
	 */
	private int sheigth= 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.readsizeset);
		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    sheigth = dm.heightPixels;
	    // Must run before initUi, which sets row images from bmpUse.
	    createUseImg();
	    initUi();
	}
	
	private void initUi() {
		try {
    		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
    		// With no saved value, the default gives eight "0" fields, so every toggle starts off.
    		// The handlers index up to slot 7, and any exception from a short array is caught and
    		// printed.
    		String strset = settings.getString("PRESCREENSET", "0,0,0,0,0,0,0,0");
    		screenConf = Common.mySplit(strset, ",");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
		
		ivTitle= (ImageView)findViewById(R.id.sizeIVtitle);
		ivCont= (ImageView)findViewById(R.id.sizeIVcont);
		
		layoutImage= (ImageView)findViewById(R.id.sizeIVlay);
		featureImage= (ImageView)findViewById(R.id.imageqyfy);
		promoImage= (ImageView)findViewById(R.id.imagejp);
		
		
        //返回
		ivret= (Button)findViewById(R.id.ivret);
		ivret.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
			    //保存设置并返回
				saveSet();
				// saveSet commits before the result is set and the activity finishes, so the
				// caller can reread the preference.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		butsave= (Button)findViewById(R.id.butsave);
		butsave.setOnClickListener( new View.OnClickListener()
			{
				  public void onClick(View v)
				  {
				    //保存初始化设置
					SaveSetInit();
				  }
			});
		
		rlTitle= (LinearLayout)findViewById(R.id.sizeRLtitle);
		rlTitle.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				try {
					// Each toggle treats only the exact value "1" as on: "1" becomes "0" with the
					// off image, and any other value, such as "14", becomes "1" with the on image.
					if(screenConf[0].equals("1")) {
						ivTitle.setImageBitmap(bmpUse[BMP_OFF]);
						screenConf[0] = "0";
					} else {
						ivTitle.setImageBitmap(bmpUse[BMP_ON]);
						screenConf[0] = "1";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		rlCont= (LinearLayout)findViewById(R.id.sizeRLcont);
		rlCont.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				try {
					if(screenConf[2].equals("1")) {
						ivCont.setImageBitmap(bmpUse[BMP_OFF]);
						screenConf[2] = "0";
					} else {
						ivCont.setImageBitmap(bmpUse[BMP_ON]);
						screenConf[2] = "1";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		layoutRow= (LinearLayout)findViewById(R.id.sizeRLlay);
		layoutRow.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				try {
					if(screenConf[4].equals("1")) {
						layoutImage.setImageBitmap(bmpUse[BMP_OFF]);
						screenConf[4] = "0";
					} else {
						layoutImage.setImageBitmap(bmpUse[BMP_ON]);
						screenConf[4] = "1";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		featureRow= (LinearLayout)findViewById(R.id.itemfy);
		featureRow.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				try {
					if(screenConf[6].equals("1")) {
						featureImage.setImageBitmap(bmpUse[BMP_OFF]);
						screenConf[6] = "0";
					} else {
						featureImage.setImageBitmap(bmpUse[BMP_ON]);
						screenConf[6] = "1";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		promoRow= (LinearLayout)findViewById(R.id.itemtcjp);
		promoRow.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				try {
					if(screenConf[7].equals("1")) {
						promoImage.setImageBitmap(bmpUse[BMP_OFF]);
						screenConf[7] = "0";
					} else {
						promoImage.setImageBitmap(bmpUse[BMP_ON]);
						screenConf[7] = "1";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Shows the initial image for each row using the same test: the exact value "1" is on and
		// anything else is off.
		try {
			if(screenConf[0].equals("1")) {
	    		ivTitle.setImageBitmap(bmpUse[BMP_ON]);
	    	} else {
	    		ivTitle.setImageBitmap(bmpUse[BMP_OFF]);
	    	}
			if(screenConf[2].equals("1")) {
				ivCont.setImageBitmap(bmpUse[BMP_ON]);
	    	} else {
	    		ivCont.setImageBitmap(bmpUse[BMP_OFF]);
	    	}
			if(screenConf[4].equals("1")) {
				layoutImage.setImageBitmap(bmpUse[BMP_ON]);
	    	} else {
	    		layoutImage.setImageBitmap(bmpUse[BMP_OFF]);
	    	}
			if(screenConf[6].equals("1")) {
				featureImage.setImageBitmap(bmpUse[BMP_ON]);
	    	} else {
	    		featureImage.setImageBitmap(bmpUse[BMP_OFF]);
	    	}
			if(screenConf[7].equals("1")) {
				promoImage.setImageBitmap(bmpUse[BMP_ON]);
	    	} else {
	    		promoImage.setImageBitmap(bmpUse[BMP_OFF]);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void SaveSetInit() {
		String initstr;
		
	    // Heights of 850 pixels or less get 60 in slot 5, and taller screens get 80; for example,
	    // 800 gives 60 and 1280 gives 80. Both defaults turn all five toggles off and put 14 in
	    // slots 1 and 3.
	    if(sheigth< 851){
		   initstr = "0,14,0,14,0,60,0,0";
	    }else{
		   initstr = "0,14,0,14,0,80,0,0";     	   
	    }
		
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("PRESCREENSET", initstr);
		// commit writes synchronously, so the new string is stored before the result is set and
		// the activity finishes.
		editor.commit();
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	private void saveSet() {
		String save = "";
		// Joins the fields with commas and no trailing comma; for example, ["0","14","1"] becomes
		// "0,14,1". Slots 1, 3 and 5 are written back exactly as they were read.
		for(int i= 0; i < screenConf.length; i++) {
			save += screenConf[i];
			if(i < screenConf.length - 1) {
				save += ",";
			}
		}
		
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("PRESCREENSET", save);
		editor.commit();
	}

	/** 
	* 捕捉按键弹起 
	*/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true; 
		
		// A tracked, uncanceled back release saves and finishes just like the return button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			saveSet();
			setResult(Activity.RESULT_OK);
			finish();
			
		} else {
            ret = super.onKeyUp(keyCode, event);
        }
		
		return ret;
	}
	private void createUseImg() {
	    try {
	    	//setImage
	    	bmpUse[BMP_ON]= Common.readBitmap(this, R.drawable.cton);
	    	bmpUse[BMP_OFF] = Common.readBitmap(this, R.drawable.ctoff);
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		recycleUseImg();
	}
	
	/**
	 * Passes both image slots to Common.recycleBitmap when the activity is destroyed.
	 */
	private void recycleUseImg() {
		for(int i = 0; i < bmpUse.length; i++) {
	        Common.recycleBitmap(bmpUse[i]);
	    }
	}
	
}
