/*
 * Static helpers for an Android app: device and network queries, two SharedPreferences stores,
 * file copying, bitmap decoding and scaling, string splitting and conversion, SMS and phone calls,
 * and HTTP file transfer. Apart from its constants, the class keeps one piece of state, the
 * startMillis timer that startMillis() sets and endMillis() reads. The HTTP transfer methods frame
 * their bodies as Java serialization streams. Those that report progress call setProgAll once with
 * a total and then setProg with a running byte count. getSendSmsInfo fills a message template from
 * a JSON record and works out two amounts from it.
 */
package com.cc.line.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.cc.line.service.WebService;
import com.cc.line.ui.MainActivity;
import com.cc.line.ui.OnLineList;
import com.cc.line.ui.UpLineList;
import com.cc.line.vo.CustomerInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	/**
	 * One static value for the whole process, so overlapping timings overwrite each other, and
	 * endMillis() before any start reports milliseconds since the epoch.
	 */
	private static long startMillis = 0;
	/**
	 * Resource type and package that getIdentifier uses in readBitmap(name) and nameToId;
	 * resources outside this package are not found.
	 */
	public static final String IMG_FOLDER = "drawable";
	public static final String ID_FOLDER = "id";
	public static final String APP_PACK = "com.cc.line.ui";

	// 获得手机串号
	public static String getMIEI(Context context) {
		// Returns whatever TelephonyManager.getDeviceId gives, which can be null on devices
		// without telephony; Android requires READ_PHONE_STATE for it.
		TelephonyManager tpMa = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tpMa.getDeviceId();
	}

	/**
	 * Decodes the input in five-character groups, one output character per group; the first
	 * character of each group is skipped and the next four must be hex digits, so a length that is
	 * not a multiple of five throws StringIndexOutOfBoundsException and a non-hex digit throws
	 * NumberFormatException.
	 */
	public static String getCustNameJmstr(String wStrTxt) throws Exception {
		int ipos;
		String smmb = "C4A2890E375DF6B1";
		String wstr = "";

		// The two increments together step ipos by 5, so groups start at 0, 5, 10 and so on.
		for (ipos = 0; ipos < wStrTxt.length(); ipos += 4, ipos++) {
			String numStr0 = wStrTxt.substring(ipos + 1, ipos + 1 + 4);
			// First pass: the first byte becomes itself XOR the second byte, padded back to two
			// hex digits so the string stays four long; for digits "1234", 0x12 ^ 0x34 = 0x26
			// gives "2634".
			int num1 = Integer.parseInt(numStr0.substring(0, 2), 16);
			int num2 = Integer.parseInt(numStr0.substring(2, 4), 16);
			int num3 = num1 ^ num2;

			String numStr2 = Integer.toHexString(num3);
			numStr2 = "00".substring(0, 2 - numStr2.length()) + numStr2;
			numStr0 = numStr2 + numStr0.substring(2, 4);

			// Second pass: the third digit becomes the XOR of the third and fourth, which is below
			// 16 and so always one hex digit; "2634" becomes "2674".
			int num4 = Integer.parseInt(numStr0.substring(2, 3), 16);
			int num5 = Integer.parseInt(numStr0.substring(3, 4), 16);
			int num6 = num4 ^ num5;
			String numStr3 = Integer.toHexString(num6);
			numStr0 = numStr0.substring(0, 2) + numStr3
					+ numStr0.substring(3, 4);
			String wstr2 = numStr0;
			numStr0 = "";

			// Each of the four digits is used as an index into smmb and replaced by the table
			// character at that position.
			for (int i = 0; i < 4; i++) {
				int j = Integer.parseInt(wstr2.substring(i, i + 1), 16);
				String wstr1 = smmb.substring(j, j + 1);
				numStr0 = numStr0 + wstr1;
			}

			// Four hex digits parse to 0..65535; the value is then lowered by 18 and XORed with
			// 0x1111 to give a character code, which AsciiToString turns into one char.
			int iiNum = Integer.parseInt(numStr0, 16);

			if (iiNum < 0) {
				iiNum = 65536 + iiNum;
			}

			iiNum -= 18;

			int iiNum2 = iiNum ^ 0x1111;
			wstr = wstr + Common.AsciiToString(String.valueOf(iiNum2));
		}

		return wstr;
	}

	/**
	 * Splits on commas and turns each decimal number into the char with that code, e.g. "72,105"
	 * gives "Hi"; an empty part or a non-number throws NumberFormatException.
	 */
	public static String AsciiToString(String value) {
		StringBuffer sbu = new StringBuffer();
		String[] chars = value.split(",");
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}

		return sbu.toString();
	}

	/**
	 * @功能描述：得到网络类型
	 */
	public static String getNetType(Context context, boolean detail) {
		// ret indexes raret: 0 no network, 1 Wi-Fi, 2 generic mobile, 3 to 6 the mobile subtypes
		// below; it stays 0 when no case matches.
		int ret = 0;
		final String[] raret = { "没有网络", "WIFI网络", "手机网络", "电信2G", "移动或者联通2G",
				"电信3G", "联通3G", "未知网络" };

		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectMgr == null)
			return raret[ret];

		NetworkInfo info = connectMgr.getActiveNetworkInfo();

		// 网络是否可用
		if (info == null)
			return raret[ret];

		// A network that exists but is unavailable or still connecting counts as no network.
		if (!info.isAvailable() || info.getState() != NetworkInfo.State.CONNECTED) {
			return raret[ret];
		}

		// 当前网络类型
		switch (info.getType()) {
		// Without detail every mobile connection reports index 2; with detail, subtypes not listed
		// below also stay at 2, and EDGE, for example, gives index 4.
		case ConnectivityManager.TYPE_MOBILE:
			ret = 2;

			// 细化手机网络
			if (detail) {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
					ret = 3;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					ret = 4;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					ret = 5;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					ret = 6;
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					ret = 2;
					break;
				}

			}
			break;
		// Other connection types leave the switch with ret still 0.
		case ConnectivityManager.TYPE_WIFI:
			ret = 1;
			break;
		}

		return raret[ret];
	}

	/**
	 * 复制文件
	 * 
	 * @param fromFile
	 *            File 源
	 * @param toFile
	 *            File 目标
	 * @param rewrite
	 *            Boolean 是否覆盖
	 * @return 是否复制成功
	 */
	public static boolean copyfile(File fromFile, File toFile, Boolean rewrite) {

		// Fails without copying when the source is missing, is a directory or is unreadable, or
		// when the target exists and rewrite is false; an existing target is deleted only when
		// rewrite is true.
		if (!fromFile.exists()) {
			return false;
		}

		if (!fromFile.isFile()) {
			return false;
		}
		if (!fromFile.canRead()) {
			return false;
		}
		// Creates every missing parent directory of the target.
		if (!toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		if (toFile.exists() && rewrite) {
			toFile.delete();
		} else if (toFile.exists()) {
			return false;
		}

		try {
			toFile.createNewFile();
			FileInputStream fosfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = new FileOutputStream(toFile);

			byte bt[] = new byte[1024];
			int c;
			// Copies in 1 KB chunks until read reports end of stream; any exception is logged and
			// reported as false.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();

		} catch (Exception ex) {
			Log.e("readfile", ex.getMessage());
			return false;
		}

		return true;
	}

	/***
	 * 获取系统时间
	 * 
	 * @return 返回系统时间,格式：YYYY年MM月DD日 HH:MM:SS
	 */
	public static String getSysTime() {
		// 获得系统时间.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		// 将系统时间转换为Date类型.
		Date curDate = new Date(System.currentTimeMillis());
		// A new SimpleDateFormat is built on each call with the default locale and time zone; the
		// pattern puts three spaces between date and time and uses a 24-hour clock.
		return formatter.format(curDate);
	}

	/**
	 * param and value are parallel arrays: value[i] is stored under param[i], so value must be at
	 * least as long as param. The store is CBJWEBINFO, separate from the CBJWEBONINFO store the On
	 * variants use, and commit writes synchronously with its result ignored.
	 */
	public static void setPreferences(Context cont, String[] param,
			String[] value) {
		SharedPreferences settings = cont.getSharedPreferences("CBJWEBINFO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (int i = 0; i < param.length; i++) {
			editor.putString(param[i], value[i]);
		}
		editor.commit();
	}

	/**
	 * Missing keys read back as empty strings.
	 */
	public static String[] getPreferences(Context cont, String[] param) {
		String[] ret = new String[param.length];
		SharedPreferences settings = cont.getSharedPreferences("CBJWEBINFO",
				Context.MODE_PRIVATE);
		for (int i = 0; i < param.length; i++) {
			ret[i] = settings.getString(param[i], "");
		}
		return ret;
	}

	/**
	 * def is parallel to param and supplies the value for each missing key.
	 */
	public static String[] getPreferences(Context cont, String[] param,
			String[] def) {
		String[] ret = new String[param.length];
		SharedPreferences settings = cont.getSharedPreferences("CBJWEBINFO",
				Context.MODE_PRIVATE);
		for (int i = 0; i < param.length; i++) {
			ret[i] = settings.getString(param[i], def[i]);
		}
		return ret;
	}

	/**
	 * Same as setPreferences but for CBJWEBONINFO, so keys with the same name in the two stores do
	 * not clash.
	 */
	public static void setOnPreferences(Context cont, String[] param,
			String[] value) {
		SharedPreferences settings = cont.getSharedPreferences("CBJWEBONINFO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (int i = 0; i < param.length; i++) {
			editor.putString(param[i], value[i]);
		}
		editor.commit();
	}

	/**
	 * Reads CBJWEBONINFO; missing keys give empty strings.
	 */
	public static String[] getOnPreferences(Context cont, String[] param) {
		String[] ret = new String[param.length];
		SharedPreferences settings = cont.getSharedPreferences("CBJWEBONINFO",
				Context.MODE_PRIVATE);
		for (int i = 0; i < param.length; i++) {
			ret[i] = settings.getString(param[i], "");
		}
		return ret;
	}

	/**
	 * def[i] is returned for each missing param[i].
	 */
	public static String[] getOnPreferences(Context cont, String[] param,
			String[] def) {
		String[] ret = new String[param.length];
		SharedPreferences settings = cont.getSharedPreferences("CBJWEBONINFO",
				Context.MODE_PRIVATE);
		for (int i = 0; i < param.length; i++) {
			ret[i] = settings.getString(param[i], def[i]);
		}
		return ret;
	}

	public static void startMillis() {
		startMillis = System.currentTimeMillis();
	}

	/**
	 * Milliseconds since the last startMillis() call, as a decimal string.
	 */
	public static String endMillis() {
		return String.valueOf(System.currentTimeMillis() - startMillis);
	}

	// 发送短信
	public static void sendSms(String phone, String msg) {
		// divideMessage splits text too long for one SMS into parts, and each part goes out as its
		// own message with no sent or delivery callbacks.
		SmsManager sms = SmsManager.getDefault();
		if (sms != null) {
			List<String> divideContents = sms.divideMessage(msg);
			for (String text : divideContents) {
				sms.sendTextMessage(phone, null, text, null, null);
			}

		}
	}

	// 使用系统拨号键拨号
	public static boolean callPhone(Context ct, String phoneNumber) {
		// ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
		// permission; the method returns true whenever startActivity does not throw.
		Intent cp = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		ct.startActivity(cp);
		return true;
	}

	/**
	 * 控件名称转id
	 */
	public static int nameToId(Context context, String name) throws Exception {
		// getIdentifier returns 0 when no id resource with this name exists in the package.
		return context.getResources().getIdentifier(name,
				Common.ID_FOLDER, Common.APP_PACK);
	}

	/**
	 * 根据资源id读取图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		// RGB_565 uses two bytes per pixel and drops alpha; the purgeable and shareable flags let
		// older Android versions reclaim the pixel memory and keep a reference to the input rather
		// than copy it.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 根据图片名称读取图片
	 * 
	 * @param context
	 * @param name
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap readBitmap(Context context, String name, int width,
			int height) throws Exception {

		// A name with no drawable gives id 0, so openRawResource throws
		// Resources.NotFoundException; the full-size decoded bitmap is recycled inside zoomBitmap
		// once scaled.
		int resID = context.getResources().getIdentifier(name,
				Common.IMG_FOLDER, Common.APP_PACK);
		return zoomBitmap(readBitmap(context, resID), width, height);
	}

	/**
	 * Scales to exactly w by h with separate ratios, so the aspect ratio is not kept: 200x100 to
	 * 100x100 scales by 0.5 horizontally and 1.0 vertically.
	 */
	public static Bitmap zoomBitmap(Bitmap oldBmp, int w, int h) {
		// 获得图片的宽高
		int width = oldBmp.getWidth();
		int height = oldBmp.getHeight();
		// 计算缩放比例
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBmp = Bitmap
				.createBitmap(oldBmp, 0, 0, width, height, matrix, true);
		// oldBmp is recycled here, so callers must not use it after this call; at its own size
		// createBitmap hands back oldBmp itself, which stays.
		if (newBmp != oldBmp)
			recycleBitmap(oldBmp);
		return newBmp;
	}

	/**
	 * 释放图片占用的内存
	 * 
	 * @param bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Null or already recycled bitmaps are skipped, so calling twice on the same bitmap does
		// nothing the second time.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 分割字符串
	 * 
	 */
	public static String[] mySplit(String str, String ope) {
		// Splits on the literal separator, not a regex; empty pieces between separators are kept
		// but a trailing empty piece is dropped, so "a,,b," with "," gives "a", "", "b". Without a
		// separator the whole string is one element, and an empty string gives an empty array.
		String tmpS;
		Vector<String> vec = new Vector<String>(1, 1);
		int pos;

		pos = str.indexOf(ope);

		while (pos != -1) {
			tmpS = str.substring(0, pos);
			vec.addElement(tmpS);
			str = str.substring(pos + ope.length(), str.length());
			pos = str.indexOf(ope);
		}

		if (str.length() > 0) {
			vec.addElement(str);
		}

		String[] ret = new String[vec.size()];

		for (int i = 0; i < vec.size(); i++) {
			ret[i] = vec.elementAt(i);
		}

		return ret;
	}

	/**
	 * 改变View背景
	 */
	public static void setBackImg(Bitmap bm, View view) {
		// Does nothing when either argument is null.
		if (bm != null && view != null) {
			BitmapDrawable bd = new BitmapDrawable(bm);
			view.setBackgroundDrawable(bd);
		}
	}

	public static CustomerInfo createCustomerInfo(String[] param) {
		// A null param leaves the CustomerInfo as constructed.
		CustomerInfo ci = new CustomerInfo();
		if (param != null)
			ci.setParam(param);
		return ci;
	}

	/**
	 * The external storage root when it is mounted, otherwise an empty string.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * True when the path already exists, even as a plain file; mkdir creates only the last
	 * directory, so it fails when the parent is missing.
	 */
	public static boolean checkDir(String dir) {
		File file = new File(dir);
		if (file.exists())
			return true;
		return file.mkdir();
	}

	/**
	 * 下傳文件
	 * 
	 * @param url
	 *            String
	 * @param path
	 *            String
	 * @param fileName
	 *            String
	 * @return boolean
	 */
	public static boolean downFile(String url, String path, String fileName) {

		// path is joined to the name with no separator, so it must end with one.
		if (fileName == null || fileName == "") {
			return false;
		}

		if (!checkDir(path)) {
			return false;
		}

		String FileName;
		FileOutputStream FOS;
		InputStream is;
		File file;
		int numread;

		boolean flag = false;

		try {

			// When the URL contains a slash the saved name is its last segment, so fileName only
			// decides whether to go on at all.
			if (url.indexOf("/") != -1) {
				FileName = url.substring(url.lastIndexOf("/") + 1);

			} else {
				FileName = fileName;
			}

			URL Url = new URL(url);
			URLConnection conn = Url.openConnection();
			conn.connect();

			is = conn.getInputStream();
			int fileSize = conn.getContentLength();

			// A response without a Content-Length reports -1, and the download fails here.
			if (fileSize <= 0) {

				throw new RuntimeException("无法获知文件大小 ");

			}

			if (is == null) {

				throw new RuntimeException("无法获取文件");

			}

			file = new File(path + FileName);

			if (file.exists()) {

				file.delete();

			}

			file.createNewFile();

			FOS = new FileOutputStream(file);

			byte[] buf = new byte[1024];

			while ((numread = is.read(buf)) != -1) {

				FOS.write(buf, 0, numread);

			}

		} catch (Exception e) {

			return flag;

		}

		// Success is reported once the whole body has been written; any exception before that, a
		// malformed URL included, returns false.
		try {

			is.close();

		} catch (Exception ex) {

		}

		flag = true;

		return flag;
	}

	/**
	 * 上傳文件
	 * 
	 * @param filename
	 *            String
	 * @param dll
	 *            UpLineList
	 * @param url
	 *            String
	 * @param path
	 *            String
	 * @param fileName
	 *            String
	 * @return boolean
	 */
	public static boolean upLoadFile(String filename, UpLineList dll,
			String url, String path, String fileName) {
		// filename is the name sent to the server, while path plus fileName is the local file that
		// is read.
		OutputStream out;
		FileInputStream fin;

		if (fileName == null || fileName == "") {
			return false;
		}

		if (!checkDir(path)) {
			return false;
		}

		boolean flag = false;

		byte[] buf = new byte[1024];

		ObjectOutputStream objOutputStrm;

		try {

			URL Url = new URL(url);
			URLConnection conns = Url.openConnection();
			HttpURLConnection conn = (HttpURLConnection) conns;
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			// The body is a Java serialization stream: stream header, writeUTF(filename), then raw
			// file bytes as block data, so the server must read it with ObjectInputStream, readUTF
			// and then read.
			conn.setRequestProperty("Content-type",
					"application/x-java-serialized-object");
			conn.setRequestMethod("POST");
			conn.connect();
			out = conn.getOutputStream();

			objOutputStrm = new ObjectOutputStream(out);

			fin = new FileInputStream(path + fileName);

			int allDownLoad = 0;

			// available() on a local file gives its remaining size, used as the progress total;
			// setProg then gets the running byte count after each chunk of up to 1 KB.
			dll.setProgAll(fin.available());
			objOutputStrm.writeUTF(filename);

			int numread;
			while ((numread = fin.read(buf)) != -1) {
				allDownLoad += numread;
				dll.setProg(allDownLoad);
				objOutputStrm.write(buf, 0, numread);
			}

			objOutputStrm.flush();
			objOutputStrm.close();
			out.close();

			// Reading the response completes the exchange; HttpURLConnection throws here for HTTP
			// error statuses, which makes the method return false.
			conn.getInputStream();

		} catch (Exception e) {

			return flag;

		}

		try {
			out.close();
			fin.close();
		} catch (Exception ex) {

		}

		flag = true;

		return flag;
	}

	/**
	 * httpDownFile
	 * 
	 * @param name
	 *            String
	 * @param dll
	 *            OnLineList
	 * @param url
	 *            String
	 * @param path
	 *            String
	 * @param fileName
	 *            String
	 * @return boolean
	 */
	public static boolean httpDownFile(String name, OnLineList dll,
			String url, String path, String fileName) {
		// The response must be a Java serialization stream that starts with an int total size,
		// passed to setProgAll, followed by the file bytes, read until end of stream.
		FileOutputStream output;
		ObjectInputStream objInputStrm;
		int allDownLoad;
		InputStream in;
		File file;

		if (fileName == null || fileName == "") {
			return false;
		}

		boolean flag = false;

		try {

			URL Url = new URL(url);

			URLConnection conns = Url.openConnection();

			HttpURLConnection conn = (HttpURLConnection) conns;
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type",
					"application/x-java-serialized-object");

			conn.setRequestMethod("GET");
			conn.connect();
			in = conn.getInputStream();
			objInputStrm = new ObjectInputStream(in);
			int si = objInputStrm.readInt();

			dll.setProgAll(si);

			// Unlike downFile, a failed checkDir does not stop the method; creating the file below
			// then throws and false is returned.
			checkDir(path);

			file = new File(path + fileName);

			// An existing file with that name is replaced.
			if (file.exists()) {

				file.delete();

			}

			file.createNewFile();

			allDownLoad = 0;

			output = new FileOutputStream(file);

			// The finally closes the file and both streams whether copying ends or fails; a
			// rethrown error reaches the outer catch with flag still false.
			try {
				byte[] buf = new byte[1024];
				int numread;
				while ((numread = objInputStrm.read(buf)) != -1) {
					allDownLoad += numread;
					dll.setProg(allDownLoad);
					output.write(buf, 0, numread);
				}

			} catch (Exception e) {
				throw e;
			} finally {

				output.close();
				objInputStrm.close();
				in.close();

			}

			// Set only after every byte has been written and the streams closed.
			flag = true;

		} catch (Exception ex) {

		}

		return flag;
	}

	/**
	 * 下載文件
	 * 
	 * @param name
	 *            String
	 * @param mContext
	 *            MainActivity
	 * @param url
	 *            String
	 * @param path
	 *            String
	 * @param fileName
	 *            String
	 * @return boolean
	 */
	public static boolean httpDownFileDialog(String name, MainActivity mContext,
			String url, String path, String fileName) {
		// Same protocol as httpDownFile, but progress goes to the MainActivity instead of an
		// OnLineList.
		FileOutputStream output;
		ObjectInputStream objInputStrm;
		int allDownLoad;
		InputStream in;
		File file;

		if (fileName == null || fileName == "") {
			return false;
		}

		boolean flag = false;

		try {

			URL Url = new URL(url);
			URLConnection conns = Url.openConnection();
			HttpURLConnection conn = (HttpURLConnection) conns;
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type",
					"application/x-java-serialized-object");

			conn.setRequestMethod("GET");
			conn.connect();
			in = conn.getInputStream();
			objInputStrm = new ObjectInputStream(in);
			int si = objInputStrm.readInt();

			mContext.setProgAll(si);

			Common.checkDir(path);

			file = new File(path + fileName);

			if (file.exists()) {

				file.delete();

			}

			file.createNewFile();

			allDownLoad = 0;

			output = new FileOutputStream(file);

			try {
				byte[] buf = new byte[1024];
				int numread;
				while ((numread = objInputStrm.read(buf)) != -1) {
					allDownLoad += numread;
					mContext.setProg(allDownLoad);
					output.write(buf, 0, numread);
				}

			} catch (Exception e) {
				throw e;
			} finally {

				output.close();
				objInputStrm.close();
				in.close();

			}

			flag = true;

		} catch (Exception ex) {

		}

		return flag;
	}

	/**
	 * 生成短信内容
	 * 
	 * @param wmsginfo
	 *            String
	 * @param jsparam
	 *            String
	 * @return String
	 */
	public static String getSendSmsInfo(String wmsginfo, String jsparam) {
		// Replaces the template's @ placeholders with fields from the first object of a JSON
		// array, then fills in two computed amounts.
		JSONObject jo = null;
		Double bysf = 0.0;
		Double wsclf = 0.0;
		Double lsclf = 0.0;
		Double scye = 0.0;
		Double scqf = 0.0;
		Double bcye = 0.0;

		try {

			JSONArray ja = new JSONArray(jsparam);
			if (ja != null)
				jo = ja.getJSONObject(0);

			// getString and getDouble throw JSONException for a missing key, and the catch then
			// returns the template with only the replacements made so far; invalid JSON leaves it
			// unchanged.
			if (jo != null) {

				wmsginfo = wmsginfo.replace("@姓名", jo.getString("custname"));
				wmsginfo = wmsginfo.replace("@实用水量", jo.getString("bysl"));
				wmsginfo = wmsginfo.replace("@客户编码", jo.getString("custcode"));

				wmsginfo = wmsginfo.replace("@污水费", jo.getString("wsclf"));
				wmsginfo = wmsginfo.replace("@垃圾处理费", jo.getString("ljclf"));
				wmsginfo = wmsginfo.replace("@预付款", jo.getString("scye"));
				wmsginfo = wmsginfo.replace("@上月表数", jo.getString("sybs"));
				wmsginfo = wmsginfo.replace("@本月表数", jo.getString("bybs"));

				wmsginfo = wmsginfo.replace("@上月欠费", jo.getString("scqf"));
				wmsginfo = wmsginfo.replace("@本月水费", jo.getString("bysf"));

				bysf = jo.getDouble("bysf");
				wsclf = jo.getDouble("wsclf");
				lsclf = jo.getDouble("ljclf");

				scye = jo.getDouble("scye");
				scqf = jo.getDouble("scqf");

			}

			// With bysf 30, wsclf 6, ljclf 4, scye 10 and scqf 0 this gives 30 + 6 + 4 - 10 + 0 =
			// 30.00, shown as @总金额.
			bcye = bysf + wsclf + lsclf - scye + scqf;

			// The "0.00" pattern always shows two decimals, so 3.5 becomes "3.50".
			DecimalFormat df = new DecimalFormat("0.00");

			String bcye1 = df.format(bcye);

			wmsginfo = wmsginfo.replace("@总金额", bcye1);

			// This is the total before the prepayment is taken off, 40.00 in the example above.
			wmsginfo = wmsginfo.replace("@产生费用",
					df.format(bcye.doubleValue() + scye.doubleValue()));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return wmsginfo.toString();
	}

	/**
	 * 转换
	 * 
	 * @param param
	 *            String
	 * @return int
	 */
	public static int fsToInt(String param) {
		// Drops everything from the first dot without rounding: "12.7" gives 12 and "-3.5" gives
		// -3, while a leading dot leaves an empty string and throws NumberFormatException.
		return Integer.parseInt((param.indexOf(".") > -1 ? param.substring(0,
				param.indexOf(".")) : param));
	}

	/**
	 * Uses the same POST framing as upLoadFile, but the header written with writeUTF is a JSON
	 * string holding filename, ye, bmbm, khbm, sbbm, cbxl, the local path as bdlj and the user
	 * code from WebService as ccno; no progress is reported.
	 */
	public static boolean upLoadFileNew(String filename, String url,
			String path, String fileName, int ye, String bmbm, String khbm,
			String sbbm, String cbxl) {
		OutputStream out;
		FileInputStream fin;

		if (fileName == null || fileName == "") {
			return false;
		}

		if (!checkDir(path)) {
			return false;
		}

		boolean flag = false;

		byte[] buf = new byte[1024];

		ObjectOutputStream objOutputStrm;

		try {

			URL Url = new URL(url);
			URLConnection conns = Url.openConnection();
			HttpURLConnection conn = (HttpURLConnection) conns;
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			conn.setRequestProperty("Content-type",
					"application/x-java-serialized-object");
			conn.setRequestMethod("POST");
			conn.connect();
			out = conn.getOutputStream();

			objOutputStrm = new ObjectOutputStream(out);

			fin = new FileInputStream(path + fileName);

			JSONObject jo = new JSONObject();

			jo.put("filename", filename);

			jo.put("ye", ye);

			jo.put("bmbm", bmbm);

			jo.put("khbm", khbm);

			jo.put("sbbm", sbbm);

			jo.put("bdlj", path + fileName);

			jo.put("cbxl", cbxl);

			jo.put("ccno", WebService.getUserCode());

			// writeUTF accepts at most 65535 bytes of encoded text; a longer header throws and the
			// method returns false.
			objOutputStrm.writeUTF(jo.toString());

			int numread, allDownLoad = 0;

			while ((numread = fin.read(buf)) != -1) {
				allDownLoad += numread;

				objOutputStrm.write(buf, 0, numread);
			}

			objOutputStrm.flush();
			objOutputStrm.close();
			out.close();

			// As in upLoadFile, reading the response completes the request, and an HTTP error
			// status makes this throw and the method return false.
			conn.getInputStream();

		} catch (Exception e) {

			return flag;

		}

		try {

			out.close();

			fin.close();

		} catch (Exception ex) {

		}

		flag = true;

		return flag;
	}

}
