package com.velrevia.cockpit.modulelib2.client;

import com.velrevia.lib.eclipse.gui.CheckboxIntegerFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DataViewAppearancePreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public DataViewAppearancePreferencePage() {
		// Uses the plugin's own store so the field editors load and save PREF_PROMPT_WHEN_LINKING
		// there.
		super(GRID);
		IPreferenceStore store = ModuleLib2Plugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
		setDescription(Messages.getString("DataViewAppearancePreferencePage.PageDescription"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		// super.performOk writes the editor values into the store first. Saving afterwards
		// persists them; reversing the order would save the old values.
		boolean retVal = super.performOk();

		// store the preferences
		ModuleLib2Plugin.getDefault().savePluginPreferences();

		return retVal;
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	protected void createFieldEditors() {
		
		// The two strings are the values this editor writes for the preference. They must match
		// what readers of PREF_PROMPT_WHEN_LINKING expect and the "prompt" default set in
		// PreferenceInitializer.
		addField(new CheckboxIntegerFieldEditor(ModuleLib2Plugin.PREF_PROMPT_WHEN_LINKING,
						Messages.getString("DataViewAppearancePreferencePage.LinkPromptPreferenceTitle"),
						getFieldEditorParent(), "prompt", "always"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}
