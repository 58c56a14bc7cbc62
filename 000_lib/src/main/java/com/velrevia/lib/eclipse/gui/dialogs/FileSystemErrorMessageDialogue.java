package com.velrevia.lib.eclipse.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells the user that the file system could not be read or written.
 */
public class FileSystemErrorMessageDialogue {

	private FileSystemErrorMessageDialogue() {
	}

	public static String getFileSystemErrorMessage() {
		return Messages.getString("FileSystemErrorMessageDialogue.Message"); //$NON-NLS-1$
	}

	public static void openFileSystemError(Shell shell) {
		MessageDialog.openError(shell, Messages.getString("FileSystemErrorMessageDialogue.Title"), getFileSystemErrorMessage()); //$NON-NLS-1$
	}
}
