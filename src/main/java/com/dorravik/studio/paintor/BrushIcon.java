/*
 * Holds one brush-panel entry: the drawable it shows, the brush id it selects and its owning
 * adapter.
 */
package com.dorravik.studio.paintor;

public class BrushIcon {

	final BrushIconAdapter adapter;

	public int iconResId;

	public int brushId;

	BrushIcon(BrushIconAdapter adapter, int iconResId, int brushId) {
		this.adapter = adapter;
		this.iconResId = iconResId;
		this.brushId = brushId;
	}
}
