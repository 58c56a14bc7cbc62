/*
 * Exposes a script as data: an ID, a title, description lines, a combined ID-and-title string, and
 * an optional parent source set.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IScript extends IGenericModuleData {
	public String getID();
	public String getTitle();
	public List<String> getDescription();
	
	public String getIDandTitle();

	
	// Convenience Methods

	public boolean hasSourceSetParent();
	public ISourceSet getParentSourceSet();
}
