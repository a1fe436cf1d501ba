/*
 * A dialog with a submit button and a cancel button. Submit makes the owning MainActivity rebuild
 * its reading-route data and then dismisses the dialog, while cancel only dismisses it.
 */
package com.cc.line.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class LineDataDialog extends Dialog{
	/**
	 * The context is kept so that submit can reach the activity that opened the dialog.
	 */
	private Context mContext;
	private Button butsc,butqx;
	
	public LineDataDialog(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}
	
	public LineDataDialog(Context context) {
		super(context);
		mContext=context;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.linedatadialog);
		initUi();
	}
	
	private void initUi(){
		butsc=(Button)findViewById(R.id.sumbit);
		butsc.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				initcbWayData();
			}
		});
		butqx=(Button)findViewById(R.id.cancel);
		butqx.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				exitDialog();
			}
		});
	}
	
	private void exitDialog(){
		dismiss();
	}
	
	private void initcbWayData(){
		// The dialog must be built with a MainActivity as its context, or this cast throws. The
		// reload runs before the dialog is dismissed.
		MainActivity ma=(MainActivity)mContext;
		ma.initCbWayData();
		exitDialog();
	}
}
