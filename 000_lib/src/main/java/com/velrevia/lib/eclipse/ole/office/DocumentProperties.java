package com.velrevia.lib.eclipse.ole.office;

import au.com.swz.swttocom.swt.ResourceManager;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The built-in or custom document properties of an Office document.
 */
public interface DocumentProperties {

	/**
	 * Each property as the variant holding it.
	 */
	Enumeration<Variant> elements();

	ResourceManager getResourceManager();

	void dispose();
}
