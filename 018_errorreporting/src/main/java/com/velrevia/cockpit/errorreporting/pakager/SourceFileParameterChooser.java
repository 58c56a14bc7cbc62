/*
 * Shows a modal file-open dialog over the given shell and returns the chosen file, or null when
 * the user cancels.
 */
package com.velrevia.cockpit.errorreporting.pakager;

import com.velrevia.cockpit.errorreporting.gui.Messages;

import java.io.File;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SourceFileParameterChooser {
	
	private SourceFileParameterChooser(){ /* don't instantiate */ };
	
	
	public static File selectFile(final Shell parent){

		final FileDialog dialog = new FileDialog(parent);
		dialog.setText(Messages.getString("ErrorReportingWizard.OpenFile"));
		
		// open() blocks until the dialog closes and returns null on cancel.
		final String filePath = dialog.open();
		File selectedFile;
		if (filePath != null){
			selectedFile = new File(filePath);
		}else{
			selectedFile = null;
		}
		
		return selectedFile;
		
	}

}
