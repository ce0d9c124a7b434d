package com.nordevo.firereporter.apputil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ConvertUtils {
	private ConvertUtils() {
	}

	public static String ExifGps2Double(String gpsString) {
		try {
			String[] arr = gpsString.split(",");
			if (arr.length == 3) {
				String[] degreeStr = arr[0].split("/");
				double degreeNumber = Double.parseDouble(degreeStr[0]);
				double degreeDenominator = Double.parseDouble(degreeStr[1]);
				double degree = degreeNumber / degreeDenominator;

				String[] minuteStr = arr[1].split("/");
				double minuteNumber = Double.parseDouble(minuteStr[0]);
				double minuteDenominator = Double.parseDouble(minuteStr[1]);
				double minute = minuteNumber / minuteDenominator;

				String[] secondStr = arr[2].split("/");
				double secondNumber = Double.parseDouble(secondStr[0]);
				double secondDenominator = Double.parseDouble(secondStr[1]);
				double second = secondNumber / secondDenominator;

				BigDecimal result = BigDecimal.valueOf(degree + (minute / 60) + (second / 3600));
				return new DecimalFormat("0.000000").format(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decimalToDMS(double coord) {
		String output, degrees, minutes, seconds;
		// gets the modulus the coordinate divided by one (MOD1).
		// in other words gets all the numbers after the decimal point.
		// e.g. mod := -79.982195 % 1 == -0.982195
		//
		// next get the integer part of the coord. On other words the whole number part.
		// e.g. intPart := -79

		double mod = coord % 1;
		int intPart = (int) coord;

		// set degrees to the value of intPart, keeping the sign when it is 0
		// e.g. degrees = "-79", or "-0" for -0.5
		degrees = (coord < 0 && intPart == 0 ? "-" : "") + intPart;

		// next times the MOD1 of degrees by 60 so we can find the integer part for minutes.
		// e.g. coord := -0.982195 * 60 == -58.9317
		coord = mod * 60;

		if (coord < 0)
			// Convert number to positive if it's negative.
			coord *= -1;

		// get the MOD1 of the new coord to find the numbers after the decimal point.
		// e.g. mod := 58.9317 % 1 == .9317
		// intPart := 58
		mod = coord % 1;
		intPart = (int) coord;

		// set minutes to the value of intPart.
		// e.g minutes = "58"
		minutes = String.valueOf(intPart);
		// do the same again for minutes
		// e.g. coord := .9317 * 60 == 55.902
		coord = mod * 60;

		// leave seconds as a decimal
		// e.g. seconds = "55.902"
		seconds = String.valueOf(coord);

		// Round the seconds to six decimal places and express them in millionths.
		// e.g. 55.902 becomes 55902000
		BigDecimal secs = new BigDecimal(seconds);
		secs = secs.setScale(6, BigDecimal.ROUND_HALF_UP);
		seconds = String.valueOf((int) (secs.doubleValue() * 1000000));

		// output the result
		output = degrees + "/1," + minutes + "/1," + seconds + "/1000000";
		return output;
	}

	/**
	 * 根据时间戳获取日期<br/>
	 * 格式：“yyyy-MM-dd”
	 */
	public static String stamp2GPSDateStamp(long stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date = new Date(stamp);
		return sdf.format(date);
	}

	/**
	 * 根据时间戳获取时间<br/>
	 * 格式：“HH:mm:ss”
	 */
	public static String stamp2GPSTimeStamp(long stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		Date date = new Date(stamp);
		return sdf.format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String timeStamp2DateTime(long millisecond) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date = new Date(millisecond);
		return sdf.format(date);
	}
}
