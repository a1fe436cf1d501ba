/*
 * A dialog for entering up to two fixed-quantity water-use entries, each made of a price item, a
 * minimum-charge rule and a quantity, and handing them to the host activity. onCreate takes the
 * cache DbHelper, and initUi fills the two rule spinners at once. initUi then starts a worker
 * thread that loads price rows into bmosj and posts FLAG_INIT or FLAG_DISCON to mHandler, which
 * fills both price spinners. Saving builds two encodings of the entries, passes them to
 * CustYsblInfo.setDlysParam, then closes the helper and dismisses. The dialog's context must be a
 * CustYsblInfo.
 */
package com.cc.line.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.vo.CItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustDlysDiaLog extends Dialog {
	private Spinner spdlxh1;
	private Spinner spdlxh2;
	private Spinner spqzdl1;
	private Spinner spqzdl2;
	private EditText eddlys1;
	private EditText eddlys2;
	
	private Button btYes;
	private Button btNo;
	
	/**
	 * Written by the worker thread and read on the main thread only after the message arrives; it
	 * is null after a load failure.
	 */
	private List<Map<String,Object>> bmosj;
	
	private Context context;
	
	DbHelper dbHelper;

	private ProgressDialog pd;
	
	private final int FLAG_INIT = 10;
	private final int FLAG_DISCON=1;
	
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading spinner closes for both outcomes before the result is used.
			pd.cancel();
			switch (msg.what) {
			case FLAG_INIT:
				initdlysload(bmosj);
				break;
			case FLAG_DISCON:
				Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
				break;
			
			}
		}
	};

	public CustDlysDiaLog(Context context) {
		super(context);
		this.context = context;
	}

	public CustDlysDiaLog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custdlysiinfo);
		// The helper is closed in exitDialog, through which both the confirm and cancel paths
		// leave.
		dbHelper=WebService.getCacheDbHelper(context);
		initUi();
	}
	
	public void initUi() {
		this.spdlxh1=(Spinner)findViewById(R.id.spdlxh);
		this.spdlxh2=(Spinner)findViewById(R.id.spdlxh1);
		this.spqzdl1=(Spinner)findViewById(R.id.spqzdl);
		this.spqzdl2=(Spinner)findViewById(R.id.spqzdl1);
		this.eddlys1=(EditText)findViewById(R.id.editdlsl);
		this.eddlys2=(EditText)findViewById(R.id.editdlsl1);
		
		btYes = (Button) findViewById(R.id.butqd);
		btYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savedlysinif();
			}
		});

		btNo = (Button) findViewById(R.id.butqx);
		btNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog();
			}
		});
		// The rule spinners need no database data, so they are set up before the load thread
		// starts.
		qzdlinit();
		EventThreadInit(FLAG_INIT);
	}
	
	private void EventThreadInit(final int ty) {
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		pd.setTitle("正在加载");
		pd.setMessage("请稍候...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = ty;
				try {
					bmosj = dbHelper.getWaterPriceLoad();
				} catch (Exception ex) {
					// On failure, FLAG_DISCON makes the handler show only a Toast and leave the
					// price spinners empty.
					bmosj=null;
					msg.what = FLAG_DISCON;
					}
				Bundle data = new Bundle();
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	
	private void initdlysload(List<Map<String, Object>> obj) {
		List<CItem> slist= new ArrayList<CItem>();
		// A null list, or a row missing one of the three keys, throws inside the loop; the catch
		// keeps the items built so far.
		try {
			for (int i = 0; i < obj.size(); i++) {
				Map<String, Object> jtemp = obj.get(i);
				// For example, the row {orderby=3, pricename=A, price=2.5} gives the label "3
				// A[2.5]" and the id "3".
				String ysmc=jtemp.get("orderby").toString()+" "+jtemp.get("pricename").toString() + "[" + jtemp.get("price").toString() + "]";
				CItem ct= new CItem(jtemp.get("orderby").toString(),ysmc);
				slist.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayAdapter<CItem> adapter = new ArrayAdapter<CItem>(context,
				android.R.layout.simple_spinner_item, slist);
		adapter.setDropDownViewResource(R.layout.layout_setting);
		// Both spinners share one adapter, so they offer the same price list.
		this.spdlxh1.setAdapter(adapter);
		this.spdlxh2.setAdapter(adapter);
		this.spdlxh1.setVisibility(View.VISIBLE);
		this.spdlxh2.setVisibility(View.VISIBLE);
	}
    
	private void qzdlinit() {
		List<CItem> slist= new ArrayList<CItem>();
		// The ids "0" and "1" become the rule part of each saved entry.
		CItem ct= new CItem("0","不足按实用收");
		slist.add(ct);
		CItem ct1= new CItem("1","不足按定量收");
		slist.add(ct1);
		ArrayAdapter<CItem> qzadapter = new ArrayAdapter<CItem>(context,
				android.R.layout.simple_spinner_item, slist);
		qzadapter.setDropDownViewResource(R.layout.layout_setting);
		this.spqzdl1.setAdapter(qzadapter);
		this.spqzdl2.setAdapter(qzadapter);
		this.spqzdl1.setVisibility(View.VISIBLE);
		this.spqzdl2.setVisibility(View.VISIBLE);
	}
	
	private void exitDialog() {
		try {
			dbHelper.dbClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.dismiss();
	}
	
	public void savedlysinif() {
		String dlys1="";
		String dlys2="";
		String sdlys1="";
		String sdlys2="";
		// An entry is skipped when its quantity is empty or exactly "0".
		if(!eddlys1.getText().toString().equals("")&&!eddlys1.getText().toString().equals("0")){
			String dlsl1=eddlys1.getText().toString();
			try {
				String dlxh1 = ((CItem)this.spdlxh1.getSelectedItem()).GetID().toString();
				String qzdl1 = ((CItem)this.spqzdl1.getSelectedItem()).GetID().toString();
				// The same values are kept in two field orders: price id 3, rule 1 and quantity 5
				// give "3|1|5" and "3|5|1".
				dlys1= dlxh1+"|"+qzdl1+"|"+dlsl1;
				sdlys1= dlxh1+"|"+dlsl1+"|"+qzdl1;
			} catch (Exception ex) {
				// A missing selection throws on the cast or on GetID, and the entry is dropped as
				// though it were empty.
				dlys1="";
			}
		}
		if(!eddlys2.getText().toString().equals("")&&!eddlys2.getText().toString().equals("0")){
			String dlsl2=eddlys2.getText().toString();
			try {
				String dlxh2=((CItem)this.spdlxh2.getSelectedItem()).GetID().toString();
				String qzdl2= ((CItem)this.spqzdl2.getSelectedItem()).GetID().toString();
				dlys2= dlxh2+"|"+qzdl2+"|"+dlsl2;
				sdlys2= dlxh2+"|"+dlsl2+"|"+qzdl2;
			} catch (Exception ex) {
				
				dlys2="";
			}
		}
		if(dlys1.equals("")&&dlys2.equals("")){
			Toast.makeText(context, "请选择定量用水!", Toast.LENGTH_LONG)
			.show();
		}else{
			// The comma is kept even when one side is empty, e.g. ",3|1|5" when only the second
			// entry is filled, so each entry keeps its position.
			String zdlys=dlys1+","+dlys2;
			String szdlys=sdlys1+","+sdlys2;
			// The cast throws ClassCastException if the dialog was created with any other context.
			CustYsblInfo ma=(CustYsblInfo) context;
			ma.setDlysParam(zdlys,szdlys);
			exitDialog();
		}
	}
}
