/*
 * Tests "isUniqueElement": a receiver that is itself an IUniqueElement passes directly. A plan
 * editor element passes when ProjectSelectionAnalyser reports it as associated with a unique
 * element. Other receivers and other properties give false.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlanElement;

import org.eclipse.core.expressions.PropertyTester;

public class PTUniqueElement  extends PropertyTester{

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (property.equals("isUniqueElement")) {

			boolean isUniqueElement = false;
			if (receiver instanceof IUniqueElement) {
				isUniqueElement = true;
			} else if (receiver instanceof IPlanEditorPlanElement) {
				isUniqueElement = ProjectSelectionAnalyser.isPlanElementAssociatedWithUniqueElement((IPlanEditorPlanElement) receiver);
			}
			return isUniqueElement;
		}
		return false;
	}
}
