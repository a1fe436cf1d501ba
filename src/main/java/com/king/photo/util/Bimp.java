package com.king.photo.util;

import java.util.ArrayList;

/**
 * Shared lists of picked images: tempSelectBitmap while editing, SelectBitmap once confirmed.
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> SelectBitmap = new ArrayList<ImageItem>();
}
