package com.prirozo.conference.domain;

/** A point of an annotation, in page coordinates. */
public class Point {

	/**
	 * Set only by the constructor and never changed afterwards.
	 */
	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
