/*
 * Defines a glossary entry with an ID, a term, a description link, a combined ID-and-term string
 * and an optional parent folder.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

public interface IGlossaryTerm extends IGenericModuleData{

	public String getID();
	
	public String getTerm();
	
	public String getDescriptionLink();
	
	public String getIDandterm();
	
	public boolean hasFolderParent();
	
	public IFolder getParentFolder();
	
}
