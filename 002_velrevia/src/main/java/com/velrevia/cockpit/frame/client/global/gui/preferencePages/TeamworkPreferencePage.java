package com.velrevia.cockpit.frame.client.global.gui.preferencePages;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.lib.eclipse.gui.CheckboxIntegerFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/** 
 * This page displays teamwork-related preferences. Currently only one property (ask on exit) 
 * is displayed.
 */
public class TeamworkPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {



	/**
	 * Construct a <code>PreferencePage</code> backed by the frame plugin's preference store.
	 */
	public TeamworkPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		IPreferenceStore store = FramePlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
		setDescription(""); //$NON-NLS-1$
	}

	
	/**
	 * @return <code>true</code> if result valid
	 */
	public boolean performOk() {
		// Field values must reach the store before the plugin preferences are saved, or the save
		// would miss this page's changes.
		boolean parent = super.performOk();
		FramePlugin.getDefault().savePluginPreferences();
		return parent;
	}

	protected void createFieldEditors() {
		// A plain SWT label rather than a field editor, so it is neither loaded from nor stored to
		// the preference store.
		Label askOnExitLabel = new Label(getFieldEditorParent(), SWT.NONE);
		askOnExitLabel.setText(Messages.getString("TeamworkPreferencePage.AskOnExit.Title")); //$NON-NLS-1$		
		// Stored under "Behaviour.AskOnExit" with the string values "prompt" and "always".
		addField(new CheckboxIntegerFieldEditor("Behaviour.AskOnExit", Messages.getString("TeamworkPreferencePage.AskOnExit.Label"), getFieldEditorParent(), "prompt", "always")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	
	}
	
	public void init(IWorkbench workbench) {	}
}
