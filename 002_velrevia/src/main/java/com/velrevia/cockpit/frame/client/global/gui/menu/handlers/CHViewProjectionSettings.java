/*
 * Opens a preference dialog holding the projection preference pages contributed through
 * ExtensionMgr, titled with a localized label and given the projection icon when that image is
 * found.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHViewProjectionSettings extends AbstractHandler {

    private static final String  PROJECTION_DIALOG_LABEL = Messages.getString("ProjectionMgr.Projection_Preferences_1"); //$NON-NLS-1$
    private static final String  PROJECTION_DIALOG_IMG   = "projection_on.gif";
    /**
     * Built on the first execution and shared by all later ones, so the contributed nodes are
     * added once and the node list is not queried again afterwards.
     */
    private static PreferenceManager preferenceMgr;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        if (preferenceMgr == null) {
            preferenceMgr = new PreferenceManager();

            List<PreferenceNode> preferenceNodes = ExtensionMgr.getProjectionPreferenceNodes();
            for (PreferenceNode preferenceNode : preferenceNodes) {
                preferenceMgr.addToRoot(preferenceNode);
            }
        }

        PreferenceDialog dialog = new PreferenceDialog(HandlerUtil.getActiveShell(event), preferenceMgr);
        // create builds the dialog's shell, which must exist before its title and image can be
        // set.
        dialog.create();
        dialog.getShell().setText(PROJECTION_DIALOG_LABEL);
        ImageDescriptor imageDesc = FramePlugin.getImageDescriptor(PROJECTION_DIALOG_IMG);
        Image image = null;
        if (imageDesc != null) {
            image = imageDesc.createImage();
            dialog.getShell().setImage(image);
        }
        dialog.open();
        // The image is created per execution and disposed after open returns, which for this
        // blocking dialog is after it closes, so each opening creates and frees one image.
        if (image != null) {
            image.dispose();
        }

        return null;
    }

}
