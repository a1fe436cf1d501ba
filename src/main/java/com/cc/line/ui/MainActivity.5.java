package com.cc.line.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.cc.line.core.Common;

public class MainActivity extends Activity implements View.OnTouchListener
{
	//滑动切换抄见
	private float D_X; //点击 ，抬起时x轴位置
	private float D_DIS = 150; //x轴移动超过此像素，滑动到相应抄见
	private String SFXSWYJ = "0";
	
	private LinearLayout llDevCopy,llDevCopy2,llwyj;
	boolean bo_devcopy = true;
	boolean bo_menu = true;
	
	private double oldDist;
	
	//用于设置背景图
	private Bitmap[] bmpView = new Bitmap[6];
	private int V_TOP=0;
	private int V_MID=1;
	private int V_BOT=2;
	private int V_TOPS=3,V_MIDS=4,V_BOTS=5;
	private RelativeLayout llself,rlYear,rlName,rlCode,rladd,rlcopy,rlphone,rlcm,llpreRead,llclev,llplev,llpleft,llcm,llm,llpneed,lldwater,llrub,llcase,llmark,llqtfy,rlmenu,llqfh,lltsys;
	private PointF midPoint;
	private boolean isZoom;
	private int laySize;
	@SuppressWarnings({ "deprecation", "unused" })
	private void upLayoutSize(int type,int init){
		try {
			LinearLayout.LayoutParams []relP = new LinearLayout.LayoutParams[22];
			relP[0]=(LinearLayout.LayoutParams)rlYear.getLayoutParams();
			relP[1]=(LinearLayout.LayoutParams)rlCode.getLayoutParams();
			relP[2]=(LinearLayout.LayoutParams)rlName.getLayoutParams();
			relP[3]=(LinearLayout.LayoutParams)rlphone.getLayoutParams();
			relP[4]=(LinearLayout.LayoutParams)rladd.getLayoutParams();	
			relP[5]=(LinearLayout.LayoutParams)rlcopy.getLayoutParams();
			relP[6]=(LinearLayout.LayoutParams)llpreRead.getLayoutParams();	
			relP[7]=(LinearLayout.LayoutParams)llclev.getLayoutParams();
			relP[8]=(LinearLayout.LayoutParams)llcm.getLayoutParams();
			relP[9]=(LinearLayout.LayoutParams)llm.getLayoutParams();
			relP[10]=(LinearLayout.LayoutParams)llself.getLayoutParams();
			relP[11]=(LinearLayout.LayoutParams)llplev.getLayoutParams();
			relP[12]=(LinearLayout.LayoutParams)llpleft.getLayoutParams();	
			relP[13]=(LinearLayout.LayoutParams)llpneed.getLayoutParams();
			relP[14]=(LinearLayout.LayoutParams)lldwater.getLayoutParams();
			relP[15]=(LinearLayout.LayoutParams)llrub.getLayoutParams();
			relP[16]=(LinearLayout.LayoutParams)llcase.getLayoutParams();	
			relP[17]=(LinearLayout.LayoutParams)llmark.getLayoutParams();
			relP[18]=(LinearLayout.LayoutParams)llqtfy.getLayoutParams();
			relP[19]=(LinearLayout.LayoutParams)lltsys.getLayoutParams();
			// Slot order must match the setLayoutParams calls below. When llwyj is hidden, slot 21
			// stays null.
			if(SFXSWYJ.equals("1")){
				relP[20]=(LinearLayout.LayoutParams)llwyj.getLayoutParams();
				relP[21]=(LinearLayout.LayoutParams)llqfh.getLayoutParams();
			}else{
				relP[20]=(LinearLayout.LayoutParams)llqfh.getLayoutParams();
			}
			
			// Zero means not yet seeded. The first call takes rlYear's current height as the
			// shared row height.
			if(laySize==0){
				laySize=relP[0].height;
			}

			// Each step is 5 px, e.g. 60 becomes 65 or 55. Type 2 sets init, and any other type
			// reapplies the current size.
			if(type==0){
				
				laySize +=5;
			}else if(type==1){
				laySize -=5;
			}else if(type==2){
				laySize=init;
			}
			for(int i=0;i<relP.length;i++){
				//未显示llwyj时最后一项为空
				if(relP[i]!=null){
					relP[i].height=laySize;
				}
			}
			
			rlYear.setLayoutParams(relP[0]);
			rlCode.setLayoutParams(relP[1]);
			rlName.setLayoutParams(relP[2]);
			rlphone.setLayoutParams(relP[3]);
			rladd.setLayoutParams(relP[4]);	
			rlcopy.setLayoutParams(relP[5]);
			llpreRead.setLayoutParams(relP[6]);
			llclev.setLayoutParams(relP[7]);
			llcm.setLayoutParams(relP[8]);
			llm.setLayoutParams(relP[9]);
			llself.setLayoutParams(relP[10]);
			llplev.setLayoutParams(relP[11]);
			llpleft.setLayoutParams(relP[12]);	
			llpneed.setLayoutParams(relP[13]);
			lldwater.setLayoutParams(relP[14]);
			llrub.setLayoutParams(relP[15]);
			llcase.setLayoutParams(relP[16]);	
			llmark.setLayoutParams(relP[17]);
			llqtfy.setLayoutParams(relP[18]);
			lltsys.setLayoutParams(relP[19]);
			if(SFXSWYJ.equals("1")){
				llwyj.setLayoutParams(relP[20]);
				llqfh.setLayoutParams(relP[21]);
			}else{
				llqfh.setLayoutParams(relP[20]);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The pressed image sits three slots after its normal one. Ids not listed keep their
	 * background.
	 */
	private void resetBack(View v,boolean mdown){
		switch(v.getId()){
		case R.id.copy1RLcode:
		case R.id.copy1RLname:
		case R.id.copy1RLphone:
		case R.id.copy1LLcurmoney:
		case R.id.copy1LLcase:
		case R.id.copy1LLpreneed:
			if(mdown)
				Common.setBackImg(bmpView[V_MIDS],v);
			else
				Common.setBackImg(bmpView[V_MID],v);
			break;
		case R.id.copy1RLadd:
		case R.id.copy1LLmark:
			if(mdown)
				Common.setBackImg(bmpView[V_BOTS],v);
			else
				Common.setBackImg(bmpView[V_BOT],v);
			break;
		case R.id.copy1RLyear:
		case R.id.copy1RLcopy:
		case R.id.copy1LLself:
			if(mdown)
				Common.setBackImg(bmpView[V_TOPS],v);
			else
				Common.setBackImg(bmpView[V_TOP],v);
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float xxxx = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			D_X = xxxx;
			break;
		case MotionEvent.ACTION_UP:
			isZoom = false;
			// Travel over D_DIS counts as a swipe. Down at 400 and up at 200 gives 200, so
			// getNext() runs. Shorter travel counts as a click.
			float xx = Math.abs(D_X - xxxx);
			if (xx > D_DIS) {
				this.hideSoftkey();
				// A swipe first closes the menu and the llDevCopy2 panel; a false flag means it is
				// open.
				if(!bo_menu){
					bo_menu = !bo_menu;
					rlmenu.setVisibility(View.INVISIBLE);
					
				}
				if(!bo_devcopy){
					bo_devcopy = bo_devcopy ? false :true;
					llDevCopy.removeView(llDevCopy2);
				}
					
				if (D_X > xxxx) {
					getNext();
				} else {
					getPre();
				}
			}else{
				onSelfClick(v);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoom) {
				try {
					double newDist = spacing(event);
					// The two tests never both hold, so each move event makes at most one size
					// change. With oldDist 200, a newDist of 195 still grows.
					if (newDist + 10 > oldDist) {
						this.upScreenSize(0,0);
					}
					if (newDist + 10 < oldDist) {
						this.upScreenSize(1,0);
					}
				} catch (Exception e) {

				}
			}
			break;
		// getAction() keeps the pointer index bits here, so 261 and 262 only match the second
		// finger (index 1); a third finger gives other values.
		case 261: // 当触屏开始多点触摸时（第二个触点按下）
			oldDist = spacing(event);
			midPoint(midPoint, event);
			isZoom = true;
			break;
		case 262: // 第二个触点抬起
			isZoom = false;
			break;
		}
		// The event is not consumed, so the view's own handling still runs.
		return false;
	}

}
