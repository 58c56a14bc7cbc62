/*
 * Preference page for ODT output with three field editors bound to the plugin's preference store:
 * image export format, page numbers in references, and the update-fields message setting. The
 * public key constants are also used by PreferenceInitializer to set defaults. Each editor is
 * preceded by an empty label that serves as a spacer.
 */
package com.velrevia.cockpit.docgen.writer.odt.preferences;

import com.velrevia.cockpit.docgen.writer.odt.Messages;
import com.velrevia.cockpit.docgen.writer.odt.ModulePlugin;
import com.velrevia.lib.eclipse.gui.CheckboxIntegerFieldEditor;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ODTPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String SELECTED_IMAGE_FORMAT = "ODTPreferences.SELECTEDIMAGEFORMAT"; //$NON-NLS-1$

	public static final String REFERENCES_WITH_PAGENUMBERS = "ODTPreferences.PAGEREFERENCE"; //$NON-NLS-1$

	public static final String STORE_KEY__SHOW_UPDATE_FIELDS_MESSAGE = "ODTPreferences.showUpdateFieldsMessage";
	

	public ODTPreferencePage() {
		// GRID lays out each field editor's label and control in grid columns.
		super(FieldEditorPreferencePage.GRID);
	}


	@Override
	public void init(IWorkbench workbench) {
		// Field editors load and store their values through this store, so it must be set before
		// the page builds its controls, which the workbench ensures by calling init first.
		setPreferenceStore(ModulePlugin.getDefault().getPreferenceStore());
	}

	
	@Override
	protected void createFieldEditors() {		
		
		// Image export format
		Label spacerImageFormat = new Label(getFieldEditorParent(), SWT.NONE);
		// The stored value is the second string of each pair, the file extension; the first is the
		// localized label. Three columns put the radios side by side, and the final true wraps
		// them in a group box.
		RadioGroupFieldEditor fieldEditor = new RadioGroupFieldEditor(SELECTED_IMAGE_FORMAT,
				Messages.getString("ODTPreferencePage.PreferedImageFormat"), 3, //$NON-NLS-1$
				new String[][] { {Messages.getString("ODTPreferencePage.EMF"), ".emf" },  //$NON-NLS-1$//$NON-NLS-2$
				{Messages.getString("ODTPreferencePage.WMF"), ".wmf" }, //$NON-NLS-1$//$NON-NLS-2$
				{Messages.getString("ODTPreferencePage.PNG"), ".png" }  //$NON-NLS-1$//$NON-NLS-2$
				}, getFieldEditorParent(), true);
		
		addField(fieldEditor);
	   
		// references with page-numbers
		Label spacerReferencesWithPagenumbers = new Label(getFieldEditorParent(), SWT.NONE);
		BooleanFieldEditor referencesWithPagenumbers = new BooleanFieldEditor(
				REFERENCES_WITH_PAGENUMBERS,
				Messages.getString("ODTPreferencePage.ReferencesWithPageNumbers"), getFieldEditorParent()); //$NON-NLS-1$
		
		addField(referencesWithPagenumbers);
		
		// update-fields message
		Label spacerShowUpdateFieldsMessage = new Label(getFieldEditorParent(), SWT.NONE);
		// "prompt" and "always" are handed to the editor; "prompt" matches the default set in
		// PreferenceInitializer.
		CheckboxIntegerFieldEditor showUpdateFieldsMessageFieldEditor = new CheckboxIntegerFieldEditor(
				STORE_KEY__SHOW_UPDATE_FIELDS_MESSAGE,
				Messages.getString("ODTPreferencePage.showUpdateFiledsMessage"), getFieldEditorParent(), "prompt", "always"); //$NON-NLS-1$
		
		addField(showUpdateFieldsMessageFieldEditor);
	}
	
	
}
