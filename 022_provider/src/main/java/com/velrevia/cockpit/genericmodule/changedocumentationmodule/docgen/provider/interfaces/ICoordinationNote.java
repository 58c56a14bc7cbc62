/*
 * Exposes a note's text as a list of strings, its object type name and a back link to the owning
 * ICoordination.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ICoordinationNote extends IGenericModuleData {

	List<String> getText();

	String getObjectTypeName();

	boolean hasCoordinationParent();

	ICoordination getParentCoordination();

}
