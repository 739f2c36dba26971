/*
 * Holds shared string constants: storage folder paths, file names and extension, output file
 * prefix, and the keys used for intent extras.
 */
package com.km.autophotocontentremover.beans;

public class AppConstant {
	
	public static final String EXTRA_FROM_GALLERY = "isGallery";
	public static String FILE_NAME_ORIGINAL = "original";
	public static String FILE_NAME_REPLACED = "replaced";
	/**
	 * These folder paths begin with a slash, so they are appended straight to the external storage
	 * path, while APP_FOLDER has none.
	 */
	public static String FOLDER_NAME_TEMP_IMAGES = "/AutoBackgroundErase/temp/";
	public static String FOLDER_NAME_INPUT = "/AutoBackgroundErase/input/";
	
	public static final String EXTRA_IMAGE_URI = "imguri";
	
	public static final String APP_FOLDER = "AutoBackgroundErase/output/";
	public static final String FILE_PREFIX = "AutoBackgroundErase_";
	public static final String FILE_EXTENSION = ".jpg";
	public static final String FINAL_IMAGE_FOLDER = "AutoBackground_finalimage";
	
	
}
