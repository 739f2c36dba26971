/*
 * Callback notified once a view has been inflated.
 */
package com.km.autophotocontentremover.beans;

public interface OnViewLoadListener {
	
	public void onViewInflated();
}
