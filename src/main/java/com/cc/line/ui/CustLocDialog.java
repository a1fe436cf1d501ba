/*
 * A dialog that asks how many households to jump to, checks the number against a total, and passes
 * it to MainActivity. loadData must supply the total before show, because onCreate copies it into
 * the read-only field.
 */
package com.cc.line.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class CustLocDialog extends Dialog {
	String total;
	EditText edTotal;
	EditText edLoc;
	Button btYes;
	Button btNo;
	
	Context context;

	public CustLocDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustLocDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custlocdialog);
		initUi();
	}

	private void initUi() {
		edTotal = (EditText) findViewById(R.id.editzhs);
		edLoc = (EditText) findViewById(R.id.editdw);
		edTotal.setEnabled(false);
		
		edTotal.setText(total);

		btYes = (Button) findViewById(R.id.button2);
		btYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadCustomer();
			}
		});

		btNo = (Button) findViewById(R.id.button1);
		btNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog();
			}
		});
	}

	public void loadData(String sTotal) {
		total = sTotal;
	}

	private void exitDialog() {
		this.dismiss();
	}

	public void loadCustomer() {
		if (edLoc.getText().toString().equals("")) {
			Toast.makeText(context, "请输入定位户数!", Toast.LENGTH_SHORT)
					.show();
		} else if (edLoc.getText().toString().equals("0")) {
			Toast.makeText(context, "请输入定位用户!", Toast.LENGTH_SHORT)
					.show();
		}
		
		else if ((Integer.valueOf(edLoc.getText().toString())).intValue() > (Integer
				.valueOf(total)).intValue()) {
			Toast.makeText(context,
					"定位户数大于总户数,请重新输入!", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (edLoc.getText().length() == 0)
				return;
			
			MainActivity ma = (MainActivity) context;
			// The search parameter is set before getCurrent(2) runs, and the dialog closes only
			// after both calls.
			ma.setSearchLocParam(Integer.parseInt(edLoc.getText().toString()));
			ma.getCurrent(2);
			this.exitDialog();
		}
	}
}
