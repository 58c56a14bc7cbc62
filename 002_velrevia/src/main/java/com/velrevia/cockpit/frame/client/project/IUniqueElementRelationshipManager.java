package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.UniqueElementRelationshipProviderManager;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationshipModification;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import de.welreren.lib.xml.encoding.EOList;

import java.util.Collection;

/**
 * Keeps the relationships between model elements (containment, causality, access) that the plans
 * of the project show, per plan, and gives access to them through relationship providers.
 */
public interface IUniqueElementRelationshipManager {

	public UniqueElementRelationshipProviderManager getUERelationshipProviderManager();

	/**
	 * Derives the relationships of a plan again after its structure or its occurrences changed.
	 */
	public void uniqueElementOccurrencesOrPlanStructureChanged_internal(String planUID, Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements);

	/**
	 * Stores the local relationships of the plan.
	 */
	public void writeUniqueElementRelationships(String planUID);

	/**
	 * Reads the stored local relationships of the plan again.
	 */
	public void reloadUniqueElementRelationships(String planUID);

	/**
	 * The local relationships of the plan, or null when the plan has none.
	 */
	public EOList<EOUniqueElementRelationship> getModifiedUniqueElementRelationshipsForPlan(String planUID);

	public EOList<EOUniqueElementRelationship> getAllRelationshipsOfProject();

	public void applySynchronousUniqueElementRelationshipChanges(Collection<EOUniqueElementRelationshipModification> modifications);

	public void applyAsynchronousUniqueElementRelationshipChanges(Collection<EOUniqueElementRelationshipModification> modifications);

	public void planDeletedOnClient(String planUID);

	public void planDeletedOnServerAsynchronously(String planUID);

	public void planDeletedOnServerSynchronously(String planUID);

	/**
	 * The plans on which the model element contains other model elements.
	 */
	public Collection<? extends IPlan> getRefiningPlans(IUniqueElement uniqueElement);

	public boolean isRefiningPlan(IUniqueElement uniqueElement, IPlan plan);
}
