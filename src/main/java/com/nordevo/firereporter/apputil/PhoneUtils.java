package com.nordevo.firereporter.apputil;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public final class PhoneUtils {
	private PhoneUtils(){}


	/**
	 * @param methodName 系统隐藏的某种方法。
	 * @return 该方法的参数类型组成的 Class[] 。
	 */
	private static Class[] getMethodParamTypes(String methodName) {
		Method[] tMethods = null;
		Method tMethod = null;
		Class[] tParamTypes = null;
		try {
			tMethods = TelephonyManager.class.getDeclaredMethods();
			for (int i = 0; i < tMethods.length; i++) {
				tMethod = tMethods[i];
				if (methodName.equals(tMethod.getName())) {
					tParamTypes = tMethod.getParameterTypes();
					if (tParamTypes.length >= 1) {
						return tParamTypes;
					}
				}
			}
		} catch (Exception e) {
		}
		return tParamTypes;
	}

	/**
	 * @param tParam      系统隐藏的某种方法，里面的第一个参数(一般为 int slotId)。
	 * @param methodName  需要取哪种方法获取相关信息，如：IMSI 等(该参数直接传入 String)。
	 * @param paramObject 方法的对象。
	 * @return 根据系统隐藏的某种方法，获取的系统中相关的信息。
	 */
	public static Object getPhoneInfo(int tParam, String methodName, Context paramObject) {
		TelephonyManager telephonyManager = null;
		Method tTelephonyMethod = null;
		Class[] tParamTypes = null;
		Object tValue = null;
		try {
			telephonyManager = (TelephonyManager) paramObject.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				tParamTypes = getMethodParamTypes(methodName);
				tTelephonyMethod = telephonyManager.getClass().getMethod(methodName, tParamTypes);
				if (tParam >= 0) {
					tValue = tTelephonyMethod.invoke(telephonyManager, tParam); // 一定要加上 slotId ，使用 slot 卡信息
				}
			}
		} catch (Exception e) {
		}
		return tValue;
	}

	/**
	 * @param tParam     系统隐藏的某种方法，里面的第一个参数(一般为 int slotId)。
	 * @param paramObject 方法的对象。
	 * @return sim卡一对一的标识，一般都是根据这个得到 IMEI 值
	 */
	public static String getDeviceId(Context paramObject, int tParam){
		return (String) getPhoneInfo(tParam, "getDeviceId",
				paramObject);
	}

	/**
	 * @param paramSub    系统隐藏的某种方法，里面的第一个参数(一般为 long subId)。
	 * @param paramObject 方法的对象。
	 * @return sim一般标识imsi = MCC+MNC+移动用户识别码(IMSI)
	 */
	public static String getSubscriberId(int paramSub, Context paramObject)    {
		return (String) getPhoneInfo(paramSub, "getSubscriberId", paramObject);
	}

}
