package com.velrevia.planagent.planmodel.access.readwrite;

/**
 * A line between two neighbouring points of a figure. Its force tells how it may be moved: 1 freely,
 * 2 only horizontally, 3 only vertically.
 */
public interface IPMLineRW {

	int getForce();

	IPMPointRW getPoint1stRW();

	IPMPointRW getPoint2ndRW();
}
