/*
 * Callback for a newly picked colour; ColorPicker calls it on each touch of its field.
 */
package com.ixtafen.learn_to_draw.widget;

public interface ColorChangeListener {
	void onColorChanged(int color);
}
