package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.gps.Location;
import com.cc.line.service.WebService;
import com.cc.line.thread.MyTracker;
import com.cc.line.vo.CustManage;
import com.cc.line.vo.CustomerInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public class MainActivity extends Activity implements View.OnTouchListener {
    // 最后点击时间 防止重复点击
    private long lastClickTime = 0;
    /**
     * Compared with the customer status in sendSms; only this status allows sending SMS.
     */
    private String strDo = "已抄表";
    private String print_title = "抄表通知单";
    private String sf_title = "收费通知单";
    private boolean autoNext = false;
    private boolean autoCheck = false; // 是否自动校验
    private boolean cbztsfqy = false;
    private boolean autoGPS = false;
    private boolean smssfqy = false;
    private boolean smsfsfs = false;
    private String smscode = "";
    private String SFXSWSF = "1";
    private String SFXSLJF = "1";
    private String SFXSQTF = "1";
    private String SFXSTSYS = "1";
    private String SFXSSBKJ = "1";
    private String SFXSSBCD = "1";
    private String SFXSHB = "1";
    private String SFYXCB = "1";
    private String SFYXSF = "0";
    private String SFYXSSFY = "0";
    private String SFQYNFC = "0";
    private String SFQYNFCXR = "0";
    private String SFDTXS = "0";
    private String SFTJTSYS = "0";
    private String SFYCSYBS = "0";
    private String SFCBSJD = "0";
    private String SFCBCZ = "0";
    private String SFSBZL = "0";
    private String SFXSWYJ = "0";
    private String SFZDHC = "0";
    private String SFYXXGDH = "1";
    private String SFYXXGDZ = "1";
    private String SFYXXGBSH = "1";
    private String SFDYCGL = "0";
    private String SFXGSBZT = "0";
    private String SFXGCBSJ = "0";
    private String Usercbry = "";
    private String SFYXXGQFH = "1";
    private String CBSM="",CBJL="100";
    private String SFQYCBJLKZ="0";
    private String P_SFXSBSH = "1";
    private int JCRENSHU=1;
    private int SFXSQB=0;
    private String[] screenConf;
    private String[] mapconf;
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private CustomerInfo cInfo;
    private CustManage pageManager;
    private int maxDif;
    private int maxPer;
    private EditText sftxtbcsf;
    private TextView sftxtbys, sftxtbcys, sftxtsys, sftxtsf, sftxtbcye, sftxtscye,sftxtkphm,sftxtcustcode,sftxtcustname,sftxtcustaddress,sftxtsl;
    private ImageView sfimgetitle,sflaysmx;
    private String sfcuststr="";
    private boolean sftitle;
    private RelativeLayout sfglRLmprint, sfglmenu;
    private Button sfsavebut;
    private String ver_info[];
    String dir;
    private ProgressBar pdf;
    private String ye;
    private void updateVersion() {
        pdf.setVisibility(View.VISIBLE);
        Thread x = new Thread() {
            public void run() {
                // Toast.makeText needs a Looper on the calling thread, so this worker prepares one
                // before any toast can be shown.
                Looper.prepare();
                if (dir == null) {
                    Toast.makeText(MainActivity.this,
                            "无法读取内存卡，请检查内存卡是否正常工作。", Toast.LENGTH_LONG)
                            .show();

                } else {
                    try {
                        // installAPK reads Common.getSDPath() + "/apk/lineCbj.apk", so dir and
                        // that path must name the same folder, or the check reads a different file
                        // from the one downloaded.
                        Common.downFile(ver_info[1],
                                dir + "/apk/", "lineCbj.apk");
                        pdf.setVisibility(View.INVISIBLE);
                        installAPK();
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this,
                                "读取数据失败，请检查网络。", Toast.LENGTH_LONG).show();
                    }
                    // Looper.loop() blocks here, which lets the queued toast be shown, and this
                    // thread stays alive after that.
                    Looper.loop();
                }
            }
        };
        x.start();
    }

    private void installAPK() {
        String fileName = Common.getSDPath() + "/apk/" + "lineCbj.apk";
        // The installer opens only after the signature check passes. On failure the downloaded
        // file stays on disk and the next download writes to the same name.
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

    /**
     * Returns true only when the file parses as a package, has this app's package name, carries at
     * least one signature, and its signature array equals the installed app's array element by
     * element, in the same order. A lookup failure returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo gives null for a missing or unparseable file. A different
            // package name rejects an APK of another app even if it is signed the same way.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals treats two null arrays, or two empty arrays, as equal. The null and
            // length checks on the archive stop an unsigned file from passing just because the
            // installed signature list is also empty.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String getPreWay() {
        SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
                0);
        // Returns an empty string when no way has been stored.
        return settings.getString("CBJLOCALWAY", "");
    }

    /**
     * commit() writes synchronously before returning, so a read right after sees the new way.
     */
    private void setPreferences(String way) {
        SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CBJLOCALWAY", way);
        editor.commit();
    }


    /**
     * Loads screen, map, SMS and permission settings from preferences. It must run before initMap,
     * because initMap reads mapconf. Anything that throws outside the inner try stops all later
     * assignments.
     */
    private void getAutoConfig() {
        try {
            screenConf = Common.mySplit(Common.getPreferences(this, new String[]{"PRESCREENSET"},
                    new String[]{"0,0,0,0,0,0,0,0"})[0], ",");
            mapconf = Common.mySplit(Common.getPreferences(this, new String[]{"PREMAPSET"},
                    new String[]{"10000,1,10"})[0], ",");
            // 获得抄表是否自动功能
            SharedPreferences settings = getSharedPreferences("CBJWEBINFO",
                    0);
            // "|"-separated flags: 0 autoGPS, 3 cbztsfqy, 4 autoNext, 5 autoCheck. Positions 6 and
            // 7 are parsed as maxDif and maxPer only when autoCheck is on. With the default,
            // position 5 is "0", so both stay 0. If either is not an integer, the outer catch
            // skips the rest of this method, including pageManager creation.
            String[] perconf = Common.mySplit(settings.getString("LOCCBJCONFIG",
                    "0|0|0|0|0|0|1|1|0"), "|");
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
                // Values are read by position up to index 47; positions 4, 8, 11 and 23 are not
                // read. With a shorter list, indexing past the end throws. The inner catch then
                // keeps every field assigned before that position, and the remaining fields keep
                // their earlier values.
                String parstr = settings.getString("LOCPROMISS",
                        "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,");
                // An empty stored string resets only the flags listed below: "0" for most, "1" for
                // SFYXXGDH, SFYXXGDZ, SFYXXGBSH and SFYXXGQFH. Other fields, such as SFYXCB and
                // the print titles, keep their current values.
                if (!parstr.equals("")) {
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

            // sfljjs starts as "0", so the connection time is passed on unless position 7 is
            // stored as an empty string.
            if (!sfljjs.equals("")) {
                WebService.setSfljsj(sfljjs); // 设置实时连接时间
            }
            // These run even when the permission list failed partway, so WebService receives
            // whatever values were reached.
            WebService.setQYNFC(SFQYNFC);
            WebService.setSfsfInfo(SFYXSF);

            // 设置后台
            MyTracker.getEasyTracker().setContext(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    NfcAdapter mNfcAdapter;
    final Handler mHandler;
    private String LAT;
    private String LON;
    private String ACT_TYP;
    private String ACT_DIS;
    /**
     * Posts what=15 with key "FSSMS" to mHandler. retsms starts at 1 and stays 1 when the call
     * throws, so a thrown call reports the same value as a returned 1.
     */
    private void sendSmsServer() {
        // 通过服务器发送短信
        Thread ero = new Thread() {
            public void run() {
                Message msg = new Message();
                Bundle data = new Bundle();
                msg.what = 15;
                int retsms = 1;
                try {
                    retsms = Api.getSmsServer(new String[]{ye,
                            cInfo.getpartCode(), cInfo.getcustomerCode(),
                            cInfo.getselfCode(),smscode});
                } catch (Exception e) {
                    ;
                }
                data.putString("FSSMS", String.valueOf(retsms));
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        };
        ero.start();
    }

    /**
     * SMS can be sent only when the customer status equals strDo. Server sending also needs a
     * template code; otherwise getSmsContent builds the message locally.
     */
    private void sendSms() {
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

    /**
     * LAT and LON are set only through setXY, so that must have run first. The result goes to
     * mHandler as what=18 with key "GPSINFO", and 0 when the call throws.
     */
    public void saveGps() {
        if (LAT.length() != 0 && LON.length() != 0) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            Thread ero = new Thread() {
                public void run() {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.what = 18;
                    int retgps = 0;
                    try {
                        retgps = Api.savewatergpsinfo(new String[]{
                                cInfo.getpartCode(), cInfo.getcustomerCode(),
                                cInfo.getselfCode(), LAT, LON});
                    } catch (Exception e) {
                        ;
                    }
                    data.putString("GPSINFO", String.valueOf(retgps));
                    msg.setData(data);
                    mHandler.sendMessage(msg);

                }

            };
            ero.start();
        } else {
            Toast.makeText(this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the map view and this activity to the application object, which calls setXY with
     * positions. ACT_DIS comes from mapconf[0], so getAutoConfig must have filled mapconf already.
     */
    private void initMap() {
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

    /**
     * With the default "10000,1,10", the search distance becomes "10000", and because position 1
     * is not "0", freshConfig gets 10.0. A "0" in position 1 passes 0.0 and ignores position 2.
     */
    private void mapFresh() {
        // 重新读取地图设置并刷新附近数据
        try {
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
        startActivityForResult(intent, 5);
    }

    public void showScreenSet() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, ScreenSet.class);
        startActivityForResult(intent, 11);
    }

    final Handler mapHandler;

    public void setNear() {
        setNear(ACT_TYP, ACT_DIS);
    }
    /**
     * On success it posts what=30 with the result text. Any exception, including a null result,
     * posts what=31 with no data. Replies go to mapHandler, not mHandler.
     */
    public void setNear(String status, String dis) {
        if (LAT.length() != 0 && LON.length() != 0) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            Thread ero = new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 30;
                    try {
                        String way = WebService.getCBWay();
                        Object ret = Api.getLocNear(new String[]{ye,
                                LAT, LON, way, status, dis});
                        Bundle data = new Bundle();
                        data.putString("DATAMAPLOAD", ret.toString());
                        msg.setData(data);
                    } catch (Exception e) {
                        msg.what = 31;
                    }
                    mapHandler.sendMessage(msg);
                }
            };
            ero.start();
        } else {
            Toast.makeText(this, "GPS获取数据失败。", Toast.LENGTH_LONG).show();
        }
    }

    private void initsfglUi() {
        // 打印水费
        // 主要事件
        sfglRLmprint = (RelativeLayout) findViewById(R.id.sfglRLmprint);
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
                                        // Two-second guard against a double charge. Clicks at
                                        // 10,000 ms and 11,500 ms: the second is rejected (1,500 ≤
                                        // 2,000). A click at 12,001 ms is accepted. lastClickTime
                                        // moves only on an accepted click. The button is disabled
                                        // before judesfcl, so the charge path decides when it
                                        // becomes usable again.
                                        if (currentTime - lastClickTime > 2 * 1000) {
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
                // Voiding is offered only when a receipt number is shown. It runs event 12 after
                // confirmation.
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
                                            EventThreadInfo(12);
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
                    // Detail opens only when customer data has been loaded into sfcuststr.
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

}
