/*
 * Declares what document generation can read from one requirement: its own fields, its owning
 * requirement set, its note children, and the requirements it refers to or that refer to it. It
 * also extends IRequirement_Legacy, so an implementer must supply those methods too. Any
 * declaration with an identical signature in both interfaces, such as getDescription, getPriority
 * or the getReferredRequirements overloads, needs only one implementation. Each list query comes
 * in a plain form, an int sortKey form and a String sortKey form. Each of those is also offered
 * with a named category filter and with the default category.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IGraphic;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy.IRequirement_Legacy;

import java.util.List;

public interface IRequirement extends IGenericModuleData, IGraphic, IRequirement_Legacy {

    /**
     * This is separate from getId() in IRequirement_Legacy, because Java names are case sensitive,
     * so both must be implemented.
     */
    String getID();

    String getName();

    List<String> getDescription();

    String getStatus();

    String getPriority();

    /**
     * It returns a single String; how the ID and the name are joined is left to the
     * implementation.
     */
    String getIDandName();



    // SUPER/SUB RELATIONS

    boolean hasRequirementSetParent();

    /**
     * The interface fixes no return value for a requirement without a parent set, so callers
     * should test hasRequirementSetParent() first.
     */
    IRequirementSet getParentRequirementSet();

    boolean hasRequirementNoteChildren();

    /**
     * The ? extends wildcard lets an implementation return a list of its own note subtype. Callers
     * read elements as IRequirementNote, but the compiler rejects adding anything except null.
     */
    List<? extends IRequirementNote> getRequirementNoteChildren();

    List<? extends IRequirementNote> getRequirementNoteChildren(int sortKey);

    /**
     * A literal null argument resolves only to this String overload, because an int parameter
     * cannot take null.
     */
    List<? extends IRequirementNote> getRequirementNoteChildren(String sortKey);

    List<? extends IRequirementNote> getRequirementNoteChildrenWithCategory(String requiredCategory);

    List<? extends IRequirementNote> getRequirementNoteChildrenWithCategory(String requiredCategory, int sortKey);

    List<? extends IRequirementNote> getRequirementNoteChildrenWithCategory(String requiredCategory, String sortKey);

    List<? extends IRequirementNote> getRequirementNoteChildrenWithDefaultCategory();

    List<? extends IRequirementNote> getRequirementNoteChildrenWithDefaultCategory(int sortKey);

    List<? extends IRequirementNote> getRequirementNoteChildrenWithDefaultCategory(String sortKey);



    // ASSOCIATIONS

    List<? extends IRequirement> getReferredRequirements();

    List<? extends IRequirement> getReferredRequirements(int sortKey);

    List<? extends IRequirement> getReferredRequirements(String sortKey);

    List<? extends IRequirement> getReferredRequirementsWithCategory(String requiredCategory);

    List<? extends IRequirement> getReferredRequirementsWithCategory(String requiredCategory, int sortKey);

    List<? extends IRequirement> getReferredRequirementsWithCategory(String requiredCategory, String sortKey);

    List<? extends IRequirement> getReferredRequirementsWithDefaultCategory();

    List<? extends IRequirement> getReferredRequirementsWithDefaultCategory(int sortKey);

    List<? extends IRequirement> getReferredRequirementsWithDefaultCategory(String sortKey);

    /**
     * As with the referred list, these three plain and sort-key overloads merge with their
     * IRequirement_Legacy counterparts.
     */
    List<? extends IRequirement> getReferringRequirements();

    List<? extends IRequirement> getReferringRequirements(int sortKey);

    List<? extends IRequirement> getReferringRequirements(String sortKey);

    List<? extends IRequirement> getReferringRequirementsWithCategory(String requiredCategory);

    List<? extends IRequirement> getReferringRequirementsWithCategory(String requiredCategory, int sortKey);

    List<? extends IRequirement> getReferringRequirementsWithCategory(String requiredCategory, String sortKey);

    List<? extends IRequirement> getReferringRequirementsWithDefaultCategory();

    List<? extends IRequirement> getReferringRequirementsWithDefaultCategory(int sortKey);

    List<? extends IRequirement> getReferringRequirementsWithDefaultCategory(String sortKey);



}
