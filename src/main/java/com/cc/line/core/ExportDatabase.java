/*
 * Copies a fixed database file from one app's private data directory to the root of external
 * storage. The copy runs in an AsyncTask that shows a progress dialog first and a toast with the
 * result at the end. copyFile does the byte transfer over NIO channels. The inner task picks the
 * source and target and turns each outcome into a message: success, no mounted storage, or an
 * IOException.
 */
package com.cc.line.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ExportDatabase {
	private Activity mActivity; 

	public ExportDatabase(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Copies the whole of src, from offset 0 for inChannel.size() bytes, in one transferTo call.
	 * Both channels are closed in the finally block whether or not the transfer throws, and any
	 * IOException goes to the caller.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		FileInputStream inFile = new FileInputStream(src);
		FileOutputStream outFile = new FileOutputStream(dst);
		FileChannel inChannel = inFile.getChannel();
		FileChannel outChannel = outFile.getChannel();
		try {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}

	}

	private class ExportDatabaseTask extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(mActivity);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在导出数据库文件至SD卡，请稍候...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			// Starts as the failure text, so an IOException, which the catch below swallows, falls
			// through to it. Only a finished copy replaces it with the success text, and an
			// unmounted card gives the no-SD-card text instead.
			String resultMessage = "导出失败!";
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				resultMessage = "未找到SD卡";
			} else {
				File dbFile = new File(
						Environment.getDataDirectory()
								+ "/data/com.goodboyenglish.leo/databases/setting.db");
				File exportFile = new File(
						Environment.getExternalStorageDirectory(),
						"goodboyenglish_setting.db");

				try {
					// createNewFile makes an empty target only when none exists; an existing file
					// is kept and then overwritten through the FileOutputStream in copyFile.
					exportFile.createNewFile();
					copyFile(dbFile, exportFile);
					resultMessage = "成功导出数据库文件至SD卡!";
				} catch (IOException e) {
				}
			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(String message) {
			// onPostExecute runs on the UI thread, so the dialog is dismissed and the toast shown
			// there.
			if (dialog.isShowing())
				dialog.dismiss();

			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
