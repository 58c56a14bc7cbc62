/*
 * Declares requirement accessors: text and classification fields, the parent set, referred and
 * referring requirements, notes filtered by category, and linked model elements. Unlike the set
 * and note interfaces beside it, it extends no other interface; IRequirement adds the module data
 * types. It refers back to IRequirement, IRequirementNote and IRequirementSet, a cycle between
 * packages that Java compiles without trouble.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementNote;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementSet;

import java.util.List;

public interface IRequirement_Legacy {

    /**
     * A unique identifier for the requirement.
     */
    String getUniqueIdentifier();

    String getAuthor();

    String getCategory();

    String getClassification();

    List<String> getDescription();

    String getDissatisfaction();

    String getEffortToChange();

    List<String> getFitCriterion();

    String getId();

    String getInitiator();

    String getPartOfAgreement();

    String getPriority();

    String getProbabilityOfChange();

    String getSatisfaction();

    String getState();

    String getTitle();

    @Deprecated
    String getVersion();

    String getMilestone();

    IRequirementSet getParentSet();

    /**
     * This pairs with the three getReferredRequirements overloads below, which IRequirement
     * redeclares with the same signatures.
     */
    boolean hasReferredRequirements();

    List<? extends IRequirement> getReferredRequirements();

    List<? extends IRequirement> getReferredRequirements(int sortKey);

    List<? extends IRequirement> getReferredRequirements(String sortOption);

    boolean hasReferringRequirements();

    List<? extends IRequirement> getReferringRequirements();

    List<? extends IRequirement> getReferringRequirements(int sortKey);

    List<? extends IRequirement> getReferringRequirements(String sortOption);

    List<? extends IRequirementNote> getNotes();

    List<? extends IRequirementNote> getNotesOfCategory(String categoryFilter);

    /**
     * This pairs with getLinkedUniqueElements below, whose elements are typed as IModelElement.
     */
    boolean isLinkedWithUniqueElements();

    List<? extends IModelElement> getLinkedUniqueElements();

}
