package com.velrevia.cockpit.frame.client.project.editors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

public interface IFrameDropListener extends IDropListener {
	/**
	 * Overload that also passes the selected plan element along with the target unique element.
	 */
	boolean dropOnUniqueElement(IUniqueElement uniqueElement, IPlanElement selectedPlanElement, int x, int y, Object payLoad);
}
