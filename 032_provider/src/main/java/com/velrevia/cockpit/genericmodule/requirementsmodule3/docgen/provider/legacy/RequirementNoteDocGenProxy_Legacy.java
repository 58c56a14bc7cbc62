/*
 * Presents a generic module data proxy as an IRequirementNote, where author maps to creator and
 * category maps to note type.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementNote;

public abstract class RequirementNoteDocGenProxy_Legacy extends GenericModuleDataDocGenProxy implements IRequirementNote {

	protected RequirementNoteDocGenProxy_Legacy(GenericModuleDataDocGenProxy baseProxy) {
		super(baseProxy);
	}

	@Override
	public String getAuthor() {
		return getCreator();
	}

	@Override
	public String getCategory() {
		return getNoteType();
	}
}
