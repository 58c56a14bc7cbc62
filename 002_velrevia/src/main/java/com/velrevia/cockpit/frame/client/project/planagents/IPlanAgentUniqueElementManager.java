/*
 * Extends the unique element manager for plans. It looks up unique elements and their occurrences
 * by name, ID, plan or plan element, and creates elements after a permission request. It also
 * stages changes to occurrences and relationships for an editor as unsaved work, which is later
 * either saved or discarded.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public interface IPlanAgentUniqueElementManager extends IUniqueElementManager {

    /**
     * A name alone does not identify an element here, so the plan file name is also needed;
     * getUniqueElements by name returns a list.
     */
    public IUniqueElement getUniqueElement(String uniqueElementName, String planFileName);

    public IUniqueElement getUniqueElement(String uniqueElementID);

    /**
     * Throws EXModificationProblem when creation is not allowed, while
     * checkUniqueElementCreationPermission returns the problem instead.
     */
    public void requestUniqueElementCreationPermission(String uniqueElementName, String uniqueElementDescription)
            throws EXModificationProblem;

    public IUniqueElement createUniqueElement(String uniqueElementName, String uniqueElementDescription,
            ObjectTypeCategoryID planElementTypeID) throws EXModificationProblem;

    public Collection<IUniqueElement> getUniqueElementsOfPlan(IPlan plan);

    public Collection<? extends IUniqueElementOccurrence> getUniqueElementOccurrencesOfPlan(IPlan plan);

    public Collection<? extends IUniqueElementOccurrence> getUniqueElementOccurrencesOnPlan(String planUniqueElementName,
            String planFileName);

    /**
     * Identifies an occurrence by the plan element's name together with its aspect ID.
     */
    public IUniqueElementOccurrence getUniqueElementOccurrence1(String planElementName, String planElementAspectID);

    public IUniqueElementOccurrence getUniqueElementOccurence(IPlanElement planElement);

    public IUniqueElement getUniqueElementOfOccurrence(IPlanElement planElement);

    public IUniqueElement getUniqueElementOfOccurrence(IUniqueElementOccurrence planElementOccurrence);

    public List<IUniqueElement> getUniqueElements(String name);

    public IModificationProblem checkUniqueElementCreationPermission(String name, String objectType, boolean silent);

    /**
     * The map pairs element IDs with names. Nothing is persisted until
     * saveOccurenceAndRelationShipModifications is called for the same editor extension.
     */
    public void createUniqueElementOccurencesUnsaved(IExternalPlanEditorControllerExtension planEditorControllerExtension,
            Map<String, String> uniqueElemetsNamesById) throws EXModificationProblem;

    /**
     * The relationshipsOnly flag narrows the update to relationships; like the other unsaved
     * methods, it waits for save or discard.
     */
    public void updateRelationshipsUnsaved(IExternalPlanEditorControllerExtension planEditorControllerExtension, boolean relationshipsOnly);

    public void saveOccurenceAndRelationShipModifications(IExternalPlanEditorControllerExtension planEditorControllerExtension);

    /**
     * Drops the unsaved occurrence and relationship changes that were staged for this editor
     * extension.
     */
    public void discardOccurenceAndRelationShipModifications(IExternalPlanEditorControllerExtension planEditorControllerExtension);

    /**
     * Occurrences to delete are given as strings and stay unsaved until save or discard.
     */
    public void deleteUniqueElementOccurencesUnsaved(IExternalPlanEditorControllerExtension externalPlanEditorControllerExtension,
            Collection<String> occurrencesToDelete);

    public boolean isAssignedToUniqueElement(IPlanElement planElement);

    /**
     * Opens the given plan in the selected page for the unique element.
     */
    public void openPlanForUniqueElement(IUniqueElement uniqueElement, IPlan plan, IWorkbenchPage selectedPage);
}
