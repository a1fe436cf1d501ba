/*
 * Lists customers matching a search with a total count and amount, and loads further pages as the
 * list scrolls. butClick blocks offline mode and confirms an empty search, then clears custsons,
 * sets flg to 0 and calls EventThreadInfo. That method fetches the page starting at the current
 * row count on a worker thread and posts the outcome to mHandler. InitCustData appends the rows
 * and, when flg is 0, fills the totals from the first element. The scroll load sets flg to 1 and
 * fetches more while the shown total differs from the loaded count. A tap opens
 * CustqfListDetailInfo; a long press shows a CustContent dialog.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.control.MyListView;
import com.cc.line.core.Api;
import com.cc.line.core.Common;
import com.cc.line.service.WebService;
import com.cc.line.vo.CustDetailInfo;
import com.cc.line.vo.UseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustqfListInfo extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener
{
    private Context mContext;
    // 网络请求返回对象
    private Object custobj = null;
    // 对象集合
    private List<CustDetailInfo> custsons = new ArrayList<CustDetailInfo>();
    // 进度框
    private ProgressDialog pd;
    // 客户列表,合计标题信息窗
    private LinearLayout toptilte, bottilte;
    // 查询输入控件
    private EditText editsel;
    // 数据适配器
    private MyListAdapter adapter;
    // 列表控件
    private MyListView custlist;
    // 返回按钮
    private Button lafhbut;
    // 合计用户、用户数、费用
    private TextView lacusthj, lacusths, lacustfy;
    // 查询按钮
    private Button butsel;
    // 分页起始位置
    private int startcount = 0;
    // 数据标记
    private int flg = 0;
    // 年份
    private String year = "1";
    // 加载数据消息标记
    private final int FLAG_INIT = 10;
    // 连接失败消息标记
    private final int FLAG_DISCON = 12;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custqflistinfo);
        mContext = this.getApplicationContext();
        try
        {
            Intent intent = this.getIntent();
            Bundle bundle = intent.getExtras();
            // With no extras the Bundle is null and the call throws, so the catch falls back to
            // year "1"; a Bundle without a year key gives null instead.
            year = bundle.getString("year");
        }
        catch (Exception e)
        {
            year = "1";
            e.printStackTrace();
        }
        initUi();
    }

    // 系统页面、变量初始化
    private void initUi()
    {
        // 顶部、底部列表标题栏
        toptilte = (LinearLayout) findViewById(R.id.item2);
        // Header and footer stay hidden until a new query reports a total count other than "0".
        toptilte.setVisibility(View.GONE);
        bottilte = (LinearLayout) findViewById(R.id.item3);
        bottilte.setVisibility(View.GONE);
        // 合计客户、客户数、费用
        lacusthj = (TextView) findViewById(R.id.lacusthj);
        lacusths = (TextView) findViewById(R.id.lacusths);
        lacustfy = (TextView) findViewById(R.id.lacustfy);
        // 查询输入内容
        editsel = (EditText) findViewById(R.id.editsel);
        // 查询按钮
        butsel = (Button) findViewById(R.id.imgbut);
        butsel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                butClick();
            }
        });
        custlist = (MyListView) findViewById(R.id.custlist);
        custlist.setOnItemClickListener(this);
        custlist.setOnItemLongClickListener(this);
        custlist.setonLoadListener(new MyListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                // flg 1 tells InitCustData that this reply is an extra page, so it appends without
                // touching the totals or title bars.
                flg = 1;
                // A page is requested when no total has been shown yet or the total is "0", or
                // when the total differs from the rows held. For example, a total of 45 with 20
                // rows loaded fetches again, while 45 of 45 does not. A non-empty total other than
                // "0" must be digits for Integer.valueOf.
                if (lacusths.getText().toString().equals("") || lacusths.getText().toString().equals("0"))
                {
                    EventThreadInfo(FLAG_INIT);
                }
                else
                {
                    if (Integer.valueOf(lacusths.getText().toString()).intValue() != custsons.size())
                    {
                        EventThreadInfo(FLAG_INIT);
                    }
                }
            }
        });
        // 返回按钮
        lafhbut = (Button) findViewById(R.id.latiltefh);
        lafhbut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitAct();
            }
        });
        // The adapter wraps custsons itself, so clears and appends on that list appear after
        // notifyDataSetChanged.
        adapter = new MyListAdapter(custsons);
        custlist.setAdapter(adapter);
    }

    // 确认查询
    private void butClick()
    {
        // getUpOffline returning "1" means offline mode, where no query is sent.
        if (WebService.getUpOffline().equals("1"))
        {
            Toast.makeText(CustqfListInfo.this, "离线模式不能进行费用统计!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // An empty search box asks for confirmation first; with text the query runs at once.
            if (editsel.getText().toString().equals(""))
            {
                new AlertDialog.Builder(CustqfListInfo.this).setMessage("当前操作会消耗大量的数据流量，确认要查询吗?").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Clearing before the request makes the worker compute a start of
                                // 0, and flg 0 marks the reply as a new query that refreshes the
                                // totals.
                                custsons.clear();
                                flg = 0;
                                EventThreadInfo(FLAG_INIT);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                            }
                        }).show();
            }
            else
            {
                custsons.clear();
                flg = 0;
                EventThreadInfo(FLAG_INIT);
            }
        }
    }

    public void EventThreadInfo(final int type)
    {
        if (pd == null)
        {
            pd = new ProgressDialog(CustqfListInfo.this);
        }
        pd.setTitle("正在加载");
        pd.setMessage("请稍候...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // 进行线程运算
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = type;
                // Only FLAG_INIT triggers a request; any other type is passed to the handler
                // untouched.
                if (type == FLAG_INIT)
                {
                    try
                    {
                        // The page range runs from the rows already held to that plus
                        // UseData.PAGE_SIZE; with 20 rows held and a page size of 10, the server
                        // is asked for 20 to 30. Arguments are the search text, year,
                        // WebService.getCBWay(), start and end.
                        startcount = custsons.size();
                        custobj = Api.getqflbfyInfoLoad(new Object[] { editsel.getText().toString(), year,
                                WebService.getCBWay(), startcount, (startcount + UseData.PAGE_SIZE) });
                    }
                    catch (Exception e)
                    {
                        custobj = null;
                        msg.what = FLAG_DISCON;
                    }
                }
                Bundle data = new Bundle();
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    // 消息处理
    final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The spinner closes for every message before the switch.
            pd.cancel();
            switch (msg.what)
            {
            case FLAG_INIT:
                InitCustData();
                break;
            case FLAG_DISCON:
                Toast.makeText(CustqfListInfo.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    // 加载数据处理
    private void InitCustData()
    {
        try
        {
            // Rows are appended, not replaced. butClick clears the list before a new query, so
            // page replies add to the rows already shown. Each element must be a JSON object
            // holding all seven keys read below.
            JSONArray forobj = new JSONArray(custobj.toString());
            for (int i = 0; i < forobj.length(); i++)
            {
                JSONObject jtemp = (JSONObject) forobj.get(i);
                CustDetailInfo custdetail = new CustDetailInfo();
                custdetail.setbmcode(jtemp.get("bmcode").toString());
                custdetail.setcustcode(jtemp.get("custcode").toString());
                custdetail.setsbcode(jtemp.get("sbcode").toString());
                custdetail.setcustname(jtemp.get("custname").toString());
                custdetail.setcustaddress(jtemp.get("custaddress").toString());
                custdetail.setcustphone(jtemp.get("custphone").toString());
                custdetail.setcustmoney(jtemp.get("hjmoney").toString());
                custsons.add(custdetail);
            }
            // On a new query the totals come from the zhs and zje keys of the first element only.
            if (flg == 0)
            {
                // An empty array has no first element: its totals are then 0.
                JSONObject jtemp = forobj.length() > 0 ? (JSONObject) forobj.get(0) : new JSONObject().put("zhs", "0").put("zje", "0.00");
                String hjzhs = jtemp.get("zhs").toString();
                String hjmoney = jtemp.get("zje").toString();
                lacusthj.setText("合计");
                lacusths.setText(hjzhs);
                lacustfy.setText(hjmoney);
                // A total count of "0" hides both title bars again, even after an earlier query
                // showed them.
                if (!hjzhs.equals("0"))
                {
                    toptilte.setVisibility(View.VISIBLE);
                    bottilte.setVisibility(View.VISIBLE);
                }
                else
                {
                    toptilte.setVisibility(View.GONE);
                    bottilte.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // The list view gets onRefreshFinished after a new query and onLoadComplete after
                // a page load.
                custlist.onRefreshFinished();
            }
            else
            {
                adapter.notifyDataSetChanged();
                custlist.onLoadComplete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failed reply still tells the list that a new query cleared it.
            adapter.notifyDataSetChanged();
        }
    }

    // 退出时操作
    public void exitAct()
    {
        // The soft keyboard is set to hidden before the screen closes.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        finish();
    }

    // 事件处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // This local flg is only the return value and does not touch the field flg. A first back
        // press is tracked and consumed here so that onKeyUp can act on its release.
        boolean flg = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            event.startTracking();
            flg = true;
        }
        else
        {
            flg = super.onKeyDown(keyCode, event);
        }
        return flg;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean flg = false;
        // Only the release of a tracked, uncanceled back press exits; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
        {
            exitAct();
            flg = true;
        }
        else
        {
            flg = super.onKeyUp(keyCode, event);
        }
        return flg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions are shifted down by one before indexing custsons, so position 1 opens the
        // first row. A position with no row throws, and the catch below ignores the tap.
        int sel = position - 1;
        try
        {
            // A row with an empty bmcode opens nothing.
            if (!custsons.get(sel).getbmcode().equals(""))
            {
                Intent detail = new Intent();
                // FLAG_ACTIVITY_SINGLE_TOP reuses the detail screen if it is already on top
                // instead of stacking a second one.
                detail.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                detail.setClass(CustqfListInfo.this, CustqfListDetailInfo.class);
                detail.putExtra("partcode", custsons.get(sel).getbmcode());
                detail.putExtra("custcode", custsons.get(sel).getcustcode());
                detail.putExtra("sbcode", custsons.get(sel).getsbcode());
                // The detail screen reads partcode, custcode, sbcode and year from these extras.
                detail.putExtra("year", year);
                startActivity(detail);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The dialog is made here on the UI thread and only filled and shown later from
        // runOnUiThread.
        final CustContent dialog = new CustContent(CustqfListInfo.this, R.style.MyDialog);
        final int sel = position - 1;
        // The server is asked off the UI thread; the dialog is built back on it.
        new Thread()
        {
            @Override
            public void run()
            {
                String smsmsg = "";
                try
                {
                    // If the fetch fails, the dialog is still built, with an empty message.
                    smsmsg = Api.getCustSmsInfoLoad(new String[] { year, custsons.get(sel).getbmcode(),
                            custsons.get(sel).getcustcode(), custsons.get(sel).getsbcode() });
                }
                catch (Exception e)
                {
                    // null marks the failure for the toast.
                    smsmsg = null;
                }
                final String got = smsmsg;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (got == null)
                        {
                            Toast.makeText(CustqfListInfo.this, "获取数据失败。", Toast.LENGTH_LONG).show();
                        }
                        try
                        {
                            // Common.getSendSmsInfo combines the saved template from getSmsInfo
                            // with the fetched text; after a failed fetch an empty string is
                            // passed in its place.
                            String msgshow = Common.getSendSmsInfo(getSmsInfo(), got == null ? "" : got);
                            dialog.loadData(year, custsons.get(sel).getcustname(), custsons.get(sel).getcustphone(), custsons
                                    .get(sel).getbmcode(), custsons.get(sel).getcustcode(), custsons.get(sel)
                                    .getsbcode(), msgshow);
                            dialog.show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
        // Returning true consumes the long press, so the tap's item click does not follow it.
        return true;
    }

    /**
     * Reads the message template saved under PRESMSMOUDLE in the CBJWEBINFO preferences; with none
     * saved it returns a prompt to pick a template.
     */
    private String getSmsInfo()
    {
        SharedPreferences systeminfo = getSharedPreferences("CBJWEBINFO", Context.MODE_PRIVATE);
        return systeminfo.getString("PRESMSMOUDLE", "请选择模板，操作->短信模板");
    }

    /**
     * Left empty: the buttons use their own listeners, and the class only implements
     * View.OnClickListener.
     */
    @Override
    public void onClick(View v)
    {
    }

    /**
     * Each position inflates custqflistitem once and keeps it in map. Every call then refreshes
     * that row's three texts, and convertView is not used.
     */
    class MyListAdapter extends BaseAdapter
    {
        HashMap<Integer, View> map = new HashMap<Integer, View>();
        List<CustDetailInfo> listCust = new ArrayList<CustDetailInfo>();

        public MyListAdapter(List<CustDetailInfo> list)
        {
            listCust = list;
        }

        @Override
        public int getCount()
        {
            return listCust.size();
        }

        @Override
        public Object getItem(int position)
        {
            return listCust.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = null;
            ViewHolder holder = null;
            if (map.get(position) == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.custqflistitem, null);
                holder = new ViewHolder();
                holder.code = (TextView) view.findViewById(R.id.txtcustcode);
                holder.name = (TextView) view.findViewById(R.id.txtcustname);
                // The money field is the TextView with id txtcustaddress; it shows custmoney,
                // which holds the row's hjmoney value.
                holder.money = (TextView) view.findViewById(R.id.txtcustaddress);
                map.put(position, view);
                view.setTag(holder);
            }
            else
            {
                view = map.get(position);
                holder = (ViewHolder) view.getTag();
            }
            holder.code.setText(listCust.get(position).getcustcode());
            holder.name.setText(listCust.get(position).getcustname());
            holder.money.setText(listCust.get(position).getcustmoney());
            return view;
        }
    }

    /**
     * Holds the three TextViews of one row, set as the row View's tag.
     */
    static class ViewHolder
    {
        TextView code;
        TextView name;
        TextView money;
    }
}
