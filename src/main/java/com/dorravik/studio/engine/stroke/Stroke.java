package com.dorravik.studio.engine.stroke;

import java.util.ArrayList;

import com.dorravik.studio.engine.brush.PaintSettings;

/**
 * One finger stroke: its settings and its points in order.
 */
public class Stroke {
	public PaintSettings settings;
	public ArrayList<PathPoint> points = new ArrayList<PathPoint>();
}
