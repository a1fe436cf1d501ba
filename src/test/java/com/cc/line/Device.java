package com.cc.line;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.line.service.WebService;
import com.cc.line.ui.MainActivity;
import com.cc.line.ui.OnLineList;
import com.cc.line.ui.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Plays the phone's part for the app under Robolectric: install, company server, screens. */
public final class Device {
	public static String address;
	public static File serverDb;

	/** Links the app's fixed paths to the folders Robolectric gives it and grants the manifest's permissions. */
	public static Application install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File data = new File(app.getApplicationInfo().dataDir);
		new File(data, "databases").mkdirs();
		link("/data/data/com.cc.line.ui", data.toPath());
		File sd = new File(System.getProperty("java.io.tmpdir"), "sdcard");
		sd.mkdirs();
		link("/sdcard", sd.toPath());
		String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(perms);
		// a new process: no cache database open, no SOAP transport kept, no route chosen
		WebService.cleanCacheDb();
		WebService.resetServer();
		WebService.setCBWay("");
		return app;
	}

	private static void link(String at, Path to) throws Exception {
		Path p = Paths.get(at);
		Files.createDirectories(p.getParent());
		Files.deleteIfExists(p);
		Files.createSymbolicLink(p, to);
	}

	/** Starts the company-server replacement on a free loopback port with fresh data; saves its address as Login does. */
	public static String startServer(Application app) throws Exception {
		File dir = Files.createTempDirectory("company-server").toFile();
		int port = companyserver.CompanyServer.start(0, dir, new File("stubs/server/seed.sql"));
		serverDb = new File(dir, "server.db");
		address = "127.0.0.1:" + port;
		app.getSharedPreferences("CBJWEBINFO", 0).edit().putString("CBJWEBINFOIP", "127.0.0.1")
				.putString("CBJWEBINFOPORT", String.valueOf(port)).commit();
		return address;
	}

	/** Downloads the operator's route into lxcache.db through OnLineList, as the route download does. */
	public static void cache(String userCode, String way) throws Exception {
		WebService.setUserCode(userCode);
		OnLineList act = Robolectric.buildActivity(OnLineList.class).setup().get();
		ListView routes = act.findViewById(R.id.listView1);
		await(() -> routes.getAdapter().getCount() > 0, 10000);
		download(act, way);
	}

	/**
	 * The expiry check (the maker's licence service) refuses here: begins at the step its "1" branch
	 * takes and waits until the line parameters are stored.
	 */
	public static void download(OnLineList act, String way) throws Exception {
		WebService.resetServer();
		Method create = OnLineList.class.getDeclaredMethod("createLocalDb", String.class);
		create.setAccessible(true);
		create.invoke(act, way);
		SharedPreferences prefs = act.getSharedPreferences("CBJWEBINFO", 0);
		if (!await(() -> !prefs.getString("LOCPROMISS", "").isEmpty(), 20000))
			throw new IllegalStateException("route download did not finish");
	}

	/** Changes the server's data directly, as the company would. */
	public static void serverSql(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(serverDb.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	/**
	 * Opens the reading screen as a logged-in reader does. The expiry check (the maker's licence
	 * service) refuses here, so the route download begins at the step its "1" branch takes
	 * (initway); returns once the first customer shows.
	 */
	public static MainActivity reading(Application app, String userCode) throws Exception {
		app.getSharedPreferences("cb_saveInstance", 0).edit().putString("usercode", userCode).commit();
		WebService.setUserCode(userCode);
		WebService.setAddress(address);
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (!await(() -> ShadowToast.showedToast("验证失败,程序不能使用!"), 10000))
			throw new IllegalStateException("the expiry check did not answer");
		Method initway = MainActivity.class.getDeclaredMethod("initway");
		initway.setAccessible(true);
		initway.invoke(act);
		TextView name = act.findViewById(R.id.copy1TVname);
		if (!await(() -> name.getText().length() > 0, 20000))
			throw new IllegalStateException("the route did not load");
		return act;
	}

	/**
	 * A server whose file download breaks off midway: its reply to one request announces 4096
	 * bytes, sends 1024 and the link drops before the last chunk. Returns its address.
	 */
	public static String cutOff() throws IOException {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = server; Socket link = s.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream()));
				for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) {
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (ObjectOutputStream o = new ObjectOutputStream(body)) {
					o.writeInt(4096);
					o.write(new byte[1024]);
				}
				OutputStream out = link.getOutputStream();
				out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(body.size()) + "\r\n").getBytes());
				body.writeTo(out);
				out.write("\r\n".getBytes());
			} catch (IOException e) {
			}
		}).start();
		return "127.0.0.1:" + server.getLocalPort();
	}

	public static void stopServer() {
		companyserver.CompanyServer.stop();
	}

	/** Runs the main looper while the app's worker threads finish, up to ms milliseconds. */
	public static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, up to ms milliseconds; returns whether it held. */
	public static boolean await(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** The screen that the app started last, created and shown; null if it started none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) return null;
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
