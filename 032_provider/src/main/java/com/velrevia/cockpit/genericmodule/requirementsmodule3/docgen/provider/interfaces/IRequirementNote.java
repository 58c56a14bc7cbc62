/*
 * Declares one note on a requirement: its type, its text lines and a way back to its parent
 * requirement. getText() matches IRequirementNote_Legacy, so a single implementation serves both.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy.IRequirementNote_Legacy;

import java.util.List;

public interface IRequirementNote extends IGenericModuleData, IRequirementNote_Legacy {

    String getNoteType();

    List<String> getText();

    // SUPER/SUB RELATIONS

    boolean hasRequirementParent();

    IRequirement getParentRequirement();
}
