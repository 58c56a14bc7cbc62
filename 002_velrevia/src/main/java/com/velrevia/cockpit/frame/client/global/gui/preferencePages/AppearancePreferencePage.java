/*
 * Lets the user choose, for two perspective switches, whether to switch always, never or after a
 * prompt, storing "always", "never" or "prompt" in the frame plugin's preference store. The JFace
 * base class calls createFieldEditors, loads each editor from the store and writes them back on
 * OK, and performOk then saves the store.
 */
package com.velrevia.cockpit.frame.client.global.gui.preferencePages;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AppearancePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{


    /**
     * Construct a <code>PreferencePage</code> backed by the frame plugin's preference store.
     */
    public AppearancePreferencePage(){
        super(FieldEditorPreferencePage.GRID);
        IPreferenceStore store = FramePlugin.getDefault().getPreferenceStore();
        setPreferenceStore(store);
        setDescription(Messages.getString("AppearancePreferencePage.Description"));
    }


    public boolean performOk() {
        boolean parent = super.performOk();
        // super.performOk only copies editor values into the store, and this call persists them.
        // The base result is still returned, so a false result keeps the dialog open.
        FramePlugin.getDefault().savePluginPreferences();
        return parent;
    }

    protected void createFieldEditors(){
        // Three columns put the three choices on one row, and true wraps them in a titled group.
        // The key stores the second string of the chosen pair, so picking the Prompt label stores
        // "prompt".
        addField(new RadioGroupFieldEditor("SwitchToEditPerspective", //$NON-NLS-1$
                Messages.getString("AppearancePreferencePage.PrefSwitchToEdit"), 3, //$NON-NLS-1$
                new String[][] { { Messages.getString("AppearancePreferencePage.Always"), "always" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                 { Messages.getString("AppearancePreferencePage.Never"),  "never"  }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                 { Messages.getString("AppearancePreferencePage.Prompt"), "prompt" } }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                getFieldEditorParent(),true));

        // This group uses the same labels and values as the one above under its own key, so the
        // two switches are set independently.
        addField(new RadioGroupFieldEditor("SwitchToMainPerspective", //$NON-NLS-1$
                Messages.getString("AppearancePreferencePage.PrefSwitchToProject"), 3, //$NON-NLS-1$
                new String[][] { { Messages.getString("AppearancePreferencePage.Always"), "always" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                 { Messages.getString("AppearancePreferencePage.Never"),  "never"  }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                 { Messages.getString("AppearancePreferencePage.Prompt"), "prompt" } }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                getFieldEditorParent(), true));
    }

	public void init(IWorkbench workbench) {}
}
