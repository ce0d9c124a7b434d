/*
 * Prepares on-site photos: it reads EXIF orientation and GPS, burns a text watermark into the
 * image, and saves the result as JPEG while asking the media scanner to index it. drawText does
 * most of the work. It decodes the file, rotates it by the value from getPictureOrientation, and
 * draws latitude, longitude, the address (wrapped by splitString) and time lines from the bottom
 * up. It then overlays a large translucent mark. readPictureGps converts EXIF rational coordinates
 * through ConvertUtils, and getWaterMarkTime formats a time string in the watermark's layout.
 */
package com.nordevo.firereporter.apputil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.nordevo.firereporter.apputil.constant.PictureOrientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PictureUtils {
	/**
	 * Writes the bitmap as JPEG at quality 100, then broadcasts a media scan so gallery apps can
	 * see the file. It returns false on any IOException, and the stream is closed in finally
	 * either way.
	 */
	public static boolean saveImage(Context context, Bitmap bitmap, File file) {
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();

			//图库扫描
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(file.getPath()));
			intent.setData(uri);
			context.sendBroadcast(intent);

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap drawText(Context context, File file, String[] textList) {

		//原始图片
		Bitmap predBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

		// The EXIF value picks a rotation: PORTRAIT 90°, PORTRAIT_REVERSE 270° and RIGHT_LANDSCAPE
		// 180°. UNKNOWN, LEFT_LANDSCAPE and any other value keep the bitmap as decoded.
		int orientation = getPictureOrientation(file.getAbsolutePath());
		if (PictureOrientation.PORTRAIT.getValue() == orientation) {
			predBitmap = BitmapUtils.rotateBitmap(predBitmap, 90);
		} else if (PictureOrientation.PORTRAIT_REVERSE.getValue() == orientation) {
			predBitmap = BitmapUtils.rotateBitmap(predBitmap, 270);
		} else if (PictureOrientation.RIGHT_LANDSCAPE.getValue() == orientation) {
			predBitmap = BitmapUtils.rotateBitmap(predBitmap, 180);
		} else if (PictureOrientation.UNKNOWN.getValue() == orientation) {

		} else if (PictureOrientation.LEFT_LANDSCAPE.getValue() == orientation) {

		}

		//添加水印
		Bitmap afterBitmap = predBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int width = afterBitmap.getWidth();
		int height = afterBitmap.getHeight();
		Canvas canvas = new Canvas(afterBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		paint.setColor(Color.WHITE);
		// Sizes scale with the shorter side: for a 3000×4000 image the text size is 3000/25 = 120
		// px, and the margin blank is 3000/30 = 100 px.
		float textSize = width > height ? height : width;
		paint.setTextSize(textSize / 25);

		float blank = width > height ? height : width;
		blank = blank / 30;
		Rect bounds = new Rect();
		//时间
		String time = "时间：" + textList[3];
		// bounds is measured on the time string and then reused as the line height for every line
		// drawn above it.
		paint.getTextBounds(time, 0, time.length(), bounds);
		// The time baseline sits one thirtieth of the height above the bottom: for a height of
		// 4000 it is at 4000 - 133.3 = 3866.7.
		canvas.drawText(time, blank, height - height / 30f, paint);

		//地址
		String address = "地址：" + textList[2];
		ArrayList<String> addressSplit = splitString(paint, address, width, blank);
		float y = height - height / 30f;
		// Address lines are drawn last to first, and y moves up by 1.5 line heights before each
		// one. The first line therefore ends up on top, and the block reads in order above the
		// time.
		for (int i = addressSplit.size() - 1; i >= 0; i--) {
			String line = addressSplit.get(i);
			y -= bounds.height() * 1.5f;
			canvas.drawText(line, blank, y, paint);
		}
		//经度
		String longitude = "经度：" + textList[1];
		y -= bounds.height() * 1.5f;
		canvas.drawText(longitude, blank, y, paint);
		//纬度
		String latitude = "纬度：" + textList[0];
		y -= bounds.height() * 1.5f;
		canvas.drawText(latitude, blank, y, paint);

		//防伪水印
		paint.setColor(Color.YELLOW);
		paint.setAlpha(100);
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/STCAIYUN.TTF"));
		// The mark is one fifth of the shorter side, e.g. 600 px for 3000×4000, and is drawn in
		// yellow at alpha 100 of 255.
		paint.setTextSize(width > height ? height / 5f : width / 5f);
		String mark = "现场拍照";
		paint.getTextBounds(mark, 0, mark.length(), bounds);
		// x is (width - textWidth)/2 in integer division, and the baseline is half of height plus
		// the text height, which puts the mark roughly at the image centre.
		canvas.drawText(mark, (width - bounds.width()) / 2, (height + bounds.height()) / 2, paint);

		canvas.save();
		canvas.restore();

		return afterBitmap;
	}

	/**
	 * Wraps source into lines no wider than width minus a blank margin on each side. When the text
	 * is too wide, the end index shrinks from length-1 one character at a time until the prefix
	 * fits. That prefix becomes a line, and the rest is wrapped recursively. For example, 30
	 * characters that fit 12 per line give lines of 12, 12 and 6.
	 */
	private static ArrayList<String> splitString(Paint paint, String source, int width, float blank) {
		ArrayList<String> returnList = new ArrayList<>();
		Rect bounds = new Rect();
		paint.getTextBounds(source, 0, source.length(), bounds);
		float allWidth = bounds.width();
		//如果超出最大长度(total除去左右的margin值)
		if (allWidth > width - blank * 2) {
			//一个字一个字取直到达到最大长度
			int lastPosition = source.length() - 1;
			while (true) {
				paint.getTextBounds(source, 0, lastPosition, bounds);
				allWidth = bounds.width();
				if (allWidth <= width - blank * 2) {
					break;
				}
				lastPosition--;
			}
			returnList.add(source.substring(0, lastPosition));
			//截取之后剩余的如果字符串过长,就递归调用,直到剩余字符串长度小于最
			//大长度
			ArrayList<String> rest = splitString(paint, source.substring(lastPosition), width, blank);
			for (String s : rest) {
				returnList.add(s);
			}
		} else {
			returnList.add(source);
		}
		return returnList;
	}

	/**
	 * Returns the orientation tag's integer value. It returns UNKNOWN's value when the file is
	 * missing, the tag is absent or empty, or reading throws IOException.
	 */
	public static int getPictureOrientation(String filePath) {
		try {
			if (!new File(filePath).exists()) {
				return PictureOrientation.UNKNOWN.getValue();
			}
			ExifInterface exif = new ExifInterface(filePath);
			String result = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (result != null && !result.isEmpty()) {
				return Integer.parseInt(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return PictureOrientation.UNKNOWN.getValue();
	}

	/**
	 * Keys are the EXIF latitude and longitude tag names, and values are six-decimal strings from
	 * ExifGps2Double, so 30/1,15/1,0/1 gives 30.250000. A tag that is absent or fails to convert
	 * is left out, so the map may be empty.
	 */
	public static HashMap<String, String> readPictureGps(String filePath) {
		HashMap<String, String> gpsMap = new HashMap<>();
		try {
			ExifInterface exif = new ExifInterface(filePath);
			String gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			Log.d("util", "lat::" + gpsLatitude);
			Log.d("util", "lon::" + gpsLongitude);

			if (gpsLatitude != null) {
				String lat = ConvertUtils.ExifGps2Double(gpsLatitude);
				if (lat != null) {
					gpsMap.put(ExifInterface.TAG_GPS_LATITUDE, lat);
				}
			}
			if (gpsLongitude != null) {
				String lon = ConvertUtils.ExifGps2Double(gpsLongitude);
				if (lon != null) {
					gpsMap.put(ExifInterface.TAG_GPS_LONGITUDE, lon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gpsMap;
	}

	public static void readPictureGpsTime(String filePath) {
		HashMap<String, String> gpsMap = new HashMap<>();
		try {
			ExifInterface exif = new ExifInterface(filePath);
			String gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			Log.d("util", "lat::" + gpsLatitude);
			Log.d("util", "lon::" + gpsLongitude);

			if (gpsLatitude != null) {
				String lat = ConvertUtils.ExifGps2Double(gpsLatitude);
				if (lat != null) {
					gpsMap.put(ExifInterface.TAG_GPS_LATITUDE, lat);
				}
			}
			if (gpsLongitude != null) {
				String lon = ConvertUtils.ExifGps2Double(gpsLongitude);
				if (lon != null) {
					gpsMap.put(ExifInterface.TAG_GPS_LONGITUDE, lon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static String getWaterMarkTime() {
		return getWaterMarkTime(System.currentTimeMillis());
	}

	/**
	 * Formats in the device's default time zone as yyyy-MM-dd HH:mm:ss on a 24-hour clock. A new
	 * SimpleDateFormat is made on each call, so that non-thread-safe class is never shared between
	 * calls.
	 */
	public static String getWaterMarkTime(long timeStamp) {
		Date data = new Date(timeStamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(data);
	}

}
