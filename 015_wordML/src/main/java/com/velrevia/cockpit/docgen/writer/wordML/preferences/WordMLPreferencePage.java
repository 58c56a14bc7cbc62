/*
 * Presents the WordML writer's settings as a workbench preference page backed by the plugin's
 * preference store. The workbench calls init before the page builds its controls, so the store is
 * in place when createFieldEditors adds three editors. Each editor reads and writes one key
 * declared here, and the preference initializer supplies the defaults.
 */
package com.velrevia.cockpit.docgen.writer.wordML.preferences;

import com.velrevia.cockpit.docgen.writer.wordML.Messages;
import com.velrevia.cockpit.docgen.writer.wordML.ModulePlugin;
import com.velrevia.lib.eclipse.gui.CheckboxIntegerFieldEditor;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class WordMLPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Stored values live under these strings, so renaming one leaves earlier saved settings
	 * unread.
	 */
	public static final String SELECTED_IMAGE_FORMAT = "wordMLPreferences.SELECTEDIMAGEFORMAT"; //$NON-NLS-1$
	public static final String REFERENCES_WITH_PAGENUMBERS = "wordMLPreferences.PAGEREFERENCE"; //$NON-NLS-1$
	public static final String STORE_KEY__SHOW_UPDATE_FIELDS_MESSAGE = "wordMLPreferences.showUpdateFieldsMessage"; //$NON-NLS-1$
	
	public WordMLPreferencePage() {
		super(GRID);
	}

	public void init(IWorkbench workbench) {
		this.setPreferenceStore(ModulePlugin.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		// An empty label fills a grid cell ahead of each editor, acting as a spacer.
		new Label(this.getFieldEditorParent(), SWT.NONE); 
		this.addField(
				new BooleanFieldEditor(
						WordMLPreferencePage.REFERENCES_WITH_PAGENUMBERS,
						Messages.getString("WordMLPreferencePage.ReferencesWithPageNumbers"), //$NON-NLS-1$
						this.getFieldEditorParent()));

		new Label(this.getFieldEditorParent(), SWT.NONE); 
		// Passes the two stored strings this editor switches between, and "prompt" matches the
		// initializer's default.
		this.addField(
				new CheckboxIntegerFieldEditor(
						WordMLPreferencePage.STORE_KEY__SHOW_UPDATE_FIELDS_MESSAGE,
						Messages.getString("WordMLPreferencePage.showUpdateFiledsMessage"), //$NON-NLS-1$
						this.getFieldEditorParent(),
						"prompt",  //$NON-NLS-1$
						"always")); //$NON-NLS-1$
		

		new Label(this.getFieldEditorParent(), SWT.NONE); 
		// Three columns lay the options side by side, each row pairs a localized label with the
		// extension that is stored, and the last argument draws a group frame around them.
		this.addField(
				new RadioGroupFieldEditor(
						WordMLPreferencePage.SELECTED_IMAGE_FORMAT,
						Messages.getString("WordMLPreferencePage.PreferedImageFormat"), //$NON-NLS-1$
						3, new String[][] {
								{ Messages.getString("WordMLPreferencePage.EMF"), ".emf" }, //$NON-NLS-1$ //$NON-NLS-2$
								{ Messages.getString("WordMLPreferencePage.WMF"), ".wmf" }, //$NON-NLS-1$ //$NON-NLS-2$
								{ Messages.getString("WordMLPreferencePage.PNG"), ".png" }}, this.getFieldEditorParent(), true)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
