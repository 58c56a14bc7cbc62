/*
 * Presents a requirement note to document generation: the note type is read from the "category"
 * attribute and the text as a paragraph list. The parent is recognised only when its object type
 * is exactly "requirement".
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementNote;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy.RequirementNoteDocGenProxy_Legacy;

import java.util.List;

public class RequirementNoteDocGenProxy extends RequirementNoteDocGenProxy_Legacy implements IRequirementNote {

	public RequirementNoteDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getNoteType() {
		return getAttribute_asSingleLine("category");
	}
	
	public List<String> getText() {
		return getAttribute_asParagraphList("text");
	}

	// Section: requirement

	public boolean hasRequirementParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("requirement")) {
				return true;
			}
		}
		return false;
	}

	public RequirementDocGenProxy getParentRequirement() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Returns null for a missing parent or one of another type. Otherwise it returns a fresh
		// RequirementDocGenProxy, so notes and requirements can be walked in both directions.
		if ((parent != null) && (parent.getObjectType().equals("requirement"))) {
			return new RequirementDocGenProxy(parent);
		} else {
			return null;
		}
	}
	
}
