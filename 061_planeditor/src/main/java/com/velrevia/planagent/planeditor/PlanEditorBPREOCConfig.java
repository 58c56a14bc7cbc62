/*
 * Supplies the plan editor configuration with a default grid spacing of 5.0, used for both the
 * grid's width and its height.
 */
package com.velrevia.planagent.planeditor;

public class PlanEditorBPREOCConfig implements IPlanEditorConfig {

	public final static double BPREOC_PLAN_GRID_DISTANCE = 5.0;

	public double getDefaultGridWidth() {
		return BPREOC_PLAN_GRID_DISTANCE;
	}

	public double getDefaultGridHeight() {
		return BPREOC_PLAN_GRID_DISTANCE;
	}
}
