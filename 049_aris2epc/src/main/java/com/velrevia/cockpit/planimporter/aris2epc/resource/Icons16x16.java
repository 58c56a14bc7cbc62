/*
 * Holds the 16x16 import icon as a stream resource loaded from a GIF stored in this class's
 * package.
 */
package com.velrevia.cockpit.planimporter.aris2epc.resource;

import com.velrevia.lib.resource.FileResourceInPackage;
import com.velrevia.lib.resource.IStreamResource;

public class Icons16x16 {
	public static final IStreamResource IMPORT = new FileResourceInPackage(Icons16x16.class, "bpreepc_plan.gif"); //$NON-NLS-1$
}
