package com.cc.line.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustomerInfo;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MainActivity extends Activity implements View.OnTouchListener {

	private TextView[] tvTitle;
	private TextView tvData, tvCurLocation, tvCustCode, tvCustName,
	tvPhone, tvCustAdd, tvCopy, tvPreMon, tvCurrentUse,
	tvCurrentMoney, tvhjmoney, lahjmoney, tvSelfNum, tvPreUse,
	tvLeft, tvNeed, tvDWater, tvRub, tvCase, tvStatus, tvQtfy,
	tvTsys, tv_bj,tvqfh, lascye,tvsbkj,tvcopy1TVsbztxs,tvsbcd,tvwyj; //抄表界面

	private RelativeLayout lldwater, llrub, lltsys,rlYear, copy1LLqtfy,rlsbcd,rlsbkj,rl_hb;
	private String strYear = "月份：", strCurLoc = "位置：", strDo = "已抄表",
			strUnDo = "未抄表", strEnd = "已收费";
	private CustomerInfo cInfo;
	private String[] screenConf;
	private String SFXSWSF="1", SFXSLJF="1",SFXSQTF="1",SFXSTSYS="1",SFXSSBKJ="1",SFXSSBCD="1",SFXSHB="1";
	private int hbcl=0;
	private String SFQYNFC="0",SFFYTX="0",SFZDJP="0",SFYCSYBS="0";
	private String SFXSWYJ="0";
	private boolean nfcbol=false;
	private boolean nfcread=true;
	private String cbqx="";
	private int SFXSQB=0;// 1 时本期金额显示各项费用合计
	boolean bo_softkey = true;// 判断是否第一次进软键盘

	private Bitmap[] bmpUse = new Bitmap[6];

	/**
	 * Indexes into bmpUse for the read, unread and paid status images.
	 */
	private int BMP_YES = 3, BMP_NO = 4, BMP_PAY = 5;
	DbHelper dh;
	private ImageView ivCopyStatus;

	private String yeShow,unitT = "   吨",unitY = "   元";

	private PointF midPoint;

	private int laySize;



	/**
	 * Fills the reading screen from cInfo and the display flags. initDataUi must run first, and
	 * cInfo must be set, because it is used before the null check further down.
	 */
	private void loadUI(){

		//是否显示水费行
		if (SFXSWSF.equals("0")) {
			lldwater.setVisibility(View.GONE);
		}
		//是否显示垃圾费行
		if (SFXSLJF.equals("0")) {
			llrub.setVisibility(View.GONE);
		}
		//是否显示其它费用行
		if (SFXSQTF.equals("0")) {
			copy1LLqtfy.setVisibility(View.GONE);
		}
		//是否显示台商用水行
		if (SFXSTSYS.equals("0")) {
			lltsys.setVisibility(View.GONE);
		}
		//是否显示水表口径行
		if (SFXSSBKJ.equals("0")) {
			rlsbkj.setVisibility(View.GONE);
		}
		//是否显示水表厂电行
		if (SFXSSBCD.equals("0")) {
			rlsbcd.setVisibility(View.GONE);
		}
		//是否显示河宾费
		if (SFXSHB.equals("0")) {
			rl_hb.setVisibility(View.GONE);
		}

		//是否显示旧编码
		if (WebService.getSfxsLbm().equals("1")) {
			tvCustCode.setText(cInfo.getcustomerCode() + "  "
					+ cInfo.getselfCode() + "("+cInfo.getOldCode()+")");
		} else {
			tvCustCode.setText(cInfo.getcustomerCode() + "  "
					+ cInfo.getselfCode());
		}

		tvData.setText(strYear + yeShow);
		tvCurLocation.setText(strCurLoc + cInfo.getselfLoaction() + "/"
				+ cInfo.getcustomerCount());

		tvCustName.setText(formartStr(cInfo.getcustomerName()));
		tvCustAdd.setText(formartStr(cInfo.getcustomerAddress()));
		tvSelfNum.setText(formartStr(cInfo.getselfNumber()));
		tvPhone.setText(formartStr(cInfo.getphone()));
		tv_bj.setText(cInfo.getSbwzdz());


		// With SFYCSYBS set to "1", the previous usage and previous reading are shown blank.
		if (SFYCSYBS.equals("1")) {
			tvPreUse.setText("");
			tvPreMon.setText("");
		}else{
			tvPreUse.setText(formartStr(cInfo.getpreUse())+unitT);
			tvPreMon.setText(formartStr(cInfo.getpreMonth())+unitT);
		}


		tvLeft.setText(formartStr(cInfo.getleftMoney())+unitY);//预余

		try {
			// A non-zero advance charge is shown in red.
			if(cInfo.getneedMoney()!=0){
				tvNeed.setTextColor(Color.RED);
			}else{
				tvNeed.setTextColor(Color.BLACK);
			}
			tvcopy1TVsbztxs.setText(cInfo.getSbzt());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvsbcd.setText(formartStr(cInfo.getSbcd()));
		// A size of -1 means none is set and shows as empty text; the Object cast lets both
		// branches meet in String.valueOf(Object).
		tvsbkj.setText(String.valueOf(cInfo.getSbgg()!=-1 ? (Object) cInfo.getSbgg():""));

		// Two fixed decimals, e.g. 12.5 becomes "12.50".
		DecimalFormat wformat =  new DecimalFormat("0.00");
		String wsclfstr =  wformat.format(cInfo.getdWaterMoney());//保留两位小数
		tvNeed.setText(formartStr(wformat.format(cInfo.getneedMoney()))+unitY);//预收费
		tvQtfy.setText(formartStr(wformat.format(cInfo.getqtfyMoney()))+unitY);

		tvDWater.setText(formartStr(wsclfstr)+ unitY);
		tvRub.setText(formartStr(cInfo.getrubMoney())+unitY); // 垃圾
		tvCase.setText(formartStr(cInfo.getwaterCase()));
		tvTsys.setText(formartStr(cInfo.gettsysMoney())+unitT);
		tvqfh.setText(formartStr(cInfo.getqfhinfo()));
		tvStatus.setText(formartStr(cInfo.getremark()));

		if (SFXSWYJ.equals("1")) {
			try {
				tvwyj.setText(formartStr(cInfo.getwyjMoney())+unitY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (nfcbol && SFQYNFC.equals("1")) {
				// nfcread turns false only when NFC is present and enabled and the bit is "0"; if
				// reading the bit throws, nfcread keeps its old value.
				if (cInfo.getnfcbit().toString().equals("0")) {
					nfcread = false;
				}else{
					nfcread = true;
				}
			}else{
				nfcread =true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no status, or status 未抄表, the current-period fields show zeros and no reading.
		if (cInfo == null || cInfo.getstatus() == null || cInfo.getstatus().equals(strUnDo)) {
			tvCopy.setText("");
			lahjmoney.setText("合计金额");
			tvCurrentUse.setText("0" + unitT);
			tvCurrentMoney.setText("0" + unitY);
			tvhjmoney.setText("0" + unitY);
			tvhjmoney.setTextColor(Color.BLACK);
		} else {
			String useWater = String.valueOf(cInfo.getcurrentMonth());
			tvCopy.setText(useWater);
			tvCurrentUse.setText(String.valueOf(cInfo.getwaterTotal())+unitT); ///本期水量
			if(SFXSQB==1){

				//把水费，垃圾费，台商用水以及其它费用加起来。叫费用合计。
				BigDecimal watermoney = new BigDecimal(String.valueOf(cInfo.getdWaterMoney()));
				BigDecimal rubMoney = new BigDecimal(String.valueOf(cInfo.getrubMoney()));
				BigDecimal twaterMoney = new BigDecimal(String.valueOf(cInfo.getwaterMoney()));
				BigDecimal qtfyMoney = new BigDecimal(String.valueOf(cInfo.getqtfyMoney()));
				BigDecimal fyhj =watermoney.add(rubMoney).add(twaterMoney).add(qtfyMoney);
				tvCurrentMoney.setText((fyhj.toString())+unitY);//本期应收，本期金额
			}else{
				tvCurrentMoney.setText(String.valueOf(cInfo.getwaterMoney())+unitY);//本期应收，本期金额
			}
			String zjestr ="";
			DecimalFormat zjedcf =  new DecimalFormat("0.00");// 格式化设置
			if (cInfo.getstatus().equals(strDo)) {
				// Only for a read meter does a negative total show as its absolute value under the
				// "还剩" label, e.g. -12.5 shows "12.50"; other statuses keep the sign.
				if(cInfo.getallMoney() < 0){
					zjestr = zjedcf.format(cInfo.getallMoney() * (-1)); //合计应收，总金额绝对值
				}else{
					zjestr = zjedcf.format(cInfo.getallMoney()); //合计应收，总金额
				}


				if(cInfo.getallMoney() < 0){
					lahjmoney.setText("还        剩");
				}else{
					lahjmoney.setText("合计金额");
				}
			}else{
				zjestr = zjedcf.format(cInfo.getallMoney()); //合计应收，总金额
				lahjmoney.setText("合计金额");
			}
			try {
				if(cInfo.getallMoney()!=0){
					tvhjmoney.setTextColor(Color.RED);
				}else{
					tvhjmoney.setTextColor(Color.BLACK);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvhjmoney.setText((zjestr)+unitY);
		}
		if (cInfo == null || cInfo.getstatus() == null) {
			//不处理
		}else{
			if (cInfo.getstatus().equals(strDo)) {// 已抄表
				Common.setBackImg(bmpUse[BMP_YES], ivCopyStatus);
				lascye.setText("上次余额");
			} else if (cInfo.getstatus().equals(strUnDo)) {// 未抄表
				Common.setBackImg(bmpUse[BMP_NO], ivCopyStatus);
				lascye.setText("上次余额");
				// 根据参数判断是否自动弹软键盘
				if (bo_softkey && SFZDJP.equals("1")) {
					showSoftkey();
				}
			} else if (cInfo.getstatus().equals(strEnd)) {// 已收费
				Common.setBackImg(bmpUse[BMP_PAY], ivCopyStatus);
				lascye.setText("本次余额");
			}
		}
		// The permission is loaded once and cached; an empty result is queried again on the next
		// call.
		if (cbqx.equals("")) {
			cbqx = dh.getUserQx(WebService.getUserCode());
		}
//河宾费权限控制
		if(SFXSHB.equals("1") && hbcl==0){
			if(dh.getUserHbQx(WebService.getUserCode()).equals("0")){
				hbcl=1;
				findViewById(R.id.copy1RLhb).setVisibility(View.GONE);
			}
		}
	}

	private void initDataUi() {

		tvData = (TextView) findViewById(R.id.copy1TVyear);
		tvCurLocation = (TextView) findViewById(R.id.copy1TVlocation);
		tvCustCode = (TextView) findViewById(R.id.copy1TVcode);
		tvCustName = (TextView) findViewById(R.id.copy1TVname);
		tv_bj = (TextView) findViewById(R.id.tv_bj);
		tvPhone = (TextView) findViewById(R.id.copy1TVphone);
		tvCustAdd = (TextView) findViewById(R.id.copy1TVadd);
		tvsbkj = (TextView) findViewById(R.id.copy1sbkj);
		tvcopy1TVsbztxs = (TextView) findViewById(R.id.copy1TVsbztxs);
		tvsbcd = (TextView) findViewById(R.id.copy1tv2sbcd);
		tvCopy = (TextView) findViewById(R.id.copy1TVcopys);
		tvPreMon = (TextView) findViewById(R.id.copy1TVpre);
		tvCurrentUse = (TextView) findViewById(R.id.copy1TVlev);
		tvCurrentMoney = (TextView) findViewById(R.id.copy1TVcurmoney);
		tvhjmoney = (TextView) findViewById(R.id.copy1TVmoney);
		lahjmoney = (TextView) findViewById(R.id.copy1TV8);
		lascye = (TextView) findViewById(R.id.copy1TV11);
		tvSelfNum = (TextView) findViewById(R.id.copy1TVself);
		tvPreUse = (TextView) findViewById(R.id.copy1TVprelev);
		tvLeft = (TextView) findViewById(R.id.copy1TVpreleft);
		tvNeed = (TextView) findViewById(R.id.copy1TVpreneed);
		tvDWater = (TextView) findViewById(R.id.copy1TVdwater);
		tvRub = (TextView) findViewById(R.id.copy1TVrub);
		tvCase = (TextView) findViewById(R.id.copy1TVcase);
		tvQtfy = (TextView) findViewById(R.id.copy1TVqtfy);
		tvTsys = (TextView) findViewById(R.id.copy1TVtsys);
		tvqfh = (TextView) findViewById(R.id.copy1TVqfh);
		tvStatus = (TextView) findViewById(R.id.copy1TVmark);
		if (SFXSWYJ.equals("1")) {
			try {
				// tvwyj is looked up only when SFXSWYJ is "1"; every other use checks the same
				// flag.
				tvwyj = (TextView) findViewById(R.id.copy1TVwyj);
			} catch (Exception e) {
			}
		}
		// 设置点击监听事件
		setClick(tvData);
		setClick(tvCurLocation);
		for (int i = 0; i < tvTitle.length; i++) {
			try {
				// Titles are found by the names copy1TV0 up to copy1TV(n-1), where n is the length
				// of tvTitle, so the array must be created before this call.
				tvTitle[i] = (TextView) findViewById(Common.nameToId(this, "copy1TV" + i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/** 两点的距离 */
	private double spacing(MotionEvent event) {
		// Returns 0 if the event does not have two pointers.
		double ret = 0;
		try {
			// Pointers at (0,0) and (3,4) give 5.
			double x = event.getX(0) - event.getX(1);
			double y = event.getY(0) - event.getY(1);
			ret = Math.sqrt(x * x + y * y);
		} catch (Exception e) {
		}
		return ret;
	}

	/** 计算两点的中点 */
	private void midPoint(PointF point, MotionEvent event) {
		// No guard here: the event must have two pointers. (0,0) and (4,6) give (2,3).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** 0：增大 1：减少 2：还原(还原时，后者需传入还原字体值) */
	private void upScreenSize(int type, int init) {
		// screenConf layout: 0/2/4 are the on-off flags for title, content and layout size, 1/3/5
		// the stored sizes, 6 is SFFYTX and 7 is SFZDJP.
		if (screenConf[0].equals("1")) {
			upTitleSize(type, init);
		}
		if (screenConf[2].equals("1")) {
			upContentSize(type, init);
		}
		if (screenConf[4].equals("1")) {
			upLayoutSize(type, init);
		}
	}

	private void initScreenSet(int type) {
		try {
			int ititle = Common.fsToInt(screenConf[1]), icont = Common
					.fsToInt(screenConf[3]),
					ilay = Common.fsToInt(screenConf[5]);
			// Only positive stored sizes are applied; zero or less keeps the current size.
			if (ititle > 0) {
				upTitleSize(type, ititle);
			}
			if (icont > 0) {
				upContentSize(type, icont);
			}
			if (ilay > 0) {
				upLayoutSize(type, ilay);
			}
			// An exception above skips these lines, so both flags keep their defaults, e.g. when
			// screenConf has fewer than 8 entries.
			SFFYTX = screenConf[6].toString();
			//是否开启自动弹出键盘
			SFZDJP = screenConf[7].toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins screenConf with commas and stores it in preferences, together with the user code.
	 */
	private void saveScreenSet() {
		try {
			String save="";
			for (int i = 0; i < screenConf.length; i++) {
				save += screenConf[i];
				if (i < screenConf.length - 1) {
					save += ",";
				}
			}
			Common.setPreferences(this, new String[] { "PRESCREENSET" },new String[] { save });
			Common.setPreferences(this, new String[] { "PRECBRYSET" },new String[] { WebService.getUserCode() });
			// The reading method is stored only when it is not empty.
			if(!WebService.getCBWay().equals("")){
				setPreferences(WebService.getCBWay());
			}

			if (tvTitle[0] != null) {
				screenConf[1] = titleSize + "";
			}
			if (tvCurLocation != null) {
				screenConf[3] = contSize + "";
			}
			if (rlYear != null) {
				screenConf[5] = laySize + "";
			}
			screenConf[6]=SFFYTX;
			screenConf[7]=SFZDJP;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 标题字体大小 */
	private float titleSize;

	/** 增大减少(0：增大 1：减少 2：还原) */
	private void upTitleSize(int type, int init) {
		try {
			// Zero means not yet read; the first call takes the size from the first title view.
			if (titleSize == 0) {
				titleSize = tvTitle[0].getTextSize();
			}
			if (type == 0) {
				titleSize += 1;
			} else if (type == 1) {
				titleSize -= 1;
			} else if (type == 2) {
				titleSize = init;
			}
			if (tvTitle != null) {
				for (int i = 0; i < tvTitle.length; i++) {
					// A title left null by initDataUi throws here, and the remaining titles keep
					// their old size.
					tvTitle[i].setTextSize(titleSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 内容字体大小 */
	private float contSize;

	private void upContentSize(int type, int init) {
		if (contSize == 0) {
			contSize = tvCurLocation.getTextSize();
		}
		if (type == 0) {
			contSize += 1;
		} else if (type == 1) {
			contSize -= 1;
		} else if (type == 2) {
			contSize = init;
		}
		// The first view that throws stops the loop, and the later views keep their old size.
		float temp = contSize;
		try {
			tvData.setTextSize(temp);
			tvCurLocation.setTextSize(temp);
			tvCustCode.setTextSize(temp);
			tvCustName.setTextSize(temp);
			tvPhone.setTextSize(temp);
			tvCustAdd.setTextSize(temp);
			tvCopy.setTextSize(temp);
			tvPreMon.setTextSize(temp);
			tvCurrentUse.setTextSize(temp);
			tvCurrentMoney.setTextSize(temp);
			tvhjmoney.setTextSize(temp);
			tvSelfNum.setTextSize(temp);
			tvPreUse.setTextSize(temp);
			tvLeft.setTextSize(temp);
			tvNeed.setTextSize(temp);
			tvDWater.setTextSize(temp);
			tvRub.setTextSize(temp);
			tvCase.setTextSize(temp);
			tvStatus.setTextSize(temp);
			tvQtfy.setTextSize(temp);
			tvTsys.setTextSize(temp);
			tvqfh.setTextSize(temp);
			if (SFXSWYJ.equals("1")) {
				tvwyj.setTextSize(temp);
			}
		} catch (Exception e) {
		}
	}
}
