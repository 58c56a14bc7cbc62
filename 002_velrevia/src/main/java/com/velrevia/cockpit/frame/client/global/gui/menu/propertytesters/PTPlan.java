/*
 * Answers Eclipse expression property tests for plan receivers. "isOpenInEditMode" resolves the
 * plan's project agent from its project UID and looks for an editor controller extension on that
 * plan in working mode 1. "hasAlternativeLabeling" asks PlanAgentManager for the name, description
 * and translation attribute types in the project's unique-element attribute types provider, and is
 * true when any of them exists. A non-plan receiver, an unknown property or a project that can't
 * be found gives false.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorControllerExtension;
import com.velrevia.lib.java.tuples.Tuple;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.expressions.PropertyTester;

public class PTPlan  extends PropertyTester{

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof IPlan){

			IPlan plan = (IPlan)receiver;
			if (property.equals("isOpenInEditMode")) { //$NON-NLS-1$

				String projectUID = plan.getProjectUID();
				// A plan without a project UID skips the lookup and reaches the final false.
				if (projectUID != null){
					ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					// A UID with no agent, or a project that is not opened, also ends in false,
					// because the editor manager is only consulted for an open project.
					if (projectAgent != null && projectAgent.isOpened()) {

						Collection planEditors = projectAgent.getPlanEditorManager().getPlanEditorControllerExtensions(plan);

						// Returns at the first match. For example, with two editors on the plan in
						// modes 0 and 1, the second gives true; an empty collection gives false.
						Iterator it = planEditors.iterator();
						while (it.hasNext()) {
							PlanEditorControllerExtension planEC = (PlanEditorControllerExtension) it.next();
							// working mode 1 is the edit mode
							if (planEC.getWorkingMode() == 1) {
								return true;
							}
						}
						return false;
					}
				}
			}else if (property.equals("hasAlternativeLabeling")) { //$NON-NLS-1$
				IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
				// An unknown project gives false here instead of reaching the provider lookup
				// below.
				if (projectAgent == null) { return false; }
				IAttributeTypesProvider uniqueElementAttributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$

				// The map links each attribute type to a tuple of two further attribute types; the
				// two collections below hold plain name and description types without
				// translations.
				Map<IAttributeType, Tuple<IAttributeType, IAttributeType>> nameAndDescriptionAttributeTypes = PlanAgentManager.getValidNameAndDescriptionAndCommentTranslationAttributeTypes(uniqueElementAttributeTypesProvider);
				Collection<IAttributeType> nameAttributeTypes = PlanAgentManager.getValidNameAttributeTypesWithoutTranslations(uniqueElementAttributeTypesProvider);
				Collection<IAttributeType> descriptionAttributeTypes = PlanAgentManager.getValidDescriptionAttributeTypesWithoutTranslations(uniqueElementAttributeTypesProvider);

				// Only the total matters. For example, 0 map entries, 1 name type and 0
				// description types give 1 > 0, so the result is true.
				if(nameAndDescriptionAttributeTypes.size() +nameAttributeTypes.size() + descriptionAttributeTypes.size() > 0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

}
