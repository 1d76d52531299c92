package com.dorravik.studio.engine.provider;

import com.dorravik.studio.engine.brush.BrushState;

/**
 * A set of brushes: their defaults, what they support, and the backgrounds they go with.
 */
public abstract class BrushBase {

	/** The most touch samples a stroke keeps from one move event, for every brush. */
	public static int maxSampleCount = 8;

	/** The entry nextBrushId hands out next. */
	public int brushIndex;

	/** The screen density; brush sizes scale with it. */
	public float densityRatio = 1;

	private int backgroundIndex;

	private static final int[] backgroundColors = {
		0xFF1A237E, 0xFFFFFFFF, 0xFF1B5E20, 0xFFFFF8E1, 0xFF4A148C, 0xFF000000
	};

	public abstract int nextBrushId();

	public abstract int getSampleCount();

	public abstract boolean supportsFlow();

	public abstract boolean supportsAlpha();

	public abstract boolean isAnimated();

	/** Sets the size range, alpha and flow of the brush whose id the state holds. */
	public abstract void applyBrushDefaults(BrushState brushState);

	/** The next background colour, in turn. */
	public int pickBackgroundColor() {
		int color = backgroundColors[backgroundIndex];
		backgroundIndex = (backgroundIndex + 1) % backgroundColors.length;
		return color;
	}
}
