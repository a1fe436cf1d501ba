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
	 * Sends param with Api.SaveCbinfo. Only when the server returns 1 is the local row marked: status
	 * 0 for ope (param[6]) 1, status 3 otherwise. Errors leave the row unchanged.
	 */
	public void saveCbInfo(Object[] param, DbHelper dh) {
		try {
			int ret = Api.SaveCbinfo(param);
			if (ret == 1) {
				int flag = Integer.parseInt(String.valueOf(param[6]));
				int status = flag == 1 ? 0 : 3;
				dh.updateCbStatus(status, String.valueOf(param[0]), String.valueOf(param[1]),
						String.valueOf(param[2]), String.valueOf(param[3]));
			}
		} catch (Exception e) {
		}
	}
}
