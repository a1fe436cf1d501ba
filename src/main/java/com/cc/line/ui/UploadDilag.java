/*
 * Wraps a round progress bar layout in a dialog with the MyDialog1 style; setProcess passes the
 * value straight to the bar.
 */
package com.cc.line.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Dialog with a round progress bar; setProcess sets its progress.
 */
public class UploadDilag extends Dialog{
	private RoundProgressBar mRoundProgressBar2;
	public UploadDilag(Context context) { 
	super(context,R.style.MyDialog1);  
	setTitle("开始上传数据");
	LayoutInflater inflater = LayoutInflater.from(context); 
	View layout = inflater.inflate(R.layout.dialog, null); 	
	// Found in the inflated layout itself, before it becomes the content view.
	mRoundProgressBar2 = (RoundProgressBar) layout.findViewById(R.id.roundProgressBar2);
	setContentView(layout); 
	} 
	void setProcess(int progress){	
		mRoundProgressBar2.setProgress(progress);
	}
}
