/*
 * Gives a display text and a 16x16 icon for one locale.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.lib.resource.IStreamResource;

import java.util.Locale;

public interface ILabel  {
	Locale getLocale();
	String getLabel();
	IStreamResource getIcon16x16();
}
