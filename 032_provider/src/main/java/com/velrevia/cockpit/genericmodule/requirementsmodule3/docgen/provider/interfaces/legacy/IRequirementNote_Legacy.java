/*
 * Declares a note's category, text lines and author, and adds module data and custom property
 * access through its two parent interfaces.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.docgen.provider.interfaces.ICustomPropertiesAccess;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.List;

public interface IRequirementNote_Legacy extends IModuleData, ICustomPropertiesAccess {

    String getCategory();

    List<String> getText();

    String getAuthor();
}
