/*
 * Preference page with two integer fields for the details view's title font size and its
 * label/value font size. Both are stored in the frame plugin's preference store under the keys
 * that DetailsViewResources reads when it builds its fonts.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DetailsViewPreferencePage
    extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {

    public DetailsViewPreferencePage() {
        // GRID makes the page lay out each field editor's label and input in grid columns.
        super(GRID);
        final IPreferenceStore store = FramePlugin.getDefault().getPreferenceStore();
        setPreferenceStore(store);
        setDescription(Messages.getString("DetailsViewPrefPage.Description")); 
    }

    public void init(IWorkbench workbench) {    }

    public boolean performOk() {
        boolean ok = super.performOk();
        // Saves the plugin preferences after the field editors have stored their values, so the
        // new sizes persist; the superclass result is still returned.
        FramePlugin.getDefault().savePluginPreferences();
        return ok;
    }
    
    protected void createFieldEditors() {
        IntegerFieldEditor titleFontEditor = new IntegerFieldEditor("DetailsView.TitleFontSize", 
                Messages.getString("DetailsViewPrefPage.TitleFontSize"), getFieldEditorParent());  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
        // Values outside 2 to 50, for example 1 or 51, are rejected.
        titleFontEditor.setValidRange(2,50);
        addField(titleFontEditor);
        
        IntegerFieldEditor lableFontEditor = new IntegerFieldEditor("DetailsView.LabelValueFontSize", 
                Messages.getString("DetailsViewPrefPage.LabelValueFontSize"), getFieldEditorParent());  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ 
        lableFontEditor.setValidRange(2,50);
        addField(lableFontEditor);
    }
}
