/*
 * Declares the getter-only view of a macro definition for document generation: its identifying
 * text and description paragraphs, and navigation to an optional parent source set.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IMacroDefinition extends IGenericModuleData{

	public String getID();
	
	public String getTitle();
	
	public List<String> getDescription();
	
	public String getIDandTitle();
	
	
	//------------------------------ NAVIGATION
	public boolean hasSourceSetParent();
	
	public ISourceSet getParentSourceSet();

}
