package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Tells the user that an action needs data that is changed in editors and not yet saved, and
 * offers to save the editors.
 */
public class SaveDirtyEditorsDialogUtil {

	private SaveDirtyEditorsDialogUtil() {
	}

	/**
	 * Asks whether the unsaved editors are to be saved now and saves them if the user agrees; the
	 * action must be started again afterwards.
	 * 
	 * @param dirtyObjectReferences
	 *            the data shown in unsaved editors
	 */
	public static void showSaveDirtyEditorsDialog(final Shell shell, final String title, final String message,
			final IFrameProjectAgent projectAgent, final Collection<IRepositoryObjectReference> dirtyObjectReferences) {
		if (dirtyObjectReferences.isEmpty()) {
			return;
		}
		if (MessageDialog.openQuestion(shell, title, message)) {
			PlatformUI.getWorkbench().saveAllEditors(false);
		}
	}
}
