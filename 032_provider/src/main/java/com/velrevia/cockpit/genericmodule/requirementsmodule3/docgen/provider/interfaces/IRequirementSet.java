/*
 * Declares one requirement set: its name, description lines, ID prefix, optional parent set, child
 * sets and child requirements, so sets nest inside each other. Child queries follow the provider's
 * pattern: plain, int sortKey and String sortOption forms, each also filtered by a named category
 * or the default category. getName and getDescription share signatures with IRequirementSet_Legacy
 * and merge with them.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy.IRequirementSet_Legacy;

import java.util.List;

public interface IRequirementSet extends IGenericModuleData, IRequirementSet_Legacy {

    String getName();

    List<String> getDescription();

    String getRequirementIDPrefix();


    // SUPER/SUB RELATIONS

    boolean hasRequirementSetParent();

    IRequirementSet getParentRequirementSet();

    /**
     * hasRequirementSetChildren and getRequirementSetChildren are named apart from hasSubSets and
     * getSubSets in IRequirementSet_Legacy, so an implementer supplies both pairs.
     */
    boolean hasRequirementSetChildren();

    List<? extends IRequirementSet> getRequirementSetChildren();

    List<? extends IRequirementSet> getRequirementSetChildren(int sortKey);

    List<? extends IRequirementSet> getRequirementSetChildren(String sortOption);

    List<? extends IRequirementSet> getRequirementSetChildrenWithCategory(String requiredCategory);


    List<? extends IRequirementSet> getRequirementSetChildrenWithCategory(String requiredCategory, int sortKey);

    List<? extends IRequirementSet> getRequirementSetChildrenWithCategory(String requiredCategory, String sortOption);


    List<? extends IRequirementSet> getRequirementSetChildrenWithDefaultCategory();

    List<? extends IRequirementSet> getRequirementSetChildrenWithDefaultCategory(int sortKey);

    List<? extends IRequirementSet> getRequirementSetChildrenWithDefaultCategory(String sortOption);

    /**
     * In the same way, hasRequirementChildren and getRequirementChildren sit beside
     * containsRequirements and getRequirements in the legacy interface and must be implemented
     * separately.
     */
    boolean hasRequirementChildren();

    List<? extends IRequirement> getRequirementChildren();

    List<? extends IRequirement> getRequirementChildren(int sortKey);

    List<? extends IRequirement> getRequirementChildren(String sortOption);

    List<? extends IRequirement> getRequirementChildrenWithCategory(String requiredCategory);


    List<? extends IRequirement> getRequirementChildrenWithCategory(String requiredCategory, int sortKey);

    List<? extends IRequirement> getRequirementChildrenWithCategory(String requiredCategory, String sortOption);


    List<? extends IRequirement> getRequirementChildrenWithDefaultCategory();

    List<? extends IRequirement> getRequirementChildrenWithDefaultCategory(int sortKey);

    List<? extends IRequirement> getRequirementChildrenWithDefaultCategory(String sortOption);

}
