/*
 * Supplies predecessors and successors of project items for a dependency graph, based on
 * unique-element relationships. Each query finds the project agent for the item's project UID,
 * then takes the relationship provider manager from that agent's relationship manager. A subclass
 * picks which relationship provider to use from that manager. The item's UID is then passed to
 * that provider to get the previous or next unique elements. The graph therefore follows whichever
 * relationship kind the subclass chooses.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet.IDependencyModel;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.UniqueElementRelationshipProviderManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;

public abstract class UniqueElementRelationGraphDependencyModel  implements IDependencyModel {

	public UniqueElementRelationGraphDependencyModel() {
		super();
	}

	/**
	 * Returns the elements before the item in the chosen relationship, fetched fresh on each call.
	 */
	public Collection<? extends ICockpitProjectData> getDependencyPredecessors(ICockpitProjectData item) {
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(item.getProjectUID());
		IUniqueElementRelationshipProvider conRelshipProvider =
			fetchRelationshipProvider(projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager());
		return conRelshipProvider.getPreviousUniqueElements(item.getUID());
	}
	/**
	 * Mirrors getDependencyPredecessors but asks for the next elements.
	 */
	public Collection<? extends ICockpitProjectData> getDependencySuccessors(ICockpitProjectData item) {
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(item.getProjectUID());
		IUniqueElementRelationshipProvider conRelshipProvider =
			fetchRelationshipProvider(projectAgent.getUniqueElementRelationshipManager().getUERelationshipProviderManager());
		return conRelshipProvider.getNextUniqueElements(item.getUID());
	}
	
	/**
	 * Called on every predecessor or successor query to choose which relationship kind the graph
	 * follows.
	 */
	protected abstract IUniqueElementRelationshipProvider fetchRelationshipProvider(UniqueElementRelationshipProviderManager ueRelationshipProviderMgr);
}
