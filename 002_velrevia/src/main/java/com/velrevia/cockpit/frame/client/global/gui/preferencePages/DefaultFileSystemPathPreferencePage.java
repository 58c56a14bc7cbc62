/*
 * Edits a default file-system directory and an enabled flag, both kept in the library plugin's
 * preference store rather than the frame plugin's. The base class builds both editors in
 * createFieldEditors, loads them from that store and writes them back on OK, with no explicit save
 * afterwards.
 */
package com.velrevia.cockpit.frame.client.global.gui.preferencePages;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DefaultFileSystemPathPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public DefaultFileSystemPathPreferencePage() {
        setPreferenceStore(VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore());
    }
    

    public void init(IWorkbench workbench) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    protected void createFieldEditors() {
        
        // The directory is stored as a string, and the checkbox below does not enable or disable
        // this editor.
        DirectoryFieldEditor pathEditor = new DirectoryFieldEditor("defaultFileSystemPath.Path", Messages.getString("DefaultFileSystemPathPreferencePage.DefaultPath"), getFieldEditorParent()); //$NON-NLS-1$ //$NON-NLS-2$
        addField(pathEditor);

        BooleanFieldEditor isEnabledEditor = new BooleanFieldEditor("defaultFileSystemPath.IsEnabled", Messages.getString("DefaultFileSystemPathPreferencePage.Enabled"), getFieldEditorParent()); //$NON-NLS-1$ //$NON-NLS-2$
        addField(isEnabledEditor);
    }
    
}
