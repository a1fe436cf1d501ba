package com.cc.line.ui;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustomerInfo;
import java.text.DecimalFormat;
import java.util.List;

public class MainActivity extends Activity implements View.OnTouchListener {

	private static final String[] MAP_PACKAGES = new String[] {
			"com.baidu.BaiduMap"// 百度地图
	};

	/** FOR COPY **/
	private RelativeLayout rlmenu, mapmenu;
	private RelativeLayout rlbj;
	private LinearLayout llDevPhone, llDevPhone2, llDevAdd, llDevAdd2,
			llDevCopy, llDevCopy2;
	private CustomerInfo cInfo;
	private ImageView ivPhoneDev, ivAddDev;
	private ImageView ivNfcBut;
		
	private TextView tvcopy1TVsbztxs;

	private String ye;
	/**
	 * Statuses are matched to cInfo.getstatus() by exact text, so these strings must match the
	 * stored values character for character.
	 */
	private String strDo = "已抄表", strUnDo = "未抄表", strEnd = "已收费";

	private boolean cbztsfqy = false, smssfqy = false;
	private String smscode = "";

	private int hbcl = 0;
	private String SFQYNFC = "0";
	private String SFXGSBZT = "0";
	private String SFXGCBSJ = "0";
	private String SFYXXGQFH = "1";
	private boolean nfcbol = false;
	private boolean nfcread = true;
	private String cbqx = "";
	private Bitmap nfcbmp[] = new Bitmap[2];

	boolean bo_devPhone = true, bo_devAdd = true, bo_devcopy = true,
			bo_softkey = true, bo_menu = true, map_menu = true;

	private Bitmap bmpUse[] = new Bitmap[6];
	/**
	 * BMP_UP and BMP_DOWN index into bmpUse and must stay below its length of 6.
	 */
	private int BMP_UP = 1;
	private int BMP_DOWN = 2;

	String cbret = "0";

	DbHelper dh;
	/** COPY END **/

	private String tparray_name[];
	private String tparray_index[];

	final Handler mHandler;

	private String ACT_TYP;
	private String ACT_DIS;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onSelfClick(View v) {

		// A click anywhere but the reading row first goes to hideSoftkey(); when that returns
		// true, the click only dismisses the keypad and does nothing else.
		if (v.getId() != R.id.copy1RLcopy && hideSoftkey())
			return;

		// 菜单打开时，点击菜单以外的控件只关闭菜单
		if (!(v.getId() == R.id.copy1RLmoff || v.getId() == R.id.copy1RLmprint
				|| v.getId() == R.id.copy1RLmsms || v.getId() == R.id.copy1RLmset
				|| v.getId() == R.id.copy1RLmstatus || v.getId() == R.id.copy1RLmPhoto
				|| v.getId() == R.id.copy1RLmnfc || v.getId() == R.id.copy1RLhb || v.getId() == R.id.copy1RLts)) {
			// bo_menu is false while the menu is shown. A click on anything outside the menu items
			// only closes the menu and is otherwise ignored.
			if (!bo_menu) {
				bo_menu = !bo_menu;
				rlmenu.setVisibility(View.INVISIBLE);
				return;
			}
		}

		switch (v.getId()) {
		case R.id.copy1IVmenu:
			if (bo_menu)
				rlmenu.setVisibility(View.VISIBLE);
			else
				rlmenu.setVisibility(View.INVISIBLE);
			// The flag is flipped after the visibility change, so true always means the menu is
			// hidden.
			bo_menu = !bo_menu;
			break;

		case R.id.copy1IVNfc:
			if (this.SFQYNFC.equals("1")) {
				if (nfcbol) {
					getFromNFC();
					try {
						ivNfcBut.setImageBitmap(nfcbmp[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MainActivity.this, "当前手机不支持NFC功能!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MainActivity.this, "没有启用NFC功能!",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.copy1RLname:
			custysjfinfo();
			break;
		case R.id.copy1RLcode:
			custsearchinfo();
			break;
		case R.id.copy1TVlocation:
			CustLocDialog dlg = new CustLocDialog(this, R.style.MyDialog);
			if (cInfo.getstatus() != null) {
				dlg.loadData(cInfo.getcustomerCount());
			}

			dlg.show();
			break;

		case R.id.copy1RLphone:
			// bo_devPhone true means the detail row is detached. Keep the flag in step with
			// removeView/addView, because adding a view that already has a parent throws
			// IllegalStateException.
			bo_devPhone = !bo_devPhone;
			if (bo_devPhone) {
				Common.setBackImg(bmpUse[BMP_DOWN], ivPhoneDev);
				llDevPhone.removeView(llDevPhone2);
			} else {
				Common.setBackImg(bmpUse[BMP_UP], ivPhoneDev);
				llDevPhone.addView(llDevPhone2);
			}
			break;
		case R.id.copy1IVcall:
			String phone = cInfo.getphone();
			// A number must be non-null, not the literal text "null", and longer than two
			// characters before the call dialog opens.
			if (phone != null && !phone.equals("null") && phone.length() > 2) {
				PhoneDialog phoneDlg = new PhoneDialog(this, R.style.MyDialog,
						formartStr(cInfo.getphone()));
				phoneDlg.show();
			} else {
				Toast.makeText(this, "电话号码无效。", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.copy1IVphoneset:// 发送电话修改信息
			phonesetinfo();
			break;
		case R.id.copy1RLadd:
			bo_devAdd = !bo_devAdd;

			if (bo_devAdd) {
				Common.setBackImg(bmpUse[BMP_DOWN], ivAddDev);
				llDevAdd.removeView(llDevAdd2);
			} else {
				Common.setBackImg(bmpUse[BMP_UP], ivAddDev);
				llDevAdd.addView(llDevAdd2);
			}
			break;
		case R.id.copy1IVAdddw:// 百度地图导航到用户地址
			List<String> packages = checkInstalledPackage(MAP_PACKAGES);
			if (packages.size() > 0) {
				if (cInfo != null) {
					invokeBaiDuMap(this, String.valueOf(cInfo.getcustgpsx()),
							String.valueOf(cInfo.getcustgpsy()),
							cInfo.getcustomerAddress());
				} else {
					Toast.makeText(this, "当前数据未初始化", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请下载百度地图", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.copy1IVAddset:// 地址修改信息
			custaddresssetinfo();
			break;
		case R.id.copy1IVRemarkset:// 备注修改
			custremarksetinfo();
			break;
		case R.id.copy1IVsbtp:
			custSbtp();
			break;
		case R.id.rlbj:
			setBj();
			break;
		case R.id.copy1RLcopy:
			// With no customer or no status loaded, the reading panel is collapsed and the click
			// is dropped.
			if (cInfo == null || cInfo.getstatus() == null) {
				if (!bo_devcopy) {
					bo_devcopy = !bo_devcopy;
					llDevCopy.removeView(llDevCopy2);
				}
				return;
			}

			// cbret "1" means the current time is outside the reading window. The panel is
			// collapsed and reading is refused.
			if (cbret.equals("1")) {
				if (!bo_devcopy) {
					bo_devcopy = !bo_devcopy;
					llDevCopy.removeView(llDevCopy2);
				}
				Toast.makeText(this, "当前时间不在抄表时间内,不允许抄表!", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {

				// getsfyxcb() "1" blocks reading for the current water-use state.
				if (cInfo.getsfyxcb().equals("1")) {
					Toast.makeText(this, "当前用水状态不允许抄表!", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// The panel toggles only for customers already read. Unread customers get the
				// keypad, and charged ones can only collapse the panel.
				if (cInfo.getstatus().equals(strDo)) {
					if (bo_devcopy) {
						bo_devcopy = !bo_devcopy;
						llDevCopy.addView(llDevCopy2);
					} else {
						bo_devcopy = !bo_devcopy;
						llDevCopy.removeView(llDevCopy2);
					}
				} else if (cInfo.getstatus().equals(strUnDo)) {
					if (bo_softkey) {
						// When NFC is enabled and supported, the keypad opens only while nfcread
						// is true.
						if (SFQYNFC.equals("1") && nfcbol) {
							if (nfcread)
								showSoftkey();
						} else {
							showSoftkey();
						}
					} else {
						hideSoftkey();
					}
				} else if (cInfo.getstatus().equals(strEnd)) {
					if (!bo_devcopy) {
						bo_devcopy = !bo_devcopy;
						llDevCopy.removeView(llDevCopy2);
					}
				}
			}
			break;
		case R.id.copy1LLcurmoney:
			custsfdetailinfo();
			break;
		case R.id.copy1LLmoney:
			YsmxDetailInfo();
			break;
		case R.id.copy1LLcase:
			custysblinfo();
			break;
		case R.id.copy1LLself:
			custbshsetinfo();
			break;
		case R.id.copy1LLpreneed:
			custqfdetailinfo();
			break;
		case R.id.copy1IVcopy11:
			if (cbqx == "0") {
				Toast.makeText(this, "没有抄表权限，请确认!", Toast.LENGTH_SHORT).show();
				return;
			}

			if (cInfo.getstatus().equals(strDo)) {
				

				if (SFXGCBSJ.equals("1")) {
					Toast.makeText(this, "不允许修改抄表数据!", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Deleting the current reading needs confirmation. The panel is collapsed before
				// actSave(1) runs.
				new AlertDialog.Builder(this)
						.setMessage("确认删除本次抄表数据？")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {

										if (!bo_devcopy) {
											bo_devcopy = !bo_devcopy;
											llDevCopy
													.removeView(llDevCopy2);
										}
										actSave(1);
									}
								})
						.setNegativeButton("取消", null).show();
			}
			break;
		case R.id.copy1LLmark:
			custremarksetinfo();
			break;
		case R.id.copy1LLalbum:

			Intent intentalbum = new Intent(MainActivity.this,
					com.king.photo.activity.MainActivity.class);
			intentalbum.putExtra("cInfo", cInfo);
			intentalbum.putExtra("ye", ye);
			startActivity(intentalbum);

			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			break;

		case R.id.copy1LLtsys:
			OpenTsysInfo();
			break;
		case R.id.copy1LLqfh:
			UpqfhInfo();
			break;
		case R.id.rlcopy1sbkj:
			UpsbInfo(1);
			break;
		case R.id.rlcopy1sbcd:
			UpsbInfo(2);
			break;
		case R.id.copy1RLmoff:
			bo_menu = !bo_menu;
			rlmenu.setVisibility(View.INVISIBLE);
			offLineSet();
			break;
		case R.id.copy1RLmprint:
			bo_menu = !bo_menu;
			rlmenu.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "打印功能未启用!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.copy1RLmsms:
			bo_menu = !bo_menu;
			rlmenu.setVisibility(View.INVISIBLE);

			if (smssfqy) {
				// An empty smscode means no message template has been chosen.
				if (smscode.equals("")) {
					Toast.makeText(this,
							"未选择短信发送模版,请在短信设置里面选择短信发送模版!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (cInfo.getstatus().equals(strDo)) {
						new AlertDialog.Builder(MainActivity.this)
								.setMessage("确认要发送短信吗?")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												sendSms();
											}
										})
								.setNegativeButton("取消", null).show();
					} else {
						Toast.makeText(this, "请先抄表后，再发送短信通知!",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, "未启用短信发送,请在短信设置里面启用!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.copy1RLmset:
			bo_menu = !bo_menu;
			rlmenu.setVisibility(View.INVISIBLE);
			showScreenSet();
			break;
		case R.id.copy1RLmstatus:

			bo_menu = !bo_menu;
			rlmenu.setVisibility(View.INVISIBLE);

			// When cbztsfqy is true, status recording is turned off.
			if (cbztsfqy) {
				Toast.makeText(this, "抄表状态已关闭,请在参数设置里面启用!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Unread customers can get a status only when SFXGSBZT is not "0".
			if (cInfo.getstatus().equals(strUnDo) && SFXGSBZT.equals("0")) {
				Toast.makeText(this, "请抄表后再记录水表状态!", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(this).setTitle("选择抄表状态")
						.setItems(tparray_name, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// tparray_index must run parallel to tparray_name. A choice whose
								// index entry is empty is ignored.
								if (tparray_index[which].toString().equals(""))
									return;
								
								WaterztInfoSave(tparray_index[which].toString());
							}
						}).show();
			}
			break;
		case R.id.copy1RLmPhoto:
			OpenCamera();

			break;
		case R.id.copy1RLmnfc:
			bo_menu = !bo_menu;
			rlmenu.setVisibility(View.INVISIBLE);

			if (SFQYNFC.equals("1")) {
				OPenNfcInfo();
			} else {
				Toast.makeText(this, "没有启用NFC功能!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.copy1RLhb:
			updateHb();
			break;
			
		case R.id.copy1RLts:
			updateTs();
			break;

		case R.id.mapIVmenu:
			if (map_menu)
				mapmenu.setVisibility(View.VISIBLE);
			else
				mapmenu.setVisibility(View.INVISIBLE);
			map_menu = !map_menu;
			break;
		case R.id.mapRLmun:
			map_menu = !map_menu;
			mapmenu.setVisibility(View.INVISIBLE);
			ACT_TYP = "1";
			setNear(ACT_TYP, ACT_DIS);
			break;
		case R.id.mapRLmok:
			map_menu = !map_menu;
			mapmenu.setVisibility(View.INVISIBLE);
			ACT_TYP = "0";
			setNear(ACT_TYP, ACT_DIS);
			break;
		case R.id.mapRLmall:
			map_menu = !map_menu;
			mapmenu.setVisibility(View.INVISIBLE);
			ACT_TYP = "2";
			setNear(ACT_TYP, ACT_DIS);
			break;
		case R.id.mapRLmset:
			map_menu = !map_menu;
			mapmenu.setVisibility(View.INVISIBLE);
			showDisSet();
			break;
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 切换停水状态，更新本地数据并提交到服务器
	private void updateTs() {
		if (cInfo != null) {
			// Runs off the UI thread. The result comes back to mHandler as message 50001, with the
			// server reply under "TS" and in obj.
			new Thread() {
				@Override
				public void run() {
					Bundle data = new Bundle();
					Message msg = mHandler.obtainMessage();

					String wcbzt;
					String sbzt = tvcopy1TVsbztxs.getText().toString();

					// This is a two-way toggle. "预停水" becomes "欠费停水", and any other shown status
					// becomes "预停水".
					if (sbzt.equals("预停水"))
						wcbzt = "欠费停水";
					else
						wcbzt = "预停水";

					// The local record is changed before the server call, whatever the server
					// returns.
					dh.updateTs(cInfo.getpartCode(),
							cInfo.getcustomerCode(), cInfo.getselfCode(), ye,
							wcbzt);

					// The customer key is partCode, customerCode and selfCode joined with no
					// separator. Each value is escaped so it stays inside its quoted literal.
					String result = Api.updateTs(new Object[] {
							"API_KEY_PLACEHOLDER",
							"P_APP_手机抄表_停水 '" + quoteLiteral(cInfo.getpartCode()+ cInfo.getcustomerCode()+ cInfo.getselfCode())+"','" + quoteLiteral(wcbzt) + "'",
							WebService.getUserCode() });

					data.putString("TS", result);
					msg.what = 50001;
					msg.setData(data);
					msg.obj = result;

					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void cbcontrol() {
	}

	/**
	 * Doubles every single quote, so a'b becomes a''b. A null value becomes the text "null".
	 */
	private static String quoteLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	// 换表
	private void updateHb() {
		// hbcl 1 means the user may not change meters.
		if (hbcl==1) {
			Toast.makeText(this, "没有换表权限，请确认!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (cInfo != null) {
			// The base reading can only be changed before the customer is read.
			if (!cInfo.getstatus().equals("未抄表")) {
				Toast.makeText(this, "当前已抄表不能更换底度", 2000).show();
			} else {
				new Thread() {
					@Override
					public void run() {
						Bundle data = new Bundle();
						Message msg = mHandler.obtainMessage();

						int result = Api.updateHb(new Object[] {
								cInfo.getpartCode(), cInfo.getcustomerCode(),
								cInfo.getselfCode(), ye, cInfo.getpreMonth(),WebService.getUserCode() });

						// The local database is updated only when the server returns non-zero, and
						// its result then replaces the server's. A zero from the server is passed
						// on unchanged as message 50000 under "HB".
						if (0 != result){
							result = dh.updateHb(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode(), ye, 0);
						}	
						
						data.putInt("HB", result);
						msg.what = 50000;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
	}
	
	private void UpsbInfo(int khtype) {
		
		if (cInfo == null)
			return;
		// khtype is 1 or 2 depending on which meter row was tapped. Request code 16 identifies the
		// reply in onActivityResult.
		Intent bshtent = new Intent();
		bshtent.setClass(this, WaterMeterInfoActivity.class);
		bshtent.putExtra("cInfo", cInfo);
		bshtent.putExtra("type", khtype);
		startActivityForResult(bshtent, 16);
	
	}
	
	
	// 修改封合信息
	private void UpqfhInfo() {

		// SFYXXGQFH "1" allows editing the seal number. The editor gets custype "3" and replies
		// under request code 9.
		if (SFYXXGQFH.equals("1")) {
			if (cInfo != null) {
				Intent bshtent = new Intent();
				bshtent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				bshtent.setClass(this, CustUpInfo.class);
				bshtent.putExtra("partcode", cInfo.getpartCode());
				bshtent.putExtra("custcode", cInfo.getcustomerCode());
				bshtent.putExtra("sbcode", cInfo.getselfCode());
				bshtent.putExtra("content", cInfo.getqfhinfo());
				bshtent.putExtra("custype", "3");// 修改封合号
				startActivityForResult(bshtent, 9);
			}
		} else {
			Toast.makeText(this, "不允许修改铅封号", Toast.LENGTH_SHORT).show();
		}
	}

	private void YsmxDetailInfo() {
		// The breakdown is shown only for customers already read.
		if ((cInfo == null) || (!cInfo.getstatus().equals(strDo)))
			return;

		// The water fee and total use two fixed decimals, so 12.5 becomes "12.50" and 3 becomes
		// "3.00". The other amounts go through formartStr.
		DecimalFormat zjedcf = new DecimalFormat("0.00");

		Intent intentcbtj = new Intent();

		intentcbtj.setClass(this, YsmxDetailInfo.class);

		String wszstr = formartStr(cInfo.getwaterMoney());
		intentcbtj.putExtra("bysf", wszstr);
		String wsfstr = zjedcf.format(cInfo.getdWaterMoney());
		intentcbtj.putExtra("wsf", wsfstr);
		String ljfstr = formartStr(cInfo.getrubMoney());
		intentcbtj.putExtra("ljf", ljfstr);
		String qtfystr = formartStr(cInfo.getqtfyMoney());
		intentcbtj.putExtra("qtfy", qtfystr);
		String scqfstr = formartStr(cInfo.getneedMoney());
		intentcbtj.putExtra("scqf", scqfstr);
		String scyestr = formartStr(cInfo.getleftMoney());
		intentcbtj.putExtra("scye", scyestr);
		String zjestr = zjedcf.format(cInfo.getallMoney());
		intentcbtj.putExtra("yshj", zjestr);

		String szyfstr = formartStr(cInfo.getszyMoney());
		intentcbtj.putExtra("szyf", szyfstr);
		startActivity(intentcbtj);
	}

}
