/*
 * One-page wizard that exports a project to a file the user chooses, and remembers the chosen path
 * in the project's local settings. Callers construct it with page texts and a file extension, then
 * call initialise with the project agent, which adds the page, restores the last path and passes
 * in the project name. performFinish asks before overwriting an existing file and runs the export
 * inside a progress dialog on the UI thread. The path is saved back to the settings only after a
 * successful export, while Page builds the read-only path field and a button that opens a save
 * dialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ExportProjectAsFileWizard extends Wizard {
	/**
	 * Serves as the key of this wizard's child node in the project's local settings memento.
	 */
	public static final String wizardID = "com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.ExportProjectAsFileWizard"; //$NON-NLS-1$

	/**
	 * @i18n_note only shown in a Logfile
	 */
	private final static ILogger logger = Logger.getLogger(ExportProjectAsFileWizard.class);

	/**
	 * Localized in the constructor, but applied to the window only by initialise.
	 */
	private final String windowTitle;
	private final String pageTitle;
	private final String pageMessage;
	private final String fileExtension;

	private Page page;

	/**
	 * Set by initialise; performFinish reads it for the export and for the settings.
	 */
	private IFrameProjectAgent projectAgent;

	public ExportProjectAsFileWizard(String pageTitle, String pageMessage, String fileExtension) {
		super();
		this.windowTitle = Messages.getString("ExportProjectAsFileWizard.window_title"); //$NON-NLS-1$
		this.pageTitle = pageTitle;
		this.pageMessage = pageMessage;
		this.fileExtension = fileExtension;
	}

	/**
	 * Must be called before the wizard opens, because createControl reads the restored path and
	 * the project name that are set here.
	 */
	public void initialise(IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;

		setWindowTitle(windowTitle);

		// The null check lets initialise be called again without adding a second page.
		if (page == null) {
			addPages();
		}

		IVelreviaMemento wizardMemento = getOrCreateMementoChild(projectAgent.getFrameLocalSettings(), wizardID);

		IVelreviaMemento pageMemento = getOrCreateMementoChild(wizardMemento, page.getPageId());
		page.readSettings(pageMemento);
		page.setProjectName(projectAgent.getProjectName());
	}

	@Override
	public boolean canFinish() {
		// Finish is enabled only while the path is not blank; the field's modify listener
		// refreshes the buttons, so this is re-evaluated after every change.
		if (page.getPathAndFile().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void addPages() {
		page = new Page(pageTitle, pageMessage, fileExtension);
		addPage(page);
	}

	/**
	 * Returns the named child, creating it on first use so that later reads and writes reuse the
	 * same node.
	 */
	private static IVelreviaMemento getOrCreateMementoChild(IVelreviaMemento memento, String child) {
		IVelreviaMemento mementoChild = memento.getChild(child);
		if (mementoChild == null) {
			mementoChild = memento.createChild(child);
		}
		return mementoChild;
	}

	@Override
	public boolean performFinish() {
		boolean execute = true;
		final File saveFile = new File(page.getPathAndFile());
		// For an existing file the user must confirm overwriting; answering no returns false and
		// keeps the wizard open.
		if (saveFile.exists()) {
			execute = MessageDialog.openQuestion(getShell(), Messages
					.getString("SaveProjectAsTemplateAction.file_exists"), new StringBuilder(Messages //$NON-NLS-1$
							.getString("SaveProjectAsTemplateAction.the_file")).append(saveFile.getName()) //$NON-NLS-1$
							.append(Messages.getString("SaveProjectAsTemplateAction.exists_already")) //$NON-NLS-1$
							.toString());
		} // end if

		if (execute) {
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
			IRunnableWithProgress rwp = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException {
					Throwable exception = null;
					try {
						final IProgressDisplay pDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(
								monitor);
						// The export reports progress to the progress dialog's monitor through the
						// adapter.
						projectAgent.getFrameExportDataProvider().exportData(saveFile, pDisplay);
						IVelreviaMemento wizardMemento = getOrCreateMementoChild(projectAgent.getFrameLocalSettings(), wizardID);
						IVelreviaMemento pageMemento = getOrCreateMementoChild(wizardMemento, page.getPageId());
						// The path is stored only after exportData returns without an exception.
						page.saveSettings(pageMemento);
					} catch (IOException e) {
						exception = e;
					} catch (JvmExternalResourceInteractionException jeriE) {
						// For this resource exception, the message shows its cause when one
						// exists.
						exception = jeriE.getCause() != null ? jeriE.getCause() : jeriE;
					}

					// The error dialog opens inside the runnable, which is possible because the
					// run is not forked, and the exception is then rethrown to performFinish.
					if (exception != null) {
						MessageDialog.openError(getShell(), Messages
								.getString("ExportProjectAsFileWizard.error"), new StringBuilder(Messages //$NON-NLS-1$
										.getString("ExportProjectAsFileWizard.cannot_export")) //$NON-NLS-1$
										.append(exception.getLocalizedMessage()).toString());
						throw new InvocationTargetException(exception);
					}
				}
			};

			pmd.setOpenOnRun(true);
			try {
				// Not forked and not cancelable, so the export runs on the UI thread and the user
				// cannot stop it.
				pmd.run(false, false, rwp);
			} catch (InvocationTargetException e) {
				// Only an IOException cause keeps the wizard open; any other cause, for example a
				// resource exception whose cause is not an IOException, is logged and execute
				// stays true, so the wizard closes.
				if (e.getCause() instanceof IOException) {
					// error occurred => wizard stays open
					execute = false;
				} else {
					// unexpected error
					logger.error(new StringBuilder("could not save project ") //$NON-NLS-1$
							.append(projectAgent.getProjectName())
							.append(" as (template) file").toString(), e); //$NON-NLS-1$
				}
			} catch (InterruptedException e) {
				// An interruption is logged, and the wizard still closes because execute stays
				// true.
				logger.error(new StringBuilder("could not save project ") //$NON-NLS-1$
						.append(projectAgent.getProjectName())
						.append(" as (template) file").toString(), e); //$NON-NLS-1$
			}
		} // end if

		return execute;
	}

	static class Page extends WizardPage {

		public static final String pageId = "com.velrevia.cockpit.frame.client.global.gui.wizards.newproject.ExportProjectAsFileWizard.Page"; //$NON-NLS-1$

		private final String pageTitle;
		private final String pageMessage;
		private final String fileExtension;

		private String projectName;

		private Text txtFileName;

		/**
		 * Restored from the memento by readSettings; null when no path was stored before.
		 */
		private String previouslySelectedPath;

		protected Page(String pageTitle, String pageMessage, String fileExtension) {
			super("main page"); //$NON-NLS-1$

			this.pageTitle = pageTitle;
			this.pageMessage = pageMessage;
			this.fileExtension = fileExtension;
		}

		@Override
		public void createControl(Composite parent) {
			setTitle(pageTitle);
			setMessage(pageMessage);
			setImageDescriptor(Icons.getImageDescriptorForBigExportLogo());

			Composite base = new Composite(parent, SWT.NONE);
			base.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			base.setLayout(new GridLayout(2, false));

			txtFileName = new Text(base, SWT.BORDER);
			txtFileName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// The default path is used when no path is stored or when the default-path preference
			// is enabled. For example, with preference path P, separator '/' and extension "zip",
			// the field shows P + "/" + the portable form of the project name + ".zip".
			if (previouslySelectedPath == null
					|| VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore().getBoolean("defaultFileSystemPath.IsEnabled") == true) { //$NON-NLS-1$
				String path = VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore().getString("defaultFileSystemPath.Path"); //$NON-NLS-1$
				path += File.separatorChar
						+ FileHelper.convertStringToPortableFileName(projectName)
						+ "." + fileExtension; //$NON-NLS-1$
				txtFileName.setText(path);
			} else {
				txtFileName.setText(previouslySelectedPath);
			}

			// The field cannot be typed in, so it changes only through selectFile, and each change
			// refreshes the Finish button.
			txtFileName.setEditable(false);
			txtFileName.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					getContainer().updateButtons();
				}
			});

			Button btnChooseFile = new Button(base, SWT.PUSH);
			btnChooseFile.setLayoutData(new GridData());
			btnChooseFile.setImage(Icons.getImageForFileFolder());
			btnChooseFile.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					selectFile();
				}
			});

			setControl(base);

		}

		/**
		 * Opens the save dialog in the parent folder of the current path, or with no start folder
		 * when the path is blank; a null result leaves the field unchanged.
		 */
		final void selectFile() {
			String startPath = getPathAndFile();

			File startPathFile = null;
			if (startPath.length() > 0) {
				startPathFile = new File(startPath).getParentFile();
			}

			FileChooserDialog dialog = new FileChooserDialog(new String[]{fileExtension}, startPathFile, getShell());

			File file = dialog.openForSave();
			if (file != null) {
				txtFileName.setText(file.getAbsolutePath());
			}
		}

		public String getPageId() {
			return pageId;
		}

		/**
		 * Trimmed, so a path made only of spaces counts as empty in canFinish.
		 */
		public String getPathAndFile() {
			return txtFileName.getText().trim();
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;

		}

		private static final String SETTING_PREVIOUS_PATH = "previouslySelectedPath"; //$NON-NLS-1$

		private void readSettings(IVelreviaMemento memento) {
			previouslySelectedPath = memento.getString(SETTING_PREVIOUS_PATH);
		}

		/**
		 * Stores the current trimmed path under the same key that readSettings reads.
		 */
		private void saveSettings(IVelreviaMemento memento) {
			memento.putString(SETTING_PREVIOUS_PATH, getPathAndFile());
		}
	}

}
