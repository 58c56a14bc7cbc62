package com.velrevia.cockpit.frame.client.project.editors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

public interface IFrameDropListener extends IDropListener {
	/**
	 * Overload that passes the selected plan element along with the target unique element, and the
	 * drop mode in place of the allowed modes.
	 */
	boolean dropOnUniqueElement(IUniqueElement uniqueElement, IPlanElement selectedPlanElement, int mode, Object payLoad);
}
