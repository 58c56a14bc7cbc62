package com.velrevia.planagent.planmodel.implementation;

import com.velrevia.planagent.planmodel.access.readwrite.IPMLineRW;

/**
 * The line from one point of a figure to the next.
 */
public class PMLine implements IPMLineRW {

	private final PMPointList pointList;
	private final int index;

	PMLine(PMPointList pointList, int index) {
		this.pointList = pointList;
		this.index = index;
	}

	public int getForce() {
		// A line's force is stored on its first point.
		return this.pointList.getPointRW(this.index).getForce();
	}

	public PMPoint getPoint1stRW() {
		return this.pointList.getPointRW(this.index);
	}

	public PMPoint getPoint2ndRW() {
		return this.pointList.getPointRW((this.index + 1) % this.pointList.getPointCount());
	}
}
