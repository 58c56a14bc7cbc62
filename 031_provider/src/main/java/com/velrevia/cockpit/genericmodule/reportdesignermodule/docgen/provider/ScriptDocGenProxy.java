/*
 * Exposes a script element: it reads its ID, title, description and combined id-title attributes,
 * and steps up to a parent only when that parent is a "sourceSet".
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.IScript;

import java.util.List;

public class ScriptDocGenProxy extends GenericModuleDataDocGenProxy implements IScript {



	public ScriptDocGenProxy(GenericModuleDataDocGenProxy item) {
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
	 * Reads a stored "id-title" attribute rather than joining getID and getTitle.
	 */
	public String getIDandTitle() {
		return getAttribute_asSingleLine("id-title");
	}
	
	// accessor for parents
	
	public boolean hasSourceSetParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("sourceSet"));
	}
	
	public SourceSetDocGenProxy getParentSourceSet() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Gives a fresh SourceSetDocGenProxy only for a "sourceSet" parent; otherwise it gives
		// null, matching hasSourceSetParent returning false.
		return (parent != null && parent.getObjectType().equals("sourceSet")) ? 
			new SourceSetDocGenProxy(parent) : null;
	}

}
