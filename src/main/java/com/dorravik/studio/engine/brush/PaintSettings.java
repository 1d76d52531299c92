/*
 * PaintView fills these values when a stroke starts, and PaintDocument.drawStroke later draws the
 * stroke from its colour, size, alpha and flow.
 */
package com.dorravik.studio.engine.brush;

/**
 * The brush settings one stroke was painted with.
 */
public class PaintSettings {
	public int brushStyle;
	public float brushSize;
	public int brushColor;
	public int brushMode;
	public int brushFlow = 255;
	public long seed;
	public int brushPressure = 255;
	public int brushAlpha = 255;
	public boolean flowEnabled;
	public boolean alphaEnabled;
	public boolean animated;
	public int sampleCount;
}
