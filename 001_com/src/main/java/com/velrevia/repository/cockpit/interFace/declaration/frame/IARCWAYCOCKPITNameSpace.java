package com.velrevia.repository.cockpit.interFace.declaration.frame;

import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;

/**
 * The name space of the cockpit frame's own repository declarations.
 */
public interface IARCWAYCOCKPITNameSpace {

	IDNameSpace VELREVIA_COCKPIT_NAMESPACE = new IDNameSpace("com.velrevia.cockpit") {
	};
}
