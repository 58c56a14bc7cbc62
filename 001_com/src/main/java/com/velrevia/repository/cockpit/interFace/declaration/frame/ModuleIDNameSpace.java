package com.velrevia.repository.cockpit.interFace.declaration.frame;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;

/**
 * The name space of the repository declarations of one cockpit module.
 */
public class ModuleIDNameSpace extends IDNameSpace {

	public ModuleIDNameSpace(final KeySegment moduleID) {
		super("com.velrevia.cockpit.module." + moduleID.toCanonicalString());
	}
}
