package com.velrevia.lib.ui.editor;

/**
 * The labels for object type categories shown wherever they can be chosen.
 */
public class ObjectTypeCategoryLabels {

	public static final String LABEL_CATEGORY = Messages.getString("ObjectTypeCategoryLabels.Category"); //$NON-NLS-1$
	public static final String LABEL_DEFAULTCATEGORY = Messages.getString("ObjectTypeCategoryLabels.DefaultCategory"); //$NON-NLS-1$


	private ObjectTypeCategoryLabels() {
	}
}
