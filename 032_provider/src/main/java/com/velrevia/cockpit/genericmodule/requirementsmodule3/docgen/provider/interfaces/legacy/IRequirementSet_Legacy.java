/*
 * Declares requirement set accessors: a unique identifier, a prefix, contained requirements,
 * subsets and the parent set. It also takes module data and custom property access from its two
 * parent interfaces.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.docgen.provider.interfaces.ICustomPropertiesAccess;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementSet;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.List;

public interface IRequirementSet_Legacy extends IModuleData, ICustomPropertiesAccess {

    String getName();

    List<String> getDescription();

    String getUniqueIdentifier();

    String getPrefix();

    boolean containsRequirements();

    List<? extends IRequirement> getRequirements();

    List<? extends IRequirement> getRequirements(int sortOption);

    List<? extends IRequirement> getRequirements(String sortOption);

    boolean hasSubSets();

    /**
     * Subsets come only in plain and String sortOption forms, unlike getRequirements, which also
     * takes an int.
     */
    List<? extends IRequirementSet> getSubSets();

    List<? extends IRequirementSet> getSubSets(String sortOption);

    boolean hasParent();

    IRequirementSet getParentSet();

}
