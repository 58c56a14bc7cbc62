/*
 * Builds a grid layout with the given column count and equal-width flag, then sets its horizontal
 * and vertical margins in pixels.
 */
package com.velrevia.lib.eclipse.gui;

import org.eclipse.swt.layout.GridLayout;

/**
 * Creates layouts.
 */
public class LayoutHelper {

	private LayoutHelper() {
	}

	public static GridLayout createGridLayout(int numColumns, boolean makeColumnsEqualWidth, int marginWidth, int marginHeight) {
		GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		return layout;
	}
}
