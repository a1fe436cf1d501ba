package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.cc.line.core.DbHelper;
import com.cc.line.rotate3d.Rot;
import com.cc.line.vo.CustManage;
import com.cc.line.vo.CustomerInfo;

/**
 * Implements View.OnTouchListener so the activity itself can be set as a view's touch listener.
 */
public class MainActivity extends Activity implements View.OnTouchListener {
	/**
	 * This holds the same package name as BAIDUMAP_PACKAGENAME but as a separate literal, so
	 * changing one leaves the other as it is.
	 */
	private static final String[] MAP_PACKAGES = { "com.baidu.BaiduMap" };
	protected static final int FLAG_COFIG_LOAD1 = 9000;
	public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
	public static final int MIN_CLICK_DELAY_TIME = 2000;// 防止重复点击间隔时间
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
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
	private int curIndex;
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
	private TextView[] tvTitle;
	private ImageView ivCopyStatus;
	ImageView ivnewt;
	private ImageView iv1, iv2, iv3, iv4;
	private ImageView ivNfcBut;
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
	private AlertDialog menuDialog;
	private View menuView;
	private LinearLayout llwyj, llwyj1;
	private RelativeLayout lldwater;
	private String sCustCode;
	private int maxDif, maxPer;
	private CustomerInfo cInfo;
	private TextView lahjmoney, lascye;
	private String[] ver_info;
	private TextView tvqfh;
	private RelativeLayout rlphone, rlcopy, rlbj, rlkeysoft, rlkeysoftc;
	private RelativeLayout rladd, rl_hb, rlbot, llpreRead;
	private RelativeLayout llqfh, rlmenu, rlsbkj, rlsbcd;
	RelativeLayout rlnext;
	private RelativeLayout rlCode, rlName, rlYear;
	private RelativeLayout llalbum, llcase, llclev, llcm, llm, llmark,
			llpleft, llplev, llpneed, llqtfy, llrub, llself;
	private RelativeLayout copy1LLqtfy;
	private TextView tvhjmoney, tvsbkj, tvsbcd;
	private String[] tparray_index;
	private String[] tparray_name;
	private String[] mapconf;
	private String sSelfCode;
	private String sPartCode;
	private double oldDist;
	private Thread tread;
	private BaiduMap mBaiduMap;
	private String ye, yeShow;
	private String[] screenConf;
	private DisplayMetrics metric;
	private String mConnectedDeviceName;
	DbHelper dh;// 数据库操作
	Rot rotation;
	private String linestr = "";//查询抄见行
	String dir;
	private long lastClickTime = 0L;//防止重复点击事件
	private String strYear = "月份：";
	private String strCurLoc = "位置：";
	private String strDo = "已抄表";
	private String strUnDo = "未抄表";
	private String strEnd = "已收费";
	private String print_title = "抄表通知单";
	private String sf_title = "收费通知单";
	private boolean autoNext = false;// 自动到下一户
	private boolean autoCheck = false;
	private boolean cbztsfqy = false;// 上传抄表状态 
	private boolean autoGPS = false;// 抄表上传自动更新户坐标
	private boolean smssfqy = false;
	private boolean smsfsfs = false;// 是否发送收费成功短信
	private String smscode = "";// 缴费验证码
	/**
	 * Only D_DIS receives 150.0F; D_X starts at 0.0F.
	 */
	private float D_X, D_DIS = 150.0F;// 滑动阀值150
	/**
	 * These switches are Strings defaulting to "1" or "0", so tests on them need equals rather
	 * than ==.
	 */
	private String SFXSWSF = "1";
	private String SFXSLJF = "1";
	private String SFXSQTF = "1";
	private String SFXSTSYS = "1";
	private String SFXSSBKJ = "1";
	private String SFXSSBCD = "1";
	private String SFXSHB = "1";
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
	 * These blank finals have no initializer, so every constructor must assign each one exactly
	 * once or the class will not compile. Android creates an Activity through its no-argument
	 * constructor, so that path has to set them.
	 */
	private final int SFFLAG_INIT, SFFLAG_SAVE, SFFLAG_ZFFP,
			SFFLAG_PRINT, SFFLAG_DISCON;
	private boolean sftitle;
	private int SFXSQB = 0;
	private int sfret = 0;
	private String sfcuststr = "";
	private String sffbbm = "";
	private LocationClient mLocationClient;
	String cbret = "0";//是否是补抄
	private String sffpxsstr = "";// 发票显示
	private String sfdyhm = "";
	private String cameraName = "";
	private String CBSM = "";
	private boolean nfcbol = false;// NFC存在标识
	private boolean nfcread = true;// NFC读写标识
	private boolean nfcdk = false;
	/**
	 * This is held as the String "100", not a number, so any arithmetic on it needs parsing first.
	 */
	private String CBJL = "100";
	private String SFQYCBJLKZ = "0";// 启用抄表记录拷贝手机
	private String cbqx = "";// 抄表区间
	boolean down = false;
	PendingIntent mNfcPendingIntent;
	boolean PRE_LOCK = false;
	boolean NEXT_LOCK = false;
	private String P_SFXSBSH = "1";
	private int JCRENSHU = 1;
	/**
	 * This is a blank final, so it too must be assigned once in every constructor.
	 */
	private final int FLAG_HBDD;
	private final int FLAG_TS;
	private int SC_WIDTH, SC_HEIGHT, laySize;
	// 底部按钮常量定义
	private int BOT_SIZE = 4;// 底部按钮个数
	/**
	 * The length comes from BOT_SIZE, which must stay declared above this line, since a forward
	 * reference in a field initializer does not compile. With BOT_SIZE at 4 this gives 8 slots:
	 * BMP_1 to BMP_4 use 0 to 3, and BMP_1U to BMP_4U use 4 to 7.
	 */
	private Bitmap[] bmpBot = new Bitmap[BOT_SIZE * 2];
	/**
	 * These indices are fixed numbers, not derived from BOT_SIZE. Changing BOT_SIZE alone either
	 * leaves slots unused or pushes these indices out of range.
	 */
	private int BMP_1 = 0, BMP_2 = 1, BMP_3 = 2, BMP_4 = 3, BMP_1U = 4,
			BMP_2U = 5, BMP_3U = 6, BMP_4U = 7;
	// NFC
	private Bitmap[] nfcbmp = new Bitmap[2];
	private int BOT_CLICK = 0;// 记录按下的按钮
	// Main
	boolean bo_devPhone = true;
	boolean bo_devAdd = true;
	boolean bo_softkey = true;
	boolean bo_devcopy = true;
	boolean bo_menu = true;
	// Map
	boolean map_menu = true;
	/**
	 * The array holds 24 images, so only indices 0 to 23 are valid.
	 */
	private Bitmap[] bmpKey = new Bitmap[24];// 键盘
	private Bitmap[] bmpUse = new Bitmap[6];
	/**
	 * These are indices 0 to 5 into bmpUse, whose length of 6 equals BMP_PAY + 1.
	 */
	private int BMP_MORE = 0, BMP_UP = 1, BMP_DOWN = 2, BMP_YES = 3,
			BMP_NO = 4, BMP_PAY = 5;
	private String unitT = "   吨";
	private String unitY = "   元";
	private MapView mMapView = null;
	private int GPS_SP_TIME = 5000;
	private Object mCurrentMarker;
	// 视图（横竖）
	private Bitmap[] bmpView = new Bitmap[6];
	/**
	 * These index bmpView: 0 to 2 for V_TOP, V_MID and V_BOT, and 3 to 5 for V_TOPS, V_MIDS and
	 * V_BOTS, filling all 6 slots.
	 */
	private int V_TOP = 0, V_MID = 1, V_BOT = 2;
	private int V_TOPS = 3, V_MIDS = 4, V_BOTS = 5;
	/**
	 * These Strings are blank finals, so each constructor must give every one of them a value.
	 */
	private final String MSG_SAVE;
	private final String MSG_SAVE_OPE;
	private final String MSG_VERSION;
	private final String MSG_SMS;
	private final String MSG_FSSMS;
	private final String MSG_GPSINFO;
	private final String MSG_CBZTINFO;
	private final String MSG_DQNYTINFO;
	private final String MSG_HB;
	private final String MSG_TS;
	private final String MSG_WAIT_DATA;
	private boolean mWriteMode;
	NfcAdapter mNfcAdapter;
	int tid;
	IntentFilter[] mWriteTagFilters;
	IntentFilter[] mNdefExchangeFilters;
	private float titleSize, contSize;
	private String nextLine;
	private String nextSpace;
	private String oneSpace;
	private int iCurRead;
	// 线程消息
	private final int FLAG_LOAD_UI;
	private final int FLAG_SAVE;
	private final int FLAG_SMS;
	private final int FLAG_INTNET_ERROR, FLAG_NET_UNCONFIG;
	private final int FLAG_WAIT_DATA;
	private final int FLAG_GPSSAVE;
	private final int FLAG_VERSION;
	private final int FLAG_FSSMS;
	private final int FLAG_CBSJBD;
	private final int FLAG_TB_FINISH;
	private final int FLAG_HB_TIME;
	private final int FLAG_DATE;
	private final int FLAG_CC_ERROR;
	// 地图显示
	private final int MSG_MAP_LOAD;
	private final int MSG_MAP_ERROR;
	public final String DATA_MAP_LOAD;
	public final String DATA_MAP_TYPE;
	private final String NEAR_TYPE_OK;
	private final String NEAR_TYPE_NO;
	private final String NEAR_TYPE_ALL;
	private String ACT_TYP;
	private String ACT_DIS;
	// 路线顺序
	private String wayList;
	private String waystr;
	private String LAT,
			LON;
	// 水表信息核查
	private RelativeLayout lltsys;
	private TextView tvTsys;
	// 循环抄表
	private int dir_pre, dir_next, dir_cur;
	private boolean isRunning;
	private boolean isLoading;// 是否在加载
	/**
	 * This is final with no initializer, so it must be set during construction and can never be
	 * replaced. All code posting to it shares that one instance.
	 */
	private final Handler bluemHandler;
	private final int ZOOM_IN, ZOOM_OUT, ZOOM_NO;
	private boolean isZoom;// 是否为缩放
	private PointF midPoint;// 滑动和缩放中点
	private Object sjobj;
	private int iSelfLocation;
	private final int FLAG_CBZT, FLAG_COFIG_LOAD,
			FLAG_TURN_FLAG, FLAG_RUN_FLAG,
			FLAG_WAIT_DATA_CUR, FLAG_RUN_YEAR;
	// Handler
	final Handler mHandler;
	final Handler mapHandler;
	final Handler sfmHandler;
	// Line
	private int FLAG_LINE_CBWAY;
	private int FLAG_LINE_CREATEDB;
	private int FLAG_LINE_DOWN_DB;
	private int FLAG_LINE_DB_CG;
	private int FLAG_LINE_DB_ALL;
	private int FLAG_LINE_PERAMTER;
	private int FLAG_LINE_CUSTJM;
	int allPro;
	private String INFO_LINE_INITDATA;
	private String INFO_LINE_CREATE_DB;
	private String INFO_LINE_DOWN_DB;
	private String INFO_LINE_DB_CG;
	private String INFO_LINE_DB_ALL;
	private String INFO_LINE_PERAMTER;
	final Handler mlineHandler;
}
