package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.planimporter.Messages;
import com.velrevia.cockpit.planimporter.SourceFileType;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a file dialog specified by SWT in order to select a file for the import
 * purpose
 */
public class FileChooserDialog {

	private String[] allowedFileExtensions;

	/**
	 * @param fileType
	 *            the source file type whose allowed extensions are used as filter
	 */
	public FileChooserDialog(SourceFileType fileType) {
		this.allowedFileExtensions = fileType.getAllowedFileExtension();
	}

	/**
	 * Opens a SWT file dialog in order to specify a file which should be opened
	 * for import purpose
	 * 
	 * @param shell
	 *            a valid SWT shell
	 * @return a <code>String</code> representing a file path
	 */
	public String openFileDialog(Shell shell) {
		String file = null;

		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		// filter the file list to only display files of the extension format
		// if more than one extension is allowed, join them in one extension list
		String extension = "";
		// Joins all extensions into one filter entry; for example {"*.a", "*.b"} becomes "*.a;
		// *.b". At least one allowed extension is required, or the index below is out of range.
		for (int i = 0; i < allowedFileExtensions.length - 1; i++) {
			extension += allowedFileExtensions[i] + "; "; //$NON-NLS-N$
		}
		extension += allowedFileExtensions[allowedFileExtensions.length - 1];
		// The field is replaced by the single joined entry, and the name check below uses that
		// entry.
		allowedFileExtensions = new String[] { extension };
		dialog.setFilterExtensions(allowedFileExtensions);

		if (VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore()
				.getBoolean("defaultFileSystemPath.IsEnabled")) {
			dialog.setFilterPath(VELREVIAEclipseLibPlugin.getDefault()
					.getPreferenceStore().getString(
							"defaultFileSystemPath.Path"));
		}
		if (dialog.open() != null) {
			String filename = dialog.getFileName();
			// A name without a dot gets the first extension of the joined filter entry appended,
			// without its wildcard.
			int fileExtensionIndex = filename.lastIndexOf(".");
			if (fileExtensionIndex < 0) {
				String firstExtension = this.allowedFileExtensions[0].split(";")[0].trim();
				filename += firstExtension.substring(firstExtension.lastIndexOf('*') + 1);
			}
			// Returns the filter path, a separator and the name; the result stays null when the
			// dialog is cancelled.
			file = dialog.getFilterPath() + File.separator + filename;
		}

		return file;
	}

	/**
	 * Opens a SWT directory dialog in order to specify a folder which should be
	 * opened for import purpose
	 * 
	 * @param shell
	 *            a valid SWT shell
	 * @return a <code>String</code> representing a directory path
	 */

	public String openDirectoryDialog(Shell shell) {
		String pathname = "";
		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN);
		dialog.setMessage(Messages
				.getString("FileChooserDialog.directory")); //$NON-NLS-1$

		// Always starts at the configured path, without checking the enable flag that
		// openFileDialog checks.
		dialog.setFilterPath(VELREVIAEclipseLibPlugin.getDefault()
				.getPreferenceStore().getString("defaultFileSystemPath.Path"));

		String chosenPath = dialog.open();
		// Cancelling returns an empty string, not null as openFileDialog does.
		if (chosenPath != null) {
			pathname = chosenPath;
		}

		return pathname;
	}
}
