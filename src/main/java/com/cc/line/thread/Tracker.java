package com.cc.line.thread;

import com.cc.line.core.Api;
import com.cc.line.core.DbHelper;

/**
 * Uploads one queued meter reading; used from MyTracker's queue thread.
 */
public class Tracker {
	private static Tracker instance;

	public static synchronized Tracker getInstance() {
		if (instance == null) {
			instance = new Tracker();
		}
		return instance;
	}

	/**
	 * Sends obj with Api.SaveCbinfo. Only when the server returns 1 is the local row marked: status
	 * 0 for ope (obj[6]) 1, status 3 otherwise. Errors leave the row unchanged.
	 */
	public void saveCbInfo(Object[] obj, DbHelper dh) {
		try {
			int ret = Api.SaveCbinfo(obj);
			if (ret == 1) {
				int flag = Integer.parseInt(String.valueOf(obj[6]));
				int status = flag == 1 ? 0 : 3;
				dh.updateCbStatus(status, String.valueOf(obj[0]), String.valueOf(obj[1]),
						String.valueOf(obj[2]), String.valueOf(obj[3]));
			}
		} catch (Exception e) {
		}
	}
}
