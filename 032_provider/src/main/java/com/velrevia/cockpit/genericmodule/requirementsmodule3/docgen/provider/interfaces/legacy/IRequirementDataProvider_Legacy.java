/*
 * Declares the methods that IRequirementDataProvider extends: sort-option getters, lookups of
 * requirement sets and requirements, and string lists of categories, initiators, authors, states
 * and milestones. Several declarations match IRequirementDataProvider exactly and merge with it;
 * the others must be implemented on their own.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementSet;

import java.util.List;

public interface IRequirementDataProvider_Legacy {

    // Sort Options
    public int getSORT_REQUIREMENTSET_BY_NAME();

    /**
     * Some sort-option getters return String and others return int, so each can be passed only to
     * overloads with a matching parameter type. For example, getSORT_REQUIREMENT_BY_CATEGORY fits
     * getAllRequirements(String) but not getAllRequirements(int).
     */
    public String getSORT_REQUIREMENT_BY_INITIATOR();

    public String getSORT_REQUIREMENT_BY_CATEGORY();

    public String getSORT_REQUIREMENT_BY_CLASSIFICATION();

    public int getSORT_REQUIREMENT_BY_PRIORITY();

    public int getSORT_REQUIREMENT_BY_STATE();

    public int getSORT_REQUIREMENT_BY_ID();

    public int getSORT_REQUIREMENT_BY_TITLE();

    public String getSORT_REQUIREMENT_BY_VERSION();

    public int getSORT_REQUIREMENTNOTE_BY_CATEGORY();

    // RequirementSets

    public List<? extends IRequirementSet> getAllRequirementSets();

    /**
     * Requirement sets have only plain and String forms here; the int forms are declared only in
     * IRequirementDataProvider.
     */
    public List<? extends IRequirementSet> getAllRequirementSets(String sortOption);

    public List<? extends IRequirementSet> getRootRequirementSets();

    public List<? extends IRequirementSet> getRootRequirementSets(String sortOption);

    public IRequirementSet findRequirementSet(String uniqueElementId);

    // Requirements

    public List<? extends IRequirement> getAllRequirements();

    public List<? extends IRequirement> getAllRequirements(int sortOption);

    public List<? extends IRequirement> getAllRequirements(String sortOption);

    public List<? extends IRequirement> getUnlinkedRequirements();

    public List<? extends IRequirement> getUnlinkedRequirements(int sortOption);

    public List<? extends IRequirement> getUnlinkedRequirements(String sortOption);

    /**
     * This pairs with the three getRequirementsForUniqueElement overloads below, none of which
     * takes a category filter.
     */
    boolean hasRequirementsForUniqueElement(String uniqueElementId);

    public List<? extends IRequirement> getRequirementsForUniqueElement(String uniqueElementId);

    public List<? extends IRequirement> getRequirementsForUniqueElement(String uniqueElementId, int sortOption);

    public List<? extends IRequirement> getRequirementsForUniqueElement(String uniqueElementId, String sortOption);

    public List<String> getRequirementCategories();

    public List<String> getInitiators();

    public List<String> getAuthors();

    public List<String> getNoteCategories();

    public List<String> getRequirementStates();

    public List<String> getRequirementMilestones();
}
