package com.king.photo.util;

import android.graphics.Bitmap;

/**
 * One picked image: its bitmap (may be null) and the local file path.
 */
public class ImageItem {
	private Bitmap bitmap;
	private String imagePath;

	public ImageItem() {
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
