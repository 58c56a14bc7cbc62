package com.velrevia.planagent.planmodel.relations;

/**
 * What an edge between two plan elements means: its type and which way it points.
 */
public class PlanElementRelation {

	/**
	 * The start element writes the end element, or reads it in the other direction.
	 */
	public static final int TYPE_ACCESS = 0;
	/**
	 * The start element precedes the end element, or follows it in the other direction.
	 */
	public static final int TYPE_CAUSALITY = 1;

	/**
	 * From the start element of the edge to its end element.
	 */
	public static final int DIRECTION_FORWARD = 0;
	public static final int DIRECTION_BACKWARD = 1;

	private final int type;
	private final int direction;

	public PlanElementRelation(int type, int direction) {
		this.type = type;
		this.direction = direction;
	}

	public int getType() {
		return this.type;
	}

	public int getDirection() {
		return this.direction;
	}
}
