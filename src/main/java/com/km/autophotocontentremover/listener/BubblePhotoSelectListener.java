/*
 * Callback that receives the file path of a selected erased photo.
 */
package com.km.autophotocontentremover.listener;

public interface BubblePhotoSelectListener {

	public void onErasedPhotoSelected(String path);
}
