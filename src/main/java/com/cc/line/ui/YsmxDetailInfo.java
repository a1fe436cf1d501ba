/*
 * Shows a read-only breakdown of amounts passed in through the launching Intent's extras. onCreate
 * copies seven string extras into fields. It then calls initUi, which binds the views, wires a
 * button that finishes the activity and calls intodataload. intodataload writes the strings into
 * text views and picks the total row's caption from the sign of the total. The fields must be
 * filled before initUi runs, because intodataload reads them.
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

public class YsmxDetailInfo extends Activity {
	private TextView txtbysf,txtwsf,txtljf,txtqtf,txtscqf,txtscye,txtyshj,layshj;
	private Button lasffh;
	private String bysf,wsf,ljf,qtfy,scqf,scye,yshj,szyf;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ysmxdetailinfo);
		Intent intent=getIntent();
		Bundle extras = intent.getExtras();
		// If the Intent carries no extras bundle, the catch leaves every field null; a single
		// missing key just yields null.
		try{
			bysf=extras.getString("bysf");
			wsf=extras.getString("wsf");
			ljf=extras.getString("ljf");
			qtfy=extras.getString("qtfy");
			scqf=extras.getString("scqf");
			scye=extras.getString("scye");
			yshj=extras.getString("yshj");
			
		}catch(Exception e){
			e.printStackTrace();
		}
		initUi();
	}
	
	private void initUi(){
		txtbysf=(TextView)findViewById(R.id.txtbysf);
		txtwsf=(TextView)findViewById(R.id.txtwsf);
		txtljf=(TextView)findViewById(R.id.txtljf);
		txtqtf=(TextView)findViewById(R.id.txtqtf);
		txtscqf=(TextView)findViewById(R.id.txtscqf);
		txtscye=(TextView)findViewById(R.id.txtscye);
		txtyshj=(TextView)findViewById(R.id.txtyshj);
		layshj=(TextView)findViewById(R.id.layshj);
		
		lasffh=(Button)findViewById(R.id.lafh);
		lasffh.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				finish();
			}});
		intodataload();
	}
	
	/**
	 * The texts are set before parsing, so every amount still shows when the total fails to parse.
	 * In that case, a null or non-numeric yshj leaves layshj with its layout text. Example: "-3.5"
	 * picks the first caption, while "0" or "12" picks the second.
	 */
	private void intodataload(){
		try{
			txtbysf.setText(bysf);
			txtwsf.setText(wsf);
			txtljf.setText(ljf);
			txtqtf.setText(qtfy);
			txtscqf.setText(scqf);
			txtscye.setText(scye);
			txtyshj.setText(yshj);
			Float yshjje = Float.parseFloat(yshj);
			if(yshjje<0){
				layshj.setText("还        剩");
			}else{
				layshj.setText("合计金额");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first down event of a back press is tracked and consumed, and repeats and other
	 * keys get default handling. onKeyUp then finishes only on the release of a tracked press that
	 * was not canceled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
