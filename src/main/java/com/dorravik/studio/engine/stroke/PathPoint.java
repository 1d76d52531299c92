package com.dorravik.studio.engine.stroke;

/**
 * One point of a stroke. pressures[0] is the share of the stroke's brush size painted here.
 */
public class PathPoint {
	public float x;
	public float y;
	public float[] pressures;
}
