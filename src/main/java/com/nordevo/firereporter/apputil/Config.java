package com.nordevo.firereporter.apputil;

import java.io.File;

/**
 * Configurate your FTP host server value
 *
 */

public class Config {
	//Server ip
	public final static String hostName = "203.0.113.20";
	//Server port
	public final static int serverPort = 21;
	//FTP logiin username
	public final static String userName = "admin";
	//FTP loigin password
	public final static String password = "YOUR_FTP_PASSWORD";

	public static final String APP_ROOT_PATH_RELATIVE = "com.example.ftpdemo";
	public static final String FTP_PATH_RELATIVE = "ftp";
	public static final String FTP_SERVER_PATH =  File.separator + "Pictures"+File.separator;
	public static final String FTP_PATH_AA = FTP_SERVER_PATH + File.separator
			+ "Screenshots"+File.separator;

}
