package com.syvanex.painting;

/**
 * One quadratic segment of a stroke: control point cp, end point p2, and the brush state that the
 * segment was drawn with. The points are copies, since Stroker keeps changing its own.
 */
public class PathQuadTo {
	public Point cp = new Point();
	public Point p2 = new Point();
	public float[] brushData;

	public PathQuadTo() {
	}

	public PathQuadTo(Point cp, Point p2) {
		this.cp.set(cp);
		this.p2.set(p2);
	}

	public void storeBrushData(float[] data) {
		brushData = data;
	}
}
