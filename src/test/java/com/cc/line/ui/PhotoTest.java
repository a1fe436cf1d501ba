/*
 * Drives the meter-photo flow under Robolectric. The reading page opens the photo screen, a fake
 * camera writes a JPEG to the path the app asked for, and the crop screen's result is fed back.
 * The kept photo is then checked in the local cache and, after sending, in the server's rows and
 * upload folder. A second test uses the menu's camera and checks where the file lands and how it
 * is named. Each test registers MediaScan at the media store authority before any camera hand-off.
 */
package com.cc.line.ui;

import static com.cc.line.ui.ReadingPage.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cc.line.Device;
import com.king.photo.activity.CropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Meter photos: the reading page's photo screen (camera, crop, keep, send) and the menu's camera. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	/**
	 * JUnit runs this after every test, pass or fail, so a server started by one test does not
	 * outlive it.
	 */
	@After
	public void stop() {
		Device.stopServer();
	}

	@Test
	public void photoTakenCroppedKeptForTheCustomerAndSent() throws Exception {
		Application app = Device.install();
		// Registered before the camera is launched, so the media store call made during the
		// hand-off reaches MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Device.startServer(app);
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1RLadd); // the address row opens its tools
		// The photo screen starts as a plain activity; its intent is kept and reused at the end to
		// reopen the same screen.
		tap(act, R.id.copy1IVsbtp);
		Intent open = shadowOf(app).getNextStartedActivity();
		Activity photos = Robolectric.buildActivity(com.king.photo.activity.MainActivity.class, open).setup().get();
		GridView grid = photos.findViewById(R.id.noScrollgridview);
		assertEquals(1, grid.getAdapter().getCount()); // only the "add" cell
		// Position 0 is the add cell; clicking it shows a dialog whose camera item starts the
		// capture for result.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.item_popupwindows_camera).performClick();

		ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picture must exist before RESULT_OK is delivered, as with a real camera, or the
		// screen would find no file.
		shoot(camera.intent);
		shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// Handling the camera result starts the crop screen; its crop button sets the result code
		// that is passed back unchanged.
		ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.btn_crop).performClick();
		shadowOf(photos).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
		// The cropped photo plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		// The cache and the server are queried with this same filter, so their answers can be
		// compared as strings.
		String where = " from T_Android_图片 where 用水年月_RID=202405 and 客户编码='0001' and 水表编码='01'";
		String kept = ReadingPage.cache(app, "select 本地路径" + where);
		assertEquals("[1]", ReadingPage.cache(app, "select IMPORTERID" + where));
		// The query answers as a bracketed list, so for one row "[/a/b.jpg]" stripping the first
		// and last characters leaves "/a/b.jpg".
		File file = new File(kept.substring(1, kept.length() - 1));
		assertTrue(file.length() > 0);

		photos.findViewById(R.id.activity_selectimg_send).performClick();
		// Polls for up to 10000 ms because the upload finishes after the click returns.
		assertTrue(Device.await(() -> ShadowToast.showedToast("上传成功!"), 10000));
		assertEquals(kept, DbRows.server("select 本地路径" + where));
		// On the server the file is stored as "1000101_" plus the local file name.
		assertEquals("[" + "1000101_" + file.getName() + "]", DbRows.server("select 文件名 from S_上传文件 where 文件名 like '1000101_%'"));
		// The server's copy in the up folder beside its database file must match the local file
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(Device.serverDb.getParentFile(), "up/1000101_" + file.getName()).toPath()));

		// opened again, the kept photo is listed
		Activity again = Robolectric.buildActivity(com.king.photo.activity.MainActivity.class, open).setup().get();
		assertEquals(2, ((GridView) again.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
	}

	@Test
	public void menuCameraSavesUnderThePhotoFolder() throws Exception {
		Application app = Device.install();
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Device.startServer(app);
		// Reports external storage as mounted before the menu camera runs; its output is then
		// expected under /sdcard/ccsoft.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity act = Device.reading(app, "001");
		tap(act, R.id.copy1IVmenu);
		tap(act, R.id.copy1RLmPhoto);
		// Here the reading page itself starts the capture, not a separate photo screen.
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = shoot(camera.intent);
		assertEquals("/sdcard/ccsoft", photo.getParent());
		// Eight digits, an underscore, six digits, then .jpg; the file name is the failure
		// message.
		assertTrue(photo.getName(), photo.getName().matches("\\d{8}_\\d{6}\\.jpg"));
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Lets the result handling run before the file is removed; delete returning true also
		// proves the file was written.
		Device.settle(200);
		assertTrue(photo.delete());
	}

	/**
	 * The phone's media store as far as the camera hand-off needs it: for an app targeting below
	 * Android 11 the system has the file:// output scanned before the camera starts; here the scan
	 * hands the file back unchanged.
	 */
	public static class MediaScan extends ContentProvider {
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		/**
		 * Returning true lets the provider be set up; the other operations do nothing, answering
		 * null or zero.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The camera app: writes a picture where the app asked for it. */
	private static File shoot(Intent capture) throws Exception {
		File f = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 64 by 48 picture in one opaque colour, compressed at JPEG quality 90, gives a small
		// non-empty file; try-with-resources closes the stream before the file is returned.
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFF3366AA);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
