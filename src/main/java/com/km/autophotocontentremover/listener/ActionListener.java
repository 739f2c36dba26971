/*
 * Callbacks for save and erase completion; SaveTask calls onEraseCompleted.
 */
package com.km.autophotocontentremover.listener;

public interface ActionListener {

	public void onImageSaved();
	public void onEraseCompleted();
}
