package com.velrevia.lib.eclipse.gui.dialogs;

import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose a file to load or save, or a directory when created without file
 * extensions. The chooser starts in the given directory; where the default file system path is
 * switched on in the preferences, it starts there instead, unless told to keep the given
 * directory.
 */
public class FileChooserDialog {

	public static final String PREFERENCE_DEFAULT_PATH = "defaultFileSystemPath.Path"; //$NON-NLS-1$
	public static final String PREFERENCE_DEFAULT_PATH_ENABLED = "defaultFileSystemPath.IsEnabled"; //$NON-NLS-1$

	private final String[] fileExtensions;
	private final File startDirectory;
	private final boolean keepStartDirectory;
	private final Shell shell;
	private String startFileName = null;


	/**
	 * Chooses a directory.
	 */
	public FileChooserDialog(File startDirectory, Shell shell) {
		this(null, startDirectory, false, shell);
	}

	public FileChooserDialog(String[] fileExtensions, Shell shell) {
		this(fileExtensions, null, false, shell);
	}

	public FileChooserDialog(String[] fileExtensions, File startDirectory, Shell shell) {
		this(fileExtensions, startDirectory, false, shell);
	}

	/**
	 * @param fileExtensions e.g. "xml" or "*.xml", or several patterns in one entry separated by
	 *            ";"; an empty array allows every file, null chooses a directory
	 * @param keepStartDirectory whether the given directory is used even where the default file
	 *            system path is switched on
	 */
	public FileChooserDialog(String[] fileExtensions, File startDirectory, boolean keepStartDirectory, Shell shell) {
		this.fileExtensions = fileExtensions;
		this.startDirectory = startDirectory;
		this.keepStartDirectory = keepStartDirectory;
		this.shell = shell;
	}

	public void setStartFileName(String startFileName) {
		this.startFileName = startFileName;
	}

	/**
	 * Null if the user cancels.
	 */
	public File openForLoad() {
		return open(SWT.OPEN);
	}

	/**
	 * Asks before an existing file is overwritten. Null if the user cancels.
	 */
	public File openForSave() {
		return open(SWT.SAVE);
	}

	private File open(int style) {
		String filterPath = getStartPath();
		if (this.fileExtensions == null) {
			DirectoryDialog dialog = new DirectoryDialog(this.shell);
			if (filterPath != null) {
				dialog.setFilterPath(filterPath);
			}
			String directory = dialog.open();
			return directory == null ? null : new File(directory);
		}

		FileDialog dialog = new FileDialog(this.shell, style);
		if (filterPath != null) {
			dialog.setFilterPath(filterPath);
		}
		if (this.startFileName != null) {
			dialog.setFileName(this.startFileName);
		}
		String[] patterns = getFilterPatterns();
		if (patterns.length > 0) {
			dialog.setFilterExtensions(patterns);
		}
		dialog.setOverwrite(style == SWT.SAVE);
		String fileName = dialog.open();
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		if (style == SWT.SAVE && patterns.length == 1 && !patterns[0].contains(";") && patterns[0].startsWith("*.")) { //$NON-NLS-1$ //$NON-NLS-2$
			String extension = patterns[0].substring(1);
			if (!file.getName().toLowerCase().endsWith(extension.toLowerCase())) {
				file = new File(file.getPath() + extension);
				if (file.exists()) {
					MessageBox box = new MessageBox(this.shell, SWT.ICON_WARNING | SWT.YES | SWT.NO);
					box.setMessage(file.getName() + " already exists. Do you want to replace it?"); //$NON-NLS-1$
					if (box.open() != SWT.YES) {
						return null;
					}
				}
			}
		}
		return file;
	}

	private String[] getFilterPatterns() {
		String[] patterns = new String[this.fileExtensions.length];
		for (int i = 0; i < patterns.length; i++) {
			String extension = this.fileExtensions[i].trim();
			patterns[i] = extension.startsWith("*") ? extension : "*." + extension; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return patterns;
	}

	private String getStartPath() {
		String defaultPath = null;
		boolean defaultPathEnforced = false;
		VELREVIAEclipseLibPlugin plugin = VELREVIAEclipseLibPlugin.getDefault();
		if (plugin != null) {
			IPreferenceStore store = plugin.getPreferenceStore();
			defaultPath = store.getString(PREFERENCE_DEFAULT_PATH);
			defaultPathEnforced = store.getBoolean(PREFERENCE_DEFAULT_PATH_ENABLED);
			if (defaultPath != null && defaultPath.length() == 0) {
				defaultPath = null;
			}
		}
		if (this.startDirectory != null && (this.keepStartDirectory || !defaultPathEnforced || defaultPath == null)) {
			return this.startDirectory.getAbsolutePath();
		}
		return defaultPath;
	}
}
