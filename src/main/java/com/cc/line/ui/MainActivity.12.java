package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.cc.line.bluetooth.DeviceListActivity;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.nfc.NfcBeam;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustManage;
import com.cc.line.vo.CustomerInfo;

/**
 * 主界面
 *
 * @see Activity
 */
@SuppressWarnings("ResourceType")
public class MainActivity extends Activity implements View.OnTouchListener{
    private LinearLayout gdscsj, gdxlqf, gdcbtj, gdqftj, gddxsz, gdcssz, gdlysz,
            gdgy, gdsdtb, gdcbcx, gdexit;
    private LinearLayout llDevCopy;
    private LinearLayout llDevCopy2;
    private CustManage pageManager;
    private String strDo="已抄表";
    DbHelper dh;
    private ProgressDialog pd_line;
    /**
     * isLoading marks a foreground load and isRunning marks a prefetch. Both are set from worker
     * threads.
     */
    private boolean isLoading;
    private boolean isRunning;
    private String ye;
    private CustomerInfo cInfo;
    private ProgressBar pdf;
    private RelativeLayout rlmenu;
    /**
     * Only "1" enables each feature. Any other value, including the default "0", blocks it.
     */
    private String SFQYNFCXR="0";
    private String SFTJTSYS="0";
    /**
     * true means the panel or menu is closed. The volume keys reset both to true before
     * navigating.
     */
    boolean bo_devcopy = true;
    boolean bo_menu = true;
    final Handler mHandler;
    /**
     * These values are compared against the WAITDATA location sent by the loader threads.
     */
    private int dir_cur;
    private int dir_next;
    private int dir_pre;

    private String LAT;
    private String LON;

    /**
     * 打开当前客户的收费明细（水费不为0时）
     */
    private void custsfdetailinfo()
    {
        // This is an exact float comparison, so any non-zero amount, negative included, opens the
        // details.
        if (cInfo != null && cInfo.getwaterMoney() != 0.0F){
            Intent sftent = new Intent();
            // SINGLE_TOP reuses the details screen if it is already on top instead of stacking a
            // copy.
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
        // The offline check runs first, so in offline mode the history is never opened, even with
        // money owed.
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
        // Only "1" enables NFC writing. With no current customer and writing enabled, nothing
        // happens and no message is shown.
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
                // The customer's status must equal strDo. Both readings and LAT/LON are passed on,
                // and request code 12 identifies the result.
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
                    startActivityForResult(nfctent, 12);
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
                // The progress bar is shown on the UI thread before the worker starts, because
                // views cannot be touched from the worker. Message 27 is sent when initcbdata
                // returns.
                pdf.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    public void run() {
                        initcbdata();
                        Message msg = new Message();
                        msg.what = 27;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
        gdscsj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    // The database is closed before leaving. A failure to close is only logged, so
                    // navigation still happens.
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
                // Both a year and a current customer are required. The customer's position is
                // passed as a string, and request code 6 identifies the result.
                if (!ye.equals("") && cInfo != null) {
                    Intent intentway = new Intent();
                    intentway.setClass(MainActivity.this, CustWayqhInfo.class);
                    intentway.putExtra("year", ye);
                    intentway.putExtra("loc", String.valueOf(cInfo
                            .getselfLoaction()));
                    startActivityForResult(intentway, 6);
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
                    startActivityForResult(intentcbtj, 4);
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
                startActivityForResult(intentdxsz, 8);
            }
        });
        gdcssz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentper = new Intent();
                intentper.setClass(MainActivity.this, PeramterSetInfo.class);
                startActivityForResult(intentper, 7);
            }
        });
        gdlysz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Launch the DeviceListActivity to see devices and do scan
                startBluetooth();
                Intent serverIntent = new Intent(MainActivity.this,
                        DeviceListActivity.class);
                startActivityForResult(serverIntent, 1);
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
        // Tracking starts only on the first press (repeat count 0). A held back key therefore
        // cannot open more than one exit dialog, and onKeyUp acts only on a tracked, uncancelled
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {// 如果按下键盘上的"返回键"

            event.startTracking();
            b = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            hideSoftkey();
            // Inside this branch the flag is false, so the line always sets it to true. A true
            // flag marks the menu as closed, and the open menu is hidden before moving on.
            if (!bo_menu) {
                bo_menu = bo_menu ? false : true;
                rlmenu.setVisibility(View.INVISIBLE);
            }
            // The device copy panel is removed before changing customer, and the flag is set back
            // to true.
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
        // A non-zero clean empties the whole cache first. The same value is passed on to
        // loadDetail as the load type.
        if (clean != 0) {
            pageManager.cleanAll();
        }
        cInfo = pageManager.getCurrent();
        if (cInfo != null) {
            loadUI();
            // Once the current customer is shown, the next side is prefetched so the following key
            // press can be served from the cache.
            if (!pageManager.isNextFull()) {
                 runningData(dir_next, cInfo);
            }
        } else {
                    // The current customer is not cached. loadingEnd(dir_cur) calls getCurrent(0)
                    // after the load, so the cache is not cleared a second time.
                    loadingData(dir_cur, clean);
        }
    }


    /**
     * 显示下一户客户信息
     */
    private void getNext() {
        try {
            // Navigation is ignored while a foreground load runs. Any exception here, including a
            // non-numeric customer count, is only logged, so the key press does nothing.
            if (!isLoading && cInfo.getcustomerCount() != null) {// 当前不是在加载中并且录入用户数目不为空

                // Positions start at 1 and the count is the total, so a position at or above the
                // count is the last customer and there is nothing further to show.
                if (!(cInfo != null && cInfo.getselfLoaction() >= Integer
                        .parseInt(cInfo.getcustomerCount()))) {// 如果当前用户位置已是最后一户，那么就不做其它操作
                    CustomerInfo temp = pageManager.getNext();// 取得下个页面的客户信息
                    if (temp == null) {// 如果下户用户信息为空，那么就只需加载数据，不需要做其它事情
                        // Nothing is cached on this side, so it is loaded in the background.
                        // loadingEnd(dir_next) calls getNext again, so the press takes effect once
                        // the entry is cached.
                        loadingData(dir_next, 0);// 加载下个用户信息
                    } else {// 如果下户用户信息不空，那么就显示到界面上，同时判断下个页面数据是否够用
                        cInfo = temp;// 设置处理的用户信息
                        loadUI(dir_next);// 加载当前页面的信息
                        // Keeps the look-ahead filled by prefetching after the furthest cached
                        // next customer, but only while that customer is not the last one.
                        if (!pageManager.isNextFull()) {// 如果下个页面数据不全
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
            if (!isLoading) {// 如果页面不是在加载中

                // Position 1 is the first customer, so there is nothing before it.
                if (!(cInfo != null && cInfo.getselfLoaction() <= 1)) {// 如果页面中的客户位置不为1，则。。。
                    CustomerInfo temp = pageManager.getPre();// 获取上一个客户信息
                    if (temp == null) {// 如果客户信息为空，此时需要去加载数据
                        loadingData(dir_pre, 0);// 加载数据
                    } else {// 如果客户信息不空
                        cInfo = temp;
                        loadUI(dir_pre);// 将客户信息显示出来
                        // The previous side is prefetched only while the furthest cached previous
                        // customer is above position 1.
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
        // Screen settings and the current customer's position are saved before finishing.
        saveScreenSet();
        if (cInfo != null)
            setCurLoc(cInfo.getselfLoaction());
        finish();
    }

    /**
     * 等待后台线程加载数据完成后，按位置显示当前、下一户或上一户数据
     */
    private void loadingEnd(int location) {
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
        // Continues the prefetch chain one customer at a time. It stops when that side's cache is
        // full, when the last cached customer is already the first or last position, or when any
        // load is busy.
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
        // One prefetch at a time: it is skipped while another prefetch or a foreground load runs.
        // The result only goes into the next or previous cache and never replaces the current
        // customer.
        if (!isRunning && !isLoading) {
            new Thread() {
                @Override
                public void run() {
                    isRunning = true;

                    Message msg = new Message();
                    msg.what = 23;
                    String way = "";
                    String[] ret = null;
                    try {
                        way = WebService.getCBWay();
                        ret = loadDetail(0, location, way, param);
                    } catch (Exception e) {
                        ret = null;
                    }
                    // A failed or empty prefetch still sends message 23 with the location, so the
                    // receiver always gets a reply; only the cache is left unchanged.
                    if (ret != null && ret.length != 0) {
                        if (location == dir_next)
                            pageManager.addNext(Common
                                    .createCustomerInfo(ret));
                        else if (location == dir_pre)
                            pageManager.addPre(Common
                                    .createCustomerInfo(ret));
                    }
                    Bundle dataReg = new Bundle();
                    dataReg.putInt("WAITDATA", location);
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
        if (!isLoading) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 17;
                    isLoading = true;

                    String[] ret = null;
                    try {

						// Reads from the local database by tid instead of going through
						// loadDetail. The result codes are the same as in loadingData.
						ret=dh.getCbInfoByTid(tid);

                    } catch (Exception e) {
                        ret = null;
                        msg.what = -1;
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
                        msg.what = -1;
                    Bundle dataReg = new Bundle();
                    dataReg.putInt("WAITDATA", location);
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
        if (!isLoading) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    // Message 17 means the load succeeded. It becomes -1 on an exception or an
                    // empty result. WAITDATA carries the location so the receiver knows which slot
                    // was filled.
                    msg.what = 17;
                    isLoading = true;
                    String way = "";
                    String[] ret = null;
                    try {
                        way = WebService.getCBWay();
                        // cInfo is read when the thread runs, not when loadingData is called.
                        ret = loadDetail(type, location, way, cInfo);
                    } catch (Exception e) {
                        ret = null;
                        msg.what = -1;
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
                        msg.what = -1;
                    Bundle dataReg = new Bundle();
                    dataReg.putInt("WAITDATA", location);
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
        if (!isLoading) {
            if (pdf != null)
                pdf.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    // Message 24 means the current customer was reloaded; it carries no WAITDATA
                    // location. It becomes -1 on failure.
                    msg.what = 24;
                    isLoading = true;
                    String way = "";
                    String[] ret = null;
                    try {
                        way = WebService.getCBWay();
                        ret = loadDetail(type, dir_cur, way, cInfo);
                    } catch (Exception e) {

                        msg.what = -1;
                    }
                    if (ret != null && ret.length != 0) {
                        pageManager.setCurrent(Common.createCustomerInfo(ret));
                    } else
                        msg.what = -1;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }
    /**
     * 跳转至离线模式
     */
    public void offLineSet() {
        // As with the upload list, the database is closed before opening the offline settings.
        // Request code 13 identifies the result.
        try{dh.dbClose();}catch (Exception e){e.printStackTrace();}
        Intent intent = new Intent();
        intent.setClass(this, OffLineSet.class);
        startActivityForResult(intent, 13);

    }


    /**
     * 加载抄表数据
     */
    public void initCbWayData()
    {

        int upFaildCount =dh.getUpFaildCount();
        // Downloading again overwrites readings that have not been uploaded, so the user must
        // confirm. Cancel leaves local data untouched.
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
        // The server is reset before the check so the request goes through it.
        WebService.resetServer();

        // A single dialog is reused across calls. Touching outside cannot dismiss it while the
        // check runs.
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
                // Message 29 carries the reply under msgData. On an exception the message becomes
                // 30 and msgData is "0".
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
}
