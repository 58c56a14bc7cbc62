/*
 * Preference page for the document module with two radio groups, one for web links and one for
 * file system links. Each chooses whether the link's URL is shown complete or shortened. The
 * constructor binds the page to the document plugin's preference store, and the field editors read
 * and write their keys in that store. performOk saves the plugin preferences after the base class
 * has stored the editor values.
 */
package com.velrevia.cockpit.documentmodule.client.gui.preferences;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DocumentsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public DocumentsPreferencePage() {
		super(GRID);
		DocumentModulePlugin documentPlugin = DocumentModulePlugin.getDefault();
		IPreferenceStore pref = documentPlugin.getPreferenceStore();
		setPreferenceStore(pref);
		setDescription(Messages.getString("PreferencePage.Description"));
	}

	@Override
	public boolean performOk() {
		// The base class first stores every field editor value into the preference store; the save
		// call after it writes those values out. The base result is returned unchanged.
		boolean res = super.performOk();

		DocumentModulePlugin.getDefault().savePluginPreferences();

		return res;
	}

	/**
	 * Left empty: the preference store is already set in the constructor, so nothing is needed
	 * from the workbench.
	 */
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		// Both groups lay out their two choices in two columns and store one of the same two value
		// strings under their own key, so code reading either key can compare against the same
		// constants. The final true puts the buttons in a group box.
		addField(new RadioGroupFieldEditor("dcm.prefs.PrefShowUrlForWeblink", Messages.getString("PreferencePage.PrefShowCompleteURLForWebLink"),2, new String[][]{ //$NON-NLS-1$
				{ Messages.getString("PreferencePage.Complete"), "dcm.prefs.values.CompleteUrl" },  //$NON-NLS-1$
				{ Messages.getString("PreferencePage.Shortened"), "dcm.prefs.values.CShortenedUrl" }  //$NON-NLS-1$
		}, getFieldEditorParent(), true));

		addField(new RadioGroupFieldEditor("dcm.prefs.PrefShowUrlForFilelink", Messages.getString("PreferencePage.PrefShowCompleteURLForFileLink"),2, new String[][]{ //$NON-NLS-1$
				{ Messages.getString("PreferencePage.Complete"), "dcm.prefs.values.CompleteUrl" },  //$NON-NLS-1$
				{ Messages.getString("PreferencePage.Shortened"), "dcm.prefs.values.CShortenedUrl" }  //$NON-NLS-1$
		}, getFieldEditorParent(), true));
	}

}
