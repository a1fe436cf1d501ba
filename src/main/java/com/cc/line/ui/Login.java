/*
 * Edits the server host and port, despite the class name. initUi loads the stored values from the
 * "CBJWEBINFO" preferences, or fills in defaults when none are stored. The return button only
 * finishes the activity. onDestroy then pushes whatever the fields hold into Api and stores the
 * same values, so every way out of the screen saves them.
 */
package com.cc.line.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cc.line.core.Api;

public class Login extends Activity {
	private Button ivRet;
	private EditText etIp;
	private EditText etPort;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.readsetlogin);
		initUi();
	}

	private void setPreferences(String ip, String port) {
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO",Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("CBJWEBINFOIP", ip);
		editor.putString("CBJWEBINFOPORT", port);
		// commit writes the values synchronously.
		editor.commit();
	}

	private String[] getPreferences() {
		String[] str = new String[2];
		SharedPreferences settings = getSharedPreferences("CBJWEBINFO",Activity.MODE_PRIVATE);
		str[0] = settings.getString("CBJWEBINFOIP", "");
		str[1] = settings.getString("CBJWEBINFOPORT", "");
		return str;
	}

	private void initUi() {
		ivRet = (Button) findViewById(R.id.ivret);
		ivRet.setClickable(true);
		ivRet.setFocusable(true);
		ivRet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exitLogin();
			}
		});
		etIp = (EditText) findViewById(R.id.etIp);
		etPort = (EditText) findViewById(R.id.etPort);
		String[] str = getPreferences();
		// A stored "null" string is treated as unset, the same as an empty one.
		if (!str[0].equals("") && !str[0].equals("null")) {
			etIp.setText(str[0]);
		} else {
			etIp.setText("meter-reading.example");
		}
		if (!str[1].equals("") && !str[1].equals("null")) {
			etPort.setText(str[1]);
		} else {
			etPort.setText("80");
		}
	}

	private void saveIp() {
		String ip = etIp.getText().toString();
		String port = etPort.getText().toString();
		// The host and port are joined with a colon, for example "meter-reading.example:80". The
		// text is not checked first.
		Api.setHostAddress(ip + ":" + port);
		Api.resetServer();
		setPreferences(ip, port);
	}

	private void exitLogin() {
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		saveIp();
	}
}
