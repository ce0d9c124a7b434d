/*
 * Starts map navigation in three ways. startBaiduMapNavigation and startGaodeMapNavigation each
 * build an intent URI for a particular app and start it at once. Parse or start failures, such as
 * the ActivityNotFoundException from startActivity when no app matches, reach the caller through
 * throws Exception. Only startNavigation checks first for an app that can handle the geo: link,
 * and shows a toast instead of starting when none exists.
 */
package com.nordevo.firereporter.apputil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Locale;

public class MapUtils {

	public static void startBaiduMapNavigation(Context context, double startLat, double startLon,
											   String startAddress, double endLat,
											   double endLon, String endAddress) throws Exception{
		// Origin and destination are lat,lng pairs with URL-encoded names. The #Intent;...;end
		// form, parsed with URI_ANDROID_APP_SCHEME, carries the scheme and package into the
		// resulting Intent.
		Intent intent= Intent.parseUri("intent://map/direction?" +
				"origin=latlng:"+startLat+","+startLon+ "|name:"+Uri.encode(startAddress)+
				"&destination=latlng:"+endLat+","+endLon+"|name:"+Uri.encode(endAddress)+ //终点
				"&mode=driving&" + //允许的值为driving,walking,transit或riding
				"referer=Autohome|GasStation#Intent;" +
				"scheme=bdapp;package=com.baidu.BaiduMap;end",Intent.URI_ANDROID_APP_SCHEME);
		context.startActivity(intent);
	}



	public static void startGaodeMapNavigation(Context context, double lat, double lon, String name) throws Exception{
		Intent intent = Intent.parseUri("androidamap://viewMap?sourceApplication=XX"
				+ "&poiname=" +Uri.encode(name)  //地名
				+ "&lat="+lat  //纬度
				+ "&lon="+lon //经度
				+ "&dev=0",  //是否偏移（0:lat 和 lon 是已经加密后的,不需要重复加密 1:需要对lat和lon进行加密）
				Intent.URI_ANDROID_APP_SCHEME
		);
		context.startActivity(intent);
	}

	/**
	 * 使用系统中可处理 geo 链接的地图应用导航
	 *
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public static void startNavigation(Context context, double latitude, double longitude){
		// Locale.CHINA keeps a dot as the decimal separator, and %f prints six decimals, so 39.9,
		// 116.4 becomes geo:39.900000,116.400000.
		Uri uri = Uri.parse(String.format(Locale.CHINA, "geo:%f,%f", latitude, longitude));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, "请先安装第三方导航软件", Toast.LENGTH_SHORT).show();
		} else {
			context.startActivity(intent);
		}
	}

}
