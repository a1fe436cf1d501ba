/*
 * Gathers the app's shared constants: integer indices for configuration items, key names for
 * stored settings, default setting strings, Chinese user-facing messages, SMS template
 * placeholders, database and file names, and the separators used to pack tables and settings into
 * strings. Nothing here is computed. Every member is static and final except PAGE_SIZE.
 */
package com.cc.line.vo;

public class UseData {
	
	/**
	 * The CONFIG_ values run from 0 to 10 with no gaps, so a table indexed by them needs 11 slots.
	 * The legend on this line stops at 7, and CONFIG_PRINT, CONFIG_YJZ and CONFIG_YJZHS add the
	 * printer and emergency-valve items.
	 */
	public static final int CONFIG_GPS = 0;		//0、GPS；1、版本；2、停表收藏；3、抄表状态；4、灯塔图片上传；5、用水异常查询；6、换数查询；7、批量扣费。
	public static final int CONFIG_VER = 1;
	public static final int CONFIG_TBSC = 2;		//停表收藏
	public static final int CONFIG_CBZT = 3;		//抄表状态
	public static final int CONFIG_ZDTZ = 4;		//灯塔图片上传
	public static final int CONFIG_YSYC = 5;		//用水异常查询
	public static final int CONFIG_SLC = 6;		//换数查询
	public static final int CONFIG_BFB = 7;		//批量扣费
	public static final int CONFIG_PRINT = 8;	//打印机
	public static final int CONFIG_YJZ = 9;		//应急阀
	public static final int CONFIG_YJZHS = 10;	//应急阀回收
	
	public static final int SF_PL = 0;	//0、收费；1、批量；2、电费
	
	public static final int PLSC_SL = 50;	//批量上传数量
	
	/**
	 * PRE_ strings are key names, not stored values, so two constants with equal text address one
	 * and the same entry.
	 */
	public static final String PRE_NAME = "CBJWEBINFO";
	public static final String PRE_USER_LOGIN = "PREUSERLOGIN";	//用户名、密码、是否记住用户名，是否记住密码，登陆类型(自动/手动)
	public static final String PRE_ONNAME = "CBJWEBONINFO";		//线上地址配置
	public static final String PRE_USER_ONLOGIN = "PREUSERONLOGIN";
	public static final String PRE_USER_ONLINELOGIN = "PREUSERONLINELOGIN";
	
	public static final String PRE_VERSION = "CBJVERSION";		//手机号、手机品牌、操作系统版本、app版本号
	public static final String PRE_CONFIG = "CBJCONFIG";		//GPS位置
	
	public static final String PRE_KEY_SET = "PREKEYSET";		//文件拍照存在副键，公里副键，录音副键，拍照临时文件副键
	public static final String PRE_LOAD_SET = "PRELOADSET";		//水表位置查询距离
	public static final String PRE_MAP_SET = "PREMAPSET";		//缩放大小，地图样式，模式(白天/夜间/自动)
	public static final String PRE_SCREEN_SET = "PRESCREENSET";	//横竖频，亮度调节档位，锁屏密码，开启触摸声音，开启触摸功能
	public static final String PRE_SMS_SET = "PRESMSSET";	//是否开启短信提醒，短信发送方式-服务器，标题项，赫兹项，短信项1，短信项2，短信项3
	public static final String PRE_SMS_MOUDLE = "PRESMSMOUDLE";	//短信模板信息。
	public static final String PRE_SMS_CODE = "PRESMSCODE";	//短信编码。
	/**
	 * Several ON keys repeat a plain key's text exactly: PRE_ONCBRY_SET, PRE_ONMAP_SET,
	 * PRE_ONSCREEN_SET, PRE_ONSMS_SET and PRE_ONSMS_MOUDLE, likewise PRE_ONPROM with PRE_PROM and
	 * PRE_CONFIG_LC with PRE_ONCONFIG_LC. Each such pair reads and writes a single entry.
	 */
	public static final String PRE_ONCBRY_SET = "PRECBRYSET";	//抄表员列表
	public static final String PRE_ONMAP_SET = "PREMAPSET";	//缩放大小，地图样式，模式(白天/夜间/自动)
	public static final String PRE_ONSCREEN_SET = "PRESCREENSET";	//横竖频，亮度调节档位，锁屏密码，开启触摸声音，开启触摸功能
	public static final String PRE_ONSMS_SET = "PRESMSSET";	//是否开启短信提醒，短信发送方式-服务器，标题项，赫兹项，短信项1，短信项2，短信项3
	public static final String PRE_ONSMS_MOUDLE = "PRESMSMOUDLE";	//短信模板信息。
	public static final String PRE_CBRY_SET = "PRECBRYSET";	//抄表员列表
	public static final String PRE_SFFC_SET = "PRESFFCSET";	//房产所需指标配置
	
	public static final String PRE_LOGIN_REM = "PRELOGINREM";	//是否记住登陆密码。
	public static final String PRE_LOGIN_ONREM = "PRELOGINONREM";
	public static final String PRE_LOGIN_ONLINEREM = "PRELOGINONLINEREM";
	
	public static final String PRE_REG = "CBJREG";		//本地注册的手机号
	public static final String PRE_ONREG = "CBJONREG";	//线上注册的手机号
	public static final String PRE_PROM = "LOCPROMISS";	//是否允许程序采集GPS等数据。
	public static final String PRE_ONPROM = "LOCPROMISS";	//是否允许程序采集GPS等数据。
	public static final String PRE_APPINFO = "CBJAPPINFO";
	public static final String PRE_ADDRESS_IP = "CBJWEBINFOIP";		//服务器地址 IP
	public static final String PRE_ADDRESS_PORT = "CBJWEBINFOPORT";	//服务器地址 端口
	public static final String PRE_ONADDRESS_IP = "CBJWEBONINFOIP";		//服务器地址 IP
	public static final String PRE_ONADDRESS_PORT = "CBJWEBONINFOPORT";	//服务器地址 端口
	public static final String PRE_LOCAL_WAY = "CBJLOCALWAY";	//选中的抄表线路
	public static final String PRE_CUR_LOC = "CBJCURRENTLOCATION";	//当前位置经纬度
	
	public static final String PRE_LOCAL_WAY_LC = "LOCCBJLOCALWAY";	//离线选中的抄表线路。
	public static final String PRE_ONCONFIG_LC = "LOCCBJCONFIG";	//离线GPS位置。
	public static final String PRE_LOCAL_LOC_LC = "LOCCBJCURRENTLOCATION";	//离线当前位置经纬度。
	public static final String PRE_CONFIG_LC = "LOCCBJCONFIG";	//离线GPS位置。
	
	/**
	 * Settings defaults are comma-separated like SP_ONE, with fields in their legend's order, so
	 * "1,5" splits into the two fields 1 and 5.
	 */
	public static final String DEFAULT_LOAD_SET = "1,5";		//缩放大小，适应水表数量
	public static final String DEFAULT_MAP_SET = "10000,1,10";	//缩放大小，地图样式，模式(白天/夜间/自动)
	public static final String DEFAULT_KEY_SET = "0";			//文件拍照存在副键，公里副键，录音副键，拍照临时文件副键
	public static final String DEFAULT_SCREEN_SET = "0,0,0,0,0,0,0,0";
	/**
	 * Both SMS defaults turn reminders on (是) and differ only in the second field: 服务器发送 (sent by
	 * the server) here, 本机发送 (sent from this phone) in DEFAULT_ONSMS_SET.
	 */
	public static final String DEFAULT_SMS_SET = "是,服务器发送";	//是否开启短信提醒，短信发送方式-服务器，标题项，赫兹项(不用)，短信项1，短信项2，短信项3
	/**
	 * Config defaults use '|' instead of ',', with nine fields here and eight in DEFAULT_ONCONFIG.
	 * '|' is regex alternation, so String.split("|") returns every character as its own element.
	 * The bar must be escaped as "\\|".
	 */
	public static final String DEFAULT_CONFIG = "0|0|0|0|0|0|1|1|0";
	
	public static final String DEFAULT_ONSCREEN_SET = "0,0,0,0,0,0,0,0";
	public static final String DEFAULT_ONSMS_SET = "是,本机发送";	//是否开启短信提醒，短信发送方式-服务器，标题项，赫兹项(不用)，短信项1，短信项2，短信项3
	public static final String DEFAULT_ONCONFIG = "0|0|0|0|0|1|1|0";
	
	public static final int IS_CHCEK = 0;//0-线下；1-线上
	
	public static final String DEFAULT_ONMAP_SET = "10000,1,10";	//缩放大小，地图样式，模式(白天/夜间/自动)
	
	public static final String FILE_IN_USE = "生成数据失败。";
	public static final String READ_SD_ERROR = "无法读取内存卡，请检查内存卡是否正常工作。";
	public static final String DOWN_CREATE_DB_ERROR = "生成数据失败。";
	
	public static final String CHECK_WAY_FALSE = "没有权限，无法对该线路抄表。";
	public static final String SMS_CODE = "@编码";
	public static final String SMS_YFK = "@预付款";
	
	public static final String SMS_BYBS = "@本月表数";
	public static final String SMS_BYSF = "@本月水费";
	public static final String SMS_WSF = "@污水费";
	public static final String SMS_LJCLF = "@垃圾处理费";
	public static final String SMS_ZJE = "@总金额";
	public static final String SMS_SYBS = "@上月表数";
	public static final String SMS_SCQF = "@上月欠费";
	
	public static final String SMS_KHBM = "@客户编码";
	public static final String SMS_CSFY = "@产生费用";
	public static final String SMS_XM = "@姓名";
	
	public static final String SMS_SYSL = "@实用水量";
	
	
	public static final String SMS_MOUDLE = "尊敬的@姓名用户您好,您本月已使用水量:@实用水量吨,产生水费:@产生费用元,污水费:@wsf元,垃圾处理费:@ljclf元,上次余额:@scye元,上次欠费:@scqf元,合计:@总金额元,请您及时缴纳水费,谢谢!";
	
	public static final int LOAD_COMMON_DATA = 0;//自动或手动点击加载，获取数据
	public static final int LOAD_SEARCH_CODE= 1;
	public static final int LOAD_SEARCH_LOC = 2;
	
	public static final String REG_UP_RUL = "service.example:80/AppWebService/services/AppService";
	
	/**
	 * FIRST_CUR_VERSION is FIRST_VIS_VERSION with its dots removed: "2.0.95" becomes 2095.
	 */
	public static final String FIRST_VIS_VERSION = "2.0.95";
	public static final int FIRST_CUR_VERSION = 2095;
	public static final int VER_TYPE = 1;
	public static final String APP_TYPE = "10101";
	public static final String APP_ONTYPE = "10102";
	
	public static final String APK_ROOT = "ROOTFILE";	//Apk更新服务器根路径。
	/**
	 * APK_DIR_PATH begins and ends with '/', so appending APK_NAME gives "/apk/lineCbj.apk".
	 */
	public static final String APK_DIR_PATH = "/apk/";	//Apk更新路径。
	public static final String APK_NAME = "lineCbj.apk";	//Apk文件名称。
	
	public static final String SAVE_OK = "操作完成。";
	public static final String SAVE_COMP_ERROR = "公司名不存在。";
	public static final String SAVE_ERROR = "操作失败。";
	public static final String TB_FINISH = "同步完毕！";
	
	public static final String VERSION_UPDATE = "检测到新版本，是否更新？";
	public static final String VERSION_ERROR = "获取版本信息失败，请检查网络。";
	public static final String VERSION_REGIST = "该手机未注册，请填写注册信息";
	public static final String VERSION_NEW = "当前已经是最新版本，无需更新。";
	
	public static final String USER_LOGIN_ERROR = "用户名或密码错误，请重新输入。";
	public static final String USER_USERDATA_ERROR = "用户数据异常。";
	
	public static final String HTTP_ERROR = "读取数据失败，请检查网络。";
	public static final String NET_UNCONFIG = "网络连接地址未设置。";
	public static final String GPS_NODATA = "GPS获取数据失败。";
	public static final String DATA_NULL = "没有数据。";
	public static final String LINE_NONE = "请选择抄表线路。";
	public static final String LINE_OUT = "只允许选择一条抄表线路。";
	public static final String BLUE_FLAG_UNSAVE = "请先抄表再打印。";
	
	public static final String BLUE_CONN_LOST = "断开设备连接。";
	public static final String BLUE_CONN_FAILD = "连接设备失败，请检查设备正常后重试。";
	public static final String BLUE_SEARCH = "正在搜索设备，请稍后...";
	public static final String BLUE_UNSUP = "蓝牙不可用。";
	
	public static final String PHONE_CALL_FAIL = "拨打电话失败。";
	public static final String PHONE_CALL_NULL = "电话号码无效。";
	public static final String LOC_DATA_NULL = "没有记录。";
	public static final String LOC_DATA_ERROR = "获取数据失败。";

	public static final String NO_DATA = "anyType{}";
	
	public static final String UNLINE_DOWN_REQUEST = "请下载离线数据。";
	public static final String UP_USE_INFO_BUSY = "队列更新中，请稍候...";
	public static final String UP_USE_INFO_OK = "开始上传数据。";
	public static final String UP_USE_INFO_NULL = "数据已上传完毕。";
	public static final String DELETE_COMFIR = "确认删除本次抄表数据？";
	public static final String USE_WATER_INVALID = "请输入本月表数!";
	public static final String USE_WATER_SMALL = "确认本次抄表数据小于上月？";
	/**
	 * USE_WATER_DIF and USE_WATER_PER end at 大于 ("greater than") with no figure, so the threshold
	 * has to be appended to finish the question.
	 */
	public static final String USE_WATER_DIF = "确认本月用水量和上月相差大于";
	public static final String USE_WATER_PER = "确认本月用水量和上月相差百分比大于";
	
	public static final String SMS_FAIL = "发送失败，请确认客户手机号码是否正常。";
	public static final String SMS_UNLINE = "离线抄表不能发送短信。";
	public static final String SMS_UNDO = "抄表后才能发送短信。";
	public static final String SMS_OK = "发送成功。";
	public static final String SMS_FAIL_SIM = "发送失败，请确认SIM卡是否正常。";
	
	public static final String USER_NAME_DEL = "删除用户记录。";
	
	public static final String PROCESS_NAME = "com.cc.ui";
	public static final String DB_CACHENAME = "lxcache.db";
	public static final String DB_NAME = "lx.db";
	public static final String DB_NAME_SAVE = "lxscache.db";
	/**
	 * The trailing '/' lets a file name be appended directly. DB_NAME gives
	 * /data/data/com.cc.line.ui/databases/lx.db, and DB_CACHENAME and DB_NAME_SAVE name separate
	 * files in the same folder.
	 */
	public static final String DB_SAVE_PATH = "/data/data/com.cc.line.ui/databases/";
	public static final String DB_TABLE_OPERATOR = "T_Android_操作人员";
	public static final String DB_TABLE_WATERTYPE = "T_Android_各类用水";
	public static final String DB_TABLE_WATERPRICE = "T_Android_水价系统";
	public static final String DB_TABLE_USEWATER = "T_Android_用水记录";
	
	public static final String DB_URL = "/up";
	
	public static final String UP_URL = "/up";
	
	/**
	 * This field is not final, so any code may reassign it, and every later reader in the process
	 * then sees the new value.
	 */
	public static int PAGE_SIZE = 10;
	
	/**
	 * The three record separators differ only in their letter, so none contains another, and none
	 * holds a regex metacharacter, so String.split accepts them unquoted. Example: "a-B&b-C&c-A&d"
	 * split on SPLIT_ONE gives "a-B&b-C&c" and "d".
	 */
	public static final String SPLIT_ONE = "-A&";//表与表之间的分隔。		
	public static final String SPLIT_TWO = "-B&";//表与表结构之间的分隔。		
	public static final String SPLIT_THREE = "-C&";//表内多行之间的分隔。		
	
	public static final String SP_ONE = ",";				//用于-配置读取。缩放大小，适应水表数量		
	/**
	 * "=" occurs inside SP_THR and SP_FOUR, so splitting on SP_TWO first also cuts apart every
	 * "=|=" and "=||=". Also, String.split("=|=") matches a lone "=" because '|' is alternation.
	 * The longer separators need handling first and quoting, for example with Pattern.quote.
	 */
	public static final String SP_TWO = "=";				//用于-配置读取。表数量			
	public static final String SP_THR = "=|=";				//用于-配置安卓读取。表名称
	public static final String SP_FOUR = "=||=";			//用于-配置读取。水表之间的的分隔，水表包含Select_Code,Count（不需要以=号分隔）	
	public static final String SP_URL = "";
	public static final String STATUS_SUCCESS = "服务器连接成功。";
	public static final String STATUS_FAILED = "服务器连接失败，请检查登录设置是否正确。";

}
