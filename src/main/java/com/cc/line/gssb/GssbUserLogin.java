/*
 * Runs the login screen: it reads the saved accounts and the two remember flags from preferences,
 * fills the user and password fields, and offers a dropdown of saved accounts that can be picked
 * or deleted. The login check runs on a worker thread, which hands its result code to mHandler on
 * the UI thread. On success the account list is saved and the map screen opens. The dropdown state
 * lives in OPEN, the saved accounts in adapter.userList (shared with loginList), and the remember
 * flags in remReal.
 */
package com.cc.line.gssb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.Encrypt;
import com.cc.line.service.WebService;
import com.cc.line.ui.R;
import com.cc.line.vo.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GssbUserLogin extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private EditText eUser;
	private EditText ePass;
	private ImageView ivList;
	private ListView lvMore;
	private MyListAdapter adapter;
	private ProgressBar pdf;

	private ImageView ivRemName;
	private ImageView ivRemPass;
	private TextView tvRemName;
	private TextView tvRemPass;
	private Button btSubmit;
	private Context mContext;

	/**
	 * Two "0"/"1" strings: index 0 is remember name and index 1 is remember password. They are
	 * stored together as "x,y" under PRE_REM_LOGINREM, and the default is "0,0".
	 */
	private String[] remReal;
	/**
	 * Indexed by the four BMP_ constants below, and filled by createUseImg.
	 */
	private Bitmap[] bmpUse = new Bitmap[4];
	private int BMP_CLOSE = 0;
	private int BMP_OPEN = 1;
	private int BMP_REM = 2;
	private int BMP_UNREM = 3;

	/**
	 * True while the dropdown is hidden, so the next icon click shows it. showMore and hideMore
	 * each flip it.
	 */
	private boolean OPEN = true;
	private String PRE_REM_DEFALUT = "0,0";
	private String PRE_REM_USERLOGIN = "SBUSERLOGIN";
	private String PRE_REM_LOGINREM = "SBLOGINREM";

	List<LoginInfo> loginList = new ArrayList<LoginInfo>();
	/**
	 * Index of the last saved-account row tapped, or -1 if none. saveLoginList clears the input
	 * fields when the position it gets equals this value.
	 */
	private int SELECT_INDEX = -1;
	private String usercode = "";
	private String userpass = "";
	private final String USERINFO = "USERINFO";
	private final int FLAG_DATA_ERROR = 0;
	private final int FLAG_DATA_LOGIN = 1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gssbuserlogin);
		mContext = getApplicationContext();
		// Must run before initUi, which sets the arrow and checkbox icons from bmpUse.
		createUseImg();
		initUi();
		setAddress();
	}

	private void setAddress() {
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", 0);
		String Ipstr = settings.getString("CBJWEBINFOIP", "");
		String PortStr = settings.getString("CBJWEBINFOPORT", "");
		if (Ipstr.equals("") && PortStr.equals("")) {
			Api.setHostAddress("demo.server.example:80");
		} else {
			Api.setHostAddress(Ipstr + ":" + PortStr);
		}
	}

	/**
	 * Saved accounts are one string: entries joined by "=|=", each entry either a name or
	 * name"=||="encrypted password. saveLoginList writes them in reverse, so reading from the end
	 * restores list order.
	 */
	private void initUi() {
		String[] str = Common.getOnPreferences(mContext,
				new String[] { PRE_REM_USERLOGIN });
		String[] strRem = Common.getOnPreferences(mContext,
				new String[] { PRE_REM_LOGINREM },
				new String[] { PRE_REM_DEFALUT });
		remReal = Common.mySplit(strRem[0], ",");
		eUser = (EditText) findViewById(R.id.loginETuser);
		eUser.setOnFocusChangeListener(this);
		eUser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!OPEN) {
					hideMore();
				}
			}
		});
		// Any edit to the user name clears the password. Code that fills both fields must
		// therefore set the name first, then the password.
		eUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ePass.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pdf = (ProgressBar) findViewById(R.id.loginPg);
		pdf.setVisibility(ProgressBar.INVISIBLE);
		ePass = (EditText) findViewById(R.id.loginETpass);
		lvMore = (ListView) findViewById(R.id.loginLVmore);
		lvMore.setVisibility(ListView.INVISIBLE);
		// An empty stored string means no saved accounts, so the list stays empty.
		if (str[0].length() > 0) {
			String[] tempall = Common.mySplit(str[0], "=|=");
			// For the stored string "C=|=B=|=A", this loop adds A, then B, then C, giving the
			// saved list [A, B, C].
			for (int i = tempall.length - 1; i >= 0; i--) {
				LoginInfo tempinfo = new LoginInfo();
				if (tempall[i].indexOf("=||=") < 0) {
					tempinfo.setName(tempall[i]);
				} else {
					String[] tempone = Common.mySplit(tempall[i], "=||=");
					tempinfo.setName(tempone[0]);
					if (tempone.length > 1) {
						// kept encrypted (Encrypt); one kept in plain text reads as it stands
						try {
							tempinfo.setPass(Encrypt.decrypt(tempone[1]));
						} catch (Exception e) {
							tempinfo.setPass(tempone[1]);
						}
					}
				}
				loginList.add(tempinfo);
			}
		}
		adapter = new MyListAdapter();
		adapter.userList = loginList;
		lvMore.setAdapter(adapter);
		// Index 0 is the most recent login, because saveLoginInfo inserts at the front, so its
		// name and password prefill the form.
		if (adapter.userList.size() > 0) {
			eUser.setText(adapter.userList.get(0).getName());
			ePass.setText(adapter.userList.get(0).getPass());
		}
		ivList = (ImageView) findViewById(R.id.loginIVmore);
		ivList.setImageBitmap(bmpUse[BMP_CLOSE]);
		ivList.setOnClickListener(this);
		ivList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (OPEN) {
					showMore();
				} else {
					hideMore();
				}
			}
		});

		ivRemName = (ImageView) findViewById(R.id.loginIVremname);
		ivRemName.setOnClickListener(this);
		changeRemUser(Integer.parseInt(remReal[0]));
		tvRemName = (TextView) findViewById(R.id.loginTVremname);
		tvRemName.setOnClickListener(this);
		ivRemPass = (ImageView) findViewById(R.id.loginIVrempass);
		ivRemPass.setOnClickListener(this);
		changeRemPass(Integer.parseInt(remReal[1]));
		tvRemPass = (TextView) findViewById(R.id.loginTVrempass);
		tvRemPass.setOnClickListener(this);
		btSubmit = (Button) findViewById(R.id.loginBTsure);
		btSubmit.setOnClickListener(this);
		// The on-screen key panel starts hidden. The key0 handler appends "0" to the user name and
		// moves the cursor to the end.
		rlkey = (RelativeLayout) findViewById(R.id.keyall);
		rlkey.setVisibility(RelativeLayout.INVISIBLE);
		ImageView imgkey = (ImageView) findViewById(R.id.key0);
		imgkey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				eUser.setText(eUser.getText().toString() + "0");
				eUser.setSelection(eUser.getText().length());
			}
		});
	}

	private void showMore() {
		OPEN = !OPEN;
		ivList.setImageBitmap(bmpUse[BMP_OPEN]);
		lvMore.setVisibility(ListView.VISIBLE);
	}

	private void hideMore() {
		OPEN = !OPEN;
		ivList.setImageBitmap(bmpUse[BMP_CLOSE]);
		lvMore.setVisibility(ListView.INVISIBLE);
	}

	private void changeRemUser(int flag) {
		if (flag == 0) {
			ivRemName.setImageBitmap(bmpUse[BMP_UNREM]);
		} else {
			ivRemName.setImageBitmap(bmpUse[BMP_REM]);
		}
	}

	private void changeRemPass(int flag) {
		if (flag == 0) {
			ivRemPass.setImageBitmap(bmpUse[BMP_UNREM]);
		} else {
			ivRemPass.setImageBitmap(bmpUse[BMP_REM]);
		}
	}

	/**
	 * Stops with a message if no host is set or the user field is empty. Otherwise it copies both
	 * fields into usercode/userpass before starting the thread, because the thread and later the
	 * handler both read those copies.
	 */
	private void checkLogin() {
		if (Api.getHostAddress().length() == 0) {
			Toast.makeText(GssbUserLogin.this, "服务器连接失败，请检查登录设置是否正确。",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (eUser.getText().toString().equals("")) {
			Toast.makeText(GssbUserLogin.this, "请输入登录帐号",
					Toast.LENGTH_LONG).show();
		} else {
			if (Api.getHostAddress().equals("demo.server.example:80")) {
				Toast.makeText(GssbUserLogin.this, "当前连接的是演示地址!",
						Toast.LENGTH_LONG).show();
			}
			usercode = eUser.getText().toString();
			userpass = ePass.getText().toString();
			pdf.setVisibility(ProgressBar.VISIBLE);
			Thread thread = new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						WebService.resetServer();
						// Returns a result code. Any exception becomes FLAG_DATA_ERROR instead, so
						// the handler always gets exactly one message.
						int ret = Api.getSbCheckLogin(new String[] { usercode,
								userpass });
						msg.what = FLAG_DATA_LOGIN;
						Bundle data = new Bundle();
						data.putString(USERINFO, String.valueOf(ret));
						msg.setData(data);
					} catch (Exception e) {
						msg.what = FLAG_DATA_ERROR;
					}
					mHandler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views. Result codes: 1
	 * success, 2 unknown user, 3 no login permission, 4 wrong password, anything else generic
	 * failure.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdf.setVisibility(ProgressBar.INVISIBLE);
			if (msg.what == FLAG_DATA_LOGIN) {
				String login = msg.getData().getString(USERINFO);
				if (login.equals("1")) {
					WebService.setUserCode(usercode);
					// Saves before startAct, because startAct finishes this activity.
					saveLoginInfo(usercode,userpass);
					startAct();
				} else if (login.equals("2")) {
					Toast.makeText(GssbUserLogin.this, "用户名不存在!",
							Toast.LENGTH_LONG).show();
				} else if (login.equals("3")) {
					Toast.makeText(GssbUserLogin.this, "当前用户没有登录权限!",
							Toast.LENGTH_LONG).show();
				} else if (login.equals("4")) {
					Toast.makeText(GssbUserLogin.this, "密码错误,请重新输入密码!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(GssbUserLogin.this, "登录失败!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(GssbUserLogin.this, "服务器连接失败,请检查手机网络!",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the four icon bitmaps once the screen is gone.
		recycleUseImg();
	}

	/**
	 * If one read throws, that slot and the ones after it stay null.
	 */
	private void createUseImg() {
		try {
			bmpUse[BMP_CLOSE] = Common.readBitmap(this,
					R.drawable.login_moredown);
			bmpUse[BMP_OPEN] = Common.readBitmap(this, R.drawable.login_moreup);
			bmpUse[BMP_REM] = Common.readBitmap(this, R.drawable.login_checked);
			bmpUse[BMP_UNREM] = Common
					.readBitmap(this, R.drawable.login_uncheck);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void recycleUseImg() {
		for (int i = 0; i < bmpUse.length; i++) {
			Common.recycleBitmap(bmpUse[i]);
		}
	}

	/**
	 * The checkbox rules keep "remember password" from being on while "remember name" is off.
	 * Unchecking name also unchecks password, and checking password also checks name. Each change
	 * is saved at once.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginBTsure:
			checkLogin();
			break;
		case R.id.loginIVremname:
		case R.id.loginTVremname:
			if (Integer.parseInt(remReal[0]) == 0) {
				remReal[0] = "1";
			} else {
				remReal[0] = "0";
				if (Integer.parseInt(remReal[1]) == 1) {
					remReal[1] = "0";
					changeRemPass(Integer.parseInt(remReal[1]));
				}
			}
			changeRemUser(Integer.parseInt(remReal[0]));
			saveRemPre();
			break;
		case R.id.loginIVrempass:
		case R.id.loginTVrempass:
			if (Integer.parseInt(remReal[1]) == 0) {
				remReal[1] = "1";
				if (Integer.parseInt(remReal[0]) == 0) {
					remReal[0] = "1";
					changeRemUser(Integer.parseInt(remReal[0]));
				}
			} else {
				remReal[1] = "0";
			}
			changeRemPass(Integer.parseInt(remReal[1]));
			saveRemPre();
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the flags as e.g. "1,0" (remember name only).
	 */
	private void saveRemPre() {
		Common.setOnPreferences(
				mContext,
				new String[] { PRE_REM_LOGINREM },
				new String[] { remReal[0] + "," + remReal[1] });
	}

	/**
	 * Removes the first entry with the same name. It re-adds the account at the front only if
	 * remember name is on, with its password only if remember password is on. So logging in with
	 * name unchecked drops the account from the saved list.
	 */
	private void saveLoginInfo(String name, String pass) {
		try {

			for (int i = 0; i < adapter.userList.size(); i++) {
				LoginInfo temp = adapter.userList.get(i);
				if (temp.getName().equals(name)) {
					adapter.userList.remove(adapter.userList.get(i));
					break;
				}
			}
			LoginInfo linfo = new LoginInfo();
			linfo.setName(name);
			if (Integer.parseInt(remReal[1]) == 1) {
				linfo.setPass(pass);
			}

			if (Integer.parseInt(remReal[0]) == 1) {
				adapter.userList.add(0, linfo);
			}
			// -1 removes no row. If no row was tapped (SELECT_INDEX is -1), the fields are cleared
			// as well.
			saveLoginList(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the row at position when position is zero or more. It then writes the list back as
	 * "=|="-joined entries in reverse order, encrypting any non-empty password. If encryption
	 * throws, that entry is saved as name only.
	 */
	private void saveLoginList(int position) {
		if (SELECT_INDEX == position) {
			eUser.setText("");
			ePass.setText("");
		}
		if (position >= 0)
			adapter.userList.remove(adapter.userList.get(position));
		String str = "";
		for (int i = 0; i < adapter.userList.size(); i++) {
			LoginInfo lo = adapter.userList.get(i);
			String temp = lo.getName();
			if (lo.getPass().length() > 0) {
				try {
					temp += ("=||=" + Encrypt.encrypt(lo.getPass()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Trace for [A, B, C]: i=0 gives "=|=A", i=1 prepends "=|=B", and i=2 prepends "C".
			// The result is "C=|=B=|=A", which initUi reads back from the end.
			if (i < adapter.userList.size() - 1) {
				temp = "=|=" + temp;
			}
			str = temp + str;
		}
		Common.setOnPreferences(mContext,
				new String[] { PRE_REM_USERLOGIN }, new String[] { str });
		loginList = adapter.userList;
		// A fresh adapter starts with an empty per-position view cache, so rows dropped by removal
		// are not reused.
		adapter = new MyListAdapter();
		adapter.userList = loginList;
		lvMore.setAdapter(adapter);
	}

	/**
	 * A touch on the bare screen closes the dropdown if it is open, otherwise hides the key panel.
	 * Returning true consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!OPEN) {
				hideMore();
			} else {
				rlkey.setVisibility(RelativeLayout.INVISIBLE);
			}
		}
		return true;
	}

	/**
	 * Caches one inflated row per position in map and does not use convertView. Each getView call
	 * rebinds the name and the click listeners for that position.
	 */
	class MyListAdapter extends BaseAdapter {

		HashMap<Integer, View> map = new HashMap<Integer, View>();
		public List<LoginInfo> userList = new ArrayList<LoginInfo>();

		public MyListAdapter() {
		}

		// 决定ListView有多少项
		public int getCount() {
			return userList.size();
		}

		// 指定索引指向的数据项
		public Object getItem(int position) {
			return userList.get(position);
		}

		// 指定索引指向的数据项ID
		public long getItemId(int position) {
			return position;
		}

		// 取得显示给用户的视图
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (map.get(position) == null) {
				// 导入布局
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.userloginitem, null);
				holder = new ViewHolder();
				holder.user = (TextView) view.findViewById(R.id.name);
				holder.ivbut = (ImageView) view.findViewById(R.id.ope);
				holder.luser = (LinearLayout) view.findViewById(R.id.lname);
				map.put(position, view);
				view.setTag(holder);
			} else {
				view = map.get(position);
				holder = (ViewHolder) view.getTag();
			}

			if (holder != null) {
				holder.user.setText(userList.get(position).getName());
				holder.ivbut.setEnabled(true);
				holder.ivbut.setFocusable(true);
				// The delete icon closes the dropdown, then asks for confirmation. Confirming
				// calls saveLoginList(position), which removes the entry and saves the list.
				holder.ivbut.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (!OPEN) {
							hideMore();
						}
						new AlertDialog.Builder(GssbUserLogin.this)
								.setMessage("删除用户记录。")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												saveLoginList(position);
											}
										})
								.setNegativeButton("取消", null).show();
					}
				});
				holder.luser.setEnabled(true);
				holder.luser.setFocusable(true);
				// Tapping a row records its index and fills the form. The name is set before the
				// password because the text watcher clears the password.
				holder.luser.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						SELECT_INDEX = position;
						eUser.setText(adapter.userList.get(position).getName());
						ePass.setText(adapter.userList.get(position).getPass());
						if (!OPEN) {
							hideMore();
						}
					}
				});
			}
			return view;
		}

		class ViewHolder {
			TextView user;
			ImageView ivbut;
			LinearLayout luser;
		}
	}

	RelativeLayout rlkey;

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Hides the key panel when the user field loses focus.
		if (view.getId() == R.id.loginETuser) {
			if (!hasFocus) {
				rlkey.setVisibility(RelativeLayout.INVISIBLE);
			}
		}
	}

	private void startAct() {
		Intent intent = new Intent();
		intent.setClass(GssbUserLogin.this, GssbShowMapActivity.class);
		startActivity(intent);
		finish();
	}

	private void exitAct() {
		finish();
	}

	// //////////////////按键/////////////////////////

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on release: the first press starts tracking, and onKeyUp finishes the
		// activity unless the event was canceled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			exitAct();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
