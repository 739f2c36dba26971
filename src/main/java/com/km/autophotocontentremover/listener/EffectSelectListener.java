/*
 * Callback that receives a selected effect's list position and effect id.
 */
package com.km.autophotocontentremover.listener;

public interface EffectSelectListener {

	public void onEffectSelect(int position, int effectId);
}
