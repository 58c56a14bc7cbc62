package com.velrevia.lib.icons;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.URLResource;

/**
 * Decorator icons of 7 x 8 pixels that ship with the library, next to this class.
 */
public class Decorators7x8 {

	public static final IStreamResource MODIFIED = new URLResource(Decorators7x8.class.getResource("7x8/modified.png")); //$NON-NLS-1$
	public static final IStreamResource NEW = new URLResource(Decorators7x8.class.getResource("7x8/new.png")); //$NON-NLS-1$


	private Decorators7x8() {
	}
}
