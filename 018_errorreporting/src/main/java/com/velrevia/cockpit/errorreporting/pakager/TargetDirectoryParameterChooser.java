/*
 * Asks the user for the directory the error-report zip should be written to, through a modal
 * directory dialog that starts on the user's desktop. It returns the chosen directory, or null
 * when the user cancels.
 */
package com.velrevia.cockpit.errorreporting.pakager;

import com.velrevia.cockpit.errorreporting.gui.Messages;
import com.velrevia.lib.eclipse.file.IOSDependentDefaultPathsProvider;
import com.velrevia.lib.eclipse.file.OSIndependentDefaultPaths;

import java.io.File;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class TargetDirectoryParameterChooser {
	private TargetDirectoryParameterChooser(){ /* don't instantiate */ };

	public static File selectTargetDirectoryName(final Shell parent) {
		final DirectoryDialog dialog = new DirectoryDialog (parent);

		// The OS-specific desktop path becomes the starting location of the dialog.
		final String desktopPath = OSIndependentDefaultPaths.getPath(IOSDependentDefaultPathsProvider.DirType.DESKTOP).getAbsolutePath();
		dialog.setFilterPath(desktopPath);
		dialog.setText(Messages.getString("ErrorReportingWizard.SelectTargetDirectory"));
		dialog.setMessage(Messages.getString("ErrorReportingWizard.SelectTargetDirectory"));

		// A null result means the dialog was cancelled; it is passed on as a null File.
		final String directoryPath = dialog.open();
		File targetDirectory;
		if (directoryPath != null){
			targetDirectory = new File(directoryPath);
		}else{
			targetDirectory = null;
		}
		return targetDirectory;
	}

}
