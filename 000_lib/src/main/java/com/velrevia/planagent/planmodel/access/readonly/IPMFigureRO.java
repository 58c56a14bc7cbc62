package com.velrevia.planagent.planmodel.access.readonly;

import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;

import java.util.List;

/**
 * Read access to a figure: a closed (plane) or open (line shape) polygon of a plan element, in
 * millimetres, with the graphical supplements placed on it.
 */
public interface IPMFigureRO {

	String getRole();

	IPMPlanElementRO getPlanElementRO();

	IPMPointListRO getPointListRO();

	ILineAppearanceRO getLineAppearanceRO();

	/**
	 * A new list of the supplements with the role.
	 */
	List<IPMGraphicalSupplementRO> getGraphicalSupplements(String role);

	List<? extends IPMGraphicalSupplementRO> getGraphicalSupplementsRO();

	Rectangle getBounds();
}
