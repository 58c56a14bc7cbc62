/*
 * Declares the top-level query service for document generation. It hands out int sort keys and
 * returns lists of requirement sets, requirements and requirement notes, covering the whole model,
 * only roots, one model element, or one history entry. Most list queries follow one pattern: a
 * plain form, an int sortKey form fed by the getSORT_ getters, and a String sortOption form, each
 * repeated with a named category filter and with the default category. Because it extends
 * IRequirementDataProvider_Legacy, an implementer must supply those methods as well. Declarations
 * with identical signatures, such as getAllRequirements(int) or findRequirementSet, merge into one
 * implementation.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy.IRequirementDataProvider_Legacy;

import java.util.List;

public interface IRequirementDataProvider extends IRequirementDataProvider_Legacy {

    // sort keys

    public int getSORT_REQUIREMENTSET_BY_NAME();

    /**
     * These getters return ints that fit the int sortKey overloads.
     * getSORT_REQUIREMENTSET_BY_NAME, getSORT_REQUIREMENT_BY_ID and
     * getSORT_REQUIREMENT_BY_PRIORITY also appear in IRequirementDataProvider_Legacy with the same
     * signature, so each needs only one implementation.
     */
    public int getSORT_REQUIREMENT_BY_ID();

    public int getSORT_REQUIREMENT_BY_NAME();

    public int getSORT_REQUIREMENT_BY_STATUS();

    public int getSORT_REQUIREMENT_BY_PRIORITY();

    public int getSORT_REQUIREMENT_BY_IDANDNAME();

    /**
     * All keys are plain ints, so nothing in the types stops a requirement key from being passed
     * to a note query such as getAllRequirementNotes(int). Pairing the right key with the right
     * query is left to the caller.
     */
    public int getSORT_REQUIREMENTNOTE_BY_NOTETYPE();



    // RequirementSets
    // Getters for all RequirementSets

    public List<? extends IRequirementSet> getAllRequirementSets();

    /**
     * Overloads are chosen by parameter type alone; the differing names sortKey and sortOption
     * play no part. A literal null can reach only the String form.
     */
    public List<? extends IRequirementSet> getAllRequirementSets(int sortKey);

    /**
     * This matches getAllRequirementSets(String) in the legacy interface, so both are served by
     * one method.
     */
    public List<? extends IRequirementSet> getAllRequirementSets(String sortOption);

    public List<? extends IRequirementSet> getAllRequirementSetsWithCategory(String requiredCategory);

    public List<? extends IRequirementSet> getAllRequirementSetsWithCategory(String requiredCategory, int sortKey);

    public List<? extends IRequirementSet> getAllRequirementSetsWithCategory(String requiredCategory, String sortOption);

    public List<? extends IRequirementSet> getAllRequirementSetsWithDefaultCategory();

    public List<? extends IRequirementSet> getAllRequirementSetsWithDefaultCategory(int sortKey);

    public List<? extends IRequirementSet> getAllRequirementSetsWithDefaultCategory(String sortOption);


    // Getters for all RootRequirementSets

    public List<? extends IRequirementSet> getAllRootRequirementSets();

    /**
     * The root queries use different names from getRootRequirementSets in
     * IRequirementDataProvider_Legacy, so both families must be implemented.
     */
    public List<? extends IRequirementSet> getAllRootRequirementSets(int sortKey);

    public List<? extends IRequirementSet> getAllRootRequirementSets(String sortOption);

    public List<? extends IRequirementSet> getAllRootRequirementSetsWithCategory(String requiredCategory);

    public List<? extends IRequirementSet> getAllRootRequirementSetsWithCategory(String requiredCategory, int sortKey);

    public List<? extends IRequirementSet> getAllRootRequirementSetsWithCategory(String requiredCategory, String sortOption);

    public List<? extends IRequirementSet> getAllRootRequirementSetsWithDefaultCategory();

    public List<? extends IRequirementSet> getAllRootRequirementSetsWithDefaultCategory(int sortKey);

    public List<? extends IRequirementSet> getAllRootRequirementSetsWithDefaultCategory(String sortOption);

    /**
     * History queries take an IHistoryEntry and have no sort or category variants.
     */
    public List<? extends IRequirementSet> getAllRequirementSetsForHistoryItem(IHistoryEntry historyEntry);


    // Getters for all Requirements

    public List<? extends IRequirement> getAllRequirements();

    /**
     * Both this and the String overload below share signatures with
     * IRequirementDataProvider_Legacy and merge with them.
     */
    public List<? extends IRequirement> getAllRequirements(int sortKey);

    public List<? extends IRequirement> getAllRequirements(String sortOption);

    public List<? extends IRequirement> getAllRequirementsWithCategory(String requiredCategory);

    public List<? extends IRequirement> getAllRequirementsWithCategory(String requiredCategory, int sortKey);

    public List<? extends IRequirement> getAllRequirementsWithCategory(String requiredCategory, String sortOption);

    public List<? extends IRequirement> getAllRequirementsWithDefaultCategory();

    public List<? extends IRequirement> getAllRequirementsWithDefaultCategory(int sortKey);

    public List<? extends IRequirement> getAllRequirementsWithDefaultCategory(String sortOption);




    // Getters for all RootRequirements

    public List<? extends IRequirement> getAllRootRequirements();

    public List<? extends IRequirement> getAllRootRequirements(int sortKey);

    public List<? extends IRequirement> getAllRootRequirements(String sortOption);

    public List<? extends IRequirement> getAllRootRequirementsWithCategory(String requiredCategory);

    public List<? extends IRequirement> getAllRootRequirementsWithCategory(String requiredCategory, int sortKey);

    public List<? extends IRequirement> getAllRootRequirementsWithCategory(String requiredCategory, String sortOption);

    public List<? extends IRequirement> getAllRootRequirementsWithDefaultCategory();

    public List<? extends IRequirement> getAllRootRequirementsWithDefaultCategory(int sortKey);

    public List<? extends IRequirement> getAllRootRequirementsWithDefaultCategory(String sortOption);




    /**
     * These model-element queries have no category variants. They are named apart from
     * hasRequirementsForUniqueElement and getRequirementsForUniqueElement in the legacy interface,
     * which must also be implemented.
     */
    boolean hasRequirementsForModelElement(String modelElementID);

    List<? extends IRequirement> getAllRequirementsForModelElement(String modelElementID);

    List<? extends IRequirement> getAllRequirementsForModelElement(String modelElementID, int sortKey);

    List<? extends IRequirement> getAllRequirementsForModelElement(String modelElementID, String sortOption);

    /**
     * This is declared separately from getUnlinkedRequirements in the legacy interface, although
     * the two share the same trio of plain, int and String forms.
     */
    public List<? extends IRequirement> getAllRequirementsNotLinkedToAnyModelElement();

    public List<? extends IRequirement> getAllRequirementsNotLinkedToAnyModelElement(int sortKey);

    public List<? extends IRequirement> getAllRequirementsNotLinkedToAnyModelElement(String sortOption);

    List<? extends IRequirement> getAllRequirementsForHistoryItem(IHistoryEntry historyEntry);


    // Getters for RequirementNotes

    public List<? extends IRequirementNote> getAllRequirementNotes();

    public List<? extends IRequirementNote> getAllRequirementNotes(int sortKey);

    public List<? extends IRequirementNote> getAllRequirementNotes(String sortOption);

    public List<? extends IRequirementNote> getAllRequirementNotesWithCategory(String requiredCategory);

    public List<? extends IRequirementNote> getAllRequirementNotesWithCategory(String requiredCategory, int sortKey);

    public List<? extends IRequirementNote> getAllRequirementNotesWithCategory(String requiredCategory, String sortOption);

    public List<? extends IRequirementNote> getAllRequirementNotesWithDefaultCategory();

    public List<? extends IRequirementNote> getAllRequirementNotesWithDefaultCategory(int sortKey);

    public List<? extends IRequirementNote> getAllRequirementNotesWithDefaultCategory(String sortOption);

    public List<? extends IRequirementNote> getAllRequirementNotesForHistoryItem(IHistoryEntry historyEntry);

    /**
     * This merges with findRequirementSet(String uniqueElementId) in the legacy interface; the
     * parameter names differ, but the signature is the same.
     */
    public IRequirementSet findRequirementSet(String requirementSetId);

    /**
     * These string lists are separate methods from getRequirementStates and getNoteCategories in
     * the legacy interface, so all of them must be implemented.
     */
    public List<String> getKnownValuesForRequirementStatus();

    public List<String> getKnownValuesForRequirementPriority();

    public List<String> getKnownValuesForRequirementNoteNoteType();

}
