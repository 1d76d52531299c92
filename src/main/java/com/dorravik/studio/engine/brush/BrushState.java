package com.dorravik.studio.engine.brush;

/**
 * A brush as a stroke starts with it: id, alpha, flow and size range.
 */
public class BrushState {
	public int brushId;
	public int alpha = 255;
	public int flow = 255;
	public float minSize = 1;
	public float maxSize = 1;

	public void setOpacity(int opacity) {
		alpha = opacity;
	}

	public void setSizeRange(float min, float max) {
		minSize = min;
		maxSize = Math.max(min, max);
	}
}
