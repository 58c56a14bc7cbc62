/*
 * Offers a text field and a Browse button for a file name, and revalidates on every change to the
 * field. validate sets the error or warning message and marks the page complete only when there is
 * no error. Browse opens a FileChooserDialog for loading or saving, starting in the directory of
 * the current name. It puts the chosen path in the field, which triggers validation. The name is
 * also kept in a field, so it can be read, stored and restored in the settings whether or not the
 * controls exist yet.
 */
package com.velrevia.lib.eclipse.gui.dialogs.wizardpages;

import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.eclipse.gui.dialogs.Messages;
import com.velrevia.lib.memento.IVelreviaMemento;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page to choose a file to load or to save, with one of the allowed extensions. The page
 * is complete while the name is acceptable: for loading, a file that does not exist can be an
 * error; for saving, an existing file can earn a warning. The last chosen name is kept in the
 * settings under the page's key.
 */
public class FileSelectionPage extends WizardPage {

	/**
	 * Settings key under which the file name is stored and read.
	 */
	private static final String SETTING_FILE_NAME = "fileSelectionPage.fileName"; //$NON-NLS-1$

	private final String pageID;
	private final List<String> allowedFileExtensions;
	private final boolean isForLoading;
	private final boolean fileExistsWarning;
	private final boolean fileDoesNotExistError;
	private Text fileNameText;
	private Button browseButton;
	/**
	 * Starts empty, so a new page is incomplete until a name is typed, chosen or read from the
	 * settings.
	 */
	private String fileName = ""; //$NON-NLS-1$


	public FileSelectionPage(String pageTitle, String pageInstruction, List<String> allowedFileExtensions, boolean isForLoading, boolean fileExistsWarning,
			boolean fileDoesNotExistError) {
		this(pageTitle, pageInstruction, allowedFileExtensions, isForLoading, fileExistsWarning, fileDoesNotExistError, null);
	}

	/**
	 * @param pageID the page's name and settings key; the title if null
	 */
	public FileSelectionPage(String pageTitle, String pageInstruction, List<String> allowedFileExtensions, boolean isForLoading, boolean fileExistsWarning,
			boolean fileDoesNotExistError, String pageID) {
		// The page name and getKey both fall back to the title when no ID is given.
		super(pageID != null ? pageID : pageTitle);
		this.pageID = pageID != null ? pageID : pageTitle;
		this.allowedFileExtensions = allowedFileExtensions;
		this.isForLoading = isForLoading;
		this.fileExistsWarning = fileExistsWarning;
		this.fileDoesNotExistError = fileDoesNotExistError;
		setTitle(pageTitle);
		setDescription(pageInstruction);
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite base = new Composite(parent, SWT.NONE);
		// Three columns: the label, the text field that takes the extra width, and the Browse
		// button.
		base.setLayout(new GridLayout(3, false));
		Label label = new Label(base, SWT.NONE);
		label.setText(Messages.getString("FileSelectionPage.File")); //$NON-NLS-1$
		this.fileNameText = new Text(base, SWT.SINGLE | SWT.BORDER);
		this.fileNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.fileNameText.setText(this.fileName);
		// Also runs when browse or readSettings sets the text, so those paths validate too.
		this.fileNameText.addModifyListener(event -> {
			this.fileName = this.fileNameText.getText();
			validate();
		});
		this.browseButton = new Button(base, SWT.PUSH);
		this.browseButton.setText(Messages.getString("FileSelectionPage.Browse")); //$NON-NLS-1$
		this.browseButton.addListener(SWT.Selection, event -> browse());
		setControl(base);
		// Validates a name set before the controls existed, such as one read from the settings.
		validate();
	}

	private void browse() {
		String[] extensions = this.allowedFileExtensions.toArray(new String[this.allowedFileExtensions.size()]);
		File current = this.fileName.length() > 0 ? new File(this.fileName) : null;
		// Example: a current name of /data/a.xml starts the chooser in /data with a.xml filled in.
		// A name with no directory part gives a null start directory, and the chooser falls back
		// to the default path from the preferences, if any.
		FileChooserDialog dialog = new FileChooserDialog(extensions, current != null ? current.getParentFile() : null, getShell());
		if (current != null) {
			dialog.setStartFileName(current.getName());
		}
		File chosen = this.isForLoading ? dialog.openForLoad() : dialog.openForSave();
		if (chosen != null) {
			this.fileNameText.setText(chosen.getAbsolutePath());
		}
	}

	private void validate() {
		String error = null;
		String warning = null;
		// A blank name is an error with empty text, so the page is incomplete but no error message
		// is shown.
		if (this.fileName.trim().length() == 0) {
			error = ""; //$NON-NLS-1$
		}
		else {
			File file = new File(this.fileName);
			// The checks run in order and only the first failure counts. Example: data.txt with
			// the allowed extension xml gives the wrong-extension message followed by " xml".
			if (!hasAllowedExtension(file.getName())) {
				error = Messages.getString("FileSelectionPage.WrongExtension") + " " + String.join(", ", this.allowedFileExtensions); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			else if (file.isDirectory()) {
				error = Messages.getString("FileSelectionPage.IsDirectory"); //$NON-NLS-1$
			}
			else if (this.fileDoesNotExistError && !file.exists()) {
				error = Messages.getString("FileSelectionPage.FileDoesNotExist"); //$NON-NLS-1$
			}
			else if (this.fileExistsWarning && file.exists()) {
				warning = Messages.getString("FileSelectionPage.FileExists"); //$NON-NLS-1$
			}
		}
		setErrorMessage(error == null || error.length() == 0 ? null : error);
		// A null warning clears any message left from an earlier check.
		setMessage(warning, warning == null ? IMessageProvider.NONE : IMessageProvider.WARNING);
		setPageComplete(error == null);
	}

	private boolean hasAllowedExtension(String name) {
		if (this.allowedFileExtensions == null || this.allowedFileExtensions.isEmpty()) {
			return true;
		}
		// Locale.ENGLISH keeps the lower-casing independent of the default locale's case rules.
		String lowerCase = name.toLowerCase(Locale.ENGLISH);
		for (String extension : this.allowedFileExtensions) {
			// "xml" and "*.xml" both become ".xml", and "*" becomes an empty suffix that matches
			// any name.
			String suffix = extension.startsWith("*") ? extension.substring(1) : "." + extension; //$NON-NLS-1$ //$NON-NLS-2$
			if (lowerCase.endsWith(suffix.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Does nothing before the controls are built.
	 */
	public void setEnabled(boolean enabled) {
		if (this.fileNameText != null && !this.fileNameText.isDisposed()) {
			this.fileNameText.setEnabled(enabled);
			this.browseButton.setEnabled(enabled);
		}
	}

	public String getKey() {
		return this.pageID;
	}

	/**
	 * The chosen file name.
	 */
	public Object getParameter() {
		return getFileName();
	}

	public void readSettings(IVelreviaMemento settings) {
		String storedFileName = settings.getString(SETTING_FILE_NAME);
		// A missing setting leaves the current name unchanged.
		if (storedFileName != null) {
			this.fileName = storedFileName;
			if (this.fileNameText != null && !this.fileNameText.isDisposed()) {
				// Setting the text fires the modify listener, which revalidates.
				this.fileNameText.setText(storedFileName);
			}
		}
	}

	public void storeSettings(IVelreviaMemento settings) {
		// Stores the name as it is, even when it is empty.
		settings.putString(SETTING_FILE_NAME, this.fileName);
	}
}
