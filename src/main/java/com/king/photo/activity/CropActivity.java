/*
 * Lets the user crop the image at position index of Bimp.tempSelectBitmap and writes the cropped
 * bitmap back into that same ImageItem. On confirm, the whole temporary list is copied into
 * Bimp.SelectBitmap, result code 200 is set, and the temporary list is cleared. Back closes
 * without touching either list.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.cc.line.ui.R;
import com.cc.line.view.CropImageView;
import com.cc.line.view.CropImageView.ShowMode;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.util.ArrayList;

public class CropActivity extends Activity {

	private Button btn_back;
	private Button btn_crop;
	private CropImageView mCropView;
	private int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_crop);
		// Without an "index" extra this falls back to 0, the first item.
		index = getIntent().getIntExtra("index", 0);
		initView();
		initListener();
	}
	
	private void initListener()
	{
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_crop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap b = mCropView.getCroppedBitmap();
				ImageItem it = Bimp.tempSelectBitmap.get(index);
				it.setBitmap(b);
				// Cloning before the clear below keeps the items in SelectBitmap; the copy is
				// shallow, so it holds the same edited ImageItem objects.
				Bimp.SelectBitmap = (ArrayList<ImageItem>) Bimp.tempSelectBitmap.clone();
				// Back never sets a result, so 200 lets the caller tell a finished crop from a
				// cancel.
				setResult(200);
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		});
	}
	
	private void initView()
	{
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_crop = (Button)findViewById(R.id.btn_crop);
		mCropView = (CropImageView)findViewById(R.id.cropImageView);
		mCropView.setMinFrameSizeInDp(100);
		// Throws if the temporary list has no item at index.
		ImageItem item = Bimp.tempSelectBitmap.get(index);
		mCropView.setImageBitmap(item.getBitmap());
		mCropView.setHandleShowMode(ShowMode.SHOW_ALWAYS);
		mCropView.setGuideShowMode(ShowMode.SHOW_ALWAYS);
		mCropView.setmIsScaling(true);
		mCropView.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
