package com.cc.line.ui;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 抄表程序主界面
 *
 */
public class MainActivity extends Activity implements View.OnTouchListener {
    //当前操作项 0为切换页面保存数据 1保留页面数据
    private int curIndex;
    DbHelper dh;
    String dir;
    private ImageView ivNfcBut;
    private LinearLayout llwyj;
    private LinearLayout llwyj1;
    private String ye;
    private String yeShow;
    private String print_title = "抄表通知单";
    private String sf_title = "收费通知单";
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
    private String SFYXXGQFH = "1";
    private String CBSM = "";
    private String CBJL = "100";
    private String SFQYCBJLKZ = "0";
    private String P_SFXSBSH = "1";
    private int JCRENSHU = 1;
    private String wayList;
    private String waystr;
    int allPro;
    // 初始化线程消息处理
    final Handler mlineHandler;

    private int FLAG_LINE_CBWAY;
    private int FLAG_LINE_CREATEDB;
    private int FLAG_LINE_DOWN_DB;
    private int FLAG_LINE_DB_CG;
    private int FLAG_LINE_PERAMTER;
    private int FLAG_LINE_CUSTJM;
    private String INFO_LINE_INITDATA;
    private String INFO_LINE_CREATE_DB;
    private String INFO_LINE_DOWN_DB;
    private String INFO_LINE_DB_CG;
    private String INFO_LINE_PERAMTER;
    private ProgressDialog pdH_line, pd_line;

    /* 加载抄表年月及抄表路线 */
    private void initway() {
        if (SFZDHC.equals("0")) {
            if (pd_line == null) {
                pd_line = new ProgressDialog(MainActivity.this);
            }
            pd_line.setTitle("正在初始化");
            pd_line.setMessage("请稍候...");
            pd_line.setProgressStyle(0);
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
                            waystr = "";
                            String[] strlist = Api.getUserWayListLoad(new Object[]{ye, WebService.getUserCode()});
                            for (int i = 0; i < strlist.length; i++) {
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
        try {
            LineDataDialog Jcdialog = new LineDataDialog(MainActivity.this, R.style.MyDialog);
            Jcdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downLocalDb(String name) {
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
        this.allPro = prog;
    }

    public void setProg(int prog) {
        Message msg = new Message();
        msg.what = FLAG_LINE_DB_CG;
        Bundle b = new Bundle();// 存放数据
        b.putInt(INFO_LINE_DB_CG, prog);
        msg.setData(b);
        MainActivity.this.mlineHandler.sendMessage(msg);
    }

    /*加载本地保存的参数*/
    private void initlocalpardata() {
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
        if (WebService.getKhmcsfjm().equals("1")) {
            JmThread();
        } else {
            curIndex = 1;
            getCurrent(0);
            //加载所有设备资料信息
            loadsbztinfo();
        }
    }

    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(600000);
                    //每隔10分钟重新加载数据
                    initcbdata();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 导出数据库 */
    private void ExportDataFile() {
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
            new DateFormat();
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
        if (pd_line == null) {
            pd_line = new ProgressDialog(MainActivity.this);
        }
        pd_line.setTitle("数据初始化中");
        pd_line.setMessage("请稍候...");
        pd_line.setProgressStyle(0);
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
            Uri mUri = Uri.parse("baidumap://map/geocoder?" + "location="
                    + lat + "," + lng + "&" + "name=" + address + "&"
                    + "coord_type=bd09ll");
            Intent mIntent = new Intent();
            mIntent.setPackage("com.baidu.BaiduMap");
            mIntent.setData(mUri);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
