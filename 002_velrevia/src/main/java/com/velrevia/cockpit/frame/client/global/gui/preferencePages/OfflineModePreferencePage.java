/*
 * Offers one choice, whether entering offline mode asks for confirmation, stored under
 * ENTER_OFF_MODE_WITHOUT_ADVICE in the frame plugin's store. While the page is built, each
 * configured server connection is checked through the project manager. The choice is greyed out
 * unless some server's proxy is not always connected. OK writes the editor back and then saves the
 * store.
 */
package com.velrevia.cockpit.frame.client.global.gui.preferencePages;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.Collection;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OfflineModePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{

    /**
     * The key is public so that other code can read the stored value, which is "always" to enter
     * without confirmation and "never" to ask first.
     */
    public static final String ENTER_OFF_MODE_WITHOUT_ADVICE = "enterOfflineMode.WithoutConfirmation";


    /**
     * Construct a <code>PreferencePage</code> backed by the frame plugin's preference store.
     */
    public OfflineModePreferencePage() {
        super(FieldEditorPreferencePage.GRID);
        IPreferenceStore store = FramePlugin.getDefault().getPreferenceStore();
        setPreferenceStore(store);
    }


    public void init(IWorkbench workbench) {}


    public boolean performOk() {
        boolean parent = super.performOk();
        FramePlugin.getDefault().savePluginPreferences();
        return parent;
    }

    protected void createFieldEditors(){

    	// One column stacks the two options. The mapping is inverted: the with-confirmation label
    	// stores "never", meaning never enter without confirmation.
    	RadioGroupFieldEditor askForConfirmation = new RadioGroupFieldEditor(
            ENTER_OFF_MODE_WITHOUT_ADVICE,
			Messages.getString("OfflineModePrefPage.LabelText"), //$NON-NLS-1$
            1,
			new String[][] {
				{ Messages.getString("OfflineModePrefPage.RadioLabel.EnterWithAdvice"), "never" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ Messages.getString("OfflineModePrefPage.RadioLabel.EnterWithoutAdvice"), "always"} }, //$NON-NLS-1$ //$NON-NLS-2$
			getFieldEditorParent(),true);
    	addField(askForConfirmation);

        // the setting is only meaningful if at least one server can be disconnected
        boolean noneProxySupportsOfflineMode = true;
        Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
        for (ServerConnection sc : serverConnections) {
            String serverID = sc.getServerID();
            IProjectManagerServerProxy pMServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
            if(!pMServerProxy.isServerAlwaysConnected()){
                noneProxySupportsOfflineMode = false;
                break;
            }
        }        
        
        if (noneProxySupportsOfflineMode) {
        	// This only greys out the radio buttons, and the stored value is still loaded and
        	// written back on OK.
        	askForConfirmation.setEnabled(false, getFieldEditorParent());
        }
    }

}
