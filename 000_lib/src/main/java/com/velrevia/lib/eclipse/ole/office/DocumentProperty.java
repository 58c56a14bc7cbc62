package com.velrevia.lib.eclipse.ole.office;

import org.eclipse.swt.ole.win32.Variant;

/**
 * One document property of an Office document.
 */
public interface DocumentProperty {

	String get_Name();

	Variant get_Value();

	void set_Value(String value);

	void dispose();
}
