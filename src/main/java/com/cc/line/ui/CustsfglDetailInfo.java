/*
 * Shows one receivable record handed over as the custstr extra. The record is split on "=" into
 * fields, and parts 3 to 12 fill ten labels; a missing or empty record shows a toast instead. The
 * on-screen button and a tracked back key release both close the screen.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.line.core.Common;

public class CustsfglDetailInfo extends Activity
{
    // 标签控件
    private TextView txtsys, txtbys, txtsl, txtsf, txtscye, txtbcys, txtwsf, txtljf, txtwyj, txtqtf;
    // 按钮
    private Button lasffh;
    // 客户信息
    private String custstr = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custsfgldetail);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // getString yields null when the extra is absent, which intodataload treats like an empty
        // string.
        custstr = bundle.getString("custstr");
        initUi();
    }

    private void initUi()
    {
        txtsys = (TextView) findViewById(R.id.txtsys);
        txtbys = (TextView) findViewById(R.id.txtbys);
        txtsl = (TextView) findViewById(R.id.txtsl);
        txtsf = (TextView) findViewById(R.id.txtsf);
        txtscye = (TextView) findViewById(R.id.txtscye);
        txtbcys = (TextView) findViewById(R.id.txtbcys);
        txtwsf = (TextView) findViewById(R.id.txtwsf);
        txtljf = (TextView) findViewById(R.id.txtljf);
        txtwyj = (TextView) findViewById(R.id.txtwyj);
        txtqtf = (TextView) findViewById(R.id.txtqtf);
        lasffh = (Button) findViewById(R.id.lafh);
        lasffh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        intodataload();
    }

    // 加载数据
    private void intodataload()
    {
        if (custstr != null && !custstr.equals(""))
        {
            // custstr must split into at least 13 parts, or the indexing below throws; parts 0 to
            // 2 are not shown. The order differs from the field order: parts 7 to 10 go to txtwsf,
            // txtljf, txtqtf and txtwyj, then 11 and 12 to txtscye and txtbcys.
            String[] cust = Common.mySplit(custstr.toString(), "=");
            txtsys.setText(cust[3].toString());
            txtbys.setText(cust[4].toString());
            txtsl.setText(cust[5].toString());
            txtsf.setText(cust[6].toString());
            txtwsf.setText(cust[7].toString());
            txtljf.setText(cust[8].toString());
            txtqtf.setText(cust[9].toString());
            txtwyj.setText(cust[10].toString());
            txtscye.setText(cust[11].toString());
            txtbcys.setText(cust[12].toString());
        }
        else
        {
            Toast.makeText(this, "无应收信息", Toast.LENGTH_SHORT).show();
        }
    }

    // 事件处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flg = false;
        // A first back press is tracked and consumed so that onKeyUp can close the screen on its
        // release; key repeats and other keys get default handling.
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
        // Only a tracked, uncanceled back release finishes; a canceled press leaves the screen
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
        {
            finish();
            flg = true;
        }
        else
        {
            flg = super.onKeyUp(keyCode, event);
        }
        return flg;
    }
}
