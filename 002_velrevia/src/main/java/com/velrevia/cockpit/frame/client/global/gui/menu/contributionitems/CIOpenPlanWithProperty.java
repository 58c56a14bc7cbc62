/*
 * Builds the entries of a dynamic menu each time it is filled. It reads the active part's tree
 * selection and, for the project of the selected plans, asks PlanAgentManager which attribute
 * types of the unique-element provider can label a plan. Every entry wraps an
 * OpenPlanWithPlanDisplayParametersAction that shares the same tree viewer, page and project UID
 * and differs only in the PlanDisplayParameters it carries. Entries come in three groups in fixed
 * order: name types paired with description and comment types, then name-only types, then
 * description-only types.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.contributionitems;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.OpenPlanWithPlanDisplayParametersAction;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.frame.client.project.planagents.PlanElementsCreationRequest;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.java.tuples.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;

/**
 * Dynamic menu with one "open plan" entry per usable attribute type combination of the
 * "com.velrevia.cockpit.uniqueelement" provider. It yields no entries unless the active part is a
 * ProjectView whose selection holds only plans of a single project.
 */
public class CIOpenPlanWithProperty extends CompoundContributionItem {
	
	/**
	 * Holds no state; everything is read from the workbench when the menu is filled.
	 */
	public CIOpenPlanWithProperty() {
	}

	/**
	 * Called by the CompoundContributionItem base whenever the menu is filled, so the list is
	 * rebuilt from the current workbench state each time. A missing workbench, window, page or
	 * part, a part other than ProjectView, or an invalid selection gives an empty array, which
	 * shows no entries. Example: a translation map with 2 entries, 1 name-only type and 3
	 * description-only types gives 6 entries in that order.
	 */
	@Override
	protected IContributionItem[] getContributionItems() {
		
		// Collects entries from all three groups and stays empty on every early exit, so the final
		// toArray still returns a zero-length array.
		final ArrayList <IContributionItem> contributionItems = new ArrayList<IContributionItem>();
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		if(workbench != null){
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			if(workbenchWindow != null){
				IWorkbenchPage activePage = workbenchWindow.getActivePage();
				if(activePage != null){
					IWorkbenchPart activePart = activePage.getActivePart();
					if(activePart != null && activePart instanceof ProjectView){
						TreeViewer treeViewer = null;
						
						treeViewer = ((ProjectView)activePart).getTreeViewer();
						// The cast assumes the project tree gives a structured selection.
						IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
						// The first element fixes the project UID that all other elements must
						// share; an empty selection or a non-plan first element skips everything.
						if (!selection.isEmpty() && selection.getFirstElement() instanceof IPlan ) {
							boolean selectionIsValid = true;
							final String projectUID = ((IPlan)selection.getFirstElement()).getProjectUID();
							// Example: plans of projects P1, P1, P2 fail on the third element, and
							// a non-plan element mixed in with plans fails too, so such selections
							// yield no menu entries.
							for (Object singleSelectedObject : selection.toList()) {
								if (!(singleSelectedObject instanceof IPlan)
										|| !Equals.equals(projectUID, ((IPlan)singleSelectedObject).getProjectUID())) {
									selectionIsValid = false;
									break;
								}
							}
							if (selectionIsValid) {
								// The project agent and its attribute types provider come from the
								// shared project UID, so every entry applies to that one project.
								IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
								IAttributeTypesProvider uniqueElementAttributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider("com.velrevia.cockpit.uniqueelement");
								
								// Each map entry pairs a name attribute type (the key) with a
								// tuple of a description type (T1) and a comment type (T2). Either
								// of the two may be null, and then the ID passed on for it is
								// null.
								for (final Map.Entry<IAttributeType, Tuple<IAttributeType, IAttributeType>> nameAndDescriptionAndCommentAttributeType : 
									PlanAgentManager.getValidNameAndDescriptionAndCommentTranslationAttributeTypes(uniqueElementAttributeTypesProvider).entrySet()) {
									
									final IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = nameAndDescriptionAndCommentAttributeType.getKey().getAttributeTypeID();
									final IAttributeType descriptionAttributeType = nameAndDescriptionAndCommentAttributeType.getValue().getT1();
									final IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = descriptionAttributeType == null ? null : descriptionAttributeType.getAttributeTypeID();
									final IAttributeType commentAttributeType = nameAndDescriptionAndCommentAttributeType.getValue().getT2();
									final IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = commentAttributeType == null ? null : commentAttributeType.getAttributeTypeID();
									
									 
									// Only the three attribute IDs vary between entries; the
									// version name, replacement maps, deletion list and creation
									// request are null in all three groups.
									final String individualVersionName = null;
									final Map<String, String> planElementUID2individualNameReplacement = null;
									final Map<String, String> planElementUID2individualDescriptionReplacement = null;
									final Map<String, String> planElementUID2individualCommentReplacement= null;
									final Collection<String> planElementUIDsOfPlanElementsToDelete = null;
								
									final PlanElementsCreationRequest planElementsCreationRequest = null;
		
									final PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters(
											uniqueElementAttributeTypeIDofNameAttribute,
											uniqueElementAttributeTypeIDofDescriptionAttribute,
											uniqueElementAttributeTypeIDofCommentAttribute,
											
											individualVersionName,
											planElementUID2individualNameReplacement,
											planElementUID2individualDescriptionReplacement,
											planElementUID2individualCommentReplacement,
											planElementUIDsOfPlanElementsToDelete,
											
											planElementsCreationRequest );
									
									
									// Each action receives the same tree viewer, page and project
									// UID; only its PlanDisplayParameters differ.
									contributionItems.add(			
										new ActionContributionItem( 
											new OpenPlanWithPlanDisplayParametersAction(
												treeViewer,
												workbenchWindow.getActivePage(),  
												projectUID,
												planDisplayParameters
											) ) );
								}
								
								// Second group: name attribute types without translations, each
								// with a name ID and null description and comment IDs.
								for (final IAttributeType attributeType : PlanAgentManager.getValidNameAttributeTypesWithoutTranslations(
										uniqueElementAttributeTypesProvider)) {
									
									final IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = attributeType.getAttributeTypeID();
									final IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = null;
									final IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = null;
									
									
									 
									final String individualVersionName = null;
									final Map<String, String> planElementUID2individualNameReplacement = null;
									final Map<String, String> planElementUID2individualDescriptionReplacement = null;
									final Map<String, String> planElementUID2individualCommentReplacement= null;
									final Collection<String> planElementUIDsOfPlanElementsToDelete = null;
								
									final PlanElementsCreationRequest planElementsCreationRequest = null;
		
									final PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters(
											uniqueElementAttributeTypeIDofNameAttribute,
											uniqueElementAttributeTypeIDofDescriptionAttribute,
											uniqueElementAttributeTypeIDofCommentAttribute,
											
											individualVersionName,
											planElementUID2individualNameReplacement,
											planElementUID2individualDescriptionReplacement,
											planElementUID2individualCommentReplacement,
											planElementUIDsOfPlanElementsToDelete,
											
											planElementsCreationRequest );
									
									
									contributionItems.add(			
										new ActionContributionItem( 
											new OpenPlanWithPlanDisplayParametersAction(
												treeViewer,
												workbenchWindow.getActivePage(),  
												projectUID,
												planDisplayParameters
											) ) );
								}
								
								// Third group: description attribute types without translations,
								// with the name and comment IDs left null.
								for (final IAttributeType attributeType : PlanAgentManager.getValidDescriptionAttributeTypesWithoutTranslations(
										uniqueElementAttributeTypesProvider)) {
									
									final IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute = null;
									final IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute = attributeType.getAttributeTypeID();
									final IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute = null;
									
									
									 
									final String individualVersionName = null;
									final Map<String, String> planElementUID2individualNameReplacement = null;
									final Map<String, String> planElementUID2individualDescriptionReplacement = null;
									final Map<String, String> planElementUID2individualCommentReplacement= null;
									final Collection<String> planElementUIDsOfPlanElementsToDelete = null;
								
									final PlanElementsCreationRequest planElementsCreationRequest = null;
		
									final PlanDisplayParameters planDisplayParameters = new PlanDisplayParameters(
											uniqueElementAttributeTypeIDofNameAttribute,
											uniqueElementAttributeTypeIDofDescriptionAttribute,
											uniqueElementAttributeTypeIDofCommentAttribute,
											
											individualVersionName,
											planElementUID2individualNameReplacement,
											planElementUID2individualDescriptionReplacement,
											planElementUID2individualCommentReplacement,
											planElementUIDsOfPlanElementsToDelete,
											
											planElementsCreationRequest );
									
									
									contributionItems.add(			
										new ActionContributionItem( 
											new OpenPlanWithPlanDisplayParametersAction(
												treeViewer,
												workbenchWindow.getActivePage(),  
												projectUID,
												planDisplayParameters
											) ) );
								}
								
								
							}
						}
					}
				}
			}
		}
		// The array is sized exactly to the list; with no valid selection its length is zero.
		return contributionItems.toArray(new IContributionItem[contributionItems.size()]);
	}
}
