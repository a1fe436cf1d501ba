/*
 * Shows the detail rows for one customer: onCreate reads the partcode, custcode, sbcode and year
 * extras, and initUi starts a load when bmcode is not empty. EventThreadInfo shows a spinner and
 * calls Api.getCustqfListDetailInfo on a new thread. It stores the reply in custobj and posts a
 * message whose what is FLAG_INIT or, on any exception, FLAG_DISCON. The handler runs on the UI
 * thread, closes the spinner, and either parses custobj as a JSON array into CustqfInfo rows for
 * the ListView or shows a connection-failure toast. custobj is the only state handed from the
 * worker thread to the UI thread.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Api;
import com.cc.line.vo.CustqfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustqfListDetailInfo extends Activity {
    private Context mContext;
    // 网络请求返回对象
    private Object custobj = null;
    // 对象集合
    private List<CustqfInfo> custsons = new ArrayList<CustqfInfo>();
    // 进度框
    private ProgressDialog pd;
    // 部门信息
    private String bmcode;
    // 客户信息
    private String custcode;
    // 水表
    private String sbcode;
    // 年份
    private String year;
    // 列表控件
    private ListView custlist;
    // 按钮
    private Button lafhbut;
    // 数据适配器
    private MyListAdapter adapter;
    // 加载数据消息标记
    private final int FLAG_INIT = 10;
    // 连接失败消息标记
    private final int FLAG_DISCON = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custqflistdetailinfo);
        mContext = this.getApplicationContext();
        // 获得传递参数
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The extra is named partcode but is kept as bmcode and sent to the server as the second
        // request argument.
        bmcode = bundle.getString("partcode");
        custcode = bundle.getString("custcode");
        sbcode = bundle.getString("sbcode");
        year = bundle.getString("year");
        initUi();
    }

    private void initUi() {
        custlist = (ListView) findViewById(R.id.custlist);
        lafhbut = (Button) findViewById(R.id.latiltefh);
        lafhbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With an empty bmcode no request is sent, so the list stays empty and only the back
        // button does anything.
        if (!bmcode.equals("")) {
            EventThreadInfo(FLAG_INIT);
        }
    }

    /**
     * One ProgressDialog is created on first use and reused on later calls; type becomes the
     * message code unless the request throws.
     */
    public void EventThreadInfo(final int type) {
        if (pd == null) {
            pd = new ProgressDialog(CustqfListDetailInfo.this);
        }
        pd.setTitle("正在加载");
        pd.setMessage("请稍候...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // 进行线程运算
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = type;
                try {
                    // Arguments go in the order year, bmcode, custcode, sbcode. custobj is written
                    // here and read by InitCustData only after the message below arrives, so the
                    // handler sees this call's result.
                    custobj = Api.getCustqfListDetailInfo(new Object[] { year, bmcode, custcode, sbcode });
                } catch (Exception e) {
                    custobj = null;
                    msg.what = FLAG_DISCON;
                }
                // The Bundle is empty; the handler reads only msg.what.
                Bundle data = new Bundle();
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    // 消息处理
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner closes before the switch, so it goes away on success, on failure and for
            // any other message code.
            pd.cancel();
            switch (msg.what) {
            case FLAG_INIT:
                InitCustData();
                break;
            case FLAG_DISCON:
                Toast.makeText(CustqfListDetailInfo.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The spinner goes with the screen; a reply that comes later finds it already dismissed.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    // 加载数据处理
    private void InitCustData() {
        try {
            // custobj must be the text of a JSON array of objects. A non-object element or a
            // missing key throws and is caught below, which leaves the adapter unchanged for this
            // load, with the rows parsed so far left in custsons.
            JSONArray forobj = new JSONArray(custobj.toString());
            // Clearing first makes a repeated load replace the rows instead of adding to them.
            custsons.clear();
            for (int i = 0; i < forobj.length(); i++) {
                JSONObject jtemp = (JSONObject) forobj.get(i);
                CustqfInfo qfdetail = new CustqfInfo();
                qfdetail.setysyear(jtemp.get("ysyear").toString());
                qfdetail.setcustsl(jtemp.get("sl").toString());
                qfdetail.setcustsf(jtemp.get("sf").toString());
                qfdetail.setcustwsf(jtemp.get("wsf").toString());
                qfdetail.setcustljf(jtemp.get("ljf").toString());
                qfdetail.setcustqtfy(jtemp.get("qtfy").toString());
                qfdetail.setcustwyj(jtemp.get("wyj").toString());
                qfdetail.setcustyfk(jtemp.get("yfk").toString());
                // The hjmoney key fills the hjfy field, shown in txthjfy.
                qfdetail.setcusthjfy(jtemp.get("hjmoney").toString());
                custsons.add(qfdetail);
            }
            // The adapter wraps custsons itself rather than a copy, so it reads whatever that list
            // holds.
            adapter = new MyListAdapter(custsons);
            custlist.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each position inflates its row once and stores it in map; later calls for that position
     * reuse the stored View and only refresh its nine texts. convertView is not used, so map keeps
     * one View for every position shown.
     */
    class MyListAdapter extends BaseAdapter {
        HashMap<Integer, View> map = new HashMap<Integer, View>();
        List<CustqfInfo> listCust = new ArrayList<CustqfInfo>();

        public MyListAdapter(List<CustqfInfo> list) {
            listCust = list;
        }

        @Override
        public int getCount() {
            return listCust.size();
        }

        @Override
        public Object getItem(int position) {
            return listCust.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // For example, the first call for position 2 inflates custqflistdetailitem and stores
            // it under key 2; every later call for 2 takes that View and its ViewHolder tag.
            if (map.get(position) == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.custqflistdetailitem, null);
                holder = new ViewHolder();
                holder.year = (TextView) view.findViewById(R.id.txtyear);
                holder.sl = (TextView) view.findViewById(R.id.txtsl);
                holder.sf = (TextView) view.findViewById(R.id.txtsf);
                holder.wsf = (TextView) view.findViewById(R.id.txtwsf);
                holder.ljf = (TextView) view.findViewById(R.id.txtljf);
                holder.qtfy = (TextView) view.findViewById(R.id.txtqtfy);
                holder.wyj = (TextView) view.findViewById(R.id.txtwyj);
                holder.yfk = (TextView) view.findViewById(R.id.txtyfk);
                holder.hjfy = (TextView) view.findViewById(R.id.txthjfy);
                map.put(position, view);
                view.setTag(holder);
            }
            else {
                view = map.get(position);
                holder = (ViewHolder) view.getTag();
            }
            holder.year.setText(listCust.get(position).getysyear());
            holder.sl.setText(listCust.get(position).getcustsl());
            holder.sf.setText(listCust.get(position).getcustsf());
            holder.wsf.setText(listCust.get(position).getcustwsf());
            holder.ljf.setText(listCust.get(position).getcustljf());
            holder.qtfy.setText(listCust.get(position).getcustqtfy());
            holder.wyj.setText(listCust.get(position).getcustwyj());
            holder.yfk.setText(listCust.get(position).getcustyfk());
            holder.hjfy.setText(listCust.get(position).getcusthjfy());
            return view;
        }
    }

    /**
     * Holds the nine TextViews of one row, found once at inflation and kept as the row View's tag.
     */
    static class ViewHolder {
        TextView year;
        TextView sl;
        TextView sf;
        TextView wsf;
        TextView ljf;
        TextView qtfy;
        TextView wyj;
        TextView yfk;
        TextView hjfy;
    }
}
