package com.cc.line.ui;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.gps.Location;
import com.cc.line.rotate3d.Rot;
import com.cc.line.vo.CustomerInfo;

/**
 * Screen with four bottom tabs (page1 to page4). A horizontal swipe pages between records. This
 * activity also handles touches for every view passed to setClick.
 */
public class MainActivity extends Activity implements View.OnTouchListener {

	private int BODY_KEY_WID;
	private int BOT_ICON_WID;
	private float D_X;
	private int SC_HEIGHT;
	private int SC_WIDTH;
	private ImageView ivPhoneDev, ivAddDev, ivCopyStatus;
	private LinearLayout llDevPhone, llDevAdd, llDevCopy;
	private LinearLayout llDevPhone2, llDevAdd2, llDevCopy2;
	private CustomerInfo cInfo;
	private RelativeLayout copy1LLqtfy;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	ImageView ivnewt;
	private RelativeLayout llalbum;
	private RelativeLayout llcase;
	private RelativeLayout llclev;
	private RelativeLayout llcm;
	private RelativeLayout lldwater;
	private RelativeLayout llm;
	private RelativeLayout llmark;
	private RelativeLayout llpleft;
	private RelativeLayout llplev;
	private RelativeLayout llpneed;
	private RelativeLayout llpreRead;
	private RelativeLayout llqfh;
	private RelativeLayout llrub;
	private RelativeLayout llself;
	private RelativeLayout lltsys;
	private LinearLayout llwyj;
	private LinearLayout llwyj1;
	private RelativeLayout mapmenu;
	private DisplayMetrics metric;
	private double oldDist;
	private RelativeLayout page1;
	private LinearLayout page2;
	private LinearLayout page3;
	private LinearLayout page4;
	private RelativeLayout rlCode;
	private RelativeLayout rlName;
	private RelativeLayout rlYear;
	private RelativeLayout rl_hb;
	private RelativeLayout rladd;
	private RelativeLayout rlbot;
	private RelativeLayout rlcopy;
	private RelativeLayout rlkeysoft;
	private RelativeLayout rlkeysoftc;
	private RelativeLayout rlmenu;
	RelativeLayout rlnext;
	private RelativeLayout rlphone;
	private RelativeLayout rlsbkj, rlsbcd, rlbj;
	Rot rotation;
	private Button sfsavebut;
	private float D_DIS = 150.0F;
	private String SFYXSF = "0";
	private String SFDTXS = "0";
	private String SFXSWYJ = "0";
	private String cbqx = "";
	private int BOT_SIZE = 4;
	/**
	 * The first BOT_SIZE slots hold the normal tab images and the next BOT_SIZE hold the selected
	 * ones, so tab n uses bmpBot[n] normally and bmpBot[BOT_SIZE + n] when selected.
	 */
	private Bitmap[] bmpBot = new Bitmap[BOT_SIZE * 2];
	private int BMP_2 = 1;
	private int BMP_3 = 2;
	private int BMP_4 = 3;
	/**
	 * Selected image of tab 0, used at start because BOT_CLICK begins at 0.
	 */
	private int BMP_1U = 4;
	private Bitmap[] nfcbmp = new Bitmap[2];
	/**
	 * Index of the current tab, 0 to 3.
	 */
	private int BOT_CLICK = 0;
	/**
	 * Each flag is true while its panel is closed: llDevCopy2 detached, rlkeysoftc detached,
	 * rlmenu hidden.
	 */
	boolean bo_devcopy = true;
	boolean bo_softkey = true;
	boolean bo_menu = true;
	private Bitmap[] bmpUse = new Bitmap[6];
	private int BMP_DOWN = 2;
	private PointF midPoint;
	private boolean isZoom;
	final Handler mHandler;

	// ******************初始化*************************//
	private void initAutoUi() {
		// A swipe wider than D_DIS pixels pages records. For example, down at x=400 and up at
		// x=200 moves 200 > 150 leftward, so getNext runs. Two fingers zoom instead.
		ScrollView sv = (ScrollView) findViewById(R.id.copy1SVdiv);
		sv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float xx;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					D_X = x;
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
					oldDist = spacing(event);
					midPoint(midPoint, event);
					isZoom = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if (isZoom) {
						double newDist = spacing(event);
						// oldDist is only set when the second finger goes down, so each move
						// compares against the starting spread. With oldDist 200, newDist 195
						// gives 205 > 200 and calls upScreenSize(0, 0), while newDist 185 gives
						// 195 < 200 and calls upScreenSize(1, 0).
						if (newDist + 10 > oldDist) {
							upScreenSize(0, 0);
						}
						if (newDist + 10 < oldDist) {
							upScreenSize(1, 0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					isZoom = false;
					xx = Math.abs(D_X - x);
					if (xx > D_DIS) {
						// Open panels are closed before paging so they do not carry over to the
						// next record.
						hideSoftkey();
						if (!bo_menu) {
							bo_menu = !bo_menu;
							rlmenu.setVisibility(View.INVISIBLE);
						}
						if (!bo_devcopy) {
							bo_devcopy = bo_devcopy ? false : true;
							llDevCopy.removeView(llDevCopy2);
						}
						if (D_X > x) {
							getNext();
						} else {
							getPre();
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
					isZoom = false;
					break;
				}
				// Returns false so the ScrollView still scrolls vertically.
				return false;
			}

		});
		// 采集功能
		rlCode = (RelativeLayout) findViewById(R.id.copy1RLcode);
		setClick(rlCode);
		rlName = (RelativeLayout) findViewById(R.id.copy1RLname);
		setClick(rlName);
		// 电话
		ImageView ivPhoneCall = (ImageView) findViewById(R.id.copy1IVcall);
		setClick(ivPhoneCall);
		ImageView ivPhoneSet = (ImageView) findViewById(R.id.copy1IVphoneset);
		setClick(ivPhoneSet);
		llDevPhone = (LinearLayout) findViewById(R.id.copy1LLdevphone);
		llDevPhone2 = (LinearLayout) findViewById(R.id.copy1LLdev2phone);
		// The second-level panels start detached and are only attached when toggled open.
		llDevPhone.removeView(llDevPhone2);
		ivPhoneDev = (ImageView) findViewById(R.id.copy1IVphone);
		Common.setBackImg(bmpUse[BMP_DOWN], ivPhoneDev);
		// 位置
		ImageView ivAddressDw = (ImageView) findViewById(R.id.copy1IVAdddw);
		setClick(ivAddressDw);
		ImageView ivAddressSet = (ImageView) findViewById(R.id.copy1IVAddset);
		setClick(ivAddressSet);
		// 备注
		ImageView ivRemarkSet = (ImageView) findViewById(R.id.copy1IVRemarkset);
		setClick(ivRemarkSet);
		//上报拍照
		ImageView copy1IVsbtp = (ImageView) findViewById(R.id.copy1IVsbtp);
		setClick(copy1IVsbtp);
		// 地址
		llDevAdd = (LinearLayout) findViewById(R.id.copy1LLdevadd);
		llDevAdd2 = (LinearLayout) findViewById(R.id.copy1LLdev2add);
		llDevAdd.removeView(llDevAdd2);
		ivAddDev = (ImageView) findViewById(R.id.copy1IVAdd);
		Common.setBackImg(bmpUse[BMP_DOWN], ivAddDev);
		rladd = (RelativeLayout) findViewById(R.id.copy1RLadd);
		setClick(rladd);
		rlphone = (RelativeLayout) findViewById(R.id.copy1RLphone);
		setClick(rlphone);
		// 抄见状态
		ivCopyStatus = (ImageView) findViewById(R.id.copy1IVcopy);
		ImageView rlReCopy = (ImageView) findViewById(R.id.copy1IVcopy11);
		setClick(rlReCopy);
		llDevCopy = (LinearLayout) findViewById(R.id.copy1LLdevcopy);
		llDevCopy2 = (LinearLayout) findViewById(R.id.copy1LLdev2copy);
		llDevCopy.removeView(llDevCopy2);
		rlcopy = (RelativeLayout) findViewById(R.id.copy1RLcopy);
		setClick(rlcopy);

		llpreRead = (RelativeLayout) findViewById(R.id.copy1LLpreread);
		setClick(llpreRead);
		llclev = (RelativeLayout) findViewById(R.id.copy1LLcurlev);
		setClick(llclev);
		llcm = (RelativeLayout) findViewById(R.id.copy1LLcurmoney);
		setClick(llcm);
		llm = (RelativeLayout) findViewById(R.id.copy1LLmoney);
		setClick(llm);
		llself = (RelativeLayout) findViewById(R.id.copy1LLself);
		setClick(llself);
		llplev = (RelativeLayout) findViewById(R.id.copy1LLprelev);
		setClick(llplev);
		llpleft = (RelativeLayout) findViewById(R.id.copy1LLpreleft);
		setClick(llpleft);
		llpneed = (RelativeLayout) findViewById(R.id.copy1LLpreneed);
		setClick(llpneed);
		lldwater = (RelativeLayout) findViewById(R.id.copy1LLdwater);
		setClick(lldwater);
		llrub = (RelativeLayout) findViewById(R.id.copy1LLrub);
		setClick(llrub);
		copy1LLqtfy = (RelativeLayout) findViewById(R.id.copy1LLqtfy);
		llcase = (RelativeLayout) findViewById(R.id.copy1LLcase);
		setClick(llcase);
		lltsys = (RelativeLayout) findViewById(R.id.copy1LLtsys);
		setClick(lltsys);
		llqfh = (RelativeLayout) findViewById(R.id.copy1LLqfh);
		setClick(llqfh);
		llmark = (RelativeLayout) findViewById(R.id.copy1LLmark);
		setClick(llmark);
		rlmenu = (RelativeLayout) findViewById(R.id.copy1RLmenu);
		ImageView ivMenu = (ImageView) findViewById(R.id.copy1IVmenu);
		setClick(ivMenu);
		ImageView ivNfc = (ImageView) findViewById(R.id.copy1IVNfc);
		setClick(ivNfc);
		RelativeLayout rlOffLine = (RelativeLayout) findViewById(R.id.copy1RLmoff);
		setClick(rlOffLine);
		RelativeLayout rlprint = (RelativeLayout) findViewById(R.id.copy1RLmprint);
		setClick(rlprint);
		RelativeLayout rlsms = (RelativeLayout) findViewById(R.id.copy1RLmsms);
		setClick(rlsms);
		RelativeLayout rlstatus = (RelativeLayout) findViewById(R.id.copy1RLmstatus);
		setClick(rlstatus);
		RelativeLayout rlphoto = (RelativeLayout) findViewById(R.id.copy1RLmPhoto);
		setClick(rlphoto);
		RelativeLayout copy1RLhb = (RelativeLayout) findViewById(R.id.copy1RLhb);
		setClick(copy1RLhb);
		RelativeLayout copy1RLts = (RelativeLayout) findViewById(R.id.copy1RLts);
		setClick(copy1RLts);
		RelativeLayout rlnfc = (RelativeLayout) findViewById(R.id.copy1RLmnfc);
		setClick(rlnfc);
		RelativeLayout rlSet = (RelativeLayout) findViewById(R.id.copy1RLmset);
		setClick(rlSet);
		rlmenu.setVisibility(View.INVISIBLE);
		// 地图选项
		mapmenu = (RelativeLayout) findViewById(R.id.mapRLmenu);
		ImageView mapMenu = (ImageView) findViewById(R.id.mapIVmenu);
		setClick(mapMenu);
		RelativeLayout mapUn = (RelativeLayout) findViewById(R.id.mapRLmun);
		setClick(mapUn);
		RelativeLayout mapOk = (RelativeLayout) findViewById(R.id.mapRLmok);
		setClick(mapOk);
		RelativeLayout mapAll = (RelativeLayout) findViewById(R.id.mapRLmall);
		setClick(mapAll);
		RelativeLayout mapDis = (RelativeLayout) findViewById(R.id.mapRLmset);
		setClick(mapDis);
		mapmenu.setVisibility(View.INVISIBLE);

		rlYear = (RelativeLayout) findViewById(R.id.copy1RLyear);
		setClick(rlYear);

		rl_hb = (RelativeLayout) findViewById(R.id.rl_hb);
		rl_hb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				bo_menu = !bo_menu;
				rlmenu.setVisibility(View.INVISIBLE);
				// With no current customer nothing is sent, but the menu is still hidden.
				if (cInfo!=null) {
					// The network call runs off the UI thread. Its result comes back to mHandler
					// as what 28.
					new Thread() {
						@Override
						public void run() {
							String ret = Api.updateHbtime(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode());
							Message msg = mHandler.obtainMessage();
							msg.what = 28;
							msg.obj = ret;
							mHandler.sendMessage(msg);
						}
					}.start();
				} 
			}
		});
		
		rlsbkj = (RelativeLayout) findViewById(R.id.rlcopy1sbkj);
		setClick(rlsbkj);
		rlsbcd = (RelativeLayout) findViewById(R.id.rlcopy1sbcd);
		setClick(rlsbcd);
		rlbj = (RelativeLayout) findViewById(R.id.rlbj);
		setClick(rlbj);
		llalbum = (RelativeLayout) findViewById(R.id.copy1LLalbum);
		setClick(llalbum);
	}

	/**
	 * A touch gives the view focus through focusableInTouchMode. Focus changes then swap its
	 * background through resetBack.
	 */
	private void setClick(View v) {
		v.setClickable(true);
		v.setFocusable(true);
		v.setOnTouchListener(this);
		v.setFocusableInTouchMode(true);
		v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					resetBack(v, false);
				} else {
					resetBack(v, true);
				}
			}
		});
	}

	private void initBotIcon() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		SC_WIDTH = metric.widthPixels;
		SC_HEIGHT = metric.heightPixels;

		// A 720-pixel-wide screen gives BODY_KEY_WID 120, BOT_ICON_WID 90, and a bottom bar 90 +
		// 45 = 135 pixels high.
		BODY_KEY_WID = SC_WIDTH / 6;
		BOT_ICON_WID = SC_WIDTH / 8;
		// Runs after BOT_ICON_WID is set and before bmpBot is read below.
		createUseImg();

		rlbot = (RelativeLayout) findViewById(R.id.copyRLBot);
		iv1 = (ImageView) findViewById(R.id.copyIVbt1);
		iv2 = (ImageView) findViewById(R.id.copyIVbt2);
		iv3 = (ImageView) findViewById(R.id.copyIVbt3);
		iv4 = (ImageView) findViewById(R.id.copyIVbt4);

		Common.setBackImg(bmpBot[BMP_1U], iv1);
		Common.setBackImg(bmpBot[BMP_2], iv2);
		Common.setBackImg(bmpBot[BMP_3], iv3);
		Common.setBackImg(bmpBot[BMP_4], iv4);

		iv1.setClickable(true);
		iv1.setFocusable(true);
		iv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickUp(0);
			}
		});
		iv2.setClickable(true);
		iv2.setFocusable(true);
		iv2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickUp(1);
			}
		});
		iv3.setClickable(true);
		iv3.setFocusable(true);
		iv3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickUp(2);
			}
		});
		iv4.setClickable(true);
		iv4.setFocusable(true);
		iv4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickUp(3);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, BOT_ICON_WID + BOT_ICON_WID / 2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = 1;
		lp.topMargin = 1;
		lp.leftMargin = 1;
		lp.rightMargin = 1;
		rlbot.setLayoutParams(lp);
		// The icons are detached and re-added so their sizes come from the screen width rather
		// than the layout file.
		rlbot.removeView(iv1);
		rlbot.removeView(iv2);
		rlbot.removeView(iv3);
		rlbot.removeView(iv4);

		llwyj = (LinearLayout) findViewById(R.id.copy1LLwyj);
		llwyj1 = (LinearLayout) findViewById(R.id.copy1LLwyj1);
		// Starts detached. It is attached below only when SFXSWYJ is not "0".
		try {
			llwyj.removeView(llwyj1);
		} catch (Exception e) {
		}

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				BOT_ICON_WID, BOT_ICON_WID);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.leftMargin = BOT_ICON_WID / 2;
		rlbot.addView(iv1, lp1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				BOT_ICON_WID, BOT_ICON_WID);
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.copyIVbt1);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.leftMargin = BOT_ICON_WID;
		rlbot.addView(iv2, lp2);

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				BOT_ICON_WID, BOT_ICON_WID);
		// RelativeLayout resolves LEFT_OF when it lays out, so iv4 may be added after iv3.
		lp3.addRule(RelativeLayout.LEFT_OF, R.id.copyIVbt4);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp3.rightMargin = BOT_ICON_WID;
		rlbot.addView(iv3, lp3);

		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				BOT_ICON_WID, BOT_ICON_WID);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.addRule(RelativeLayout.CENTER_VERTICAL);
		lp4.rightMargin = BOT_ICON_WID / 2;
		rlbot.addView(iv4, lp4);

		rlnext = (RelativeLayout) findViewById(R.id.copy1RLnext);
		ivnewt = (ImageView) findViewById(R.id.copy1IVnext);
		rlnext.removeView(ivnewt);
		RelativeLayout.LayoutParams lpnext = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, SC_HEIGHT - SC_HEIGHT / 4 - 10);
		lpnext.addRule(RelativeLayout.CENTER_VERTICAL);
		lpnext.leftMargin = -40;
		rlnext.addView(ivnewt, lpnext);
		ivnewt.setVisibility(View.INVISIBLE);

		try {
			nfcbmp[0] = Common.readBitmap(this, R.drawable.qqlandnfc1);
			nfcbmp[1] = Common.readBitmap(this, R.drawable.qqlandnfc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (SFXSWYJ.equals("0")) {
				llwyj.removeView(llwyj1);
			} else {
				llwyj.addView(llwyj1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * next 0 reloads without animation. next 1 turns the flip image from 0 to -90 degrees, and any
	 * other value turns it from -90 to 0.
	 */
	private void turnAnim(int next) {
		if (next == 0) {
			loadUI();
		} else {
			ivnewt.setVisibility(View.VISIBLE);
			// cleanTurn removes all children, so the flip image has to be attached again before
			// animating.
			if (rlnext.getChildCount() == 0) {
				rlnext.addView(ivnewt);
			}
			float start = -90f, end = 0f;
			if (next == 1) {
				start = 0;
				end = -90;
			}
			rotation = new Rot(start, end, 0f, 0f, 0f, true);
			rotation.setDuration(600);// 动画运行的时间
			rotation.setFillAfter(true);// 设置是否应用动画结束时的状态。
			ivnewt.startAnimation(rotation);
			// Message 22 is posted after 800 ms, which is after the 600 ms rotation has ended.
			removeTurn();
		}
	}

	/**
	 * Removes the flip image and reloads the record.
	 */
	private void cleanTurn() {
		rlnext.removeAllViews();
		loadUI();
	}

	private void removeTurn() {
		new Thread() {
			public void run() {
				try {
					sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sent from the worker thread and handled on mHandler's thread.
				Message msg = new Message();
				msg.what = 22;
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * When cbqx is "0" the key panel never opens. The flag stops rlkeysoftc from being added
	 * twice, because a view that already has a parent cannot be added again.
	 */
	private void showSoftkey() {
		if (!cbqx.equals("0")) {
			if (bo_softkey) {
				bo_softkey = !bo_softkey;
				rlkeysoft.addView(rlkeysoftc);
			}
		}
	}

	/**
	 * Returns true only when the panel was open and has now been removed.
	 */
	private boolean hideSoftkey() {
		boolean bo_final = true;
		if (!bo_softkey) {
			bo_softkey = !bo_softkey ? true : false;
			rlkeysoft.removeView(rlkeysoftc);
		} else {
			bo_final = false;
		}
		return bo_final;
	}

	/**
	 * Tapping the current tab does nothing. The new page is shown with its selected image, then
	 * the old page is hidden with its normal image. A disabled module returns early and leaves
	 * BOT_CLICK unchanged.
	 */
	private void clickUp(int click) {
		if (BOT_CLICK == click) {
			return;
		}
		View vtemp = null;
		// down
		switch (click) {
		case 0:
			page1.setVisibility(View.VISIBLE);
			vtemp = iv1;
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		case 1:
			// The charge page is refused while SFYXSF is "0".
			if (SFYXSF.equals("0")) {
				sfsavebut.setEnabled(true);
				Toast.makeText(this, "没有启用收费模块,不允许收费!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			sfsavebut.setEnabled(true);
			page2.setVisibility(View.VISIBLE);
			vtemp = iv2;
			intisfinfo();
			getWindow().setSoftInputMode(5);// SOFT_INPUT_STATE_ALWAYS_VISIBLE
			break;
		case 2:
			// The map page opens only while SFDTXS is "0".
			if (SFDTXS.equals("0")) {
				((Location) getApplication()).pageShowMap = true;
				page3.setVisibility(View.VISIBLE);
				vtemp = iv3;
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} else {
				Toast.makeText(this, "没有启用地图显示模块!", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case 3:
			page4.setVisibility(View.VISIBLE);
			vtemp = iv4;
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		}
		// For example, click 2 uses bmpBot[6].
		Common.setBackImg(bmpBot[BOT_SIZE + click], vtemp);
		// up
		switch (BOT_CLICK) {
		case 0:
			page1.setVisibility(View.INVISIBLE);
			vtemp = iv1;
			break;
		case 1:
			if (SFYXSF.equals("0")) {
				Toast.makeText(this, "没有启用收费模块,不允许收费!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			page2.setVisibility(View.INVISIBLE);
			vtemp = iv2;
			break;
		case 2:
			((Location) getApplication()).pageShowMap = false;
			page3.setVisibility(View.INVISIBLE);
			vtemp = iv3;
			break;
		case 3:
			page4.setVisibility(View.INVISIBLE);
			vtemp = iv4;
			break;
		}
		Common.setBackImg(bmpBot[BOT_CLICK], vtemp);
		// Updated last so the second switch still sees the tab being left.
		BOT_CLICK = click;
	}
}
