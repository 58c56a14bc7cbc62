/*
 * Works out which single project, or which single server, a workbench selection belongs to. Both
 * public extract methods walk a structured selection item by item and map each item to a project
 * UID through getProjectUIDOf. They give up with null as soon as an item maps to nothing or
 * disagrees with the items before it. Plan editor objects are resolved through their controller
 * extension's project agent, while project data, stakeholder managers and stakeholder or role
 * lists report their project UID themselves. The server lookup also accepts server connections and
 * turns project UIDs into server IDs through the project manager.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.RoleList;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderList;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorControllerExtension;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlan;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorPlanElement;

import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class ProjectSelectionAnalyser {

	/**
	 * Analyses the given selection and returns the UID of the corresponding project.<br>
	 * The result can be null if the selection does not contain a project.
	 * 
	 * @return A project UID or null
	 */
	public static String extractProjectUID(ISelection selection){
		// A null or non-structured selection gives null, and so does an empty structured
		// selection, because the loop never sets projectUID.
		if(selection != null && selection instanceof IStructuredSelection){
			String projectUID = null;
			for(Object selectedItem : ((IStructuredSelection) selection).toList()){
				
				String projectUIDOfCurrentElement = getProjectUIDOf(selectedItem);
				// One item outside any project makes the whole selection project-less, so a
				// project plus an unrelated object returns null.
				if(projectUIDOfCurrentElement == null){
					return null;
				}
				else {
					if(projectUID == null){
						projectUID = projectUIDOfCurrentElement;
					}
					else {
						// Mixed projects also yield null: items from projects A, A, B return null
						// at the third item, while A, A returns A.
						if(!projectUID.equals(projectUIDOfCurrentElement)){
							return null;
						}
					}
				}
			}
			return projectUID;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Analyses the given selection and returns the ID of the corresponding server.<br>
	 * The result can be null if the selection does not contain a project.
	 * 
	 * @return A server ID or null
	 */
	public static String extractServerID(ISelection selection){
		if(selection != null && selection instanceof IStructuredSelection){
			String serverID = null;
			for(Object selectedItem : ((IStructuredSelection) selection).toList()){
				
				String serverIDOfCurrentElement = null;
				// Server connections carry their server ID directly, and every other item is
				// resolved via its project, so a connection plus a project on that same server
				// returns that server's ID.
				if (selectedItem instanceof ServerConnection) {
					ServerConnection serverConnection = (ServerConnection) selectedItem;
					serverIDOfCurrentElement = serverConnection.getServerID();
				}
				else {
					String projectUIDOfCurrentElement = getProjectUIDOf(selectedItem);
					if(projectUIDOfCurrentElement != null){
						final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUIDOfCurrentElement);
						// A project UID unknown to the project manager leaves the ID null, which
						// ends the whole lookup with null.
						if(projectAgent != null){
							serverIDOfCurrentElement = projectAgent.getServerID();
						}
					}
				}
				
				if(serverIDOfCurrentElement == null){
					return null;
				}
				else {
					if(serverID == null){
						serverID = serverIDOfCurrentElement;
					}
					else {
						// Items are compared by server ID, not by project, so two different
						// projects hosted on the same server still give that server.
						if(!serverID.equals(serverIDOfCurrentElement)){
							return null;
						}
					}
				}
			}
			return serverID;
		}
		else {
			return null;
		}
	}

	/**
	 * Tries the known types in the order below and returns null for anything else; an object
	 * implementing several of these types is resolved by the first matching branch.
	 */
	private static String getProjectUIDOf(Object element) {
		String projectUIDOfCurrentElement = null;
		if (element instanceof ICockpitProjectData) {
			projectUIDOfCurrentElement = ((ICockpitProjectData) element).getProjectUID();
		}
		else if (element instanceof IPlanEditorPlanElement) {
			final IPlanEditorPlanElement planElement  = (IPlanEditorPlanElement) element;
			// In both branches the UID comes from the controller extension's project agent, and it
			// stays null when the element has no accepted extension.
			if(isPlanElementAssociatedWithUniqueElement (planElement)){
				projectUIDOfCurrentElement = getProjectForPlanElement(planElement);
			}
			else {
				final PlanEditorControllerExtension planEditorControllerExtension = getPlanEditorControllerExtension(planElement);
				if(planEditorControllerExtension != null){
					projectUIDOfCurrentElement = planEditorControllerExtension.getProjectAgent().getProjectUID();
				}
			}
		}
		else if (element instanceof IPlanEditorPlan) {
			final IPlanEditorPlan plan = (IPlanEditorPlan) element;
			projectUIDOfCurrentElement = getProjectForPlan(plan);
		}
		else if (element instanceof IStakeholderManager) {
			projectUIDOfCurrentElement = ((IStakeholderManager) element).getProjectUID();
		}
		else if (element instanceof StakeholderList) {
			projectUIDOfCurrentElement = ((StakeholderList) element).getProjectUID();
		}
		else if (element instanceof RoleList) {
			projectUIDOfCurrentElement = ((RoleList) element).getProjectUID();
		}
		return projectUIDOfCurrentElement;
	}

	/**
	 * True only when the element's controller extension is a PlanEditorControllerExtension and
	 * that extension finds a unique element for it.
	 */
	public static boolean isPlanElementAssociatedWithUniqueElement(IPlanEditorPlanElement planElement){
		if(getAssociatedUniqueElementForPlanElement (planElement) != null){
			return true;
		}
		else {
			return false;
		}
	}

	public static IUniqueElement getAssociatedUniqueElementForPlanElement(IPlanEditorPlanElement planElement) {
		PlanEditorControllerExtension controllerExtension = getPlanEditorControllerExtension(planElement);
		if(controllerExtension != null){
			return controllerExtension.findUniqueElement(planElement);
		}
		return null;
	}
	
	public static String getProjectForPlanElement(IPlanEditorPlanElement planElement) {
		PlanEditorControllerExtension controllerExtension = getPlanEditorControllerExtension(planElement);
		if(controllerExtension != null){
			return controllerExtension.getProjectAgent().getProjectUID();
		}
		return null;	
	}
	
	public static String getProjectForPlan(IPlanEditorPlan plan) {
		PlanEditorControllerExtension controllerExtension = getPlanEditorControllerExtension(plan);
		if(controllerExtension != null){
			return controllerExtension.getProjectAgent().getProjectUID();
		}
		return null;
	}
	
	/**
	 * Only the concrete PlanEditorControllerExtension is accepted; any other implementation, or
	 * null, gives null, so such elements count as belonging to no project.
	 */
	private static PlanEditorControllerExtension getPlanEditorControllerExtension(IPlanEditorPlanElement planElement){
		IPlanEditorControllerExtension planEditorControllerExtension = planElement.getPlanEditorControllerExtension();
		if (planEditorControllerExtension instanceof PlanEditorControllerExtension) {
			return (PlanEditorControllerExtension) planEditorControllerExtension;
		}
		return null;
	}
	
	/**
	 * Same check as the plan element overload, applied to whole plans.
	 */
	private static PlanEditorControllerExtension getPlanEditorControllerExtension(IPlanEditorPlan plan){
		IPlanEditorControllerExtension planEditorControllerExtension = plan.getPlanEditorControllerExtension();
		if (planEditorControllerExtension instanceof PlanEditorControllerExtension) {
			return (PlanEditorControllerExtension) planEditorControllerExtension;
		}
		return null;
	}
}
