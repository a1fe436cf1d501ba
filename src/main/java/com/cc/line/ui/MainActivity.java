package com.cc.line.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.cc.line.bluetooth.BluetoothService;
import com.cc.line.bluetooth.DeviceListActivity;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.core.Encrypt;
import com.cc.line.gps.Location;
import com.cc.line.gps.SelfPoint;
import com.cc.line.nfc.NfcBeam;
import com.cc.line.rotate3d.Rot;
import com.cc.line.service.WebService;
import com.cc.line.thread.MyTracker;
import com.cc.line.utils.MapUtils;
import com.cc.line.vo.CustManage;
import com.cc.line.vo.CustomerInfo;
import com.cc.line.vo.LineInfo;
import com.cc.line.vo.UseData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抄表程序主界面
 *
 * Implements View.OnTouchListener so the activity itself can be set as a view's touch listener.
 * Screen with four bottom tabs (page1 to page4). A horizontal swipe pages between records. This
 * activity also handles touches for every view passed to setClick.
 * Worker threads report results through several main-thread Handlers, each with its own set of
 * what codes and Bundle keys.
 *
 * @see Activity
 */
@SuppressWarnings("ResourceType")
public class MainActivity extends Activity implements View.OnTouchListener {
	/**
	 * Names that checkInstalledPackage looks for before the navigation intent is sent. Any
	 * installed package whose name contains this string counts as a match.
	 */
	private static final String[] MAP_PACKAGES = { "com.baidu.BaiduMap" };
	/**
	 * what code for mHandler. Its case only calls cbcontrol, whose body is empty, so posting it
	 * causes no visible change.
	 */
	protected static final int FLAG_COFIG_LOAD1 = 9000;
	public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
	/**
	 * Milliseconds. The charge confirm button compares the time since lastClickTime against this
	 * value, so with 2000 a second confirm 1500 ms after the first is refused with a toast.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;// 防止重复点击间隔时间
	/**
	 * what codes that BluetoothService posts to bluemHandler. Only MESSAGE_STATE_CHANGE and
	 * MESSAGE_DEVICE_NAME have cases there; the read, write and toast codes fall through the
	 * switch without effect.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to pick the
	 * method that reads the returned Intent extras, so each code must stay unique within this
	 * activity.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_CUSTSEARCH = 3;
	private static final int REQUEST_CUSTCBQK = 4;
	private static final int REQUEST_MAPSET = 5;
	private static final int REQUEST_CUSTWAY = 6;
	private static final int REQUEST_PERAMTER = 7;
	private static final int REQUEST_SMSINFO = 8;
	private static final int REQUEST_UPINFO = 9;
	private static final int REQUEST_REMARK = 10;
	private static final int REQUEST_SCREENSET = 11;
	private static final int REQUEST_TSYSINFO = 12;
	private static final int REQUEST_FCMS = 13;
	private static final int REQUEST_PHOTO = 14;
	private static final int REQUEST_YSBLSHOW = 15;
	private static final int REQUEST_SBINFO = 16;
    //当前操作项 0为切换页面保存数据 1保留页面数据
	private int curIndex;
	/**
	 * Holds the record on screen plus a window of prefetched next and previous records. getNext
	 * and getPre read from it first and only start a database load when the wanted side is empty.
	 */
	private CustManage pageManager;
	private LinearLayout page2;
	private LinearLayout page3;
	private LinearLayout page4;
	private RelativeLayout page1;
	private TextView tvCurLocation;
	private TextView tvSelfNum;
	private TextView tvCurrentMoney;
	private TextView tvCurrentUse;
	private TextView tvPreMon;
	private TextView tvPreUse;
	private TextView tvCustCode;
	private TextView tvCustAdd;
	private TextView tvCustName;
	private TextView tvData;
	private TextView tvStatus;
	private TextView tvLeft;
	private TextView tvNeed;
	private TextView tvCopy;
	private TextView tvPhone;
	private TextView tvQtfy;
	private TextView tvRub;
	private TextView tvDWater;
	private TextView tvCase;
	private TextView tv_bj;
	private TextView tvwyj;
	private TextView tvcopy1TVsbztxs;
	private RelativeLayout sfglmenu, sfglRLmprint;
	private TextView sftxtsl, sftxtbys, sftxtbcys, sftxtscye, sftxtcustcode,
			sftxtcustname, sftxtcustaddress, sftxtsys, sftxtbcye, sftxtsf,
			sftxtkphm;
	private EditText sftxtbcsf;
	private String sfscye, sfwyj, sfbcye1, sfbcys, sfbcsf;
	private int sfsflx;
	private ImageView sfimgetitle, sflaysmx;
	private Button sfsavebut;
	     /**
	      * Title labels copy1TV0 to copy1TV22, found by name in initDataUi. upTitleSize resizes
	      * all 23 together, and saveScreenSet stores titleSize only when the first one was found.
	      */
	     private TextView[] tvTitle=new TextView[23];
	private ImageView ivCopyStatus;
	ImageView ivNext;
	private ImageView iv1, iv2, iv3, iv4;
	private ImageView ivNfcBut;
	/**
	 * Pixel sizes taken from the screen width in initBotIcon. Keypad keys are one sixth of the
	 * width and bottom tab icons one eighth, and createUseImg scales every bitmap to these sizes.
	 */
	private int BODY_KEY_WID, BOT_ICON_WID;
	private ProgressBar pdf;
	private ProgressDialog pd_line;
	private ProgressDialog pdH_line;
	private LinearLayout llDevPhone, llDevAdd, llDevCopy;
	private LinearLayout llDevPhone2, llDevAdd2, llDevCopy2;
	private ImageView ivPhoneDev, ivAddDev;
	private LinearLayout gdcbcx, gddxsz, gdcbtj, gdexit, gdlysz, gdscsj,
			gdxlqf, gdsdtb, gdgy, gdcssz, gdqftj;
	private RelativeLayout mapmenu;
	private AlertDialog NfcDialog;
	// 菜单对话框
	private AlertDialog menuDialog;
	private View menuView;
	private LinearLayout llwyj, llwyj1;
	private RelativeLayout lldwater;
	private String sCustCode;
	/**
	 * Limits used by judDif and judPer when autoCheck is on. maxDif is an absolute usage
	 * difference and maxPer a percentage; a value of zero or less turns that check off.
	 */
	private int maxDif, maxPer;
	/**
	 * The record on screen. It is swapped on the UI thread from pageManager, but the worker
	 * threads in actSave, loadingData and the charge calls read it, so each of them uses whichever
	 * record is set when it reaches that line.
	 */
	private CustomerInfo cInfo;
	private TextView lahjmoney, lascye;
	/**
	 * Version reply split on commas. Element 0 is the version number compared with
	 * UseData.FIRST_CUR_VERSION, and element 1 is the download location that updateVersion passes
	 * to Common.downFile.
	 */
	private String[] ver_info;
	private TextView tvqfh;
	private RelativeLayout rlphone, rlcopy, rlbj, rlkeysoft, rlkeysoftc;
	private RelativeLayout rladd, rl_hb, rlbot, llpreRead;
	private RelativeLayout llqfh, rlmenu, rlsbkj, rlsbcd;
	RelativeLayout rlnext;
	private RelativeLayout rlCode, rlName, rlYear;
	private RelativeLayout llalbum, llcase, llclev, llcm, llm, llmark,
			llpleft, llplev, llpneed, llqtfy, llrub, llself;
	private RelativeLayout rlcm;
	private RelativeLayout copy1LLqtfy;
	private TextView tvhjmoney, tvsbkj, tvsbcd;
	 // 计量器具状态信息
	private String[] tparray_index;
	/**
	 * Runs parallel to tparray_index: entry i is the name shown in the status picker and
	 * tparray_index[i] is the code saved for it. loadsbztinfo fills both arrays from one string.
	 */
	private String[] tparray_name;
	/**
	 * Map settings from PREMAPSET, with the default 10000,1,10. Element 0 is the search distance.
	 * Element 1 decides whether element 2 is passed to freshConfig or 0.0 is passed instead.
	 */
	private String[] mapconf;
	private String sSelfCode;
	private String sPartCode;
	/**
	 * Finger spread at the last zoom step, in pixels. Every move event compares the current spread
	 * against it, and it is updated each time the size changes.
	 */
	private double oldDist;
	/**
	 * The ThreadShow retry thread. inithread starts it only when uploading is on, and onDestroy
	 * interrupts it, which ends its sleep loop.
	 */
	private Thread tread;
	private BaiduMap mBaiduMap;
	/**
	 * ye is the period key passed to every query and save; yeShow is the same period as it is
	 * displayed. Both come from the first row of the local year table split on |, or from the
	 * server in initway.
	 */
	private String ye, yeShow;
	//屏幕设置
	private String[] screenConf;
	private DisplayMetrics metric;
	// Name of the connected device
	private String mConnectedDeviceName;
	/**
	 * Helper over the cached route database. It is reopened after a download, after an offline
	 * sync and in initlocaldata, and it is closed before screens that work on the file and in
	 * onDestroy.
	 */
	DbHelper dh;// 数据库操作
	Rot rotation;
	/**
	 * Route list for the current user, read from the cache by linesjbdload. When it is empty, no
	 * comparison data is fetched.
	 */
	private String linestr = "";//查询抄见行
	// 获取SD卡目录
	String dir;
	private long lastClickTime = 0L;//防止重复点击事件
	private String strYear = "月份：";
	private String strCurLoc = "位置：";
	private String strDo = "已抄表";
	private String strUnDo = "未抄表";
	private String strEnd = "已收费";
	/**
	 * Printed titles. getAutoConfig and the parameter loaders replace them with positions 36 and
	 * 40 of the stored parameter list.
	 */
	private String print_title = "抄表通知单";
	private String sf_title = "收费通知单";
	private boolean autoNext = false;// 自动到下一户
	/**
	 * When true, saveUseWater sends each reading through judDif and judPer before actSave. It is
	 * set from LOCCBJCONFIG field 5 or from the settings screen reply.
	 */
	private boolean autoCheck = false;
	private boolean cbztsfqy = false;// 上传抄表状态 
	private boolean autoGPS = false;// 抄表上传自动更新户坐标
	private boolean smssfqy = false;
	private boolean smsfsfs = false;// 是否发送收费成功短信
	private String smscode = "";// 缴费验证码
	/**
	 * D_X is the x position where the last touch went down. A lift more than D_DIS pixels away
	 * counts as a swipe, and a shorter one counts as a tap.
	 */
	private float D_X, D_DIS = 150.0F;// 滑动阀值150
	/**
	 * String switches read from the LOCPROMISS parameter list. A value of "0" makes loadUI hide
	 * the matching row; any other value leaves the row as laid out.
	 */
	private String SFXSWSF = "1";
	private String SFXSLJF = "1";
	private String SFXSQTF = "1";
	private String SFXSTSYS = "1";
	private String SFXSSBKJ = "1";
	private String SFXSSBCD = "1";
	private String SFXSHB = "1";
	/**
	 * Becomes 1 the first time loadUI finds that the user lacks the 河宾 permission. After that the
	 * row stays hidden, the lookup is skipped, and updateHb refuses.
	 */
	private int hbcl = 0;
	private String SFYXCB = "1";
	private String SFYXSF = "0";
	private String SFYXSSFY = "0";
	private String SFQYNFC = "0";// 是否启用NFC
	private String SFQYNFCXR = "0";// 是否启用NFC写入
	private String SFFYTX = "0";
	private String SFZDJP = "0";
	private String SFDTXS = "0";
	private String SFTJTSYS = "0";
	private String SFYCSYBS = "0";
	private String SFCBSJD = "0";// 是否限制抄表时间段
	private String SFCBCZ = "0";// 是否抄表自动查找
	private String SFSBZL = "0";
	private String SFXSWYJ = "0";// 是否显示违约金
	private String SFZDHC = "0";// 自动更新回传
	private String SFYXXGDH = "1";
	private String SFYXXGDZ = "1";
	private String SFYXXGBSH = "1";
	private String SFDYCGL = "0";
	private String SFXGSBZT = "0";
	private String SFXGCBSJ = "0";
	private String Usercbry = "";
	private String SFYXXGQFH = "1";
	/**
	 * what codes for sfmHandler, one for each charge operation that EventThreadInfo runs.
	 * SFFLAG_DISCON replaces any of them when the server call throws.
	 */
	private final int SFFLAG_INIT=10;
	private final int SFFLAG_SAVE=11;
	private final int SFFLAG_ZFFP=12;
	private final int SFFLAG_PRINT=13;
	private final int SFFLAG_DISCON=14;
	private boolean sftitle = true;
	/**
	 * Taken from position 47 of the parameter list. A value of 1 makes loadUI show the sum of all
	 * charges as this period's amount, instead of the water charge alone.
	 */
	private int SFXSQB = 0;
	/**
	 * Result of the last void request. A nonzero value means the server accepted it, and only then
	 * is the local copy voided and the page reloaded.
	 */
	private int sfret = 0;
	/**
	 * The receivable record for the current customer as one =-separated string. The SFFLAG_INIT
	 * thread fills it, intodataload splits it, and sfinfosave refuses to charge while it is empty.
	 */
	private String sfcuststr = "";
	/**
	 * Bill number returned by the last charge save. kpShowMsg treats an empty value as a failed
	 * charge.
	 */
	private String sffbbm = "";
	private LocationClient mLocationClient;
	/**
	 * Set from Api.Judesfyxcb by lineparamter, and "0" when that call fails. A value of "1" makes
	 * the reading row refuse input with the out-of-hours message.
	 */
	String cbret = "0";//是否是补抄
	private String sffpxsstr = "";// 发票显示
	private String sfdyhm = "";
	/**
	 * File name of the last photo requested in OpenCamera. It is read back when REQUEST_PHOTO
	 * returns, and cleared if processing that photo throws.
	 */
	private String cameraName = "";
	private String CBSM = "";
	private boolean nfcbol = false;// NFC存在标识
	/**
	 * The loaders clear this when NFC is on, so the keypad for an unread record opens only after a
	 * tag matching that record has been read in onNewIntent.
	 */
	private boolean nfcread = true;// NFC读写标识
	/**
	 * onNewIntent ignores every intent until getFromNFC has set this flag once.
	 */
	private boolean nfcdk = false;
	/**
	 * Allowed distance between the reader and the customer's stored position, kept as text.
	 * actSave parses it when SFQYCBJLKZ is "1"; it comes from position 44 of the parameter list.
	 */
	private String CBJL = "100";
	private String SFQYCBJLKZ = "0";// 启用抄表记录拷贝手机
	/**
	 * Reading permission for the user, loaded once by loadUI. A value of "0" blocks the keypad,
	 * saving and deleting readings.
	 */
	private String cbqx = "";// 抄表区间
	boolean down = false;
	/**
	 * Used by NFC foreground dispatch to deliver tags back to this activity as a single-top
	 * intent, so they arrive in onNewIntent rather than starting a new instance.
	 */
	PendingIntent mNfcPendingIntent;
	boolean PRE_LOCK = false;
	boolean NEXT_LOCK = false;
	private String P_SFXSBSH = "1";
	/**
	 * Number of people passed to SaveCbinfo with each reading. It comes from position 46 of the
	 * parameter list and defaults to 1.
	 */
	private int JCRENSHU = 1;
	     private final int FLAG_HBDD=50000;
	     private final int FLAG_TS=50001;
	/**
	 * Screen size in pixels, set by initBotIcon. laySize is the row height that upLayoutSize
	 * applies; it is zero until it is first read from the year row.
	 */
	private int SC_WIDTH, SC_HEIGHT, laySize;
	// 底部按钮常量定义
	private int BOT_SIZE = 4;// 底部按钮个数
	/**
	 * The length comes from BOT_SIZE, which must stay declared above this line, since a forward
	 * reference in a field initializer does not compile. With BOT_SIZE at 4 this gives 8 slots:
	 * BMP_1 to BMP_4 use 0 to 3, and BMP_1U to BMP_4U use 4 to 7.
	 * The first BOT_SIZE slots hold the normal tab images and the next BOT_SIZE hold the selected
	 * ones, so tab n uses bmpBot[n] normally and bmpBot[BOT_SIZE + n] when selected.
	 */
	private Bitmap[] bmpBot = new Bitmap[BOT_SIZE * 2];
	private int BMP_1 = 0, BMP_2 = 1, BMP_3 = 2, BMP_4 = 3, BMP_1U = 4,
			BMP_2U = 5, BMP_3U = 6, BMP_4U = 7;
	// NFC
	private Bitmap[] nfcbmp = new Bitmap[2];
	/**
	 * Index of the selected bottom tab, 0 to 3. clickUp compares against it, hides that tab's
	 * page, and updates it last.
	 */
	private int BOT_CLICK = 0;// 记录按下的按钮
	// Main
	boolean bo_devPhone = true;
	boolean bo_devAdd = true;
	/**
	 * Keypad state, where true means hidden. showSoftkey and hideSoftkey flip it together with
	 * adding or removing rlkeysoftc, so the flag and the view tree stay matched.
	 */
	boolean bo_softkey = true;
	/**
	 * True while the reading row's extra panel llDevCopy2 is detached. Swipes, volume keys and
	 * deletions reattach nothing; they only detach the panel and set this back to true.
	 */
	boolean bo_devcopy = true;
	/**
	 * True while the page-one menu is hidden. Every handler that shows or hides rlmenu flips this
	 * flag, and onSelfClick uses it to swallow taps while the menu is open.
	 */
	boolean bo_menu = true;
	// Map
	boolean map_menu = true;
	/**
	 * Keypad images: 0 to 9 are the digit keys, 10 to 19 their pressed forms, 20 and 21 delete,
	 * and 22 and 23 save. createUseImg fills them.
	 */
	private Bitmap[] bmpKey = new Bitmap[24];// 键盘
	private Bitmap[] bmpUse = new Bitmap[6];
	private int BMP_MORE = 0, BMP_UP = 1, BMP_DOWN = 2, BMP_YES = 3,
			BMP_NO = 4, BMP_PAY = 5;
	private String unitT = "   吨";
	private String unitY = "   元";
	private MapView mMapView = null;
	/**
	 * Interval in milliseconds between location fixes, passed to setScanSpan in InitLocation.
	 */
	private int GPS_SP_TIME = 5000;
	private Object mCurrentMarker;
	// 视图（横竖）
	private Bitmap[] bmpView = new Bitmap[6];
	/**
	 * Indexes into bmpView. The S forms are the focused backgrounds that resetBack swaps in while
	 * a row has focus.
	 */
	private int V_TOP = 0, V_MID = 1, V_BOT = 2;
	private int V_TOPS = 3, V_MIDS = 4, V_BOTS = 5;
	     /**
	      * Bundle keys used by the worker threads and read back in mHandler. Each writer and its
	      * reader must use the same constant.
	      */
	     private final String MSG_SAVE="SAVEINFO";
	     private final String MSG_SAVE_OPE="SAVEINFOOPE";
	     private final String MSG_VERSION="NEWVERSION";
	     private final String MSG_SMS="SMS";
	     private final String MSG_FSSMS="FSSMS";
	     private final String MSG_GPSINFO="GPSINFO";
	     private final String MSG_CBZTINFO="CBZTINFO";
	     private final String MSG_DQNYTINFO="DQNYINFO";//程序当前年月
	     private final String MSG_HB="HB";
	     private final String MSG_TS="TS";
	     private final String MSG_WAIT_DATA="WAITDATA";
	private boolean mWriteMode;
	NfcAdapter mNfcAdapter;
	/**
	 * Record id saved in onSaveInstanceState and restored from preferences. onRestoreInstanceState
	 * passes it to loadingDataByTid.
	 */
	int tid;
	IntentFilter[] mWriteTagFilters;
	IntentFilter[] mNdefExchangeFilters;
	        /****** 缩放比例 ******/
	private float titleSize, contSize;
	 private String nextLine="\n";
	 private String nextSpace="    ";
	 private String oneSpace=" ";
	/**
	 * Reading parsed from the keypad text by saveUseWater. judDif, judPer and the actSave thread
	 * read it later; a deletion overwrites it with the stored reading.
	 */
	private int iCurRead;
	// 线程消息
	     private final int FLAG_LOAD_UI=11;
	     private final int FLAG_SAVE=12;
	     private final int FLAG_VERSION=13;
	     private final int FLAG_SMS=14;//信息发送
	     private final int FLAG_FSSMS=15;
	     private final int FLAG_INTNET_ERROR=-1;
	     private final int FLAG_NET_UNCONFIG=16;//未配置网络地址
	     private final int FLAG_WAIT_DATA=17;//数据控制
	     private final int FLAG_GPSSAVE=18;//gps保存
	     private final int FLAG_CBZT=19;//修改抄表状态
	     
	     private final int FLAG_COFIG_LOAD=21;//参数重读

	     private final int FLAG_TURN_FLAG=22;
	     private final int FLAG_RUN_FLAG=23;//程序运转状态
	     private final int FLAG_WAIT_DATA_CUR=24;//数据控制
	     private final int FLAG_RUN_YEAR=25;//程序运转年份
	     private final int FLAG_CBSJBD=26;
	     private final int FLAG_TB_FINISH=27;
	     private final int FLAG_HB_TIME=28;
	     private final int FLAG_DATE=29;
	     private final int FLAG_CC_ERROR=30;
	// 地图显示
	   //地图加载器
	   private final int MSG_MAP_LOAD=30;
	   private final int MSG_MAP_ERROR=31;
	   public final String DATA_MAP_LOAD="DATAMAPLOAD";
	   public final String DATA_MAP_TYPE="DATAMAPTYPE";
	   
	   //附近选型
	   private final String NEAR_TYPE_OK="0";
	   private final String NEAR_TYPE_NO="1";
	   private final String NEAR_TYPE_ALL="2";
	   /**
	    * Status filter for the nearby search: NEAR_TYPE_OK, NEAR_TYPE_NO or NEAR_TYPE_ALL, picked
	    * from the map menu. ACT_DIS is the distance, and initMap replaces it with mapconf[0].
	    */
	   private String ACT_TYP=NEAR_TYPE_ALL;
	   private String ACT_DIS="10000";
	// 路线顺序
	   private String wayList="";//线路编码
	   /**
	    * wayList is every route code followed by a comma, for example R1,R2, and waystr is only
	    * the first code. Both are built in initway.
	    */
	   private String waystr="";//线路编码
	// 定位时用
	   private String LAT="";
	   /**
	    * Last position passed to setXY, kept as text. While it is empty, saveGps and setNear only
	    * show a failure message and actSave skips the distance check.
	    */
	   private String LON="";
	// 水表信息核查
	private RelativeLayout lltsys;
	private TextView tvTsys;
	// 循环抄表
	   /**
	    * These are the direction codes passed to loadingData.
     * These values are compared against the WAITDATA location sent by the loader threads.
	    */
	   private int dir_cur=0;
	   private int dir_next=1;
	   private int dir_pre=2;
	/**
	 * isRunning guards the single prefetch thread and isLoading the single foreground load.
	 * onDestroy sets both to true so that no new thread starts after it.
	 */
	private boolean isRunning;
	private boolean isLoading;// 是否在加载
	       /*******************************蓝牙操作***********************************************/

	// The Handler that gets information back from the BluetoothService
	       private final Handler bluemHandler = new Handler() {
	           @Override
	           public void handleMessage(Message msg) {

	               // Only connection changes and the connected device name produce toasts. Read
	               // and write notices from the service have no case here.
	               switch (msg.what) {
	   
	               case MESSAGE_STATE_CHANGE://连接状态变化
	                   switch (msg.arg1) {
	                   case BluetoothService.STATE_CONNECTED://已连接
	                       Toast.makeText(getApplicationContext(), "已连接", Toast.LENGTH_SHORT).show();
	                       break;
	                   case BluetoothService.STATE_CONNECTING://连接中
	                       Toast.makeText(getApplicationContext(), R.string.title_connecting, Toast.LENGTH_SHORT).show();
	                       break;
	                   case BluetoothService.STATE_LISTEN:
	                   case BluetoothService.STATE_NONE:
	                       Toast.makeText(getApplicationContext(), R.string.title_not_connected, Toast.LENGTH_SHORT).show();
	                       break;
	                   }
	                   break;
	               case MESSAGE_DEVICE_NAME:
	                   // save the connected device's name
	                   mConnectedDeviceName = msg.getData().getString(BluetoothService.DEVICE_NAME);
	                   Toast.makeText(getApplicationContext(), "连接到 " + mConnectedDeviceName,
	                           Toast.LENGTH_SHORT).show();
	                   break;   
	               }
	           }
	       };
	     private final int ZOOM_IN=0;
	     private final int ZOOM_OUT=1;
	     private final int ZOOM_NO=2;
	/**
	 * True between the second finger going down and either finger lifting. Move events resize only
	 * while it is set.
	 */
	private boolean isZoom;// 是否为缩放
	 	  private PointF midPoint=new PointF();
	/**
	 * Result of the comparison download. The linesjbdload thread writes it just before posting
	 * FLAG_CBSJBD, and the handler passes it to sjbdinfosave.
	 */
	private Object sjobj;
	/**
	 * Position set by setSearchLocParam, by a route result or by an offline result. loadDetail
	 * type 2 loads the record at this position.
	 */
	private int iSelfLocation;
	// Handler
	     final Handler mHandler = new Handler(){
	         @Override
	         public void handleMessage(Message msg) {
	                   super.handleMessage(msg);
	                   // Every message first hides the shared progress bar, so a worker only has
	                   // to post its message to end the busy state.
	                   if(pdf!=null){
	                   pdf.setVisibility(View.INVISIBLE);
	                   }
	                   Bundle b=msg.getData();
	                   switch(msg.what){
	                   case FLAG_LOAD_UI:
	                       loadUI(0);
	                       break;
	                   case FLAG_SAVE:
	                       int ret=b.getInt(MSG_SAVE);
	                       int save=b.getInt(MSG_SAVE_OPE);
	                   
	                       if(ret==1){
	                           Toast.makeText(MainActivity.this, "操作完成。", Toast.LENGTH_LONG).show();
	                           int rel=0;
	                           // Only a reading save (ope 0) with autoNext on, short of the last
	                           // position, moves on. Example: at 5 of 40, loadingDataCur refreshes
	                           // the record and its FLAG_WAIT_DATA_CUR reply calls getNext to show
	                           // 6. At 40 of 40, or after a deletion, only the current record is
	                           // reloaded.
	                           if(save==0&&autoNext&&cInfo.getselfLoaction()<
	                           Integer.parseInt(cInfo.getcustomerCount())){
	                               rel=1;
	                           }
	                        
	                           if(rel==0){
	                               loadingData(dir_cur,0);
	                           }else if(rel==1){
	                               loadingDataCur(0);
	                           }
	                        
	                       }else{
	                           Toast.makeText(MainActivity.this, "操作失败。", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   case FLAG_INTNET_ERROR:
	                       isLoading=false;
	                       Toast.makeText(MainActivity.this, "获取数据失败。", Toast.LENGTH_LONG).show();
	                      
	                       break;
	                   case FLAG_NET_UNCONFIG:
	                       Toast.makeText(MainActivity.this, "网络连接地址未设置。", Toast.LENGTH_LONG).show();
	                     
	                       break;
	                   // Reply from loadingData and loadingDataByTid. The location key says which
	                   // cache slot was filled, and loadingEnd shows it. Failures arrive as
	                   // FLAG_INTNET_ERROR instead, which also clears isLoading.
	                   case FLAG_WAIT_DATA://创建读历表数据完成
	                       isLoading=false;
	                       int fromFlag=b.getInt(MSG_WAIT_DATA);
	                       loadingEnd(fromFlag);
	                  
	                       break;
	                   case FLAG_WAIT_DATA_CUR://创建当前数据
	                       isLoading=false;
	                    
	                       getNext();
	                       break;
	                   case FLAG_GPSSAVE:
	                       String gpsrt=b.getString(MSG_GPSINFO);
	                       if(gpsrt.equals("0")){
	                           Toast.makeText(MainActivity.this, "保存失败!", Toast.LENGTH_LONG).show();
	                       }else{
	                           Toast.makeText(MainActivity.this, "保存成功!", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   case FLAG_CBZT:
	                       String cbztInfo=b.getString(MSG_CBZTINFO);
	                     if(cbztInfo.equals("0")){
	                           Toast.makeText(MainActivity.this, "修改失败!", Toast.LENGTH_LONG).show();
	                       }else{
	                           Toast.makeText(MainActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   // Posted by lineparamter after the reading-time check. It restarts from the
	                   // saved position and fetches the comparison data for the route.
	                   case FLAG_COFIG_LOAD:
	                     curIndex= getCurLoc();
	                       getCurrent(0);
	                     linesjbdload();
	                       break;
	                   case FLAG_TURN_FLAG:
	                       cleanTurn();
	                       break;
	                   // Reply from the prefetch thread. isRunning is cleared first, because
	                   // runningEnd starts another prefetch only when both flags are clear.
	                   case FLAG_RUN_FLAG:
	                       isRunning=false;
	                       int flag=b.getInt(MSG_WAIT_DATA);
	                       runningEnd(flag);
	                       break;
	                   // sjobj was set by the worker before it posted, so it is read here on the
	                   // UI thread.
	                   case FLAG_CBSJBD:
	                    sjbdinfosave(sjobj);
	                       break;
	                   case FLAG_RUN_YEAR://判断数据是不是新的
	                       String dqny=b.getString(MSG_DQNYTINFO);
	                       judenewdata(dqny);
	                       break;
	                  // License reply from CheckLoadInfo. A reply of "1" resets the server and
	                  // starts initway; "0", "2" and any other reply stop with a message.
	                  case FLAG_DATE://软件年份
	                          String msgData=b.getString("msgData");
	                          if(msgData.equals("0")){
	                              Toast.makeText(MainActivity.this, "当前程序使用已过期!", Toast.LENGTH_LONG).show();
	                          }else if(msgData.equals("2")){
	                              Toast.makeText(MainActivity.this, "当前程序已停用,不能继续使用!", Toast.LENGTH_LONG).show();
	                          }else if(msgData.equals("1")){
	                              WebService.resetServer();
	                              initway();//验证成功后获取参数
	                          }else{
	                            Toast.makeText(MainActivity.this, "验证失败,程序不能使用!", Toast.LENGTH_LONG).show();
	                          }
	                          break;
	                      case FLAG_TB_FINISH://同步完毕
	                    Toast.makeText(MainActivity.this, "同步完毕！", Toast.LENGTH_LONG).show();
	                       break;
	                   case FLAG_CC_ERROR:
	                       Toast.makeText(MainActivity.this, "验证服务器连接失败!", Toast.LENGTH_LONG).show();
	                       break;
	                   case FLAG_VERSION:
	                       String fromVer=b.getString(MSG_VERSION);
	                       ver_info=fromVer.split(",");
	                       // A reply of anyType{} counts as no answer. Otherwise ver_info[0] must
	                       // parse as an int larger than the built-in version before the update
	                       // prompt appears.
	                       if(fromVer.equals("anyType{}")){
	                           Toast.makeText(MainActivity.this, "获取版本信息失败，请检查网络。", Toast.LENGTH_LONG).show();
	                       }else{
	                           if(ver_info!=null&&Integer.parseInt(ver_info[0])>UseData.FIRST_CUR_VERSION){
	                               AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	                                 builder.setMessage("检测到新版本，是否更新？当前:"+"2095")
	                                        .setCancelable(false)
	                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                                            public void onClick(DialogInterface dialog, int id) {
	                                             updateVersion();
	                                            }
	                                        })
	                                        .setNegativeButton("取消", null)
	                                 .show();
	                           }else{
	                               Toast.makeText(MainActivity.this, "当前已经是最新版本，无需更新。", Toast.LENGTH_LONG).show();
	                           }
	                       }
	                       break;
	                   case FLAG_SMS://发送短信提示
	                       String fromSms=b.getString(MSG_SMS);
	                      String phone=cInfo.getphone();
	                      // The phone number must have at least 11 characters; it is cut to its
	                      // first 11 and must begin with 1 before the SmsEdit dialog opens with
	                      // the fetched text.
	                      if(phone==null||phone.length()<11){
	                          Toast.makeText(MainActivity.this, "发送失败，请确认客户手机号码是否正常。", Toast.LENGTH_LONG).show();
	                      }else{
	                          phone=phone.substring(0,11);
	                          if(!phone.startsWith("1")){
	                              Toast.makeText(MainActivity.this, "发送失败，请确认客户手机号码是否正常。", Toast.LENGTH_LONG).show();
	                          }else{
	                              try{
	                                  SmsEdit dialog = new SmsEdit(MainActivity.this, R.style.MyDialog);
	                                  dialog.loadData(phone, fromSms);
	                                  dialog.show(); 
	                              }catch(Exception e){
	                                  Toast.makeText(MainActivity.this, "发送失败，请确认SIM卡是否正常。", Toast.LENGTH_LONG).show();
	                              }
	                          }
	                      }
	                      break;
	                   // In the server send result, "0" means success, so the default of 1 that
	                   // sendSmsServer keeps on an exception reads as a failure.
	                   case FLAG_FSSMS:
	                       //返回发送短信结果
	                      String retsf=b.getString(MSG_FSSMS);
	                      if(retsf.equals("0")){
	                          Toast.makeText(MainActivity.this, "提交成功!", Toast.LENGTH_LONG).show();
	                      }else{
	                          Toast.makeText(MainActivity.this, "提交失败!", Toast.LENGTH_LONG).show();
	                      }
	                      break;
	                   // msg.obj holds the reply of Api.updateHbtime. Only the exact text true
	                   // counts as success; a null reply becomes the text null and fails.
	                   case FLAG_HB_TIME:
	                       String timeInfo=String.valueOf(msg.obj);
	                       if(timeInfo==null||!timeInfo.equals("true")){
	                           Toast.makeText(MainActivity.this, "更新失败!", Toast.LENGTH_LONG).show();
	                       }else{
	                           Toast.makeText(MainActivity.this, "换表时间已更新!", Toast.LENGTH_LONG).show();
	                       }
	                       break;
	                   // cbcontrol has an empty body, so this code causes no action.
	                   case FLAG_COFIG_LOAD1:
	                       cbcontrol();
	                       break;
	                   // Meter change result from updateHb. A result of 0 fails; any other result
	                   // reloads the record so the new base reading shows.
	                   case FLAG_HBDD:
	                       int resultHb=b.getInt(MSG_HB);
	                       if(resultHb==0){
	                           Toast toast = Toast.makeText(MainActivity.this, "换表失败", 2*1000);
	                           toast.show();
	                       }else{
	                           Toast toast = Toast.makeText(MainActivity.this, "换表成功", 2*1000);
	                           toast.show();
	                           loadingData(dir_cur, 0);
	                       }
	                       break;
	                   case FLAG_TS:
	                           String resultTs=b.getString(MSG_TS);
	                           try {
                 
                                     // The stop-supply reply is a JSON array whose first object
                                     // carries RET and MSG. Only RET 100 counts as success; its
                                     // MSG is shown and then the record reloads.
                                     JSONArray jarr=new JSONArray(resultTs);
                                     if(jarr.length()>0){
                                       JSONObject jo=(JSONObject)jarr.get(0);
                                         if(jo.optInt("RET")==100){
                                             Toast toast = Toast.makeText(MainActivity.this, jo.optString("MSG"), 2*1000);
                                             toast.show();
                                             loadingData(dir_cur, 0);
                                        }else{
                                            Toast toast = Toast.makeText(MainActivity.this, "失败", 2*1000);
                                            toast.show();
                                        }
                                    }else{
                                        Toast toast = Toast.makeText(MainActivity.this, "失败", 2*1000);
                                        toast.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast toast = Toast.makeText(MainActivity.this, "失败", 2*1000);
                                    toast.show();
                                }
                           break;
	                   default:
	                       break;
	                   }
	        }  
	 };

	    /**
	     * Turns the nearby-customer JSON from setNear into SelfPoint markers and hands them to the
	     * application object to redraw the map page.
	     */
	    final Handler mapHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	         if(pdf!=null){
	         pdf.setVisibility(View.INVISIBLE);
	         }
	         switch(msg.what){
	         case MSG_MAP_LOAD:
	             Bundle b=msg.getData();
	             String ret= b.getString(DATA_MAP_LOAD);
	            
	             SelfPoint[] sp=null;
	             try{
	                 // Each object needs the gpsx, gpsy, custname, custaddress and custcbzt keys.
	                 // A missing key throws, and the whole batch is dropped with the failure
	                 // toast. A JSON null coordinate leaves that point's default value.
	                 JSONArray ja=new JSONArray(ret);
	                
	                      sp=new SelfPoint[ja.length()];
	                      for(int i=0;i<ja.length();i++){
	                          sp[i]=new SelfPoint();
	                          JSONObject jo=(JSONObject)ja.get(i);
	                          Object objx=jo.get("gpsx");
	                          Object objy=jo.get("gpsy");
	                          Object objname=jo.get("custname");
	                          Object objadd=jo.get("custaddress");
	                          Object objstatus=jo.get("custcbzt");
	                          if(!JSONObject.NULL.equals(objx)){
	                              sp[i].setLat(Double.parseDouble(objx.toString()));
	                          }
	                          if(!JSONObject.NULL.equals(objy)){
	                              sp[i].setLon(Double.parseDouble(objy.toString()));
	                          }
	                           if(objname!=null){
	                              sp[i].setTitle(objname.toString());
	                           }
	                           if(objadd!=null){
	                              sp[i].setSnippet(objadd.toString());
	                          }
	                           if(objstatus!=null){
	                             // Only the exact status 已抄 marks a point as read; any other text
	                             // marks it unread.
	                             if(objstatus.toString().equals("已抄")){
	                                 sp[i].setCopy(true);
	                             }else{
	                             sp[i].setCopy(false);
	                             }
	                          }
	                      }
	                
	             }catch(JSONException e){
	                 Toast.makeText(MainActivity.this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
	             }
	             
	             if(sp!=null){
	             ((Location)getApplication()).reloadMap(sp);
	             }
	             break;
	         case MSG_MAP_ERROR:
	             Toast.makeText(MainActivity.this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
	             break;
	         default:
	             break;
	         }
	        }
	 
	    };

	    /**
	     * Replies from EventThreadInfo. The thread stores its result in a field (sfcuststr,
	     * sffbbm, sfret or sffpxsstr), and the case here reads that field on the UI thread.
	     */
	    final Handler sfmHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	         pdf.setVisibility(View.INVISIBLE);
	         switch(msg.what){
	         case SFFLAG_INIT:
	          intodataload();
	          break;
	         case SFFLAG_SAVE:
	            kpShowMsg();
	          break;
	         case SFFLAG_ZFFP:
	              fpbmzfSave();
	          break;
	         case SFFLAG_PRINT:
	           sfglprint();
	          break;
	         case SFFLAG_DISCON:
	             ShowMsg();
	           
	          break;
	         default:
	             break;
	         }
	        }
	    };
	// Line
	   private int FLAG_LINE_CBWAY=100;
	   private int FLAG_LINE_CREATEDB=101;
	   private int FLAG_LINE_DOWN_DB=102;
	   private int FLAG_LINE_DB_CG=103;
	   private int FLAG_LINE_DB_ALL=104;
	   private int FLAG_LINE_PERAMTER=105;
	   private int FLAG_LINE_CUSTJM=106;
	int allPro;
	   private String INFO_LINE_INITDATA="LINEWAYDATA";
	   private String INFO_LINE_CREATE_DB="LINECREATEDB";
	   private String INFO_LINE_DOWN_DB="LINEDOWNDB";
	   private String INFO_LINE_DB_CG="LINEDBCHANGE";
	   private String INFO_LINE_DB_ALL="LINEDBALL";
	   private String INFO_LINE_PERAMTER="LINEPARAMTER";
	    /**
	    * 传递缓存数据
	    */
	   final Handler mlineHandler = new Handler(){    
	        @Override    
	        public void handleMessage(Message msg) {    
	            super.handleMessage(msg);
	            
	            // Drives the route download chain. FLAG_LINE_CBWAY leads to createLocalDb,
	            // FLAG_LINE_CREATEDB to downLocalDb, FLAG_LINE_DOWN_DB to loadLocPromiss,
	            // FLAG_LINE_PERAMTER to initlocaldata, and FLAG_LINE_CUSTJM finishes. An empty or
	            // failed reply ends the chain and opens LineDataDialog through visbutinfo.
	            if(pd_line!=null){
	             pd_line.cancel();
	            }
	            if(msg.what==FLAG_LINE_CBWAY){
	             Bundle b=msg.getData();
	             String ret=b.getString(INFO_LINE_INITDATA);
	              if(!ret.equals("")){
	               //生成缓存数据库
	               createLocalDb();
	              }else{
	               visbutinfo();
	               Toast.makeText(MainActivity.this, "缓存数据失败,请重新缓存!", Toast.LENGTH_SHORT).show();
	              }
	              
	             }else if(msg.what==FLAG_LINE_CREATEDB){
	                 Bundle b=msg.getData();
	                 String ret=b.getString(INFO_LINE_CREATE_DB);
	                 // A success reply is true followed by the server-side file name. substring(4)
	                 // strips the four-letter prefix, so trueabc.db downloads abc.db.
	                 if(ret.startsWith("true")){
	                  //开始下载数据
	                     downLocalDb(ret.substring(4));
	                 }else if(ret.equals("inuse")){
	                   visbutinfo();
	                   Toast.makeText(MainActivity.this, "生成缓存文件失败!", Toast.LENGTH_SHORT).show();  
	                 }else{
	                 visbutinfo();
	                 Toast.makeText(MainActivity.this, "生成缓存文件失败!", Toast.LENGTH_SHORT).show();  
	                 }
	             }else if(msg.what==FLAG_LINE_DOWN_DB){
	                 Bundle b=msg.getData();
	                 String ret=b.getString(INFO_LINE_DOWN_DB);
	                 
	                 if(pdH_line!=null){
	                  pdH_line.cancel();
	                 }
	                 
	                 if(ret.equals("true")){
	                     WebService.cleanCacheDb();
	                     loadLocPromiss();
	                     Toast.makeText(MainActivity.this, "下载缓存文件成功!", Toast.LENGTH_SHORT).show();
	                 }else{
	                 visbutinfo();
	                 Toast.makeText(MainActivity.this, "下载缓存文件失败!", Toast.LENGTH_SHORT).show();  
	                 }
	             }else if(msg.what==FLAG_LINE_DB_CG){
	                 Bundle b=msg.getData();
	                 // Integer percentage of allPro: 250 of 1000 sets 25. Until FLAG_LINE_DB_ALL
	                 // or setProgAll gives a total, allPro is 0 and the bar does not move.
	                 int pro=b.getInt(INFO_LINE_DB_CG);
	                 if(allPro>0){
	                 pdH_line.setProgress(pro*100/allPro);
	                 }
	             }else if(msg.what==FLAG_LINE_DB_ALL){
	                 Bundle b=msg.getData();
	                 int pro=b.getInt(INFO_LINE_DB_ALL);
	                 allPro=pro;
	             }else if(msg.what==FLAG_LINE_PERAMTER){
	                 Bundle b=msg.getData();
	                 // ret is the parameter list from getLinePeramter. A non-empty list also fixes
	                 // the route chosen in initway through waystr.
	                 String ret=b.getString(INFO_LINE_PERAMTER);
	                 if(!ret.equals("")){
	                   WebService.setCBWay(waystr);
	                     //开始读取切换数据信息
	                   initlocaldata(ret);
	                 }else{  
	                 visbutinfo();
	                 Toast.makeText(MainActivity.this, "缓存失败!", Toast.LENGTH_SHORT).show();
	                 }
	             }else if(msg.what==FLAG_LINE_CUSTJM){
	                 Toast.makeText(MainActivity.this,"数据初始化成功!", Toast.LENGTH_SHORT).show();
	                 curIndex=1;
	                 getCurrent(0);
	              loadsbztinfo();
	             }
	           }    
	           
	   };

	/**
	 * 定时重新保存上传失败的抄表数据，每10分钟执行一次。
	 */
	class ThreadShow implements Runnable {
		public void run() {
			while (true) {
				try {
					// The first pass runs only after a full 10-minute sleep (600000 ms). The
					// thread ends when onDestroy interrupts it; other exceptions are caught inside
					// the loop.
					Thread.sleep(600000);
					initcbdata();
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		// Order matters here. getAutoConfig sets the switches that the init methods read.
		// initBotIcon loads the bitmaps and finds the 违约金 row that initAutoUi, softkeyInit and
		// initDataUi then use. initScreenSet needs the views those methods found.
		getAutoConfig();
		setContentView(R.layout.readcopy);
		SharedPreferences preferences = getSharedPreferences("cb_saveInstance",
				Activity.MODE_PRIVATE);

		// A route saved in cb_saveInstance means the process was rebuilt in the middle of a route,
		// so the period, direction, route, user and record id are restored before any loading.
		if (preferences.getString("way", "-1") != null
				&& !preferences.getString("way", "-1").equals("-1")) {
			ye = preferences.getString("ye", "-1");
			dir_cur = preferences.getInt("dir_cur", 0);
			WebService.setCBWay(preferences.getString("way", "-1"));
			WebService.setUserCode(preferences.getString("usercode", "0"));
			tid = preferences.getInt("tid", 0);
		}

		// The location client lives on the Location application object, so the same client serves
		// the map page and outlives this activity.
		mLocationClient = ((Location) getApplication()).mLocationClient;

		if (dh != null) {
			dh.dbClose();
		}
		dh = WebService.getCacheDbHelper(this);

		// 更新页面布局
		page1 = (RelativeLayout) findViewById(R.id.readcopy1);
		page2 = (LinearLayout) findViewById(R.id.pgsfgl);
		page3 = (LinearLayout) findViewById(R.id.readcopy3);
		page4 = (LinearLayout) findViewById(R.id.pggdxx);
		// Only page one starts visible, which matches BOT_CLICK 0 and the selected first tab icon.
		page2.setVisibility(View.INVISIBLE);
		page3.setVisibility(View.INVISIBLE);
		page4.setVisibility(View.INVISIBLE);


		pdf = (ProgressBar) findViewById(R.id.copyprogress);
		pdf.setVisibility(View.INVISIBLE);
		ivNfcBut = (ImageView) findViewById(R.id.copy1IVNfc);
		ivNfcBut.setVisibility(View.INVISIBLE);

		initBotIcon();
		initAutoUi();
		initDataUi();
		softkeyInit();
		initsfglUi();
		initGdUi();
		// Type 2 applies the stored sizes as absolute values rather than steps.
		initScreenSet(2);
		initMap();
		// Starts the period check. Its reply, handled in judenewdata, decides between resuming the
		// cached route and downloading it again.
		judeparamter();
		InitLocation();
		mLocationClient.start();// 开启定位 
		if (SFQYNFC.equals("1")) {
			openNFC();
			ivNfcBut.setVisibility(View.VISIBLE);
		}

		// The retry thread runs only when uploading is on (config field 2 is "1") and the offline
		// switch is not "1".
		if (getConfig(2).equals("1") && !WebService.getUpOffline().equals("1")) {
			inithread();
		}
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(GPS_SP_TIME);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
	}

	/**
	 * 启动定时处理线程
	 */
	private void inithread() {
		tread = new Thread(new ThreadShow());
		tread.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State goes both to the Bundle and to the cb_saveInstance preferences. onCreate and
		// onRestoreInstanceState prefer the preferences whenever a route is stored there.
		outState.putInt("dir_cur", dir_cur);
		outState.putSerializable("cInfo", cInfo);
		outState.putString("ye", ye);
		outState.putString("way", WebService.getCBWay());
		outState.putString("usercode", WebService.getUserCode());

		SharedPreferences preferences = getSharedPreferences("cb_saveInstance",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ye", ye);
		editor.putString("way", WebService.getCBWay());
		editor.putString("usercode", WebService.getUserCode());
		// tid is written only while a record is on screen; otherwise the value stored earlier
		// stays.
		if (cInfo != null) {
			editor.putInt("tid", cInfo.getTid());
		}
		editor.putInt("dir_cur", dir_cur);
		editor.commit();
		super.onSaveInstanceState(outState);
	}

	/**
	 * 返显
	 */

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		dir_cur = savedInstanceState.getInt("dir_cur", 0);
		ye = savedInstanceState.getString("ye");

		SharedPreferences preferences = getSharedPreferences("cb_saveInstance",
				Activity.MODE_PRIVATE);

		// These preferences override the Bundle values read just above whenever a route was saved.
		if (preferences.getString("way", "-1") != null
				&& !preferences.getString("way", "-1").equals("-1")) {
			ye = preferences.getString("ye", "-1");
			dir_cur = preferences.getInt("dir_cur", 0);
			WebService.setCBWay(preferences.getString("way", "-1"));
			WebService.setUserCode(preferences.getString("usercode", "0"));
			tid = preferences.getInt("tid", 0);
		}

		dh = WebService.getCacheDbHelper(this);
		// Reloads the saved record by its id into the direction slot that was current when the
		// state was saved.
		loadingDataByTid(dir_cur, tid);
	}

	private void openNFC() {
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// On a device without NFC, nfcbol stays false and the tag buttons show a message instead
		// of reading.
		if (mNfcAdapter == null) {
			nfcbol = false;
			toast("设备不支持nfc!");
		} else {
			nfcbol = true;
			// PendingIntent for foreground dispatch. Tags are delivered to this activity, which
			// stays on top, as a new intent that onNewIntent handles.
			mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
					this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					0);
			IntentFilter ndefDetected = new IntentFilter(
					NfcAdapter.ACTION_NDEF_DISCOVERED);
			try {
				ndefDetected.addDataType("text/plain");
			} catch (MalformedMimeTypeException ex) {
			}
			mNdefExchangeFilters = new IntentFilter[] { ndefDetected };

			IntentFilter tagDetected = new IntentFilter(
					NfcAdapter.ACTION_TAG_DISCOVERED);
			mWriteTagFilters = new IntentFilter[] { tagDetected };
		}
	}

	private void getFromNFC() {
		try {
			// Arms onNewIntent, switches from write mode to reading, and shows a dialog that a
			// successful tag read dismisses. Cancelling the dialog turns reading on again.
			nfcdk = true;
			disableTagWriteMode();
			enableNdefExchangeMode();
			NfcDialog = new AlertDialog.Builder(this).create();
			NfcDialog.setTitle("接触标签读取数据!");
			NfcDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							disableTagWriteMode();
							enableNdefExchangeMode();
						}
					});
			NfcDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		boolean flag = false;
		try {
			// Intents are ignored until getFromNFC has run once.
			if (nfcdk) {
				super.onNewIntent(intent);
				setIntent(intent);
				if (!mWriteMode
						&& NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent
								.getAction())) {

					NdefMessage[] msgs = getNdefMessages(intent);

					// Only the first record of the first message is read. For tag and NDEF
					// actions, getNdefMessages always returns at least one record.
					byte[] data = msgs[0].getRecords()[0].getPayload();
					String qrcontent = new String(data);
					NfcDialog.dismiss();
					if (!qrcontent.equals("")) {

						if (!flag) {
							// With flag false, the first character of the payload is dropped
							// before the text is split.
							qrcontent = qrcontent.substring(1);
						} else {
							qrcontent = Encrypt.decrypt(qrcontent);
						}
						toast("标签内容:" + qrcontent);
						if (!qrcontent.equals("")
								&& qrcontent != null
								&& !qrcontent.equals("null")) {
							// The remaining text splits into a one-character part code, a middle
							// customer code and a two-character meter code. Example: 712345601
							// gives 7, 123456 and 01. Text shorter than three characters throws,
							// and the outer catch drops the read.
							String code1 = qrcontent.substring(0, 1);
							String code2 = qrcontent.substring(1,
									qrcontent.length() - 2);
							String code3 = qrcontent.substring(
									qrcontent.length() - 2,
									qrcontent.length());
							toast("code内容:" + code1 + code2 + code3);
							// 检查数据
							if (!code1.equals("") && !code2.equals("")
									&& !code3.equals("")) {
								nfcread = true;
								// A tag for the record on screen opens the keypad if that record
								// is unread. Any other tag loads its customer by code, which
								// clears the page cache.
								if (code2.equals(cInfo.getcustomerCode())) {
									if (cInfo.getstatus().equals(strUnDo)) {
										bo_softkey = true;
										showSoftkey();
									}
								} else {
									setSearchCodeParam(code1, code2, code3);
									getCurrent(1);
								}
							}
						}

					} else {
						toast("读取失败!");
					}
				}         
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	NdefMessage[] getNdefMessages(Intent intent) {
		// Returns null for any other action. For a tag without NDEF extras it builds one empty
		// record of unknown type, so callers can still read record 0 of message 0.
		NdefMessage[] msgs = null;
		try {
			String action = intent.getAction();
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
					|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
				Parcelable[] rawMsgs = intent
						.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
				if (rawMsgs != null) {
					msgs = new NdefMessage[rawMsgs.length];
					for (int i = 0; i < rawMsgs.length; i++) {
						msgs[i] = (NdefMessage) rawMsgs[i];
					}
				} else {
					byte[] empty = new byte[] {};
					NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,
							empty, empty, empty);
					NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
					msgs = new NdefMessage[] { msg };
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgs;
	}

	private NdefMessage getNoteAsNdef() {
		NdefMessage mess = null;
		try {
			// The pushed message carries the current keypad text as a text/plain record.
			byte[] textBytes = tvCopy.getText().toString().getBytes();
			NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
					"text/plain".getBytes(), new byte[] {}, textBytes);
			mess = new NdefMessage(new NdefRecord[] { textRecord });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mess;
	}

	private void enableNdefExchangeMode() {
		try {
			// Foreground push and dispatch only work while the activity is in front. onResume
			// calls this method, and onPause turns push off.
			mNfcAdapter.enableForegroundNdefPush(this, getNoteAsNdef());
			mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent,
					mNdefExchangeFilters, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void disableTagWriteMode() {
		try {
			// Clearing mWriteMode makes onNewIntent treat the next NDEF intent as a read.
			mWriteMode = false;
			mNfcAdapter.disableForegroundDispatch(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initcbdata() {

		// Each failed-upload row has 13 fields split on |: year, part, customer, meter, reading,
		// name, operation, copy status, latitude, longitude, special-use name and quantity, and
		// reading time. Each row is rebuilt and sent to MyTracker.saveCbInfo with 0 in position 9.
		// Only the ThreadShow loop and the manual sync thread call this method.
		String[] cinfo = null;
		try {
			cinfo = dh.getUploadFaild();
		} catch (Exception e) {
			cinfo = null;
			e.printStackTrace();
		}
		if (cinfo != null) {
			try {
				// One malformed row throws out of the loop, so the rows after it wait for the next
				// pass.
				for (int i = 0; i < cinfo.length; i++) {
					LineInfo mPer = new LineInfo();
					String[] tempEve = Common.mySplit(cinfo[i], "|");
					mPer.setYear(Integer.parseInt(tempEve[0]));
					mPer.setPartCode(tempEve[1]);
					mPer.setCustCode(tempEve[2]);
					mPer.setSelfCode(tempEve[3]);
					mPer.setCurMonth(tempEve[4]);
					mPer.setCustName(tempEve[5]);
					mPer.setOpe(Integer.parseInt(tempEve[6]));
					mPer.setCopyStatus(Integer.parseInt(tempEve[7]));
					mPer.setcustlat(tempEve[8]);
					mPer.setcustlon(tempEve[9]);
					mPer.settsysmc(tempEve[10]);
					mPer.settsyssl(tempEve[11]);
					mPer.setCbtime(tempEve[12]);
					MyTracker.getEasyTracker().saveCbInfo(
							new Object[] { mPer.getYear(), mPer.getPartCode(),
									mPer.getCustCode(), mPer.getSelfCode(),
									mPer.getCurMonth(), WebService.getUserCode(),
									mPer.getOpe(), mPer.getcustlat(),
									mPer.getcustlon(), 0, mPer.gettsysmc(),
									mPer.gettsyssl(), mPer.getCbtime() },
							dh);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void softkeyInit() {
		rlkeysoft = (RelativeLayout) findViewById(R.id.copy1RLsoftkey);
		rlkeysoftc = (RelativeLayout) findViewById(R.id.copy1RLsoftkeyc);
		try {
			// View keyN shows the image for digit N+1 when N is below 9, and key9 shows 0,
			// matching the text each key types below.
			for (int i = 0; i < 10; i++) {
				ImageView ivtemp = (ImageView) findViewById(Common.nameToId(
						this, "key" + i));
				if (i < 9) {
					ivtemp.setImageBitmap(bmpKey[i + 1]);
				} else {
					ivtemp.setImageBitmap(bmpKey[0]);
				}
				ivtemp.setClickable(true);
				ivtemp.setFocusable(true);
				ivtemp.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String num = "";
						switch (v.getId()) {
						// The mapping runs one step ahead of the view id: key0 types 1, key8 types
						// 9 and key9 types 0.
						case R.id.key0:
							num = "1";
							break;
						case R.id.key1:
							num = "2";
							break;
						case R.id.key2:
							num = "3";
							break;
						case R.id.key3:
							num = "4";
							break;
						case R.id.key4:
							num = "5";
							break;
						case R.id.key5:
							num = "6";
							break;
						case R.id.key6:
							num = "7";
							break;
						case R.id.key7:
							num = "8";
							break;
						case R.id.key8:
							num = "9";
							break;
						case R.id.key9:
							num = "0";
							break;

						}
						// Digits are appended to tvCopy; this text is what saveUseWater parses.
						tvCopy.setText(tvCopy.getText() + num);
					}
				});

				// The delete and save keys are wired inside the loop, once each, at i equal to 4
				// and i equal to 9.
				if (i == 4) {
					ivtemp = (ImageView) findViewById(Common.nameToId(this,
							"keydel"));
					ivtemp.setImageBitmap(bmpKey[20]);
					ivtemp.setClickable(true);
					ivtemp.setFocusable(true);
					ivtemp.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String temp = tvCopy.getText().toString();
							if (temp.length() > 0) {
								tvCopy.setText(temp.substring(0,
										temp.length() - 1));
							}
						}
					});
				} else if (i == 9) {
					ivtemp = (ImageView) findViewById(Common.nameToId(this,
							"keysave"));
					ivtemp.setImageBitmap(bmpKey[22]);
					ivtemp.setClickable(true);
					ivtemp.setFocusable(true);
					ivtemp.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The keypad is hidden before saving so that the page behind it shows
							// the result.
							hideSoftkey();
							saveUseWater();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The keypad content starts detached, and showSoftkey adds it back.
		rlkeysoft.removeView(rlkeysoftc);
	}

	/**
	 * 回收页面的image资源
	 */
	private void recycleUseImg() {
		// Called from onDestroy. After this the bitmaps are recycled and must not be drawn again.
		for (int i = 0; i < bmpBot.length; i++) {
			Common.recycleBitmap(bmpBot[i]);
		}
		for (int i = 0; i < bmpKey.length; i++) {
			Common.recycleBitmap(bmpKey[i]);
		}
		for (int i = 0; i < bmpUse.length; i++) {
			Common.recycleBitmap(bmpUse[i]);
		}
		for (int i = 0; i < bmpView.length; i++) {
			Common.recycleBitmap(bmpView[i]);
		}
	}

	
	private void loadUI(int dir) {
		// When SFFYTX (screen setting 6) is "1", the page-turn animation plays before the refresh;
		// otherwise the page refreshes at once. A dir of 0 never animates.
		if (SFFYTX.equals("1")) {
			turnAnim(dir);
		} else {
			loadUI();
		}
	}

	private void loadUI(){

		//是否显示水费行
		if (SFXSWSF.equals("0")) {
			// loadUI only hides rows and never makes them visible again, so a row hidden here
			// stays hidden while this activity lives.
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
			// When the server's SfxsLbm switch is "1", the old code follows the codes in
			// parentheses.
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


		// When SFYCSYBS is "1", last month's reading and usage are shown blank.
		if (SFYCSYBS.equals("1")) {
			tvPreUse.setText("");
			tvPreMon.setText("");
		}else{
			tvPreUse.setText(formartStr(cInfo.getpreUse())+unitT);
			tvPreMon.setText(formartStr(cInfo.getpreMonth())+unitT);
		}


		tvLeft.setText(formartStr(cInfo.getleftMoney())+unitY);//预余

		try {
			// Arrears are shown in red when they are not zero.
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
		// A caliber of -1 shows an empty field.
		tvsbkj.setText(String.valueOf(cInfo.getSbgg()!=-1 ? (Object) cInfo.getSbgg():""));

		// Two-decimal format, so 12.5 shows as 12.50.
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
			// With NFC on, a record whose nfcbit is "0" clears nfcread, so onSelfClick does not
			// open the keypad for it until onNewIntent reads a matching tag.
			if (nfcbol && SFQYNFC.equals("1")) {
				if (cInfo.getnfcbit().equals("0")) {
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
		// An unread record shows zero usage and amounts and an empty reading. The values for read
		// records are built in the else branch.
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
				// Adding through BigDecimal built from each value's string form keeps the decimals
				// as displayed: 0.1 plus 0.2 gives 0.3, not the binary double sum.
				BigDecimal fyhj =watermoney.add(rubMoney).add(twaterMoney).add(qtfyMoney);
				tvCurrentMoney.setText((fyhj.toString())+unitY);//本期应收，本期金额
			}else{
				tvCurrentMoney.setText(String.valueOf(cInfo.getwaterMoney())+unitY);//本期应收，本期金额
			}
			String zjestr ="";
			DecimalFormat zjedcf =  new DecimalFormat("0.00");// 格式化设置
			if (cInfo.getstatus().equals(strDo)) {
				// On a read record a negative total is credit and shows as a positive number under
				// 还剩. Example: -12.5 shows as 12.50 with that label.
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
			// The status picture and the balance label follow the record status. Only an unread
			// record can pop the keypad automatically, and only when SFZDJP is "1".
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
		// Reading permission is looked up once and then kept in cbqx.
		if (cbqx.equals("")) {
			cbqx = dh.getUserQx(WebService.getUserCode());
		}
//河宾费权限控制
		if(SFXSHB.equals("1") && hbcl==0){
			// The permission lookup runs only until it first fails; after that hbcl stays 1 and
			// the row stays hidden.
			if(dh.getUserHbQx(WebService.getUserCode()).equals("0")){
				hbcl=1;
				findViewById(R.id.copy1RLhb).setVisibility(View.GONE);
			}
		}
	}

	private void initDataUi() {

		// Must run after initBotIcon, which finds llwyj1, the row that holds tvwyj.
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
		// looked up in its row (detached while SFXSWYJ is "0"): a route download can turn it on later
		tvwyj = (TextView) llwyj1.findViewById(R.id.copy1TVwyj);
		// 设置点击监听事件
		setClick(tvData);
		setClick(tvCurLocation);
		// Looks up copy1TV0 to copy1TV22 by name. A missing id is logged and leaves that slot
		// null.
		for (int i = 0; i < tvTitle.length; i++) {
			try {
				tvTitle[i] = (TextView) findViewById(Common.nameToId(this, "copy1TV" + i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/** 两点的距离 */
	private double spacing(MotionEvent event) {
		// Distance between the first two pointers: 30 and 40 pixels apart on the two axes gives
		// 50. With a single pointer, getX(1) throws and the result is 0.
		double ret = 0;
		try {
			double x = event.getX(0) - event.getX(1);
			double y = event.getY(0) - event.getY(1);
			ret = Math.sqrt(x * x + y * y);
		} catch (Exception e) {
		}
		return ret;
	}

	/** 计算两点的中点 */
	private void midPoint(PointF point, MotionEvent event) {
		// Average of the two pointers' x and y positions. The result is written into the given
		// point.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** 0：增大 1：减少 2：还原(还原时，后者需传入还原字体值) */
	private void upScreenSize(int type, int init) {
		// screenConf flags 0, 2 and 4 turn title, content and row-height scaling on. Type 0 grows
		// by one step and type 1 shrinks by one.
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
			// Stored sizes are at positions 1, 3 and 5; a value of 0 or less keeps the layout's
			// own size. Positions 6 and 7 hold the page-turn and auto-keypad switches.
			int ititle = Common.fsToInt(screenConf[1]), icont = Common
					.fsToInt(screenConf[3]),
					ilay = Common.fsToInt(screenConf[5]);
			if (ititle > 0) {
				upTitleSize(type, ititle);
			}
			if (icont > 0) {
				upContentSize(type, icont);
			}
			if (ilay > 0) {
				upLayoutSize(type, ilay);
			}
			SFFYTX = screenConf[6];
			//是否开启自动弹出键盘
			SFZDJP = screenConf[7];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the current sizes and flags into screenConf, joins it with commas and stores it in
	 * preferences, together with the user code.
	 */
	private void saveScreenSet() {
		try {
			// A size is written back only when the view it was read from was found.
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
			// Joined with commas in position order, for example 1,18.0,1,16.0,0,0,0,1.
			String save="";
			for (int i = 0; i < screenConf.length; i++) {
				save += screenConf[i];
				if (i < screenConf.length - 1) {
					save += ",";
				}
			}
			Common.setPreferences(this, new String[] { "PRESCREENSET" },new String[] { save });
			Common.setPreferences(this, new String[] { "PRECBRYSET" },new String[] { WebService.getUserCode() });
			// The route goes to CBJLOCALWAY, which judenewdata reads back through getPreWay on the
			// next start.
			if(!WebService.getCBWay().equals("")){
				setPreferences(WebService.getCBWay());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 增大减少(0：增大 1：减少 2：还原) */
	private void upTitleSize(int type, int init) {
		try {
			// Zero means not yet read; the first call takes the size from the first title view,
			// in the scaled points setTextSize takes.
			if (titleSize == 0) {
				titleSize = tvTitle[0].getTextSize() / getResources().getDisplayMetrics().scaledDensity;
			}
			// Each step is one scaled point: 18 becomes 19 on grow, 17 on shrink, or the init
			// value on restore.
			if (type == 0) {
				titleSize += 1;
			} else if (type == 1) {
				titleSize -= 1;
			} else if (type == 2) {
				titleSize = init;
			}
			if (tvTitle != null) {
				for (int i = 0; i < tvTitle.length; i++) {
					tvTitle[i].setTextSize(titleSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upContentSize(int type, int init) {
		// Same first-read rule as the titles, taken from the location label.
		if (contSize == 0) {
			contSize = tvCurLocation.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
		}
		if (type == 0) {
			contSize += 1;
		} else if (type == 1) {
			contSize -= 1;
		} else if (type == 2) {
			contSize = init;
		}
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
			// The 违约金 label is resized only while its row is shown.
			if (SFXSWYJ.equals("1")) {
				tvwyj.setTextSize(temp);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings({ "deprecation", "unused" })
	private void upLayoutSize(int type,int init){
		try {
			// There are 22 slots for up to 22 rows. When the 违约金 row is hidden, llqfh takes slot
			// 20 and slot 21 stays null.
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
			relP[18]=(LinearLayout.LayoutParams)copy1LLqtfy.getLayoutParams();
			relP[19]=(LinearLayout.LayoutParams)lltsys.getLayoutParams();
			if(SFXSWYJ.equals("1")){
				relP[20]=(LinearLayout.LayoutParams)llwyj.getLayoutParams();
				relP[21]=(LinearLayout.LayoutParams)llqfh.getLayoutParams();
			}else{
				relP[20]=(LinearLayout.LayoutParams)llqfh.getLayoutParams();
			}
			
			// The row height starts from the year row's height in pixels and changes by 5 per
			// step, so 60 becomes 65 on grow.
			if(laySize==0){
				laySize=relP[0].height;
			}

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
			copy1LLqtfy.setLayoutParams(relP[18]);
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
	private void resetBack(View v,boolean mdown){
		// Swaps a row between its normal and focused background, by whether it is a top, middle or
		// bottom piece. Ids not listed keep their background.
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
		// Handles touches for every view given to setClick. It returns false so that the view's
		// own handling, and with it the focus highlight from resetBack, still runs.
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			D_X = x;
			break;
		case MotionEvent.ACTION_UP:
			isZoom = false;
			// Horizontal travel decides between swipe and tap. Down at 400 and up at 200 is 200
			// pixels, more than D_DIS of 150, so the next record shows; under 150 the lift counts
			// as a tap on v.
			float distance = Math.abs(D_X - x);
			if (distance > D_DIS) {
				this.hideSoftkey();
				// A swipe also closes the keypad, the menu and the reading panel before changing
				// record.
				if(!bo_menu){
					bo_menu = !bo_menu;
					rlmenu.setVisibility(View.INVISIBLE);
					
				}
				if(!bo_devcopy){
					bo_devcopy = bo_devcopy ? false :true;
					llDevCopy.removeView(llDevCopy2);
				}
					
				if (D_X > x) {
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
					// Each 10 px of spread past the last step makes one size change. With oldDist
					// 200, a newDist of 211 grows, 189 shrinks and 195 leaves the size.
					if (newDist > oldDist + 10) {
						this.upScreenSize(0,0);
						oldDist = newDist;
					}
					if (newDist + 10 < oldDist) {
						this.upScreenSize(1,0);
						oldDist = newDist;
					}
				} catch (Exception e) {

				}
			}
			break;
		// getAction() keeps the pointer index bits here, so these two codes only match the second
		// finger (index 1); a third finger gives other values.
		case MotionEvent.ACTION_POINTER_2_DOWN: // 当触屏开始多点触摸时（第二个触点按下）
			// Start of a pinch: the spread is recorded so later moves compare against it.
			oldDist = spacing(event);
			midPoint(midPoint, event);
			isZoom = true;
			break;
		case MotionEvent.ACTION_POINTER_2_UP: // 第二个触点抬起
			isZoom = false;
			break;
		}
		return false;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onSelfClick(View v) {

		// While the keypad is open, a tap anywhere but the reading row only closes it; hideSoftkey
		// returns true when it closed something.
		if (v.getId() != R.id.copy1RLcopy && hideSoftkey())
			return;

		// 菜单打开时，点击菜单以外的控件只关闭菜单
		if (!(v.getId() == R.id.copy1RLmoff || v.getId() == R.id.copy1RLmprint
				|| v.getId() == R.id.copy1RLmsms || v.getId() == R.id.copy1RLmset
				|| v.getId() == R.id.copy1RLmstatus || v.getId() == R.id.copy1RLmPhoto
				|| v.getId() == R.id.copy1RLmnfc || v.getId() == R.id.copy1RLhb || v.getId() == R.id.copy1RLts)) {
			// While the menu is open, a tap outside its items only closes the menu.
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
			// Position picker. It gets the customer count only when a record is loaded.
			CustLocDialog dlg = new CustLocDialog(this, R.style.MyDialog);
			if (cInfo.getstatus() != null) {
				dlg.loadData(cInfo.getcustomerCount());
			}

			dlg.show();
			break;

		case R.id.copy1RLphone:
			// Toggles the phone detail panel by attaching or detaching llDevPhone2, and the arrow
			// image follows.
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
			// A phone of at least three characters that is not the text null opens PhoneDialog.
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
			// Needs an installed package whose name contains the Baidu map package name. The
			// customer's stored coordinates and address go to invokeBaiDuMap.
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
			// Nothing happens without a loaded record. A cbret of "1" (out of reading hours) or
			// sfyxcb of "1" (usage state) refuses input. A read record toggles its panel, an
			// unread one toggles the keypad, and a charged one only closes the panel.
			if (cInfo == null || cInfo.getstatus() == null) {
				if (!bo_devcopy) {
					bo_devcopy = !bo_devcopy;
					llDevCopy.removeView(llDevCopy2);
				}
				return;
			}

			if (cbret.equals("1")) {
				if (!bo_devcopy) {
					bo_devcopy = !bo_devcopy;
					llDevCopy.removeView(llDevCopy2);
				}
				Toast.makeText(this, "当前时间不在抄表时间内,不允许抄表!", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {

				if (cInfo.getsfyxcb().equals("1")) {
					Toast.makeText(this, "当前用水状态不允许抄表!", Toast.LENGTH_SHORT)
							.show();
					return;
				}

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
						// With NFC on, the keypad opens only once nfcread is set, normally by a
						// matching tag.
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
			// Deleting a reading needs permission, a read record, and SFXGCBSJ not "1". The
			// confirmed deletion runs actSave with ope 1.
			if (cbqx.equals("0")) {
				Toast.makeText(this, "没有抄表权限，请确认!", Toast.LENGTH_SHORT).show();
				return;
			}

			if (cInfo.getstatus().equals(strDo)) {
				

				if (SFXGCBSJ.equals("1")) {
					Toast.makeText(this, "不允许修改抄表数据!", Toast.LENGTH_SHORT)
							.show();
					return;
				}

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

			// Opens the photo album screen with the record and the period.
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

			// Needs SMS enabled, a template code chosen and a read record before it asks whether
			// to send.
			if (smssfqy) {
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

			// cbztsfqy is the parameter settings' 抄表状态 switch; while it is off, status recording is turned off.
			if (!cbztsfqy) {
				Toast.makeText(this, "抄表状态已关闭,请在参数设置里面启用!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// An unread record can take a status only when SFXGSBZT is not "0". Picking an entry
			// whose code is empty does nothing.
			if (cInfo.getstatus().equals(strUnDo) && SFXGSBZT.equals("0")) {
				Toast.makeText(this, "请抄表后再记录水表状态!", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(this).setTitle("选择抄表状态")
						.setItems(tparray_name, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (tparray_index[which].equals(""))
									return;
								
								WaterztInfoSave(tparray_index[which]);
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

		// Map page menu. Each filter sets ACT_TYP and runs the nearby search again with the
		// current distance.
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
			ACT_TYP = NEAR_TYPE_NO;
			setNear(ACT_TYP, ACT_DIS);
			break;
		case R.id.mapRLmok:
			map_menu = !map_menu;
			mapmenu.setVisibility(View.INVISIBLE);
			ACT_TYP = NEAR_TYPE_OK;
			setNear(ACT_TYP, ACT_DIS);
			break;
		case R.id.mapRLmall:
			map_menu = !map_menu;
			mapmenu.setVisibility(View.INVISIBLE);
			ACT_TYP = NEAR_TYPE_ALL;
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
		// Toggles stop-supply. If the shown meter state is 预停水 the new state is 欠费停水, otherwise
		// 预停水. The new state is written locally first, then sent to the server, and FLAG_TS
		// reports the server's JSON reply.
		if (cInfo != null) {
			new Thread() {
				@Override
				public void run() {
					Bundle data = new Bundle();
					Message msg = mHandler.obtainMessage();

					String wcbzt;
					String sbzt = tvcopy1TVsbztxs.getText().toString();

					if (sbzt.equals("预停水"))
						wcbzt = "欠费停水";
					else
						wcbzt = "预停水";

					dh.updateTs(cInfo.getpartCode(),
							cInfo.getcustomerCode(), cInfo.getselfCode(), ye,
							wcbzt);

					// The procedure text puts the joined codes and the state inside single quotes;
					// quoteLiteral doubles any quote in them first.
					String result = Api.updateTs(new Object[] {
							"API_KEY_PLACEHOLDER",
							"P_APP_手机抄表_停水 '" + quoteLiteral(cInfo.getpartCode()+ cInfo.getcustomerCode()+ cInfo.getselfCode())+"','" + quoteLiteral(wcbzt) + "'",
							WebService.getUserCode() });

					data.putString(MSG_TS, result);
					msg.what = FLAG_TS;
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
	 * Doubles each single quote and turns null into the text null, so a'b becomes a''b.
	 */
	private static String quoteLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	// 换表
	private void updateHb() {
		// Needs the 河宾 permission and an unread record. The server call gets the codes, period and
		// last month's reading. Only when it succeeds is the local base reset with 0, and that
		// local result is what FLAG_HBDD reports.
		if (hbcl==1) {
			Toast.makeText(this, "没有换表权限，请确认!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (cInfo != null) {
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

						if (0 != result){
							result = dh.updateHb(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode(), ye, 0);
						}	
						
						data.putInt(MSG_HB, result);
						msg.what = FLAG_HBDD;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
	}
	
	private void UpsbInfo(int khtype) {
		
		// khtype 1 edits the meter caliber and 2 the factory. updateSbInfo reads the reply under
		// the same type.
		if (cInfo == null)
			return;
		Intent bshtent = new Intent();
		bshtent.setClass(this, WaterMeterInfoActivity.class);
		bshtent.putExtra("cInfo", cInfo);
		bshtent.putExtra("type", khtype);
		startActivityForResult(bshtent, REQUEST_SBINFO);
	
	}
	
	
	// 修改封合信息
	private void UpqfhInfo() {

		// custype 3 tells CustUpInfo to edit the seal number; the reply returns through
		// REQUEST_UPINFO to upcustinfo.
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
				startActivityForResult(bshtent, REQUEST_UPINFO);
			}
		} else {
			Toast.makeText(this, "不允许修改铅封号", Toast.LENGTH_SHORT).show();
		}
	}

	private void YsmxDetailInfo() {
		// Works only for a read record. Each amount goes as text; sewage and the total are
		// formatted to two places.
		if ((cInfo == null) || (!cInfo.getstatus().equals(strDo)))
			return;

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

	// ******************初始化*************************//
	private void initAutoUi() {
		// The ScrollView gets its own listener with the same swipe and pinch rules as onTouch but
		// without the tap branch; taps are left to the rows inside it.
		ScrollView sv = (ScrollView) findViewById(R.id.copy1SVdiv);
		sv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float distance;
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
						// oldDist is set when the second finger goes down and moves with each
						// size change. With oldDist 200, newDist 211 calls upScreenSize(0, 0),
						// newDist 185 calls upScreenSize(1, 0) and newDist 195 neither.
						if (newDist > oldDist + 10) {
							upScreenSize(0, 0);
							oldDist = newDist;
						}
						if (newDist + 10 < oldDist) {
							upScreenSize(1, 0);
							oldDist = newDist;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					isZoom = false;
					distance = Math.abs(D_X - x);
					if (distance > D_DIS) {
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
		// Detail panels start detached, and taps on their rows attach and detach them.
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
		// The other-charges row gets no click handling; only its height and visibility are
		// controlled.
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

		// The 河宾 row has its own listener. It closes the menu and asks the server to update the
		// meter-change time, and FLAG_HB_TIME reports the reply.
		rl_hb = (RelativeLayout) findViewById(R.id.rl_hb);
		rl_hb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				bo_menu = !bo_menu;
				rlmenu.setVisibility(View.INVISIBLE);
				if (cInfo!=null) {
					new Thread() {
						@Override
						public void run() {
							String ret = Api.updateHbtime(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode());
							Message msg = mHandler.obtainMessage();
							msg.what = FLAG_HB_TIME;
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

	private void setClick(View v) {
		// setFocusableInTouchMode lets a tap give the view focus, and that focus change is what
		// makes resetBack swap the background.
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
		// The widths come first because createUseImg scales every bitmap to them. Example: 720
		// pixels wide gives 120-pixel keys, 90-pixel tab icons and a bar 135 pixels tall.
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		SC_WIDTH = metric.widthPixels;
		SC_HEIGHT = metric.heightPixels;

		BODY_KEY_WID = SC_WIDTH / 6;
		BOT_ICON_WID = SC_WIDTH / 8;
		createUseImg();

		rlbot = (RelativeLayout) findViewById(R.id.copyRLBot);
		iv1 = (ImageView) findViewById(R.id.copyIVbt1);
		iv2 = (ImageView) findViewById(R.id.copyIVbt2);
		iv3 = (ImageView) findViewById(R.id.copyIVbt3);
		iv4 = (ImageView) findViewById(R.id.copyIVbt4);

		// Tab 1 starts with its selected image, matching BOT_CLICK 0.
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
		// The icons are removed and added back with computed params. Icons 1 and 4 sit half an
		// icon from the edges, and icons 2 and 3 sit a full icon inward of them.
		rlbot.removeView(iv1);
		rlbot.removeView(iv2);
		rlbot.removeView(iv3);
		rlbot.removeView(iv4);

		llwyj = (LinearLayout) findViewById(R.id.copy1LLwyj);
		llwyj1 = (LinearLayout) findViewById(R.id.copy1LLwyj1);
		// The inner 违约金 row is detached first. The block at the end reattaches it when SFXSWYJ is
		// not "0".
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
		ivNext = (ImageView) findViewById(R.id.copy1IVnext);
		rlnext.removeView(ivNext);
		// The page-turn image is nearly screen height: a screen 1280 pixels tall gives 1280 - 320
		// - 10 = 950.
		RelativeLayout.LayoutParams lpnext = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, SC_HEIGHT - SC_HEIGHT / 4 - 10);
		lpnext.addRule(RelativeLayout.CENTER_VERTICAL);
		lpnext.leftMargin = -40;
		rlnext.addView(ivNext, lpnext);
		ivNext.setVisibility(View.INVISIBLE);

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

	private void turnAnim(int next) {
		// next 0 refreshes at once. Otherwise the image turns from 0 to -90 degrees for the next
		// record (1) or from -90 to 0 for the previous one. removeTurn posts FLAG_TURN_FLAG 800 ms
		// later, after the 600 ms animation, and cleanTurn removes the image and refreshes.
		if (next == 0) {
			loadUI();
		} else {
			ivNext.setVisibility(View.VISIBLE);
			// cleanTurn removes every child of rlnext, so the image is put back before each turn.
			if (rlnext.getChildCount() == 0) {
				rlnext.addView(ivNext);
			}
			float start = -90f, end = 0f;
			if (next == 1) {
				start = 0;
				end = -90;
			}
			rotation = new Rot(start, end, 0f, 0f, 0f, true);
			rotation.setDuration(600);// 动画运行的时间
			rotation.setFillAfter(true);// 设置是否应用动画结束时的状态。
			ivNext.startAnimation(rotation);
			removeTurn();
		}
	}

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
				Message msg = new Message();
				msg.what = FLAG_TURN_FLAG;
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	private void showSoftkey() {
		// The keypad is added only when the user may read (cbqx not "0") and it is not already
		// shown.
		if (!cbqx.equals("0")) {
			if (bo_softkey) {
				bo_softkey = !bo_softkey;
				rlkeysoft.addView(rlkeysoftc);
			}
		}
	}

	private boolean hideSoftkey() {
		// Returns true when it closed the keypad and false when the keypad was already hidden;
		// onSelfClick uses this to swallow the tap.
		boolean bo_final = true;
		if (!bo_softkey) {
			bo_softkey = !bo_softkey ? true : false;
			rlkeysoft.removeView(rlkeysoftc);
		} else {
			bo_final = false;
		}
		return bo_final;
	}

	private void clickUp(int click) {
		// Shows the new tab's page and selected icon, then hides the old page and restores its
		// icon, and records the new tab last. The charge tab needs SFYXSF on and the map tab needs
		// SFDTXS "0"; a refused tab returns before any change. Tab 2 uses bmpBot[BOT_SIZE + 2],
		// which is BMP_3U.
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
			if (SFYXSF.equals("0")) {
				sfsavebut.setEnabled(true);
				Toast.makeText(this, "没有启用收费模块,不允许收费!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			sfsavebut.setEnabled(true);
			page2.setVisibility(View.VISIBLE);
			vtemp = iv2;
			// Entering the charge tab fetches the receivable record for the current customer.
			intisfinfo();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		case 2:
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
		BOT_CLICK = click;
	}

	private void judeparamter() {
		try{
			// Local period comes from the first row of the reading table split on |: element 0 for
			// display and element 1 as the key. With no data both are empty, which judenewdata
			// treats as no cache.
			String[] yeArray=Common.mySplit(dh.getYear("T_Android_用水记录")[0], "|");
			yeShow=yeArray[0];
			ye = yeArray[1];
		}catch(Exception e){
			ye="";
			yeShow="";
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = FLAG_RUN_YEAR;
				Bundle data = new Bundle();
				String dqny="";
				try {
					// Server period is the second field of LoadYear's first row. Any failure sends
					// an empty string, which judenewdata treats as unknown.
					dqny = Common.mySplit(Api.LoadYear()[0], "|")[1];
				} catch (Exception e) {

				}
				data.putString(MSG_DQNYTINFO, dqny);
				msg.setData(data);
				mHandler.sendMessage(msg);

			}
		}.start();
	}
	
	private void judenewdata(String dqny){
		// 没用水表记录
		if (ye.equals("")) {
			// An empty local period means there is no cache, so the full download starts.
			initCbWayData();
		} else {
			// Equal periods, an unknown server period, or SFZDHC not "0" keep the cache. Example:
			// equal periods, no record yet and a route saved by this user: NFC opens if enabled,
			// the statuses load, the route is set, and reading resumes at the saved position, or
			// after the time check when SFCBSJD is "1".
			if (ye.equals(dqny)||dqny.equals("")||!SFZDHC.equals("0"))
			{
				String way = getPreWay();
				if (cInfo != null) 	loadingData(dir_cur, 0);
				else{
					// A route saved by a different user is discarded, which leads to a new
					// download.
					if(!Usercbry.equals(WebService.getUserCode())){
						way="";
					}
					if (way.equals("")) {
						initCbWayData();
					}
					else{
						if (this.SFQYNFC.equals("1")) {
							openNFC();
							ivNfcBut.setVisibility(View.VISIBLE);
						}
						loadsbztinfo();
						WebService.setCBWay(way);
						if (this.SFCBSJD.equals("1")){
							lineparamter();
						}
						else {// 正常抄表顺序
							curIndex = this.getCurLoc();
							getCurrent(0);// 加载正常顺序
							linesjbdload();
						}

					}
				}
				
			}
			else{//年份有变化
				// A changed period drops the current record and downloads the route again.
				cInfo=null;
				 initCbWayData();
				
			}
		}
		
	}

	private void lineparamter() {
		// Asks the server whether reading is allowed now, and any failure counts as allowed ("0").
		// The reply goes into cbret, and FLAG_COFIG_LOAD then reloads from the saved position.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what=FLAG_COFIG_LOAD;
				try{
					cbret=Api.Judesfyxcb();
				}catch(Exception e){
					cbret="0";
				}
				msg.obj=cbret;
				mHandler.sendMessage(msg);
				
			}

		}.start();
		

	}
	
	
	private void linesjbdload() {
		// 下载线路比对数据
		try{
			// Fetches the server's comparison data for the user's routes and the period;
			// sjbdinfosave writes it into the cache. With no routes no request is made.
			linestr = dh.getcbxlstr(WebService.getUserCode());
		}catch(Exception e){
			linestr="";
		}
		
		if(!linestr.equals("")){
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what=FLAG_CBSJBD;
				
				try{
					sjobj= Api.getcbsjbdLoad(new String[]{linestr,ye});
				}catch(Exception e){
					sjobj=null;
				}
				mHandler.sendMessage(msg);
				
			}

		}.start();
		
		}
	}

	private void sjbdinfosave(Object obj) {
		// Each object has bmcode, custcode, sbcode, ysbl, dlys, ysblxs and sbdd, and optionally
		// hbsl and hbname. Ratios are saved unless empty or null, and base readings unless empty,
		// -1 or null. A missing required key stops the rest of the array.
		try{
		if(obj!=null){
			JSONArray forobj = new JSONArray(obj.toString());
			for (int i = 0; i < forobj.length(); i++) {
				JSONObject jtemp = (JSONObject) forobj.get(i);
				String bmcode=jtemp.get("bmcode").toString();
				String custcode=jtemp.get("custcode").toString();
				String sbcode=jtemp.get("sbcode").toString();
				String ysbl=jtemp.get("ysbl").toString();
				String dlys=jtemp.get("dlys").toString();
				String ysblxs=jtemp.get("ysblxs").toString();
				String sbdd=jtemp.get("sbdd").toString();
				String tsysmc = "";
				String tsysl ="";
				// If hbsl or hbname is missing, the quantity falls back to 0.
				try{
					 tsysl=jtemp.get("hbsl").toString();
					 tsysmc=jtemp.get("hbname").toString(); 
				}catch(Exception e){
					tsysl="0";
					}

				if(!ysbl.equals("")&&!ysbl.equals("null")){
					dh.Savegdysbl(bmcode, custcode, sbcode, ysbl, dlys, ysblxs);
				}
				
				if(!sbdd.equals("")&&!sbdd.equals("-1")&&!sbdd.equals("null")){
					dh.Savegdsbdd(bmcode, custcode, sbcode, sbdd, tsysmc, tsysl);
				}
	
			}

		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void loadsbztinfo(){
		//计量器具状态
		try{
			// The status list comes as codes=names, each side comma-separated and matched by
			// position: 0,3=A,B gives codes 0 and 3 named A and B. After the first database read
			// it is kept on WebService, and an empty list falls back to 0=正常.
			String cbztstr="";
			if(WebService.getCbztInfo().equals("")){
				try{
				//从数据库中读取出来
				cbztstr=dh.getStatusList();
				}catch(Exception e){
					cbztstr="";
					e.printStackTrace();
				}
				WebService.setCbztInfo(cbztstr);
				
			}else{
				cbztstr=WebService.getCbztInfo();
			}
			if(cbztstr.equals("")){
				cbztstr="0=正常";
			}
			// Text without = throws at the names step, and the catch leaves the previous arrays in
			// place.
			String[] tparray_status=cbztstr.split("=");
			if(tparray_status.length>0){
				tparray_index=tparray_status[0].split(",");
				tparray_name=tparray_status[1].split(",");
			}else{
				tparray_index=new String[0];
				tparray_name=new String[0]; 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private void setCurLoc(int index) { // 最后抄表位置
		// Position saved on exit and in onDestroy. getCurLoc returns 1 when none was saved.
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CBJCURRENTLOCATION", index);// 键值对里面的值
		editor.commit();
	}

	private int getCurLoc() {
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO", 0);
		return settings.getInt("CBJCURRENTLOCATION", 1);// 取出键值对的值
	}


	private void WaterztInfoSave(final String wcbzt) {
		// 保存计量器具运行状态
		if (pdf != null) {
			pdf.setVisibility(ProgressBar.VISIBLE);
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = FLAG_CBZT;
				Bundle data = new Bundle();

				// FLAG_CBZT gets 0 on failure or exception and the server's result otherwise; only
				// a nonzero result is also saved to the cache.
				int ret = 0;

				try {
					ret = Api.WaterztInfoSave(new Object[] {ye,cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode(),wcbzt});
					// A state the server took is kept in the cache too, so the route upload carries it.
					if (ret != 0) dh.savewaterzt(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode(), wcbzt);
				} catch (Exception e) {
					ret = 0;
					e.printStackTrace();
				}
				data.putString(MSG_CBZTINFO, String.valueOf(ret));
				msg.setData(data);
				mHandler.sendMessage(msg);

			}
		}.start();

	}

	private void saveUseWater() {
		// Checks the keypad reading and routes it to saving. Example: last month 1200 and a
		// reading of 1190 is blocked when SFSBZL is "1" and otherwise needs a confirmation; a
		// reading of 1250 goes straight to the checks.
		if (cbqx.equals("0")) {// 等于0时，没有权限
			Toast.makeText(this, "没有抄表权限，请确认!", Toast.LENGTH_SHORT).show();
			return;
		}
		iCurRead = 0;
		String sUse = tvCopy.getText().toString();
		// An empty reading shows the prompt and saves nothing.
		if (sUse != null && sUse.length() > 0) {
			try {
				iCurRead = Integer.parseInt(sUse);
			} catch (Exception e) {
			}
			if (iCurRead >= 0) {
				if (cInfo.getstatus() != null) {
					if ( iCurRead < cInfo.getpreMonth()) {
						if (SFSBZL.equals("1")) {
							Toast.makeText(this, "本月表数小于上月表数不允许抄表!",
									Toast.LENGTH_SHORT).show();
						} else {

							new AlertDialog.Builder(this)
									.setMessage("确认本次抄表数据小于上月？")
									.setCancelable(false)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													if (autoCheck) {
														judDif();
													} else {
														actSave(0);
													}

												}
											}).setNegativeButton("取消", null)
									.show();
						}

					} else {
						// With autoCheck on, the reading goes through the usage checks; otherwise
						// it is saved as it is.
						if (autoCheck) {
							judDif();
						} else {
							actSave(0);
						}
						return;
					}
				}
			}else{
				Toast.makeText(this, "请输入本月表数!", Toast.LENGTH_LONG).show();	
			}
		}else{
			Toast.makeText(this, "请输入本月表数!", Toast.LENGTH_LONG).show();	
		}
	}

	private void judDif() {
		// This period's usage is the reading minus last month's reading, compared with last
		// month's usage. Example: last reading 1200, last usage 30, reading 1260 gives usage 60
		// and a difference of 30, so with maxDif 20 a confirmation comes before judPer.
		if (maxDif>0&&Math.abs(iCurRead - cInfo.getpreMonth() - cInfo.getpreUse())>maxDif) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认本月用水量和上月相差大于" + maxDif + "?").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							judPer();

						}
					}).setNegativeButton("取消", null).show();
		}else{
			judPer();
		}
	}
	private void judPer() {
		// The difference as a percentage of last usage: 30 on 30 is 100, so maxPer 50 asks for
		// confirmation. With last usage 0, float division gives infinity for any difference, or
		// NaN for none, and NaN compares false.
		float fo=(Math.abs(iCurRead - cInfo.getpreMonth() - cInfo.getpreUse())/Float.parseFloat(cInfo.getpreUse()+""))*100;
		if (maxPer>0&&fo>maxPer) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认本月用水量和上月相差百分比大于" + maxPer + "?").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							actSave(0);
						}
					}).setNegativeButton("取消", null).show();
		}else{
			actSave(0);
		}
	}

	private void createUseImg() {
		// Bitmaps are scaled to the sizes from initBotIcon. A failed read stops the rest, leaving
		// later slots null.
		try {
			bmpBot[BMP_1] = Common.readBitmap(this, "copy_bot1", BOT_ICON_WID,
					BOT_ICON_WID);
			bmpBot[BMP_2] = Common.readBitmap(this, "copy_bot2", BOT_ICON_WID,
					BOT_ICON_WID);
			bmpBot[BMP_3] = Common.readBitmap(this, "copy_bot3", BOT_ICON_WID,
					BOT_ICON_WID);
			bmpBot[BMP_4] = Common.readBitmap(this, "copy_bot4", BOT_ICON_WID,
					BOT_ICON_WID);

			bmpBot[BMP_1U] = Common.readBitmap(this, "copy_bot1u",
					BOT_ICON_WID, BOT_ICON_WID);
			bmpBot[BMP_2U] = Common.readBitmap(this, "copy_bot2u",
					BOT_ICON_WID, BOT_ICON_WID);
			bmpBot[BMP_3U] = Common.readBitmap(this, "copy_bot3u",
					BOT_ICON_WID, BOT_ICON_WID);
			bmpBot[BMP_4U] = Common.readBitmap(this, "copy_bot4u",
					BOT_ICON_WID, BOT_ICON_WID);

			for (int i = 0; i < bmpKey.length; i++) {
				if (i < 10) {
					bmpKey[i] = Common.readBitmap(this, "key_" + i,
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i < 20) {
					bmpKey[i] = Common.readBitmap(this, "key_" + (i - 10)
							+ "u", BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 20) {
					bmpKey[i] = Common.readBitmap(this, "key_back",
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 21) {
					bmpKey[i] = Common.readBitmap(this, "key_backu",
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 22) {
					bmpKey[i] = Common.readBitmap(this, "key_save",
							BODY_KEY_WID, BODY_KEY_WID);
				} else if (i == 23) {
					bmpKey[i] = Common.readBitmap(this, "key_saveu",
							BODY_KEY_WID, BODY_KEY_WID);
				}

			}

			bmpUse[BMP_MORE] = Common.readBitmap(this, R.drawable.more);
			bmpUse[BMP_UP] = Common.readBitmap(this, R.drawable.moreup);
			bmpUse[BMP_DOWN] = Common.readBitmap(this, R.drawable.moredown);
			bmpUse[BMP_YES] = Common.readBitmap(this, R.drawable.copy_yes);
			bmpUse[BMP_NO] = Common.readBitmap(this, R.drawable.copy_no);
			bmpUse[BMP_PAY] = Common.readBitmap(this, R.drawable.copy_pay);

			bmpView[V_TOP] = Common.readBitmap(this, R.drawable.sptop);
			bmpView[V_MID] = Common.readBitmap(this, R.drawable.spmid);
			bmpView[V_BOT] = Common.readBitmap(this, R.drawable.spbot);
			bmpView[V_TOPS] = Common.readBitmap(this, R.drawable.sptops);
			bmpView[V_MIDS] = Common.readBitmap(this, R.drawable.spmids);
			bmpView[V_BOTS] = Common.readBitmap(this, R.drawable.spbots);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void actSave(final int ope) {
		// 正常抄表时判定抄表距离
		if (ope == 0&&"1".equals(SFQYCBJLKZ)&&cInfo.getcustgpsx()!=0&&cInfo.getcustgpsy()!=0
				&&!"".equals(LAT)&&!"".equals(LON)){
			// Distance between the customer's stored position and the last fix, compared with CBJL
			// (100 by default). The check is skipped when either position is missing, zero or
			// empty.
			double jl=MapUtils.GetDistance(cInfo.getcustgpsx(), cInfo.getcustgpsy(),Double.parseDouble(LAT),Double.parseDouble(LON));
			if(jl>Double.parseDouble(CBJL)){
			
				Toast.makeText(MainActivity.this,"抄表失败，请在指定位置抄表", 2000)
			.show();
			return ;
			}
		}
		
		// ope 0 saves the keypad reading and ope 1 deletes the current one. The save runs on a
		// worker: SaveCbinfo writes locally, and when upload is on and the app is not offline,
		// MyTracker uploads at once with a timestamp.
		if (pdf != null) {
			pdf.setVisibility(ProgressBar.VISIBLE);
		}
		new Thread() {
			public void run() {
				// A deletion passes the stored reading instead of the keypad one.
				if (ope == 1) iCurRead = cInfo.getcurrentMonth();// 照提时读数取当前读数
				int ret;
				Message msg = new Message();
				msg.what = FLAG_SAVE;

				Bundle data = new Bundle();

				try {
					// 是否上传
					String tbsc = getConfig(2);
					// The last argument is the people count JCRENSHU; the empty string and the 0
					// before the coordinates fill the remaining parameters. A thrown exception
					// turns the reply into FLAG_INTNET_ERROR.
					ret = dh.SaveCbinfo(Integer.parseInt(ye),
							cInfo.getpartCode(), cInfo.getcustomerCode(),
							cInfo.getselfCode(), cInfo.getpreMonth(), 
							iCurRead, WebService.getUserCode(), ope,"",0, LAT, LON, JCRENSHU);

					if (tbsc.equals("1") && ret == 1) {
						// 非离线上传时，同步上传
						if (!WebService.getUpOffline().equals("1")) {
							Date d = new Date();
							SimpleDateFormat f = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String cbtime = f.format(d);
							MyTracker.getEasyTracker().saveCbInfo(
									new Object[] { ye, cInfo.getpartCode(),
											cInfo.getcustomerCode(),
											cInfo.getselfCode(), iCurRead,
											WebService.getUserCode(),
											 ope, LAT, LON, 0,"",0, cbtime },
									dh);
						}
					}
					data.putInt(MSG_SAVE, ret);
					data.putInt(MSG_SAVE_OPE, ope);

					msg.setData(data);
				} catch (Exception e) {
					msg.what = FLAG_INTNET_ERROR;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public void setSearchLocParam(int loc) {
		// Sets the position for loadDetail type 2 and hides the soft input; when NFC is on it also
		// clears nfcread.
		if (nfcbol && SFQYNFC.equals("1")) nfcread = false;
			iSelfLocation = loc;getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	public void setSearchCodeParam(String part, String cust, String self) {
		sPartCode = part;
		sCustCode = cust;
		sSelfCode = self;
	}

	// type 0: 按位置顺序, 1: 按编码查找, 2: 按选择的水表位置
	private String[] loadDetail(int type, int location, String way, CustomerInfo ctemp) {
		String[] ret;
		try {
			ret = null;
			// Type 0 with a record loads that record's neighbour in the given direction by its
			// codes and position; without a record it starts from curIndex. Type 1 loads by the
			// codes from setSearchCodeParam, type 2 by iSelfLocation. Returns null when the query
			// throws.
			if (type == 0) {
				if (nfcbol && SFQYNFC.equals("1")) nfcread = false;
				if (ctemp != null) {
					ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
							cInfo.getpartCode(), cInfo.getcustomerCode(), null, location,
							cInfo.getselfLoaction(), 0);
				} else {
					ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
							null, null, null, location, curIndex, 0);
				}
			} else if (type == 1) {
				ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
						sPartCode, sCustCode, sSelfCode, location, 0, 0);
			} else if (type == 2) {
				if (nfcbol && SFQYNFC.equals("1")) nfcread = false;
				ret = dh.getCbInfo("T_Android_用水记录", Integer.parseInt(ye), way,
						null, null, null, location, iSelfLocation, 0);
			}
		} catch (Exception e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	public String formartStr(Object o) {
		// null and the text null both become an empty string; anything else goes through
		// String.valueOf, so 12.5 becomes 12.5.
		if (o == null) {
			o = "";
		}
		return String.valueOf(o.equals("null") ? "" : o);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows menuDialog instead of the system menu; returning false stops the default menu from
		// opening.
		showMyMenu();
		return false;
	}

	private void showMyMenu() {

		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}

	}
	
	private void sendMessage(String message, boolean blod) {
		// Check that we're actually connected before trying anything

		if (BluetoothService.mService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
					.show();
			return;
		}
	
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send;
			// Text is encoded as GB2312, falling back to the default charset only if that encoding
			// is unsupported. blod passes to write unchanged, and an empty message sends nothing.
			try {
				send = message.getBytes("GB2312");
			} catch (UnsupportedEncodingException e) {
				send = message.getBytes();
			}

			BluetoothService.mService.write(send, blod);
		}
	}
	
	  /**
     * 判断SD卡是否存在。
     *  打开相机照相
     */
	private void OpenCamera() {
		// The photo file is named from the time in yyyyMMdd_hhmmss form plus .jpg. The camera
		// writes it there, and REQUEST_PHOTO reads it back through cameraName.
		if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {

			File photoDir = new File("/sdcard/ccsoft/");// 设置文件目录

			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
			cameraName = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File f = new File(photoDir, cameraName);
			Uri u = Uri.fromFile(f);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, REQUEST_PHOTO);

		} else {
			Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// scan makes sure the Bluetooth service exists and opens the device list; disconnect stops
		// the service if there is one.
		boolean retval = true;
		Intent serverIntent = null;
		switch (item.getItemId()) {
		case R.id.scan: // 连接设备
			// Launch the DeviceListActivity to see devices and do scan
			startBluetooth();
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			break;
		case R.id.disconnect: // 断开连接
			if (BluetoothService.mService != null)
				BluetoothService.mService.stop();
			break;
		default:
			retval = false;
		}
		return retval;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code has its own reader of the returned extras. Search and list results
		// load a customer by codes through getCurrent(1), which clears the page cache; route and
		// offline results set a position and use getCurrent(2).
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE: // 点击设备连接返回
			startBluetooth();
			try {
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BluetoothDevice object
				BluetoothDevice device = BluetoothService.mBluetoothAdapter.getRemoteDevice(address);
				// Attempt to connect to the device
				BluetoothService.mService.connect(device);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			break;
		case REQUEST_ENABLE_BT: // 启动蓝牙返回
			break;
		case REQUEST_CUSTSEARCH: // 条码或NFC
			if (nfcbol && SFQYNFC.equals("1")) {
				nfcread=false;
			}
			sPartCode = data.getExtras().getString("partcode");
			sCustCode = data.getExtras().getString("custcode");
			sSelfCode = data.getExtras().getString("sbcode");
			// All three codes must be non-empty before the customer loads.
			if (!sPartCode.equals("") && !sCustCode.equals("") && !sSelfCode.equals("")) {
				getCurrent(1);
			}
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		case REQUEST_CUSTCBQK: // 列表选择
			clickUp(0);
			if (nfcbol && SFQYNFC.equals("1")) {
				nfcread=false;
			}
			sPartCode = data.getExtras().getString("partcode");
			sCustCode = data.getExtras().getString("custcode");
			sSelfCode = data.getExtras().getString("sbcode");
			if (!sPartCode.equals("") && !sCustCode.equals("") && !sSelfCode.equals("")) {
				getCurrent(1);
			}
			break;
		case REQUEST_MAPSET: // 选择本户对象
			mapFresh();
			break;
		case REQUEST_CUSTWAY: // 选择地图入口码
			clickUp(0);
			// way_loc arrives as text and must parse as an int.
			iSelfLocation = Integer.valueOf(data.getExtras().getString("way_loc"));
			getCurrent(2);
			break;
		case REQUEST_PERAMTER: // 设置返回 
			peramterinfo(data);
			break;
		case REQUEST_SMSINFO: // 告知短信
			smsperinfo(data);
			break;
		case REQUEST_UPINFO: //客户资料
			upcustinfo(data);
			break;
		case REQUEST_REMARK: //现场备注数据更新
			upcustremarkinfo(data);
			break;
		case REQUEST_SCREENSET: // 屏幕设置返回
			// Reads the screen settings that ScreenSet stored, then applies the sizes and the two
			// switches again.
			String[] preferences = Common.getPreferences(MainActivity.this,
					new String[] { "PRESCREENSET" }, new String[] { "0,0,0,0,0,0,0,0" });
			try {
				screenConf = Common.mySplit(preferences[0], ",");
				SFFYTX=screenConf[6];
				SFZDJP=screenConf[7];
				initScreenSet(2);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			break;
		case REQUEST_TSYSINFO: // 初始条码号（启用NFC修改）
			sPartCode = data.getExtras().getString("partcode");
			sCustCode = data.getExtras().getString("custcode");
			sSelfCode = data.getExtras().getString("sbcode");
			if (!sPartCode.equals("") && !sCustCode.equals("") && !sSelfCode.equals("")) {
				getCurrent(1);
			}
			break;
		case REQUEST_FCMS: // 磁盘选择返回
			// 同步了
			if (data.getExtras().getString("sjsc").equals("1")) {
				// sjsc "1" means a sync changed the cache. The database is reopened, the period
				// reloaded if it changed, and the parameters read again before the load. wtype "1"
				// restarts at position 1.
				try {
					// 数据库关闭
					if(dh!=null){dh.dbClose();}
					dh=WebService.getCacheDbHelper(this);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				// 如果周期变了
				if (!WebService.getYear().equals(ye)) {
					initYear();
				}
				//重新加载参数
				initlocalpardata();
			}
			if (data.getExtras().getString("wtype").equals("1")) {
				iSelfLocation = 1;
			}
			getCurrent(2);
			break;
		case REQUEST_PHOTO: // 拍照信息返回
			try {
				saveAndsendPic(cameraName);
			} catch (Exception e) {
				cameraName="";
			}
			break;
		case REQUEST_YSBLSHOW: // 用水
			UpysblShow(data);
			break;
		case REQUEST_SBINFO: // 表口径表厂家更新
			updateSbInfo(data);
			break;
		default:
			break;
		}
	}
	private void updateSbInfo(Intent data) {
		// Type 1 stores the caliber, which must parse as an int; any other type stores the factory
		// text.
		try {
			if(data.getExtras().getString("content").toString()!=null){
				if(data.getExtras().getInt("type")==1){
					tvsbkj.setText(data.getExtras().getString("content").toString());
					cInfo.setSbgg(Integer.parseInt(data.getExtras().getString("content").toString()));
				}else{
					tvsbcd.setText(data.getExtras().getString("content").toString());
					cInfo.setSbcd(data.getExtras().getString("content").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void saveAndsendPic(String name) {
		// The photo is scaled down to 80% of the screen width when wider, keeping its proportions:
		// 3000 by 2000 on a screen 1080 wide gives 864 by 576.
		String path = "/sdcard/ccsoft/" + name;
		Bitmap bm = BitmapFactory.decodeFile(path);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int winwidth = dm.widthPixels;
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		if (width > winwidth * 0.8) {
			int newWidth = (int) (winwidth * 0.8);
			int newHeight = (int) (height * (winwidth * 0.8 / width));
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			matrix.postScale(scaleWidth, scaleHeight);
		} else {
			matrix.postScale(1f, 1f);
		}
		bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		ImageSpan image = new ImageSpan(bm);
	}
	private void initYear() {
		// Reads the local period the same way judeparamter does, with empty strings on failure.
		try {
			String[] yeArray = Common.mySplit(dh.getYear("T_Android_用水记录")[0],
					"|");
			yeShow = yeArray[0];
			ye = yeArray[1];
		} catch (Exception ee) {
			ye = "";
			yeShow = "";
		}
	}
	private void UpysblShow(Intent data) {
		// A non-empty ysblxs replaces the usage ratio shown and the one stored on the record.
		try {
			if(!data.getExtras().getString("ysblxs").toString().equals("")){
				tvCase.setText(data.getExtras().getString("ysblxs").toString());
				cInfo.setwaterCase(data.getExtras().getString("ysblxs").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*客户资料信息更新*/
	private void upcustinfo(Intent data) {
		// type matches the custype that was sent: 0 phone, 1 address, 2 meter number, 3 seal, 4
		// meter location. Empty content leaves the value unchanged.
		try {
			//电话
			if(data.getExtras().getString("type").equals("0")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvPhone.setText(data.getExtras().getString("content").toString());
					cInfo.setphone(data.getExtras().getString("content").toString());
				}
			}
			//地址
			else if(data.getExtras().getString("type").equals("1")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvCustAdd.setText(data.getExtras().getString("content").toString());
					cInfo.setcustomerAddress(data.getExtras().getString("content").toString());
				}
			}
			//表身号
			else if(data.getExtras().getString("type").equals("2")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvSelfNum.setText(data.getExtras().getString("content").toString());
					cInfo.setselfNumber(data.getExtras().getString("content").toString());
				}
			}
			//区分户
			else if(data.getExtras().getString("type").equals("3")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tvqfh.setText(data.getExtras().getString("content").toString());
					cInfo.setqfhinfo(data.getExtras().getString("content").toString());
				}
			}
			//表位置地址
			else if(data.getExtras().getString("type").equals("4")) {
				if (!data.getExtras().getString("content").toString().equals("")) {
					tv_bj.setText(data.getExtras().getString("content").toString());
					cInfo.setSbwzdz(data.getExtras().getString("content").toString());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/*客户备注信息更新*/
	private void upcustremarkinfo(Intent data) {
		try {
			if(!data.getExtras().getString("content").toString().equals("")){
				tvStatus.setText(data.getExtras().getString("content").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*参数更新*/
	private void peramterinfo(Intent data) {
		// Reads the settings screen reply: zdtz is auto-next, ysyc the usage checks, cbzt status
		// recording, and sslc and sbfb the two limits. Empty limits keep the old values.
		try {
			if(data.getExtras().getString("zdtz").equals("1")){autoNext=true;}else{autoNext=false;}
			if(data.getExtras().getString("ysyc").equals("1")){autoCheck=true;}else{autoCheck=false;}
			if(data.getExtras().getString("cbzt").equals("1")){cbztsfqy=true;}else{cbztsfqy=false;};
			if(!data.getExtras().getString("sslc").equals("")){maxDif=Integer.parseInt(data.getExtras().getString("sslc"));}
			if(!data.getExtras().getString("sbfb").equals("")){maxPer=Integer.parseInt(data.getExtras().getString("sbfb"));}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*短信更新*/
	private void smsperinfo(Intent data) {
		// smsqy 是 enables SMS, smsfsfs 服务器发送 sends through the server, and a non-empty smscode
		// replaces the template.
		try {
			if(data.getExtras().getString("smsqy").equals("是")){smssfqy=true;}else{smssfqy=false;}
			if(data.getExtras().getString("smsfsfs").equals("服务器发送")){smsfsfs=true;}else{smsfsfs=false;}
			if(!data.getExtras().getString("smscode").equals("")){smscode=data.getExtras().getString("smscode");}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		// Setting isRunning and isLoading stops any loader from starting after this point. The
		// position and screen settings are saved before the database closes, and interrupting the
		// retry thread ends its sleep.
		super.onDestroy();
		isRunning=true;
		isLoading=true;
		recycleUseImg();
		saveScreenSet();
		// 更新当前抄表位置
		if (cInfo != null) {
			setCurLoc(cInfo.getselfLoaction());
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		try {
			if (tread != null) tread.interrupt();
			tread=null;
			dh.dbClose();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	private void startBluetooth() {
		// 蓝牙打印机代码
		if (BluetoothService.mBluetoothAdapter == null) {
			// Creates the shared adapter and service when first needed. If Bluetooth is off, the
			// user is asked to turn it on and no service is made this time; a later call creates
			// it.
			BluetoothService.mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
		}
		// If the adapter is null, then Bluetooth is not supported
		if (BluetoothService.mBluetoothAdapter == null) {
			Toast.makeText(this, "蓝牙不可用。", Toast.LENGTH_LONG).show();
		} else {
			if (!BluetoothService.mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				// 蓝牙正常工作
				if (BluetoothService.mService == null) {
					// 向服务添加蓝牙连接Handler
					BluetoothService.mService = new BluetoothService(this, bluemHandler);
				}
			}
		}
	}
	private void bluePrint() {
		// Needs a read record and a connected printer; otherwise it opens the device list. The
		// footer is CBSM when set, or else the detail text from config field 8 or the stored
		// explanation.
		if (cInfo.getstatus().equals(strUnDo)) {
			Toast.makeText(this, "请先抄表再打印。", Toast.LENGTH_SHORT).show();
		} else {
			startBluetooth();
			if (BluetoothService.mService != null) {
				if (BluetoothService.mService.getState() != BluetoothService.STATE_CONNECTED) {
					startBluetooth();
					Intent serverIntent = new Intent(this,DeviceListActivity.class);
					startActivityForResult(serverIntent,REQUEST_CONNECT_DEVICE);
				} else {
					String detail = getConfig(8);
					StringBuffer sPrint = new StringBuffer();
					sPrint.append(nextLine);
					sPrint.append("名称: " + cInfo.getcustomerName());
					sPrint.append(nextLine);
					if (WebService.getSfxsLbm().equals("1")) {
						sPrint.append("编码: " + cInfo.getcustomerCode() + "   "+ cInfo.getselfCode()+"("+cInfo.getOldCode()+")");
					} else {
						sPrint.append("编码: " + cInfo.getcustomerCode() + "   "+ cInfo.getselfCode());
					}
					sPrint.append(nextLine);
					sPrint.append("地址: " + cInfo.getcustomerAddress());
					sPrint.append(nextLine);
					sPrint.append("电话: " + cInfo.getphone());
					sPrint.append(nextLine);
					if(P_SFXSBSH.equals("1")){
						sPrint.append("表身号: " + cInfo.getselfNumber());
						sPrint.append(nextLine);
					}else{
						sPrint.append("用水人数: " + cInfo.getYsrs());
						sPrint.append(nextLine);
					}
					sPrint.append("本月数: " + cInfo.getcurrentMonth()+ nextSpace+ "上月数: " + cInfo.getpreMonth());
					sPrint.append(nextLine);
					sPrint.append("本月量: " + cInfo.getwaterTotal()+ nextSpace+ "上月量: " + cInfo.getpreUse());
					sPrint.append(nextLine);
					sPrint.append("本月水费: " + cInfo.getwaterMoney()+ nextSpace+ "上次欠: " + cInfo.getneedMoney());
					sPrint.append(nextLine);
					sPrint.append("污水费: " + cInfo.getdWaterMoney()+ nextSpace+ "垃圾费: " + cInfo.getrubMoney());
					sPrint.append(nextLine);
					sPrint.append("水资源税: " + cInfo.getszyMoney()+ nextSpace	);
					sPrint.append(nextLine);
					sPrint.append("其它费: " + cInfo.getqtfyMoney()+ nextSpace);
					sPrint.append(nextLine);
					
					DecimalFormat dcf = new DecimalFormat("###########0.00");
					// The total is water plus arrears plus sewage plus rubbish minus balance.
					// Example: 30 + 10 + 5 + 3 - 50 = -2, printed as 余额：2.00.
					String numString = dcf.format(cInfo.getwaterMoney()+ cInfo.getneedMoney()
								+ cInfo.getdWaterMoney()+ cInfo.getrubMoney()- cInfo.getleftMoney());
					if(cInfo.getwaterMoney()+ cInfo.getneedMoney()
							+ cInfo.getdWaterMoney()+ cInfo.getrubMoney()- cInfo.getleftMoney()>0){
						sPrint.append("总金额："+ numString);
					}else{
						String numString1 = dcf.format(-1*(cInfo.getwaterMoney()+ cInfo.getneedMoney()
								+ cInfo.getdWaterMoney()+ cInfo.getrubMoney()- cInfo.getleftMoney()));
						sPrint.append("余额："+ numString1);
					}
					sPrint.append(nextLine);
					// The 备注 line prints only when WebService.getPattern() is false.
					if(!WebService.getPattern()){
						sPrint.append("备注：无。");
						sPrint.append(nextLine);
					}
					sPrint.append("时间：" + Common.getSysTime());
					sPrint.append(nextLine);
					if("".equals(CBSM)){
						if(WebService.getpShuoMing().equals("1")){
							sPrint.append("说明："+ detail);
						}else{
							sPrint.append(WebService.getpShuoMing());
						}
					}else{
						sPrint.append(CBSM);
					}
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					WebService.setPContent(sPrint.toString());
					//打印发送=========================
					try {
						sendMessage("样例单位-",true);
						if(print_title.equals("抄表通知单")){
							sendMessage("抄表通知单",true);
						}else{
							sendMessage(print_title,true);
						}
						sendMessage(sPrint.toString(),false);
					} catch (Exception ee) {}
					//打印发送=========================
				}
			}
		}
	}
	private void bluePrintnew(){
		if (cInfo.getstatus().equals(strUnDo)) {
			Toast.makeText(this, "请先抄表再打印。", Toast.LENGTH_SHORT).show();
		} else {
			startBluetooth();
			if (BluetoothService.mService != null) {
				if (BluetoothService.mService.getState() !=BluetoothService.STATE_CONNECTED) {
					startBluetooth();
					Intent serverIntent = new Intent(this,DeviceListActivity.class);
					startActivityForResult(serverIntent,REQUEST_CONNECT_DEVICE);
				} else {
					getConfig(8);
					StringBuffer sPrint = new StringBuffer();
					sPrint.append(nextLine);
					
					try {
						// The body comes from the template rows that queryPrint returns for the
						// joined codes of the record.
						JSONArray ja=dh.queryPrint(cInfo.getpartCode()+cInfo.getcustomerCode()+cInfo.getselfCode(),cInfo);
						for (int i = 0; i < ja.length(); i++) {
						    JSONObject jo = ja.optJSONObject(i);
						    String value = jo.optString("value");
						    String realValue = jo.optString("realValue");
						    String isDef = jo.optString("isDef");
						    String defValue = jo.optString("defValue");
						    // Each row prints its value and then realValue, or defValue when isDef
						    // is 1.
						    if(isDef.equals("1")){
						    	realValue=defValue;
						    }
						    String format = jo.optString("format");
						    sPrint.append(value).append(realValue);
						    
						    // 格式中数字+n为换行数，数字+sp为空格数
						    if(format.contains("n")){
						    	// The text before n gives line breaks and the text before sp gives
						    	// spaces: 2n adds two breaks, n adds one, 3sp adds three spaces.
						    	String n=format.substring(0,format.indexOf("n"));
						    	if(!n.equals("")){
						    		int s=Integer.parseInt(n);
						    		for(int ii=0;ii<s;ii++){
						    			sPrint.append(nextLine);
						    		}
						    	}else{
						    		sPrint.append(nextLine);
						    	}
						    } 
						    
						    if(format.contains("sp")){
						    	String n=format.substring(0,format.indexOf("sp"));
						    	if(!n.equals("")){
						    		int s=Integer.parseInt(n);
						    		for(int ii=0;ii<s;ii++){
						    			sPrint.append(oneSpace);
						    		}
						    	}else{
						    		sPrint.append(oneSpace);
						    	}
						    } 
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					sPrint.append("时间：" + Common.getSysTime());
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					WebService.setPContent(sPrint.toString());
					//打印发送=========================
					try {
						sendMessage("抄表通知单",true);
						sendMessage(sPrint.toString(),false);
					} catch (Exception ee) {}
					//打印发送=========================
				}
			}
		}
	}
	private String getConfig(int flag) {
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
				Context.MODE_PRIVATE);
		// Field flag of the |-separated LOCCBJCONFIG setting, default 0|0|0|0|0|0|1|1|0. An index
		// past the end returns an empty string. Field 2 is the upload switch and field 8 the print
		// detail text.
		String stemp = "";
		String[] ss = Common.mySplit(settings.getString("LOCCBJCONFIG",
				"0|0|0|0|0|0|1|1|0"), "|");
		try {
			stemp = ss[flag].toString();
		} catch (Exception ee) {
		}
		return stemp;
	}
	
	private void getSmsContent() {
		// Fetches the message text for the current record and template; FLAG_SMS then opens the
		// editor with it.
		pdf.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = FLAG_SMS;
				try {
					String smsmsg = Api.getSmsContent(new String[] { ye,
							cInfo.getpartCode(), cInfo.getcustomerCode(),
							cInfo.getselfCode(), smscode });
					data.putString(MSG_SMS, smsmsg);
					msg.setData(data);
				} catch (Exception e) {
					msg.what = FLAG_INTNET_ERROR;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

    private void updateVersion() {
        // Looper.prepare lets this worker show toasts, and Looper.loop at the end keeps the thread
        // alive to handle them. The package downloads to apk/lineCbj.apk on the SD path, then
        // installAPK checks it.
        pdf.setVisibility(View.VISIBLE);
        dir = Common.getSDPath();
        Thread downThread = new Thread() {
            public void run() {
                Looper.prepare();
                if (dir.length() == 0) {
                    Toast.makeText(MainActivity.this,
                            "无法读取内存卡，请检查内存卡是否正常工作。", Toast.LENGTH_LONG)
                            .show();

                } else {
                    try {
                        Common.downFile(ver_info[1],
                                dir + "/apk/", "lineCbj.apk");
                        installAPK();
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this,
                                "读取数据失败，请检查网络。", Toast.LENGTH_LONG).show();
                    }
                }
                // The progress bar is the UI thread's, so it is hidden there on every outcome.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pdf.setVisibility(View.INVISIBLE);
                    }
                });
                Looper.loop();
            }
        };
        downThread.start();
    }

    private void installAPK() {
        // The install starts only when isSignedLikeThisApp accepts the file.
        String fileName = Common.getSDPath() + "/apk/" + "lineCbj.apk";
        if (!isSignedLikeThisApp(fileName)) {
            Toast.makeText(MainActivity.this,
                    "更新文件校验失败，请重新下载。", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private boolean isSignedLikeThisApp(String apkPath) {
        // Accepts only an archive with this app's package name and a non-empty signature list
        // equal, element by element, to the installed app's.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String getPreWay() {
        // Route saved by saveScreenSet; empty when none was saved.
        SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
                0);
        return settings.getString("CBJLOCALWAY", "");
    }

    private void setPreferences(String way) {
        SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CBJLOCALWAY", way);
        editor.commit();
    }


    private void getAutoConfig() {
        // Runs before setContentView, so it only sets fields and WebService values: the screen and
        // map settings, the switches from LOCCBJCONFIG, the SMS settings, the last user, and the
        // switches from LOCPROMISS.
        try {
            screenConf = Common.mySplit(Common.getPreferences(this, new String[]{"PRESCREENSET"},
                    new String[]{"0,0,0,0,0,0,0,0"})[0], ",");
            mapconf = Common.mySplit(Common.getPreferences(this, new String[]{"PREMAPSET"},
                    new String[]{"10000,1,10"})[0], ",");
            // 获得抄表是否自动功能
            SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
                    0);
            String[] perconf = Common.mySplit(settings.getString("LOCCBJCONFIG",
                    "0|0|0|0|0|0|1|1|0"), "|");
            // LOCCBJCONFIG fields: 0 auto GPS, 3 status recording, 4 auto-next, 5 usage checks,
            // with the two limits in 6 and 7.
            if (perconf[0].equals("1")) {
                autoGPS = true;
            }
            if (perconf[4].equals("1")) {
                autoNext = true;
            }
            if (perconf[3].equals("1")) {
                cbztsfqy = true;
            }
            if (perconf[5].equals("1")) {
                autoCheck = true;
                maxDif = Integer.parseInt(perconf[6]);
                maxPer = Integer.parseInt(perconf[7]);
            }
            pageManager = new CustManage();
            pageManager.setMaxSize(0);
            // 短信相关
            String[] smsstr = Common.mySplit(settings.getString("PRESMSSET",
                    "是,服务器发送"), ",");
            if (smsstr[0].toString().equals("是")) {
                smssfqy = true;
            }
            if (smsstr[1].toString().equals("服务器发送")) {
                smsfsfs = true;
            }
            smscode = settings.getString("PRESMSCODE", "");
            Usercbry = settings.getString("PRECBRYSET", "");

            String sfljjs = "0";
            try {
                String parstr = settings.getString("LOCPROMISS",
                        "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,");
                if (!parstr.equals("")) {
                    // Positions are fixed, from 0 for charging and 1 for NFC up to 47. If the list
                    // is shorter, reading past its end throws, and the empty catch keeps whatever
                    // was assigned before that point.
                    String[] param = Common.mySplit(parstr, ",");

                    SFYXSF = param[0];
                    SFQYNFC = param[1];
                    SFQYNFCXR = param[2];
                    SFYXSSFY = param[3];
                    SFDTXS = param[5];
                    SFTJTSYS = param[6];
                    sfljjs = param[7];

                    SFYCSYBS = param[9];
                    SFCBSJD = param[10];

                    SFSBZL = param[12];
                    SFXSWYJ = param[13];
                    SFZDHC = param[14];
                    SFYXXGDH = param[15];
                    SFYXXGDZ = param[16];
                    SFYXXGBSH = param[17];
                    SFDYCGL = param[18];
                    SFXGSBZT = param[19];
                    SFXGCBSJ = param[20];
                    WebService.setUpOffline(param[21]);
                    WebService.setShowline(param[22]);
                    WebService.setYblssh(param[24]);
                    SFYXXGQFH = param[25];
                    SFYXCB = param[26];
                    SFXSWSF = param[27];
                    SFXSLJF = param[28];
                    SFXSQTF = param[29];
                    SFXSTSYS = param[30];
                    SFXSSBKJ = param[31];
                    SFXSSBCD = param[32];
                    SFXSHB = param[33];
                    WebService.setLjjsljf(param[34]);
                    WebService.setWslljf(param[35]);
                    // 打印单据相关设置
                    print_title = param[36];
                    P_SFXSBSH = param[37];
                    WebService.setpZtdxsz(param[38]);
                    WebService.setpShuoMing(param[39]);
                    sf_title = param[40];
                    WebService.setSfxsLbm(param[41]);
                    SFCBCZ = param[42];
                    //gps校验
                    CBSM=param[43];
                    CBJL=param[44];
                    //超过范围提示
                    SFQYCBJLKZ=param[45];

                    if (param[46]!=null)
                        JCRENSHU=Integer.parseInt( param[46]);
                    if (param[46]!=null)
                        SFXSQB=Integer.parseInt( param[47]);
                } else {
                    SFYXSF = "0";
                    SFQYNFC = "0";
                    SFQYNFCXR = "0";
                    SFYXSSFY = "0";
                    SFDTXS = "0";
                    SFTJTSYS = "0";
                    SFYCSYBS = "0";
                    SFCBSJD = "0";
                    SFSBZL = "0";
                    SFXSWYJ = "0";
                    sfljjs = "0";
                    SFXSWYJ = "0";
                    SFZDHC = "0";
                    SFYXXGDH = "1";
                    SFYXXGDZ = "1";
                    SFYXXGBSH = "1";
                    SFDYCGL = "0";
                    SFXGSBZT = "0";
                    SFXGCBSJ = "0";
                    SFYXXGQFH = "1";
                }
            } catch (Exception e) {
                ;
            }

            if (!sfljjs.equals("")) {
                // Position 7 goes to WebService as the live connection time.
                WebService.setSfljsj(sfljjs); // 设置实时连接时间
            }
            WebService.setQYNFC(SFQYNFC);
            WebService.setSfsfInfo(SFYXSF);

            // 设置后台
            MyTracker.getEasyTracker().setContext(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSmsServer() {
        // 通过服务器发送短信
        Thread smsThread = new Thread() {
            public void run() {
                // retsms starts at 1 and stays 1 on an exception; FLAG_FSSMS reads 0 as success.
                Message msg = new Message();
                Bundle data = new Bundle();
                msg.what = FLAG_FSSMS;
                int retsms = 1;
                try {
                    retsms = Api.getSmsServer(new String[]{ye,
                            cInfo.getpartCode(), cInfo.getcustomerCode(),
                            cInfo.getselfCode(),smscode});
                } catch (Exception e) {
                    ;
                }
                data.putString(MSG_FSSMS, String.valueOf(retsms));
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        };
        smsThread.start();
    }

    private void sendSms() {
        // Needs a read record. Server sending also needs a template; local sending fetches the
        // text and opens the editor.
        if (cInfo.getstatus().equals(strDo)) {
            if (smsfsfs) {
                if (smscode.equals("")) {
                    Toast.makeText(MainActivity.this,
                            "还未选择短信模版,请选择短信模块再提交！", Toast.LENGTH_LONG).show();
                } else {
                    sendSmsServer();
                }
            } else {
                getSmsContent();
            }
        } else {
            Toast.makeText(MainActivity.this, "抄表后才能发送短信。", Toast.LENGTH_LONG).show();
        }

    }

    public void smsSendOk() {
        Toast.makeText(MainActivity.this, "发送成功。", Toast.LENGTH_LONG)
                .show();
    }

    public void smsSendError() {
        Toast.makeText(MainActivity.this, "发送失败，请确认客户手机号码是否正常。",
                Toast.LENGTH_LONG).show();
    }

    public void saveGps() {
        // Sends the last fix as the current meter's position. Without a fix it only shows the
        // failure message.
        if (LAT.length() != 0 && LON.length() != 0) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            Thread gpsThread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.what = FLAG_GPSSAVE;
                    int retgps = 0;
                    try {
                        retgps = Api.savewatergpsinfo(new String[]{
                                cInfo.getpartCode(), cInfo.getcustomerCode(),
                                cInfo.getselfCode(), LAT, LON});
                    } catch (Exception e) {
                        ;
                    }
                    data.putString(MSG_GPSINFO, String.valueOf(retgps));
                    msg.setData(data);
                    mHandler.sendMessage(msg);

                }

            };
            gpsThread.start();
        } else {
            Toast.makeText(this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
        }
    }

    private void initMap() {
        // Zoom level 17. The application object keeps the map view, a type of 0 and this activity,
        // and ACT_DIS takes mapconf[0].
        mMapView = (MapView) findViewById(R.id.bmapsView);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);
        ((Location) getApplication()).mMapView = mMapView;
        ((Location) getApplication()).mattype = 0;
        ((Location) getApplication()).mat = this;
        ACT_DIS = mapconf[0];
    }

    public void setXY(String latx, String lony) {
        LAT = latx;
        LON = lony;
    }

    private void mapFresh() {
        // 重新读取地图设置并刷新附近数据
        try {
            // Read again after MapShowSet returns. mapconf[1] "0" passes 0.0 to freshConfig,
            // otherwise mapconf[2] is parsed; then the nearby search runs again.
            mapconf = Common.mySplit(Common.getPreferences(this, new String[]{"PREMAPSET"},
                    new String[]{"10000,1,10"})[0], ",");
            ACT_DIS = mapconf[0];
            if (mapconf[1].equals("0")) {
                ((Location) getApplication()).freshConfig(0.0);
            } else {
                ((Location) getApplication()).freshConfig(Double
                        .parseDouble(mapconf[2]));
            }
            setNear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        // The map view's lifecycle is forwarded, and NDEF push is turned off while paused.
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
        try {
            if (mNfcAdapter != null)
                mNfcAdapter.disableForegroundNdefPush(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        if (mMapView != null)
            mMapView.onResume();
        super.onResume();
        try {
            // 主要读取NFC Intent
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
                // An NDEF intent that started or resumed the activity is replaced by an empty one
                // so it is not handled twice; dispatch is then turned on again.
                setIntent(new Intent());
            }
            if (mNfcAdapter != null)
                enableNdefExchangeMode();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDisSet() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, MapShowSet.class);
        startActivityForResult(intent, REQUEST_MAPSET);
    }

    public void showScreenSet() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, ScreenSet.class);
        startActivityForResult(intent, REQUEST_SCREENSET);
    }

    public void setNear() {
        setNear(ACT_TYP, ACT_DIS);
    }
    public void setNear(String status, String dis) {
        // A worker queries customers near LAT,LON on the current route within dis and matching the
        // status filter. mapHandler builds the markers, or reports MSG_MAP_ERROR on an exception.
        if (LAT.length() != 0 && LON.length() != 0) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            Thread nearThread = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_MAP_LOAD;
                    try {
                        String way = WebService.getCBWay();
                        Object ret = Api.getLocNear(new String[]{ye,
                                LAT, LON, way, status, dis});
                        Bundle data = new Bundle();
                        data.putString(DATA_MAP_LOAD, ret.toString());
                        msg.setData(data);
                    } catch (Exception e) {
                        msg.what = MSG_MAP_ERROR;
                    }
                    mapHandler.sendMessage(msg);
                }
            };
            nearThread.start();
        } else {
            Toast.makeText(this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
        }
    }

    private void initsfglUi() {
        // 打印水费
        // 主要事件
        sfglRLmprint = (RelativeLayout) findViewById(R.id.sfglRLmprint);
        // Page two's controls: print, the menu toggle, the charge button, voiding by tapping the
        // bill number, and two ways into the receivable detail.
        sfglRLmprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printfpmx();
            }
        });
        // 触发菜单
        sfimgetitle = (ImageView) findViewById(R.id.sfimagemen);
        sfimgetitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sftitle) {
                    sfglmenu.setVisibility(View.VISIBLE);
                } else {
                    sfglmenu.setVisibility(View.INVISIBLE);
                }
                sftitle = (sftitle) ? false : true;
            }
        });
        // 控制菜单
        sfglmenu = (RelativeLayout) findViewById(R.id.sfglRLmenu);
        sfglmenu.setVisibility(View.INVISIBLE);
        sftxtkphm = (TextView) findViewById(R.id.sftxtkphm);
        sftxtcustcode = (TextView) findViewById(R.id.sftxtcustcode);// 客户代码
        sftxtcustname = (TextView) findViewById(R.id.sftxtcustname);// 客户名称
        sftxtcustaddress = (TextView) findViewById(R.id.sftxtcustaddress);// 客户地址
        sftxtsys = (TextView) findViewById(R.id.sftxtsys);
        sftxtbys = (TextView) findViewById(R.id.sftxtbys);
        sftxtsl = (TextView) findViewById(R.id.sftxtsl);
        sftxtsf = (TextView) findViewById(R.id.sftxtsf);
        sftxtscye = (TextView) findViewById(R.id.sftxtscye);
        sftxtbcys = (TextView) findViewById(R.id.sftxtbcys);
        sftxtbcsf = (EditText) findViewById(R.id.sftxtbcsf);
        sftxtbcye = (TextView) findViewById(R.id.sftxtbcye);
        sfsavebut = (Button) findViewById(R.id.sfsavebut);
        sfsavebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("确认要收费吗？")
                        .setCancelable(false)
                        .setPositiveButton("收费",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // 当前时间
                                        long currentTime = Calendar.getInstance().getTimeInMillis();
                                        // Example: a confirm at 10000 ms and another at 11500 ms
                                        // differ by 1500, not more than 2000, so the second is
                                        // refused. The button is disabled before judesfcl runs,
                                        // and clickUp enables it again on entering the charge tab.
                                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                            lastClickTime = currentTime;
                                            sfsavebut.setEnabled(false);
                                            judesfcl();//收费操作判断处理
                                        } else {
                                            Toast.makeText(MainActivity.this,"请勿重复点击", 2000).show();
                                        }
                                    }
                                })
                        .setNegativeButton("取消", null).show();
            }
        });
        // 作废收费记录点击事件
        sftxtkphm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bill number voids that charge after confirmation. Nothing happens
                // when no number is shown.
                if (!sftxtkphm.getText().toString().equals("")) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("确认要作废当前收费记录吗？")
                            .setCancelable(false)
                            .setPositiveButton("作废",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            EventThreadInfo(SFFLAG_ZFFP);
                                        }
                                    })
                            .setNegativeButton("取消", null).show();
                }
            }
        });
        sflaysmx = (ImageView) findViewById(R.id.sftxtysmx);
        sflaysmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (sfcuststr!=null&&!sfcuststr.equals("")){
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, CustsfglDetailInfo.class);
                        intent.putExtra("custstr",sfcuststr);
                        startActivity(intent);
                    }
            }
        });
        sftxtbcys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sfcuststr!=null&&!sfcuststr.equals("")){
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, CustsfglDetailInfo.class);
                    intent.putExtra("custstr",sfcuststr);
                    startActivity(intent);
                }
            }
        });
    }

    public void EventThreadInfo(int type){
    	// Runs one charge operation on a worker. SFFLAG_INIT loads the receivable record,
    	// SFFLAG_ZFFP voids the shown bill, SFFLAG_PRINT loads the print record, and any other
    	// type saves a charge. sfmHandler gets type as what, or SFFLAG_DISCON when the call
    	// throws.
    	pdf.setVisibility(View.VISIBLE);
	    new Thread() {
	    	@Override
			public void run() {
	    		Message msg = new Message();
	            msg.what = type;
	            if(type==SFFLAG_INIT){
	            	try{
	            		String[] result = Api.LoadCustYsmxLoad(new Object[]{ cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode()});
	    	            sfcuststr = result[0];
	            	}catch (Exception e) {
	            		sfcuststr="";
	    	            msg.what = SFFLAG_DISCON;
					}
	            }else if(type==SFFLAG_ZFFP){
	            	try{
	    	            sfret = Api.fpbmzfSave(new Object[]{sftxtkphm.getText().toString(),WebService.getUserCode()});
	    	            // The local copy is voided only when the server accepted the void.
	    	            if(sfret!=0){
	    	            	dh.fpbmzfSave(sftxtkphm.getText().toString());
	    	            }
	            	}catch (Exception e) {
	            		sfret=0;
	            		msg.what = SFFLAG_DISCON;
					}
	            }else if(type==SFFLAG_PRINT){
	            	try{
	            		String[] result = Api.getfpxsLoad(new Object[]{sfdyhm});
	    	            sffpxsstr = result[0];
	            	}catch (Exception e) {
	            		sffpxsstr="";
	    	            msg.what = SFFLAG_DISCON;
					}
	            }else{
	            	try{
		            	// The charge goes out with the joined codes, paid amount, previous
		            	// balance, new balance, amount due, penalty, user and charge type;
		            	// result[0] is the bill number.
		            	String[] result = Api.CustSfSave(new Object[]{cInfo.getpartCode()+cInfo.getcustomerCode()+cInfo.getselfCode(), sfbcsf,sfscye ,sfbcye1,sfbcys,sfwyj,WebService.getUserCode(),sfsflx});
			            sffbbm = result[0];
			            //保存到手机端(已抄表)
			            if(cInfo.getstatus().equals(strDo)){
			            	// The local charge record is written only for a read record with a
			            	// non-empty bill number.
			            	if(!sffbbm.equals("")){
			            		dh.CustSfglSave(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode(), sfbcsf, sfbcye1, sffbbm);
			            	}
					    }
	            	}catch (Exception e) {
	            		sffbbm="";
		            	msg.what = SFFLAG_DISCON;
					}
	            }
	            Bundle data = new Bundle();
	            msg.setData(data);
	            sfmHandler.sendMessage(msg);
	    	}
	    }.start();
    }
    
    private void judesfcl(){
		// A judejfzt result of 1, or an error, means local data is not yet synced, so charging is
		// refused until it is uploaded. An unread record needs one more confirmation.
		int ret=1;
		try {
			ret = dh.judejfzt(ye,cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode());
		} catch (Exception e) {
			ret=1;
			e.printStackTrace();
		}
		if(ret==1){
			Toast.makeText(this, "当前用户还有未和服务器同步的数据，不能缴费,请在缓存里面点击手工上传!", Toast.LENGTH_SHORT).show();
        }else{
        	if(cInfo.getstatus().equals(strUnDo)){
        		new AlertDialog.Builder(MainActivity.this).setMessage("当月还未抄表，确认要收费吗？").setCancelable(false).setPositiveButton("收费", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					sfinfosave();
    				}
    			}).setNegativeButton("取消", null).show();
        	}else{
        		sfinfosave();
        	}
        }
    }
    
    private void printfpmx(){
    	// Printing needs a bill number on screen; the print record is then fetched by that number.
    	if(sftxtkphm.getText().toString().equals("")){
    		Toast.makeText(this, "请先收费后再打印！", Toast.LENGTH_SHORT).show();
    	}else{
    		sfdyhm=sftxtkphm.getText().toString();
    		EventThreadInfo(SFFLAG_PRINT);
    	}
    }
    
    private void ShowMsg() {
		Toast.makeText(this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
	}
    private void intodataload(){
    	// Fields 0 to 6 fill the code, name, address and four detail labels. Field 10 is the
    	// penalty, and fields 11 to 14 fill the previous balance, amount due, amount paid and new
    	// balance. A shorter string throws.
    	if(sfcuststr!=null&&!sfcuststr.equals("")){
    		String[] result_SfCuststr = Common.mySplit(sfcuststr, "=");
		    sftxtcustcode.setText(result_SfCuststr[0].toString());
		    sftxtcustname.setText(result_SfCuststr[1].toString());
		    sftxtcustaddress.setText(result_SfCuststr[2].toString());
		    sftxtsys.setText(result_SfCuststr[3].toString());
		    sftxtbys.setText(result_SfCuststr[4].toString());
		    sftxtsl.setText(result_SfCuststr[5].toString());
		    sftxtsf.setText(result_SfCuststr[6].toString());
		    sfwyj= result_SfCuststr[10].toString();
		    sftxtscye.setText(result_SfCuststr[11].toString());
		    sftxtbcys.setText(result_SfCuststr[12].toString());
		    sftxtbcsf.setText(result_SfCuststr[13].toString());
		    sftxtbcye.setText(result_SfCuststr[14].toString());
		    // The cursor goes to the end of the amount so that typing extends it.
		    sftxtbcsf.setSelection(result_SfCuststr[13].length());
		    sftxtkphm.setText("");
		    sftxtbcsf.setEnabled(true);
		    //本地生成票据号码就要填出来
		    try {
				// A bill number kept locally for this record is shown so that it can be voided or
				// printed; empty, null and 0 mean there is none.
				String ret=dh.getbillno(cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode());
				if(!ret.equals("")&&!ret.equals("null")&&!ret.equals("0")){
					sftxtkphm.setText(ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else{
    		Toast.makeText(this, "无应收信息", Toast.LENGTH_SHORT).show();
    	}
    }
    //作废完成后清空票据号码，重新加载界面
    private void fpbmzfSave(){
    	// After a successful void the bill number is cleared, the amount unlocked, and both the
    	// charge page and the record reloaded.
    	if(sfret!=0){
    		Toast.makeText(this, "作废成功！", Toast.LENGTH_SHORT).show();
    		sftxtkphm.setText("");
    		sftxtbcsf.setEnabled(true);
    		intisfinfo();
    		loadingData(dir_cur,0);
    	}else{
    		Toast.makeText(this, "作废失败！", Toast.LENGTH_SHORT).show();
    	}
    }
    private void sfinfosave(){
    	// Checks the entered amount, works out the new balance, and starts the save.
    	if(sfcuststr.equals("")){
			Toast.makeText(this,"没有应收信息,不能收费!",Toast.LENGTH_SHORT).show();
		}else{
		  //判断本次金额是不是符合规则
			if(sftxtbcsf.getText().toString().equals("")){
			    Toast.makeText(this, "请输入本次实收金额!", Toast.LENGTH_SHORT).show();
			}else if(sftxtbcsf.getText().toString().equals("0")){
			    Toast.makeText(this, "实收金额不能为0!", Toast.LENGTH_SHORT).show();
			}else{
				// Text that is not a number, such as a lone ".", counts as no amount entered.
				double sfsfje=0;
				try {
					sfsfje=Double.parseDouble(sftxtbcsf.getText().toString());
				} catch (NumberFormatException e) {
				}
				// Text that parses to 0 counts as no amount; a negative amount is refused.
				if(sfsfje==0){
					Toast.makeText(this, "请输入本次实收金额!", Toast.LENGTH_SHORT).show();
				}else if(sfsfje<0){
					Toast.makeText(this, "实收金额不能为负数!", Toast.LENGTH_SHORT).show();
				}else{
					// SFYXSSFY "0" refuses a payment below the amount due; otherwise the two
					// branches do the same work.
					if(SFYXSSFY.equals("0")){//不允许实收小于应收
				    	if(Double.parseDouble(sftxtbcsf.getText().toString())<Double.parseDouble(sftxtbcys.getText().toString())){
				    		Toast.makeText(this, "本次实收金额不能小于应收金额!", Toast.LENGTH_SHORT).show();
				    	}else{
				    		// sfsflx 1 marks a charge with nothing due, and 0 a normal charge.
				    		if(sftxtbcys.getText().equals("")||sftxtbcys.getText().equals("0")){//本次金额等于0
				    			sfsflx=1;
				    		}else{
				    			sfsflx=0;
				    		}
				    		try{
					    		sfscye = sftxtscye.getText().toString();//上次余额
								sfbcys = sftxtbcys.getText().toString();//本次应收
								// The new balance is paid minus due, to two places: paid 100 and
								// due 86.5 give 13.50.
								Double sfbcye = Double.parseDouble(sftxtbcsf.getText().toString())-Double.parseDouble(sftxtbcys.getText().toString());
								sfbcsf = sftxtbcsf.getText().toString();
								DecimalFormat df = new DecimalFormat("0.00");	
								sfbcye1 = df.format(sfbcye);//本次余额					
								sftxtbcye.setText(sfbcye1);//本次余额
							}catch(Exception e){
								e.printStackTrace();
							}
				 			//保存到手机端和服务器
				    		EventThreadInfo(SFFLAG_SAVE);
				    	}
				    }else{//允许实收小于应收
			    		if(sftxtbcys.getText().equals("")||sftxtbcys.getText().equals("0")){//本次金额等于0
			    			sfsflx=1;
			    		}else{
			    			sfsflx=0;
			    		}
			    		try{
				    		sfscye = sftxtscye.getText().toString();//上次余额
							sfbcys = sftxtbcys.getText().toString();//本次应收
							Double sfbcye = Double.parseDouble(sftxtbcsf.getText().toString())-Double.parseDouble(sftxtbcys.getText().toString());
							sfbcsf = sftxtbcsf.getText().toString();
							DecimalFormat df = new DecimalFormat("0.00");	
							sfbcye1 = df.format(sfbcye);//本次余额					
							sftxtbcye.setText(sfbcye1);//本次余额
						}catch(Exception e){
							e.printStackTrace();
						}
			 			//保存到手机端和服务器
			    		EventThreadInfo(SFFLAG_SAVE);
				    } 
				}
			}
		}
    }

    private void kpShowMsg() {
		// A non-empty bill number means success. It is shown, the amount locked and the number
		// stored locally. A read record is then marked charged locally and reloaded by its codes,
		// which clears the page cache, so the page shows the new status.
		if (sffbbm != null && !sffbbm.equals("")) {
			Toast.makeText(this, "收费成功！", Toast.LENGTH_SHORT).show();
			//票号为 sffbbm
			sftxtkphm.setText(sffbbm);
			sftxtbcsf.setEnabled(false);
			//保存票据号码到本地数据库
			try{
				dh.Savebillno(cInfo.getpartCode(),cInfo.getcustomerCode(),cInfo.getselfCode(),sffbbm);
			}catch(Exception e){}
			//收费成功，已抄表的用户更新本地数据
		    if(cInfo.getstatus().equals(strDo)){
		    	//保存抄表状态至本地
		    	dh.SaveCbzt(cInfo.getpartCode(), cInfo.getcustomerCode(), cInfo.getselfCode());
				sPartCode=cInfo.getpartCode();
				sCustCode=cInfo.getcustomerCode();
				sSelfCode=cInfo.getselfCode();
				getCurrent(1);
		    }
		}else{
			Toast.makeText(this, "收费失败", Toast.LENGTH_SHORT).show();
		}
    	
    }
    
    private void sfglprint(){
    	// sffpxsstr fields: 0 bill number, 1 and 2 codes, 3 name, 4 address, 5 and 6 readings, 7
    	// volume, 8 to 10 charges, 11 penalty, 12 previous balance, 13 amount, 14 new balance, 15
    	// collector, 16 time. The content is stored before the blank feed lines are added.
    	if(sffpxsstr!=null&&!sffpxsstr.equals("")){
    		//验证是否已经连接
			startBluetooth();
			if (BluetoothService.mService != null) {
				if (BluetoothService.mService.getState() != BluetoothService.STATE_CONNECTED) {//3 为已连接状态
					Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
					return;
				}else{
					String[] sfCuststr = Common.mySplit(sffpxsstr.toString(), "=");
					//往蓝牙发送信息
					StringBuffer sPrint = new StringBuffer();
					//拼出要打印的内容
					sPrint.append(nextLine);
					sPrint.append("开票号码:" + sfCuststr[0].toString());
					sPrint.append(nextLine);
					sPrint.append("编码:" + sfCuststr[1].toString() + "  " + sfCuststr[2].toString());
					sPrint.append(nextLine);
					sPrint.append("名称:" + sfCuststr[3].toString());
					sPrint.append(nextLine);
					sPrint.append("地址:" + sfCuststr[4].toString());
					sPrint.append(nextLine);
					sPrint.append("上月数:" + sfCuststr[5].toString() + nextSpace + "本月数:" + sfCuststr[6].toString());
					sPrint.append(nextLine);
					sPrint.append("水量:" + sfCuststr[7].toString() + nextSpace + "水费:" + sfCuststr[8].toString());
					sPrint.append(nextLine);
					sPrint.append("污水费:" + sfCuststr[9].toString() + nextSpace + "垃圾费:" + sfCuststr[10].toString());
					sPrint.append(nextLine);
					sPrint.append("违约金:" + sfCuststr[11].toString() + nextSpace + "上次余:" + sfCuststr[12].toString());
					sPrint.append(nextLine);
					sPrint.append("收费金额:" + sfCuststr[13].toString() + nextSpace + "本次余:" + sfCuststr[14].toString());
					sPrint.append(nextLine);
					sPrint.append("收费时间:" + sfCuststr[16].toString());
					sPrint.append(nextLine);
					sPrint.append("收费员:" + sfCuststr[15].toString());
					sPrint.append(nextLine);
					//保存打印内容
					WebService.setPContent(sPrint.toString());
					//结尾
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					sPrint.append(nextLine);
					try{
						if (sf_title.equals("收费通知单")) {
							sendMessage("收费通知单", true);
						} else {
							sendMessage(sf_title, true);
						}
						sendMessage(sPrint.toString(), false);
					}catch(Exception e){
					    e.toString();
					}
					//判断是否打印存根
					if(SFDYCGL.equals("1")){
						// SFDYCGL "1" prints a second copy marked as the stub.
						sfglcglprint();
					}
				}
			}
    	}else{
    		Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    	}
    }
    /**
	 * 收费管理打印存根
	 */
	private void sfglcglprint(){
		// Same layout as sfglprint, followed by the stub marker line.
		String[] sfCuststr = Common.mySplit(sffpxsstr.toString(), "=");
		StringBuffer sPrint = new StringBuffer();
		//拼出要打印的内容
		sPrint.append(nextLine);
		sPrint.append("开票号码:" + sfCuststr[0].toString());
		sPrint.append(nextLine);
		sPrint.append("编码:" + sfCuststr[1].toString() + "  " + sfCuststr[2].toString());
		sPrint.append(nextLine);
		sPrint.append("名称:" + sfCuststr[3].toString());
		sPrint.append(nextLine);
		sPrint.append("地址:" + sfCuststr[4].toString());
		sPrint.append(nextLine);
		sPrint.append("上月数:" + sfCuststr[5].toString() + nextSpace + "本月数:" + sfCuststr[6].toString());
		sPrint.append(nextLine);
		sPrint.append("水量:" + sfCuststr[7].toString() + nextSpace + "水费:" + sfCuststr[8].toString());
		sPrint.append(nextLine);
		sPrint.append("污水费:" + sfCuststr[9].toString() + nextSpace + "垃圾费:" + sfCuststr[10].toString());
		sPrint.append(nextLine);
		sPrint.append("违约金:" + sfCuststr[11].toString() + nextSpace + "上次余:" + sfCuststr[12].toString());
		sPrint.append(nextLine);
		sPrint.append("收费金额:" + sfCuststr[13].toString() + nextSpace + "本次余:" + sfCuststr[14].toString());
		sPrint.append(nextLine);
		sPrint.append("收费时间:" + sfCuststr[16].toString());
		sPrint.append(nextLine);
		sPrint.append("收费员:" + sfCuststr[15].toString());
		sPrint.append(nextLine);
		//结尾
		if(SFDYCGL.equals("1")){
			sPrint.append("                   [存根联]");
			sPrint.append(nextLine);
			sPrint.append(nextLine);
			sPrint.append(nextLine);
			sPrint.append(nextLine);
			try {
				if (sf_title.equals("收费通知单")) {
					sendMessage("收费通知单", true);
				} else {
					sendMessage(sf_title, true);
				}
				sendMessage(sPrint.toString(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//初始界面
	private void intisfinfo(){
		// Loads the receivable record in the background; sfmHandler then fills the page through
		// intodataload.
		try {
        	//在后台线程加载应收信息
            EventThreadInfo(SFFLAG_INIT);
        } catch (Exception e) {
            e.printStackTrace();         
        }
	}
	
	private void phonesetinfo(){
		// custype 0 asks CustUpInfo to edit the phone. The same screen serves address (1), meter
		// number (2) and meter location (4).
		if(SFYXXGDH.equals("1")){
			if (cInfo != null) {
				Intent upphonetent = new Intent();
				upphonetent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
				upphonetent.setClass(this, CustUpInfo.class);
				upphonetent.putExtra("partcode", cInfo.getpartCode());
				upphonetent.putExtra("custcode", cInfo.getcustomerCode());
				upphonetent.putExtra("sbcode", cInfo.getselfCode());
				upphonetent.putExtra("content",cInfo.getphone());
				upphonetent.putExtra("custype","0");
				startActivityForResult(upphonetent, REQUEST_UPINFO);
			}
		}else{
			Toast.makeText(this, "不允许修改联系电话", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void custaddresssetinfo(){
		if(SFYXXGDZ.equals("1")){
			if (cInfo != null) {
				Intent uptent = new Intent();
				uptent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
				uptent.setClass(this, CustUpInfo.class);
				uptent.putExtra("partcode", cInfo.getpartCode());
				uptent.putExtra("custcode", cInfo.getcustomerCode());
				uptent.putExtra("sbcode", cInfo.getselfCode());
				uptent.putExtra("content",cInfo.getcustomerAddress());
				uptent.putExtra("custype","1");
				startActivityForResult(uptent, REQUEST_UPINFO);
			}
		}else{
			Toast.makeText(this, "不允许修改客户地址", Toast.LENGTH_SHORT).show();
		}
	}

	private void custbshsetinfo(){
		if(SFYXXGBSH.equals("1")){
			if (cInfo != null) {
				Intent bshtent = new Intent();
				bshtent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
				bshtent.setClass(this, CustUpInfo.class);
				bshtent.putExtra("partcode", cInfo.getpartCode());
				bshtent.putExtra("custcode", cInfo.getcustomerCode());
				bshtent.putExtra("sbcode", cInfo.getselfCode());
				bshtent.putExtra("content",cInfo.getselfNumber());
				bshtent.putExtra("custype","2");
				startActivityForResult(bshtent, REQUEST_UPINFO);
			}
		}else{
			Toast.makeText(this, "不允许修改表身号", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setBj(){
		// Opens the meter location editor; its reply updates tv_bj through upcustinfo.
		if (cInfo != null) {
			Intent bshtent = new Intent();
			bshtent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			bshtent.setClass(this, CustUpInfo.class);
			bshtent.putExtra("partcode", cInfo.getpartCode());
			bshtent.putExtra("custcode", cInfo.getcustomerCode());
			bshtent.putExtra("sbcode", cInfo.getselfCode());
			bshtent.putExtra("content",cInfo.getSbwzdz());
			bshtent.putExtra("custype","4");
			startActivityForResult(bshtent, REQUEST_UPINFO);
		}
	}
	
	private void custremarksetinfo() {
		if (cInfo != null) {
			Intent retent = new Intent();
			retent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			retent.setClass(this, CustcbRemark.class);
			retent.putExtra("partcode", cInfo.getpartCode());
			retent.putExtra("custcode", cInfo.getcustomerCode());
			retent.putExtra("sbcode", cInfo.getselfCode());
			retent.putExtra("year", ye);
			retent.putExtra("remark", cInfo.getremark());
			startActivityForResult(retent, REQUEST_REMARK);			
		}
	}
	
	private void custSbtp(){
		if (cInfo != null) {
			Intent intent = new Intent(this, com.king.photo.activity.MainActivity.class);
			intent.putExtra("cInfo", cInfo);
			intent.putExtra("ye", ye);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		}
	}
	
	private void custysblinfo(){
		if (cInfo != null) {
			Intent sretent = new Intent();
			sretent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			sretent.setClass(this, CustYsblInfo.class);
			sretent.putExtra("partcode", cInfo.getpartCode());
			sretent.putExtra("custcode", cInfo.getcustomerCode());
			sretent.putExtra("sbcode", cInfo.getselfCode());
			startActivityForResult(sretent, REQUEST_YSBLSHOW);
		}

	}

	private void custsearchinfo(){
		if (cInfo != null) {
			Intent search = new Intent(this, CustSearchInfo.class);
			search.putExtra("partcode", cInfo.getpartCode());
			search.putExtra("custcode", cInfo.getcustomerCode());
			search.putExtra("sbcode", cInfo.getselfCode());
			startActivityForResult(search, REQUEST_CUSTSEARCH);
		}
	}

	private void custysjfinfo() {
		if (cInfo != null) {
			Intent retent = new Intent();
			retent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			retent.setClass(this, CustYsjfInfo.class);
			retent.putExtra("partcode", cInfo.getpartCode());
			retent.putExtra("custcode", cInfo.getcustomerCode());
			retent.putExtra("sbcode", cInfo.getselfCode());
			startActivity(retent);
		}
	}

    /**
     * 打开当前客户的收费明细（水费不为0时）
     */
    private void custsfdetailinfo()
    {
        // Opens only when the water charge is not zero.
        if (cInfo != null && cInfo.getwaterMoney() != 0.0F){
            Intent sftent = new Intent();
            sftent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sftent.setClass(MainActivity.this, CustSfDetailInfo.class);
            sftent.putExtra("partcode",cInfo.getpartCode());
            sftent.putExtra("custcode",cInfo.getcustomerCode());
            sftent.putExtra("sbcode",cInfo.getselfCode());
            sftent.putExtra("year",ye);
            startActivity(sftent);
        }
    }

    /**
     * 打开当前客户的历史欠费明细，离线模式下不允许查询
     */
    private void custqfdetailinfo()
    {
        // Offline mode blocks this query; otherwise it needs non-zero arrears.
        if (WebService.getUpOffline().equals("1")){
            Toast.makeText(MainActivity.this, "离线模式不能查询历史欠费明细!", Toast.LENGTH_SHORT).show();
        } else if (cInfo != null && cInfo.getneedMoney() != 0.0F){
            Intent sftent = new Intent();
            sftent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sftent.setClass(MainActivity.this, CustqfListDetailInfo.class);
            sftent.putExtra("partcode",cInfo.getpartCode());
            sftent.putExtra("custcode",cInfo.getcustomerCode());
            sftent.putExtra("sbcode",cInfo.getselfCode());
            sftent.putExtra("year",ye);
            startActivity(sftent);
        }
    }

    private void custorderbyinfo()
    {
        if (cInfo != null){// 如果当前客户信息不为空
            Intent retent = new Intent();
            retent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            retent.setClass(MainActivity.this, CbcxActivity.class);
            retent.putExtra("partcode",cInfo.getpartCode());
            retent.putExtra("custcode",cInfo.getcustomerCode());
            retent.putExtra("sbcode",cInfo.getselfCode());
            retent.putExtra("way",cInfo.getCbxl());
            startActivity(retent);
        }
    }

    /**
     * 打开NFC写入界面，需启用NFC写入功能
     */
    public void OPenNfcInfo()
    {
        if (SFQYNFCXR.equals("1")){
            if (cInfo != null){
                Intent nfctent = new Intent();
                nfctent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                nfctent.setClass(MainActivity.this, NfcBeam.class);
                nfctent.putExtra("partcode",cInfo.getpartCode());
                nfctent.putExtra("custcode",cInfo.getcustomerCode());
                nfctent.putExtra("sbcode",cInfo.getselfCode());
                startActivity(nfctent);
            }
        } else {
            Toast.makeText(MainActivity.this, "没有启用NFC写入功能,不允许写入!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加特殊用水，需允许添加且当前客户已抄表
     */
    public void OpenTsysInfo()
    {
        if (SFTJTSYS.equals("1")){
            if (cInfo != null){
                if (cInfo.getstatus().equals(strDo)){
                    Intent nfctent = new Intent();
                    nfctent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    nfctent.setClass(MainActivity.this, CusttsysInfo.class);
                    nfctent.putExtra("partcode",cInfo.getpartCode());
                    nfctent.putExtra("custcode",cInfo.getcustomerCode());
                    nfctent.putExtra("sbcode",cInfo.getselfCode());
                    nfctent.putExtra("year",ye);
                    nfctent.putExtra("sybs",cInfo.getpreMonth());
                    nfctent.putExtra("bybs",cInfo.getcurrentMonth());
                    nfctent.putExtra("gpsx",LAT);
                    nfctent.putExtra("gpsy",LON);
                    startActivityForResult(nfctent, REQUEST_TSYSINFO);
                } else {
                    Toast.makeText(MainActivity.this, "请先抄表再添加特殊用水", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(MainActivity.this, "不允许添加特殊用水", Toast.LENGTH_SHORT).show();
        }
    }

    private void initGdUi()
    {
        // Page four items, each opening a screen or running a task.
        gdscsj = (LinearLayout) findViewById(R.id.gditem11);
        gdxlqf = (LinearLayout) findViewById(R.id.gditem1);
        gdcbtj = (LinearLayout) findViewById(R.id.gditem2);
        gdqftj = (LinearLayout) findViewById(R.id.gditem3);
        gddxsz = (LinearLayout) findViewById(R.id.gditem4);
        gdlysz = (LinearLayout) findViewById(R.id.gditem5);
        gdcssz = (LinearLayout) findViewById(R.id.gditem6);
        gdgy = (LinearLayout) findViewById(R.id.gditem7);
        gdcbcx = (LinearLayout) findViewById(R.id.gditem8);
        gdexit = (LinearLayout) findViewById(R.id.gditem9);
        gdsdtb = (LinearLayout) findViewById(R.id.gditem0);
        gdsdtb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Manual sync runs the same retry as ThreadShow once, then FLAG_TB_FINISH reports
                // completion.
                pdf.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    public void run() {
                        initcbdata();
                        Message msg = new Message();
                        msg.what = FLAG_TB_FINISH;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
        gdscsj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the cached database before the upload list opens.
                try{
                    dh.dbClose();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                Intent intentway = new Intent();
                intentway.setClass(MainActivity.this, UpLineList.class);
                intentway.putExtra("year", ye);
                startActivity(intentway);
            }

        });
        gdxlqf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Route switching needs a period and a record; the reply gives a position for
                // getCurrent(2).
                if (!ye.equals("") && cInfo != null) {
                    Intent intentway = new Intent();
                    intentway.setClass(MainActivity.this, CustWayqhInfo.class);
                    intentway.putExtra("year", ye);
                    intentway.putExtra("loc", String.valueOf(cInfo
                            .getselfLoaction()));
                    startActivityForResult(intentway, REQUEST_CUSTWAY);
                }
            }
        });
        gdcbtj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cInfo != null) {
                    Intent intentcbtj = new Intent();
                    intentcbtj.setClass(MainActivity.this, CustCbtjInfo.class);
                    intentcbtj.putExtra("partcode", cInfo.getpartCode());
                    intentcbtj.putExtra("custcode", cInfo.getcustomerCode());
                    intentcbtj.putExtra("sbcode", cInfo.getselfCode());
                    startActivityForResult(intentcbtj, REQUEST_CUSTCBQK);
                }
            }
        });
        gdqftj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ye.equals("")) {
                    Intent intentqftj = new Intent();
                    intentqftj.setClass(MainActivity.this, CustqfListInfo.class);
                    intentqftj.putExtra("year", ye);
                    startActivity(intentqftj);
                }
            }
        });
        gddxsz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentdxsz = new Intent();
                intentdxsz.setClass(MainActivity.this, CustSmsSetInfo.class);
                startActivityForResult(intentdxsz, REQUEST_SMSINFO);
            }
        });
        gdcssz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentper = new Intent();
                intentper.setClass(MainActivity.this, PeramterSetInfo.class);
                startActivityForResult(intentper, REQUEST_PERAMTER);
            }
        });
        gdlysz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Launch the DeviceListActivity to see devices and do scan
                startBluetooth();
                Intent serverIntent = new Intent(MainActivity.this,
                        DeviceListActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            }
        });
        gdgy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentqftj = new Intent();
                intentqftj.setClass(MainActivity.this, CcWaterInfo.class);
                startActivity(intentqftj);
            }
        });
        gdexit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("确认要退出吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        exitfinish();

                                    }
                                })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        gdcbcx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                custorderbyinfo();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 响应点击键盘事件

        boolean b;
        // Back is tracked here and confirmed in onKeyUp. Volume down moves to the next record and
        // volume up to the previous one, after closing the keypad, menu and panel.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {// 如果按下键盘上的"返回键"

            event.startTracking();
            b = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            hideSoftkey();
            if (!bo_menu) {
                bo_menu = bo_menu ? false : true;
                rlmenu.setVisibility(View.INVISIBLE);
            }
            if (!bo_devcopy) {
                bo_devcopy = bo_devcopy ? false : true;
                llDevCopy.removeView(llDevCopy2);
            }

           getNext();

            b = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            hideSoftkey();
            if (!bo_menu) {
                bo_menu = bo_menu ? false : true;
                rlmenu.setVisibility(View.INVISIBLE);
            }
            if (!bo_devcopy) {
                bo_devcopy = bo_devcopy ? false : true;
                llDevCopy.removeView(llDevCopy2);
            }
          getPre();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {// 松开"返回键"时确认退出
        boolean b;
        // Only a tracked back press that was not cancelled asks to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage("确认要退出吗?")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    exitfinish();
                                }
                            })
                    .setNegativeButton("取消", null)
                    .show();
            b = true;
        } else {
            b = super.onKeyUp(keyCode, event);
        }
        return b;
    }

    public void getCurrent(int clean) {
        // A non-zero clean empties the cache and doubles as the loadDetail type when the record
        // must be fetched: 1 by codes, 2 by position. With a cached record it shows that record
        // and prefetches the next.
        if (clean != 0) {
            pageManager.cleanAll();
        }
        cInfo = pageManager.getCurrent();
        if (cInfo != null) {
            loadUI();
            if (!pageManager.isNextFull()) {
                 runningData(dir_next, cInfo);
            }
        } else {
                    loadingData(dir_cur, clean);
        }
    }


    /**
     * 显示下一户客户信息
     */
    private void getNext() {
        try {
            // Nothing happens at the last position. A cached next record shows at once; otherwise
            // loadingData fetches it, and its reply calls getNext again through loadingEnd, which
            // then finds it cached.
            if (!isLoading && cInfo.getcustomerCount() != null) {// 当前不是在加载中并且录入用户数目不为空

                if (!(cInfo != null && cInfo.getselfLoaction() >= Integer
                        .parseInt(cInfo.getcustomerCount()))) {// 如果当前用户位置已是最后一户，那么就不做其它操作
                    CustomerInfo temp = pageManager.getNext();// 取得下个页面的客户信息
                    if (temp == null) {// 如果下户用户信息为空，那么就只需加载数据，不需要做其它事情
                        loadingData(dir_next, 0);// 加载下个用户信息
                    } else {// 如果下户用户信息不空，那么就显示到界面上，同时判断下个页面数据是否够用
                        cInfo = temp;// 设置处理的用户信息
                        loadUI(dir_next);// 加载当前页面的信息
                        if (!pageManager.isNextFull()) {// 如果下个页面数据不全
                            // Prefetch continues from the furthest cached record while it is short
                            // of the last position: at 38 of 40 another record is fetched, at 40
                            // none.
                            CustomerInfo tparam = pageManager.getLastNext();
                            if (tparam != null
                                    && tparam.getselfLoaction() < Integer
                                    .parseInt(tparam.getcustomerCount()))
                                     runningData(dir_next, tparam);// 加载下个页面的信息
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示上一户客户信息
     */

    private void getPre() {
        try {
            // Mirror of getNext. Position 1 is the floor, and prefetch continues while the
            // furthest cached previous record is above 1.
            if (!isLoading) {// 如果页面不是在加载中

                if (!(cInfo != null && cInfo.getselfLoaction() <= 1)) {// 如果页面中的客户位置不为1，则。。。
                    CustomerInfo temp = pageManager.getPre();// 获取上一个客户信息
                    if (temp == null) {// 如果客户信息为空，此时需要去加载数据
                        loadingData(dir_pre, 0);// 加载数据
                    } else {// 如果客户信息不空
                        cInfo = temp;
                        loadUI(dir_pre);// 将客户信息显示出来
                        if (!pageManager.isPreFull()) {// 如果客户信息没有取满
                            CustomerInfo tparam = pageManager.getLastPre();// 获取最后一个缓存的上一户客户信息
                            if (tparam != null
                                    && tparam.getselfLoaction() > 1)// 如果该客户不为空，且客户所在的位置大于1则。。。
                                 runningData(dir_pre, tparam);// 加载其它数据
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitfinish() {
        // Saves screen settings, route and position before finishing; onDestroy saves them again.
        saveScreenSet();
        if (cInfo != null)
            setCurLoc(cInfo.getselfLoaction());
        finish();
    }

    /**
     * 等待后台线程加载数据完成后，按位置显示当前、下一户或上一户数据
     */
    private void loadingEnd(int location) {
        // Shows whichever slot the finished load filled.
        if (location == dir_cur) {
            getCurrent(0);
        } else if (location == dir_next) {
            getNext();
        } else if (location == dir_pre) {
            getPre();
        }
    }

    /**
     * 等待后台线程加载数据完成后，继续预加载临近数据
     */
    private void runningEnd(int location) {
        // Keeps the prefetch going one record at a time until that side of the cache is full, but
        // only while no load or prefetch runs.
        if (!isRunning && !isLoading) {
            try {
                if (location == dir_next) {
                    if (!pageManager.isNextFull()) {
                        CustomerInfo tparam = pageManager.getLastNext();
                        if (tparam != null
                                && tparam.getselfLoaction() < Integer
                                .parseInt(tparam.getcustomerCount()))
                             runningData(dir_next, tparam);
                    }
                } else if (location == dir_pre) {
                    if (!pageManager.isPreFull()) {
                        CustomerInfo tparam = pageManager.getLastPre();
                        if (tparam != null && tparam.getselfLoaction() > 1) {
                             runningData(dir_pre, tparam);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 创建临线线程
     */
    public void runningData(final int location, final CustomerInfo param) {
        // At most one prefetch runs at a time. It adds the neighbour of param to the next or
        // previous side and always posts FLAG_RUN_FLAG, even when nothing was found, so that
        // isRunning is cleared.
        if (!isRunning && !isLoading) {
            new Thread() {
                @Override
                public void run() {
                    // isRunning is set inside the thread, after the guard above has passed.
                    isRunning = true;

                    Message msg = new Message();
                    msg.what = FLAG_RUN_FLAG;
                    String way = "";
                    String[] ret = null;
                    try {
                        way = WebService.getCBWay();
                        ret = loadDetail(0, location, way, param);
                    } catch (Exception e) {
                        ret = null;
                    }
                    if (ret != null && ret.length != 0) {
                        if (location == dir_next)
                            pageManager.addNext(Common
                                    .createCustomerInfo(ret));
                        else if (location == dir_pre)
                            pageManager.addPre(Common
                                    .createCustomerInfo(ret));
                    }
                    Bundle dataReg = new Bundle();
                    dataReg.putInt(MSG_WAIT_DATA, location);
                    msg.setData(dataReg);
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * 创建等待数据的线程，按tid从本地数据库加载客户信息
     */
    public void loadingDataByTid(final int location, final int tid) {
        // Loads one record by its id instead of by position; the reply is the same FLAG_WAIT_DATA
        // as loadingData.
        if (!isLoading) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = FLAG_WAIT_DATA;
                    isLoading = true;

                    String[] ret = null;
                    try {

						// An empty result, like an exception, turns the reply into
						// FLAG_INTNET_ERROR.
						ret=dh.getCbInfoByTid(tid);

                    } catch (Exception e) {
                        ret = null;
                        msg.what = FLAG_INTNET_ERROR;
                    }
                    if (ret != null && ret.length != 0) {
                        if (location == dir_cur)
                            pageManager
                                    .setCurrent(Common.createCustomerInfo(ret));
                        else if (location == dir_next)
                            pageManager.addNext(Common
                                    .createCustomerInfo(ret));
                        else if (location == dir_pre)
                            pageManager.addPre(Common
                                    .createCustomerInfo(ret));
                    } else
                        msg.what = FLAG_INTNET_ERROR;
                    Bundle dataReg = new Bundle();
                    dataReg.putInt(MSG_WAIT_DATA, location);
                    msg.setData(dataReg);
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }
    /**
     * 通过新建一个新线程开始加载客户信息
     */
    public void loadingData(final int location, final int type) {
        // dir_cur replaces the current record, while dir_next and dir_pre add to the cache. An
        // empty or failed result sends FLAG_INTNET_ERROR, which clears isLoading and shows a
        // message.
        if (!isLoading) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = FLAG_WAIT_DATA;
                    isLoading = true;
                    String way = "";
                    String[] ret = null;
                    try {
                        way = WebService.getCBWay();
                        ret = loadDetail(type, location, way, cInfo);
                    } catch (Exception e) {
                        ret = null;
                        msg.what = FLAG_INTNET_ERROR;
                    }
                    // The row is turned into a CustomerInfo here on the worker, before the UI
                    // thread sees it.
                    if (ret != null && ret.length != 0) {
                        if (location == dir_cur)
                            pageManager
                                    .setCurrent(Common.createCustomerInfo(ret));
                        else if (location == dir_next)
                            pageManager.addNext(Common
                                    .createCustomerInfo(ret));
                        else if (location == dir_pre)
                            pageManager.addPre(Common
                                    .createCustomerInfo(ret));
                    } else
                        msg.what = FLAG_INTNET_ERROR;
                    Bundle dataReg = new Bundle();
                    dataReg.putInt(MSG_WAIT_DATA, location);
                    msg.setData(dataReg);
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }
    /**
     * 通过新建一个新线程加载当前客户信息
     */
    public void loadingDataCur(final int type) {
        // Refreshes the current record in the cache after a save; its FLAG_WAIT_DATA_CUR reply
        // then calls getNext.
        if (!isLoading) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = FLAG_WAIT_DATA_CUR;
                    isLoading = true;
                    String way = "";
                    String[] ret = null;
                    try {
                        way = WebService.getCBWay();
                        ret = loadDetail(type, dir_cur, way, cInfo);
                    } catch (Exception e) {

                        msg.what = FLAG_INTNET_ERROR;
                    }
                    if (ret != null && ret.length != 0) {
                        pageManager.setCurrent(Common.createCustomerInfo(ret));
                    } else
                        msg.what = FLAG_INTNET_ERROR;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }
    /**
     * 跳转至离线模式
     */
    public void offLineSet() {
        // Closes the cached database before the offline screen. REQUEST_FCMS reopens it when the
        // screen reports changed data.
        try{dh.dbClose();}catch (Exception e){e.printStackTrace();}
        Intent intent = new Intent();
        intent.setClass(this, OffLineSet.class);
        startActivityForResult(intent, REQUEST_FCMS);

    }


    /**
     * 加载抄表数据
     */
    public void initCbWayData()
    {

        // Warns with the count of readings not yet uploaded, since a new download overwrites them.
        // Confirming, or having none, goes on to CheckLoadInfo.
        int upFaildCount =dh.getUpFaildCount();
        if(upFaildCount>0){
            new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("警告")
                    .setContentText("当前还有"+upFaildCount+"户抄表数据未上传，重新下载会覆盖本机已抄表的数据，确认要重新下载数据吗?")
                    .setCancelText("取\t  消")
                    .setConfirmText("确\t  定")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            CheckLoadInfo();

                        }
                    })
                    .show();
        }else
        {
            CheckLoadInfo();
        }
    }
    /**
     * 检查注册
     */
    private void CheckLoadInfo() {
        // Sends the device identifier, with a fixed second argument, for the license check.
        WebService.resetServer();

        if (pd_line == null)
            pd_line = new ProgressDialog(MainActivity.this);
        pd_line.setTitle("正在加载.");
        pd_line.setMessage("请稍候...");
        pd_line.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_line.setCanceledOnTouchOutside(false);
        pd_line.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                // The literals are FLAG_DATE (29) and, on an exception, FLAG_CC_ERROR (30).
                msg.what = 29;
                String ret = "0";
                try {

                    String mieiLocal = Common.getMIEI(MainActivity.this);
                    ret = Api.getEmployDate(new String[] { mieiLocal, "10101" });

                }catch (Exception e) {
                    ret = "0";

                    msg.what = 30;
                    e.printStackTrace();
                }

                Bundle data = new Bundle();
                data.putString("msgData", ret);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /* 加载抄表年月及抄表路线 */
    private void initway() {
        // Runs only when SFZDHC is "0". It fetches the period, then the user's routes for it, and
        // FLAG_LINE_CBWAY gets the comma list, empty on any failure.
        if (SFZDHC.equals("0")) {
            if (pd_line == null) {
                pd_line = new ProgressDialog(MainActivity.this);
            }
            pd_line.setTitle("正在初始化");
            pd_line.setMessage("请稍候...");
            pd_line.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd_line.setCanceledOnTouchOutside(false);
            pd_line.show();
            new Thread() {
                public void run() {
                    try {
                        String[] yearInfo = Common.mySplit(Api.LoadYear()[0], "|");
                        yeShow = yearInfo[0];
                        ye = yearInfo[1];
                    } catch (Exception e1) {
                        yeShow = "";
                        ye = "";
                        wayList = "";
                        e1.printStackTrace();
                    }
                    try {
                        if (!ye.equals("")) {
                            //获取抄表路线
                            wayList = "";
                            waystr = "";
                            String[] strlist = Api.getUserWayListLoad(new Object[]{ye, WebService.getUserCode()});
                            for (int i = 0; i < strlist.length; i++) {
                                // A route code is the first |-field of each row: rows R1|a and
                                // R2|b give R1,R2, and waystr R1.
                                wayList += Common.mySplit(strlist[i], "|")[0] + ",";
                                if (waystr.equals("")) {
                                    waystr = Common.mySplit(strlist[i], "|")[0];
                                }
                            }
                        } else {
                            wayList = "";
                        }
                    } catch (Exception e) {
                        wayList = "";
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = FLAG_LINE_CBWAY;
                    Bundle b = new Bundle();// 存放数据
                    b.putString(INFO_LINE_INITDATA, wayList);
                    msg.setData(b);
                    MainActivity.this.mlineHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    private void createLocalDb() {
        // Asks the server to build the cache file for all routes and the period; the reply is
        // handled as FLAG_LINE_CREATEDB.
        if (pd_line == null) {
            pd_line = new ProgressDialog(MainActivity.this);
        }
        pd_line.setTitle("正在生成缓存文件");
        pd_line.setMessage("请稍候...");
        pd_line.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd_line.setCanceledOnTouchOutside(false);
        pd_line.show();
        new Thread() {
            public void run() {
                WebService.resetServer();
                String info = Api.createDb(new Object[]{wayList, ye});
                Message msg = new Message();
                msg.what = FLAG_LINE_CREATEDB;
                Bundle b = new Bundle();// 存放数据
                b.putString(INFO_LINE_CREATE_DB, info);
                msg.setData(b);
                MainActivity.this.mlineHandler.sendMessage(msg);
            }
        }.start();
    }

    /** 加载页面参数 */
    private void loadLocPromiss() {
        // Fetches the page parameters for the user; the reply is handled as FLAG_LINE_PERAMTER.
        new Thread() {
            public void run() {
                String info = Api.getLinePeramter(new Object[]{WebService.getUserCode()});
                Message msg = new Message();
                msg.what = FLAG_LINE_PERAMTER;
                Bundle b = new Bundle();// 存放数据
                b.putString(INFO_LINE_PERAMTER, info);
                msg.setData(b);
                MainActivity.this.mlineHandler.sendMessage(msg);
            }
        }.start();
    }

    private void visbutinfo() {
        // Opens the dialog shown when any step of the download chain fails.
        try {
            LineDataDialog Jcdialog = new LineDataDialog(MainActivity.this, R.style.MyDialog);
            Jcdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downLocalDb(String name) {
        // Before downloading, the current cache is copied to lxscache.db and exported to the SD
        // card. The download then replaces lxcache.db, and FLAG_LINE_DOWN_DB gets true or false.
        if (pdH_line == null) {
            pdH_line = new ProgressDialog(this);
        }
        allPro = 0;
        pdH_line.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdH_line.setCanceledOnTouchOutside(false);
        pdH_line.setTitle("正在下载缓存文件");
        pdH_line.setMax(100);
        pdH_line.setProgress(0);
        pdH_line.show();
        new Thread() {
            public void run() {
                String db_name = "lxcache.db";
                File sourcefile = new File("/data/data/com.cc.line.ui/databases/lxcache.db");
                File newfile = new File("/data/data/com.cc.line.ui/databases/lxscache.db");
                // The copy overwrites any earlier backup, so only the cache from just before this
                // download is kept.
                Common.copyfile(sourcefile, newfile, true);
                //保存缓存文件数据库到sd卡
                ExportDataFile();
                //选择数据库文件下载到指定目录
                boolean bResult = Common.httpDownFileDialog(name, MainActivity.this, "http://" + WebService.getAddress() + "/up?filename=" + name,
                        "/data/data/com.cc.line.ui/databases/", db_name);
                Message msg = new Message();
                msg.what = FLAG_LINE_DOWN_DB;
                Bundle b = new Bundle();// 存放数据
                b.putString(INFO_LINE_DOWN_DB, String.valueOf(bResult));
                msg.setData(b);
                MainActivity.this.mlineHandler.sendMessage(msg);
            }
        }.start();
    }

    private void DelDataFile() {
        // Deletes zd exports from before the month three months back. The directory prefix is 17
        // characters, so characters 17 to 22 are the yyyyMM of the export stamp, compared as an
        // integer. A missing directory gives a null list, which the catch absorbs.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -3);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        String filename = format.format(cal.getTime());
        String filepath = "/sdcard/ccsoft/";
        String filename_zd;
        String dirStrsj;
        int dqny = Integer.valueOf(filename);
        File f = new File(filepath);
        File[] file = f.listFiles();

        try {
            for (int i = 0; i < file.length; i++) {
                filename_zd = filepath + "zd";
                if (file[i].toString().startsWith(filename_zd) && file[i].toString().endsWith(".db")) {
                    dirStrsj = file[i].toString().substring(17, 23);
                    int d = Integer.valueOf(dirStrsj);
                    if (d < dqny) {
                        try {
                            file[i].delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setProgAll(int prog) {
        // Total against which FLAG_LINE_DB_CG computes the percentage.
        this.allPro = prog;
    }

    public void setProg(int prog) {
        // Posts the progress to mlineHandler, so it can be called from a worker while the view
        // update happens on the UI thread.
        Message msg = new Message();
        msg.what = FLAG_LINE_DB_CG;
        Bundle b = new Bundle();// 存放数据
        b.putInt(INFO_LINE_DB_CG, prog);
        msg.setData(b);
        MainActivity.this.mlineHandler.sendMessage(msg);
    }

    /*加载本地保存的参数*/
    private void initlocalpardata() {
        // Reads LOCPROMISS again after an offline sync and applies the same fixed positions as
        // getAutoConfig, then NFC, the 违约金 row and the time check.
        String parstr = "";
        try {
            //读取本地参数
            SharedPreferences settings = getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
            parstr = settings.getString("LOCPROMISS", "");
        } catch (Exception e) {
            parstr = "";
            e.printStackTrace();
        }
        String sfljjs = "0";
        try {
            if (!parstr.equals("")) {
                String[] parar = Common.mySplit(parstr, ",");
                SFYXSF = parar[0];
                SFQYNFC = parar[1];
                SFQYNFCXR = parar[2];
                SFYXSSFY = parar[3];
                SFDTXS = parar[5];
                SFTJTSYS = parar[6];

                sfljjs = parar[7];
                SFYCSYBS = parar[9];
                SFCBSJD = parar[10];
                SFSBZL = parar[12];
                SFXSWYJ = parar[13];

                SFZDHC = parar[14];
                SFYXXGDH = parar[15];
                SFYXXGDZ = parar[16];
                SFYXXGBSH = parar[17];
                SFDYCGL = parar[18];

                SFXGSBZT = parar[19];
                SFXGCBSJ = parar[20];
                WebService.setUpOffline(parar[21]);
                WebService.setShowline(parar[22]);
                WebService.setYblssh(parar[24]);

                SFYXXGQFH = parar[25];
                SFYXCB = parar[26];
                SFXSWSF = parar[27];
                SFXSLJF = parar[28];
                SFXSQTF = parar[29];

                SFXSTSYS = parar[30];
                SFXSSBKJ = parar[31];
                SFXSSBCD = parar[32];
                SFXSHB = parar[33];
                WebService.setLjjsljf(parar[34]);
                WebService.setWslljf(parar[35]);
                print_title = parar[36];
                P_SFXSBSH = parar[37];
                WebService.setpZtdxsz(parar[38]);
                WebService.setpShuoMing(parar[39]);

                sf_title = parar[40];
                WebService.setSfxsLbm(parar[41]);
                SFCBCZ = parar[42];
                CBSM = parar[43];
                CBJL = parar[44];
                SFQYCBJLKZ = parar[45];
                if (parar[46] != null) {
                    JCRENSHU = Integer.parseInt(parar[46]);
                }
            } else {
                //没有参数时使用默认值
                SFYXSF = "0";
                SFQYNFC = "0";
                SFQYNFCXR = "0";
                SFYXSSFY = "0";
                SFDTXS = "0";
                SFTJTSYS = "0";
                sfljjs = "0";
                SFYCSYBS = "0";
                SFCBSJD = "0";
                SFSBZL = "0";
                SFXSWYJ = "0";
                SFZDHC = "0";
                SFYXXGDH = "0";
                SFYXXGDZ = "0";
                SFYXXGBSH = "0";
                SFDYCGL = "0";
                SFYXXGDH = "1";
                SFYXXGDZ = "1";
                SFYXXGBSH = "1";
                SFDYCGL = "0";
                SFXGSBZT = "0";
                SFXGCBSJ = "0";
                SFYXXGQFH = "1";
            }
        } catch (Exception e) {
        }
        if (!sfljjs.equals("")) {
            WebService.setSfljsj(sfljjs);
        }
        WebService.setQYNFC(SFQYNFC);
        WebService.setSfsfInfo(SFYXSF);
        if (SFQYNFC.equals("1")) {
            openNFC();
            ivNfcBut.setVisibility(View.VISIBLE);
        } else {
            ivNfcBut.setVisibility(View.INVISIBLE);
        }
        try {
            if (SFXSWYJ.equals("0")) {
                llwyj.removeView(llwyj1);
            } else {
                llwyj.addView(llwyj1);
            }
        } catch (Exception e) {
        }
        if (SFCBSJD.equals("1")) {
            lineparamter();
        }
    }

    /** 初始化页面参数 */
    private void initlocaldata(String parstr) {
        //打开线路数据库
        if (dh != null)
            dh.dbClose();
        // Applies a freshly downloaded parameter list, saves it to LOCPROMISS when non-empty, and
        // loads from position 1. When WebService.getKhmcsfjm() is "1", JmThread runs first.
        dh = WebService.getCacheDbHelper(this);
        String sfljjs = "0";
        try {
            if (!parstr.equals("")) {
                String[] parar = Common.mySplit(parstr, ",");
                SFYXSF = parar[0];
                SFQYNFC = parar[1];
                SFQYNFCXR = parar[2];
                SFYXSSFY = parar[3];
                SFDTXS = parar[5];
                SFTJTSYS = parar[6];

                sfljjs = parar[7];
                SFYCSYBS = parar[9];
                SFCBSJD = parar[10];
                SFSBZL = parar[12];
                SFXSWYJ = parar[13];

                SFZDHC = parar[14];
                SFYXXGDH = parar[15];
                SFYXXGDZ = parar[16];
                SFYXXGBSH = parar[17];
                SFDYCGL = parar[18];

                SFXGSBZT = parar[19];
                SFXGCBSJ = parar[20];
                WebService.setUpOffline(parar[21]);
                WebService.setShowline(parar[22]);
                WebService.setYblssh(parar[24]);

                SFYXXGQFH = parar[25];
                SFYXCB = parar[26];
                SFXSWSF = parar[27];
                SFXSLJF = parar[28];
                SFXSQTF = parar[29];

                SFXSTSYS = parar[30];
                SFXSSBKJ = parar[31];
                SFXSSBCD = parar[32];
                SFXSHB = parar[33];
                WebService.setLjjsljf(parar[34]);
                WebService.setWslljf(parar[35]);
                print_title = parar[36];
                P_SFXSBSH = parar[37];
                WebService.setpZtdxsz(parar[38]);
                WebService.setpShuoMing(parar[39]);

                sf_title = parar[40];
                WebService.setSfxsLbm(parar[41]);
                SFCBCZ = parar[42];
                CBSM = parar[43];
                CBJL = parar[44];
                SFQYCBJLKZ = parar[45];
                if (parar[46] != null) {
                    JCRENSHU = Integer.parseInt(parar[46]);
                }
            } else {
                //没有参数时使用默认值
                SFYXSF = "0";
                SFQYNFC = "0";
                SFQYNFCXR = "0";
                SFYXSSFY = "0";
                SFDTXS = "0";
                SFTJTSYS = "0";
                sfljjs = "0";
                SFYCSYBS = "0";
                SFCBSJD = "0";
                SFSBZL = "0";
                SFXSWYJ = "0";
                SFZDHC = "0";
                SFYXXGDH = "1";
                SFYXXGDZ = "1";
                SFYXXGBSH = "1";
                SFDYCGL = "0";
                SFXGSBZT = "0";
                SFXGCBSJ = "0";
                SFYXXGQFH = "1";
            }
        } catch (Exception e) {
        }
        if (!sfljjs.equals("")) {
            WebService.setSfljsj(sfljjs);
        }
        WebService.setQYNFC(SFQYNFC);
        WebService.setSfsfInfo(SFYXSF);
        if (SFQYNFC.equals("1")) {
            openNFC();
            ivNfcBut.setVisibility(View.VISIBLE);
        } else {
            ivNfcBut.setVisibility(View.INVISIBLE);
        }
        if (SFCBSJD.equals("1")) {
            lineparamter();
        }
        try {
            if (SFXSWYJ.equals("0")) {
                llwyj.removeView(llwyj1);
            } else {
                llwyj.addView(llwyj1);
            }
        } catch (Exception e) {
        }
        //服务器获取成功后记录参数到本地
        if (!parstr.equals("")) {
            try {
                SharedPreferences settings = getSharedPreferences("CBJWEBINFO", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("LOCPROMISS", parstr);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With name encoding on, JmThread runs first and its FLAG_LINE_CUSTJM reply does the same
        // reset as the else branch.
        if (WebService.getKhmcsfjm().equals("1")) {
            JmThread();
        } else {
            curIndex = 1;
            getCurrent(0);
            //加载所有设备资料信息
            loadsbztinfo();
        }
    }

    /** 导出数据库 */
    private void ExportDataFile() {
        // Copies the cache to a zd file stamped yyyyMMddhhmmss with .db, after old exports are
        // pruned; nothing happens without mounted storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 删除以前保存的文件
            DelDataFile();
            File dir = new File("/sdcard/ccsoft/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String strPath;
            String timename;
            //格式化日期
            timename = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)).toString();
            timename += ".db";
            strPath = "/sdcard/ccsoft/zd" + timename;
            File sourcefile = new File("/data/data/com.cc.line.ui/databases/lxcache.db");
            File newfile = new File(strPath);
            try {
                Common.copyfile(sourcefile, newfile, true);
            } catch (Exception e) {
            }
        }
    }

    /*客户名称加密线程*/
    private void JmThread() {
        // Runs CustNameJm on a worker behind a spinner; FLAG_LINE_CUSTJM then loads position 1.
        if (pd_line == null) {
            pd_line = new ProgressDialog(MainActivity.this);
        }
        pd_line.setTitle("数据初始化中");
        pd_line.setMessage("请稍候...");
        pd_line.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_line.setCanceledOnTouchOutside(false);
        pd_line.show();
        new Thread() {
            public void run() {
                dh.CustNameJm();
                Message msg = new Message();
                msg.what = FLAG_LINE_CUSTJM;
                MainActivity.this.mlineHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 检查已安装的软件
     *
     * @param packageNames 需要检测的包名
     * @return 返回安装了的包名
     */
    public List<String> checkInstalledPackage(String... packageNames) {
        // Matches by substring, so any installed package whose name contains a requested name
        // counts. It returns early once every requested name is found.
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> newPackageNames = new ArrayList<String>();
        int count = packageNames.length;

        if (packageInfos == null || packageInfos.size() <= 0)
            return newPackageNames;
        String packageInfo;
        for (String packageName : packageNames) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageInfo = packageInfos.get(i).packageName;
                if (packageInfo.contains(packageName)) {
                    newPackageNames.add(packageName);
                    if (newPackageNames.size() == count) {
                        return newPackageNames;
                    }
                }
            }
        }

        return newPackageNames;
    }

    private static void invokeBaiDuMap(Context context, String lat,
                                       String lng, String address) {
        try {
            // Builds a geocoder URI from the position as lat,lng, the name and bd09ll coordinates,
            // and targets the Baidu map package. Failures such as no matching activity are logged.
            Uri mUri = Uri.parse("baidumap://map/geocoder?" + "location="
                    + lat + "," + lng + "&" + "name=" + address + "&"
                    + "coord_type=bd09ll");
            Intent mIntent = new Intent();
            mIntent.setPackage(BAIDUMAP_PACKAGENAME);
            mIntent.setData(mUri);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
