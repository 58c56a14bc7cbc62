/*
 * Exposes the 16x16 import icon, a resource named import.gif tied to this class's package.
 */
package com.velrevia.cockpit.planimporter.planfiles.resource;

import com.velrevia.lib.resource.FileResourceInPackage;
import com.velrevia.lib.resource.IStreamResource;

public class Icons16x16 {

	public static final IStreamResource IMPORT = new FileResourceInPackage(Icons16x16.class, "import.gif");

}
