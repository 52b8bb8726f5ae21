/*
 * Activity with no layout that reads an image path from the PATH extra and decodes it downscaled.
 * It cuts the centred square, writes it as a JPEG in the app cache and finishes at once. It
 * returns RESULT_OK with the new path, or RESULT_CANCELED on any failure.
 */
package com.pelnovan.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：取传入图片(PATH)居中的正方形，保存后把新图片的路径(PATH)返回
 */
public class CropImageActivity extends Activity {

	// 裁剪结果的最大边长
	private static final int MAX_SIZE = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("PATH");
		try {
			Bitmap bitmap = decode(path);
			// For a 300 by 200 source, size is 200 and the square starts at x 50, y 0.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			Intent data = new Intent();
			data.putExtra("PATH", file.getAbsolutePath());
			setResult(RESULT_OK, data);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * 按比例缩小解码，避免大图占用过多内存
	 */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For 4000 by 3000 the shorter side is 3000: 3000/2 is 1500, so sample becomes 2, then
		// 3000/4 is 750, so it stops and decodes 2000 by 1500. A 200-pixel side stays at sample 1.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
