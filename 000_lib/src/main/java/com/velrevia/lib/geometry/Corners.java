package com.velrevia.lib.geometry;

/**
 * The points of an outline, each as a corner rounded with the same radius.
 */
public class Corners extends Points {

	private static final long serialVersionUID = 1L;


	public Corners(Points points, double radius) {
		super();
		for (Point point : points) {
			add(new Corner(point, radius));
		}
	}
}
