/*
 * Lets the user add photos for one customer and upload them. onCreate fills the shared
 * Bimp.tempSelectBitmap list from the local database, and the grid shows that list plus an add
 * cell. A new photo goes from the camera or gallery into a file in photoDir named photoName.
 * startCrop decodes that file, appends an item and opens CropActivity; saveCrop then writes the
 * cropped bitmap over the same file, records it and queues its name in newNames. upLoad sends the
 * queued names on a worker thread, and mHandler removes those that succeeded.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cc.line.core.Common;
import com.cc.line.core.DbHelper;
import com.cc.line.service.WebService;
import com.cc.line.ui.R;
import com.cc.line.vo.CustomerInfo;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Meter photos of one customer (extras "cInfo" CustomerInfo and "ye" year). Shows the photos
 * saved in T_Android_图片 plus an "add" cell; a new photo comes from the camera or the gallery,
 * is cropped by CropActivity, saved as a JPEG in the ccsoft folder and recorded with
 * DbHelper.addImage. The send button uploads this session's new photos.
 */
public class MainActivity extends Activity {

	/**
	 * Request codes for the three activities started for a result.
	 */
	private final int REQUEST_CAMERA = 1;
	private final int REQUEST_PICK = 2;
	private final int REQUEST_CROP = 3;
	/**
	 * The result code that CropActivity's reply is compared with to tell a successful crop.
	 */
	private final int RESULT_CROP = 200;
	/**
	 * Message.what value for the upload result sent from the worker thread to mHandler.
	 */
	private final int FLAG_UPLOAD = 1;
	// Largest side of a decoded photo, to keep the bitmaps in memory small.
	private final int MAX_SIDE = 1280;

	private GridView gridView;
	private GridAdapter adapter;
	private AlertDialog popDialog;
	private ProgressDialog pd;
	private DbHelper dh;
	private CustomerInfo cInfo;
	/**
	 * Stays 0 when the "ye" extra is missing or not a number, and is still used for queries, saves
	 * and uploads.
	 */
	private int year = 0;
	private String photoDir;
	// File name (in photoDir) of the photo being taken or cropped.
	private String photoName = "";
	// Photos saved in this session and not uploaded yet.
	private ArrayList<String> newNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectimg);

		// cInfo may be null. The list then starts empty, and both showPopup and upLoad stop with a
		// toast.
		cInfo = (CustomerInfo) getIntent().getSerializableExtra("cInfo");
		try {
			year = Integer.parseInt(getIntent().getStringExtra("ye"));
		} catch (Exception e) {
			year = 0;
		}
		// The folder MainActivity's camera uses (/sdcard/ccsoft/).
		photoDir = Environment.getExternalStorageDirectory().getPath() + "/ccsoft/";
		dh = WebService.getCacheDbHelper(this);

		// The list is static and shared with CropActivity, so leftovers from an earlier screen are
		// cleared first.
		Bimp.tempSelectBitmap.clear();
		if (cInfo != null) {
			// Saved photos for this year and customer are shown but never added to newNames, so
			// they are not uploaded again.
			Bimp.tempSelectBitmap.addAll(dh.queryImage(year, cInfo.getpartCode(),
					cInfo.getcustomerCode(), cInfo.getselfCode()));
		}

		gridView = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last cell ("add") reacts.
				if (position == Bimp.tempSelectBitmap.size()) {
					showPopup();
				}
			}
		});
		findViewById(R.id.activity_selectimg_send).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						upLoad();
					}
				});
	}

	private void showPopup() {
		if (cInfo == null) {
			toast("没有当前客户!");
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
		popDialog = new AlertDialog.Builder(this).setView(view).create();
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popDialog.dismiss();
						openCamera();
					}
				});
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popDialog.dismiss();
						// The gallery returns a content Uri, which onActivityResult copies into
						// photoDir.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, REQUEST_PICK);
					}
				});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popDialog.dismiss();
					}
				});
		popDialog.show();
	}

	private boolean checkPhotoDir() {
		File dir = new File(photoDir);
		// If the folder neither exists nor can be created, the storage message is shown and the
		// caller stops.
		if (dir.exists() || dir.mkdirs()) {
			return true;
		}
		Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
		return false;
	}

	private String newPhotoName() {
		return DateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
	}

	private void openCamera() {
		if (!checkPhotoDir()) {
			return;
		}
		photoName = newPhotoName();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the picture to this file, so onActivityResult only
		// checks the result code.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(photoDir, photoName)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			// A cancelled capture adds nothing to the list.
			if (resultCode == RESULT_OK) {
				startCrop();
			}
		} else if (requestCode == REQUEST_PICK) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null
					&& checkPhotoDir()) {
				// The picked picture is copied into photoDir, so both sources continue alike.
				photoName = newPhotoName();
				if (copyUri(data.getData(), new File(photoDir, photoName))) {
					startCrop();
				} else {
					toast("读取图片失败!");
				}
			}
		} else if (requestCode == REQUEST_CROP) {
			// Any result code other than RESULT_CROP, including backing out, counts as not
			// cropped.
			saveCrop(resultCode == RESULT_CROP);
		}
	}

	/** Decodes photoDir + photoName into a new item and lets CropActivity crop it. */
	private void startCrop() {
		// Decoding here keeps the item's bitmap to about MAX_SIDE, which bounds the memory the
		// crop screen works with.
		Bitmap bm = decodeFile(photoDir + photoName);
		if (bm == null) {
			toast("读取图片失败!");
			return;
		}
		ImageItem item = new ImageItem();
		item.setBitmap(bm);
		// The new item is appended last: CropActivity finds it through the index extra, and
		// saveCrop finds it by being last.
		Bimp.tempSelectBitmap.add(item);
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("index", Bimp.tempSelectBitmap.size() - 1);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * CropActivity moves the list to SelectBitmap and clears tempSelectBitmap on success, so the
	 * list is taken back first. The new item is last; without a crop it is dropped.
	 */
	private void saveCrop(boolean cropped) {
		if (cropped) {
			// Takes the list back from SelectBitmap, which after a crop holds the cropped item
			// last.
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap.addAll(Bimp.SelectBitmap);
		}
		int index = Bimp.tempSelectBitmap.size() - 1;
		// Guards an empty list, where index would be -1.
		if (index < 0) {
			return;
		}
		File file = new File(photoDir, photoName);
		if (!cropped) {
			// An uncropped photo is removed from the list and its file deleted. This applies to
			// camera and gallery photos alike, since both were written to photoDir.
			Bimp.tempSelectBitmap.remove(index);
			file.delete();
			adapter.notifyDataSetChanged();
			return;
		}
		ImageItem item = Bimp.tempSelectBitmap.get(index);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The JPEG at quality 80 overwrites the file decoded in startCrop, so the original is
			// replaced by the cropped, downsampled picture.
			item.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			item.setImagePath(file.getPath());
			int ccno = 0;
			try {
				// A user code that is not a number is recorded as 0 rather than failing the save.
				ccno = Integer.parseInt(WebService.getUserCode());
			} catch (Exception e) {
			}
			// The row stores the file path, which queryImage reads back when the screen opens
			// again.
			dh.addImage(year, cInfo.getpartCode(), cInfo.getcustomerCode(),
					cInfo.getselfCode(), ccno, file.getPath());
			// Only the file name is kept; upLoad joins it with photoDir.
			newNames.add(photoName);
		} catch (Exception e) {
			e.printStackTrace();
			// If writing fails, the item leaves the list, so the grid does not show it as saved.
			Bimp.tempSelectBitmap.remove(index);
			toast("保存图片失败!");
		}
		adapter.notifyDataSetChanged();
	}

	private boolean copyUri(Uri uri, File file) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Decodes a file, sampled down so its larger side is at most about MAX_SIDE. */
	private Bitmap decodeFile(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int side = Math.max(opts.outWidth, opts.outHeight);
			int sample = 1;
			// Halves by powers of two. A 4000 px side goes 4000→2000→1000, ending with sample 4,
			// while a 1280 px side keeps sample 1. An unreadable file reports -1, skips the loop
			// and decodes to null.
			while (side / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	private void upLoad() {
		if (cInfo == null || newNames.isEmpty()) {
			toast("没有需要上传的照片!");
			return;
		}
		// The upload works on a copy, so the main thread can keep changing newNames while it runs.
		final ArrayList<String> names = new ArrayList<String>(newNames);
		pd = ProgressDialog.show(this, "", "正在上传照片...");
		new Thread() {
			public void run() {
				ArrayList<String> done = new ArrayList<String>();
				// The upload endpoint is the server address from WebService followed by the /up
				// path.
				String url = "http://" + WebService.getAddress() + "/up";
				for (String name : names) {
					// Each photo is tried on its own; an exception counts as a failure and the
					// loop goes on.
					boolean ret = false;
					try {
						// Server-side name: the customer's codes plus the local file name.
						ret = Common.upLoadFileNew(cInfo.getpartCode()
								+ cInfo.getcustomerCode() + cInfo.getselfCode()
								+ "_" + name, url, photoDir, name, year,
								cInfo.getpartCode(), cInfo.getcustomerCode(),
								cInfo.getselfCode(), cInfo.getCbxl());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ret) {
						done.add(name);
					}
				}
				// Results go back through mHandler because the dialog, toasts and newNames belong
				// to the main thread.
				Message msg = new Message();
				msg.what = FLAG_UPLOAD;
				// arg1 carries the number attempted, so the handler can work out how many failed.
				msg.arg1 = names.size();
				msg.obj = done;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there.
	 */
	final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FLAG_UPLOAD) {
				if (pd != null) {
					pd.cancel();
				}
				ArrayList<String> done = (ArrayList<String>) msg.obj;
				// Only successful names leave the queue; failed ones are sent again on the next
				// press of the send button.
				newNames.removeAll(done);
				if (done.size() == msg.arg1) {
					toast("上传成功!");
				} else {
					// For example, with 5 attempted and 3 done, the message reports 2 failures.
					toast("上传失败" + (msg.arg1 - done.size()) + "张,请重试!");
				}
			}
		}
	};

	private void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/** The saved photos, then the "add" cell. */
	private class GridAdapter extends BaseAdapter {
		public int getCount() {
			// One more than the number of photos, for the add cell.
			return Bimp.tempSelectBitmap.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			if (position == Bimp.tempSelectBitmap.size()) {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				Bitmap bm = Bimp.tempSelectBitmap.get(position).getBitmap();
				// queryImage keeps items whose file could not be decoded.
				if (bm != null) {
					image.setImageBitmap(bm);
				} else {
					image.setImageResource(R.drawable.plugin_camera_no_pictures);
				}
			}
			return convertView;
		}
	}
}
