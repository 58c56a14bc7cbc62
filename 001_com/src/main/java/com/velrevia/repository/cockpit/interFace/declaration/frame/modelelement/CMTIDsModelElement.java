/*
 * Holds one constant, the module type ID keyed "modelelement" in the cockpit name space;
 * COTIDsModelElement uses the same key segment for its object type.
 */
package com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement;

import com.velrevia.repository.cockpit.interFace.declaration.frame.IARCWAYCOCKPITNameSpace;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.lib.high.declaration.type.module.RepositoryModuleTypeID;

/**
 * ID of the module type that declares the model elements.
 */
public final class CMTIDsModelElement {

	public static final IRepositoryModuleTypeID MODULE_TYPE_ID = new RepositoryModuleTypeID(IARCWAYCOCKPITNameSpace.VELREVIA_COCKPIT_NAMESPACE, new KeySegment("modelelement"));

	/**
	 * Private, so the class stays a constant holder and is never instantiated.
	 */
	private CMTIDsModelElement() {
	}
}
