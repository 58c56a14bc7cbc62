/*
 * Base for handlers that create module data from selected model elements. It turns a structured
 * selection into the unique elements behind it, either taking them directly or resolving them from
 * plan editor elements.
 */
package com.velrevia.cockpit.modulelib2.client.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlanElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.jface.viewers.IStructuredSelection;

public abstract class CHNewModuleDataViaModelElement extends AbstractHandler {

	protected final List<IUniqueElement> getSelectedUniqueElements(IStructuredSelection selection) {
		List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>();

		// Selection order is kept. Items of any other type are skipped, and plan elements without
		// an associated unique element are dropped, so the list may be shorter than the selection
		// or empty.
		for (Object selectedItem : selection.toList()) {
			if (selectedItem instanceof IUniqueElement) {
				uniqueElements.add((IUniqueElement) selectedItem);
			} else if (selectedItem instanceof IPlanEditorPlanElement) {
				IPlanEditorPlanElement planElement = (IPlanEditorPlanElement) selectedItem;
				IUniqueElement uniqueElement = ProjectSelectionAnalyser.getAssociatedUniqueElementForPlanElement(planElement);
				if (uniqueElement != null) {
					uniqueElements.add(uniqueElement);
				}
			}
		}

		return uniqueElements;
	}

}
