/*
 * Per-data-type UI settings: whether a type shows in the data view, its editor layout file, and a
 * locale-specific sequential layout.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.lib.ui.editor.specification.sequential.Sequence;

import java.io.File;
import java.util.Locale;

public interface IUIDataTypesHelper
{
	public static final String CM_EDITORLAYOUTSPEC_FILENAME = "EditorLayoutSpec.xml"; //$NON-NLS-1$

	public boolean isToBeShownInDataView(String dataTypeID);

	public File getEditorLayoutSpecificationFile(String dataTypeID);

	public Sequence getSequentialLayoutSpecification(String dataTypeID, Locale locale);
}
