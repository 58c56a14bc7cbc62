package com.velrevia.lib.icons;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.URLResource;

/**
 * Icons of 16 x 16 pixels that ship with the library, next to this class.
 */
public class Icons16x16 {

	public static final IStreamResource EMPTY = new URLResource(Icons16x16.class.getResource("16x16/empty.png")); //$NON-NLS-1$
	public static final IStreamResource INFO = new URLResource(Icons16x16.class.getResource("16x16/info.png")); //$NON-NLS-1$


	private Icons16x16() {
	}
}
