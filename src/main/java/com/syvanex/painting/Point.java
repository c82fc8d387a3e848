package com.syvanex.painting;

/**
 * A point of a stroke. Two points are equal when their coordinates are.
 */
public class Point {
	public float x;
	public float y;

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Point p) {
		set(p.x, p.y);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point))
			return false;
		Point p = (Point) o;
		return x == p.x && y == p.y;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}
}
