/*
 * Exposes a macro definition element to document generation: it reads the element's stored
 * attributes through the inherited base accessors and can step up to a parent only when that
 * parent is a "sourceSet".
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IMacroDefinition;

import java.util.List;

public class MacroDefinitionDocGenProxy extends GenericModuleDataDocGenProxy implements IMacroDefinition {



	public MacroDefinitionDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}
	
	public String getTitle() {
		return getAttribute_asSingleLine("title");
	}

	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	/**
	 * Reads a stored "id-title" attribute directly rather than joining getID and getTitle, so its
	 * value depends on what is stored under that key.
	 */
	public String getIDandTitle() {
		return getAttribute_asSingleLine("id-title");
	}
	
	// accessor for parents
	
	public boolean hasSourceSetParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Short-circuits on a null parent, so a root element gives false rather than an exception.
		return (parent != null && parent.getObjectType().equals("sourceSet"));
	}
	
	public SourceSetDocGenProxy getParentSourceSet() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Wraps the parent in a new SourceSetDocGenProxy on each call; any parent of another type,
		// or no parent, gives null.
		return (parent != null && parent.getObjectType().equals("sourceSet")) ? 
			new SourceSetDocGenProxy(parent) : null;
	}

}
