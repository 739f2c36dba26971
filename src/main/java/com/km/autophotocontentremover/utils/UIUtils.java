/*
 * Small shared helpers: two set the transition for the next activity change, a fade for opening
 * and a slide for closing, and one lists a folder's plain files.
 */
package com.km.autophotocontentremover.utils;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

public class UIUtils {

	public static void activityOpenAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void activityCloseAnim(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * The files in folder, without its sub folders; empty when the folder is missing.
	 */
	public static ArrayList<File> getListFiles(File folder) {
		ArrayList<File> files = new ArrayList<File>();
		// listFiles gives null when the folder is missing or can't be read, and the check below
		// turns that into an empty list.
		File[] entries = folder.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (entry.isFile()) {
					files.add(entry);
				}
			}
		}
		return files;
	}
}
