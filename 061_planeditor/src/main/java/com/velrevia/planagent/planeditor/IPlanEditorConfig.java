package com.velrevia.planagent.planeditor;

/**
 * How the plan editors of one plan type are set up; registered with the plan editor's extension
 * point.
 */
public interface IPlanEditorConfig {

	/**
	 * The horizontal distance of the grid lines, in millimetres.
	 */
	double getDefaultGridWidth();

	/**
	 * The vertical distance of the grid lines, in millimetres.
	 */
	double getDefaultGridHeight();
}
