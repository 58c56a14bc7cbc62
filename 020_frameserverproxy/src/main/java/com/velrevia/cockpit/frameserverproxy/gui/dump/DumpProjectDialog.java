/*
 * A resizable dialog for choosing one server project and a zip file path to dump it into. The
 * project widget controller reports selection changes and the file text field reports edits, and
 * both call checkValues. checkValues sets the error message, and the overridden setErrorMessage
 * turns the OK button on only when a project is selected and the path is not empty. When OK passes
 * validation the typed path becomes the dump file. Callers read getSelectedProject and getDumpFile
 * after the dialog closes, and both are null after a cancel.
 */
package com.velrevia.cockpit.frameserverproxy.gui.dump;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frameserverproxy.gui.SelectProjectOnServerWidgetController;
import com.velrevia.cockpit.frameserverproxy.menu.actions.ServerProjectContainer;
import com.velrevia.lib.io.FileSystemDefaultPaths;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DumpProjectDialog extends TitleAreaDialog {
	private Composite detailArea;

	private Text dumpFileName;

	private Button btnSelectDumpFile;

	private File dumpFile;

	private final SelectProjectOnServerWidgetController selectProjectWidget;
	/**
	 * Holds the first entry of the widget's latest selection, or null when nothing is selected or
	 * the dialog was cancelled.
	 */
	private ServerProjectContainer selectedProject = null;

	
	/**
	 * SWT.RESIZE is added to the default shell style so the dialog can be resized; the controller
	 * is created here but builds its controls only in createDialogArea.
	 */
	public DumpProjectDialog(final Shell shell, final Collection<ServerProjectContainer> projects) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		selectProjectWidget = new SelectProjectOnServerWidgetController(projects, false);
		
		
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		
		getShell().setText(Messages.getString("DumpProjectDialog.Dump_Project_1") + " ..."); //$NON-NLS-1$ //$NON-NLS-2$
		
		setTitle(Messages.getString("DumpProjectDialog.Dump_Project_1")); //$NON-NLS-1$
		setMessage(Messages.getString("DumpProjectDialog.Select_the_project_you_want_to_dump_and_a_file_into_which_the_data_shall_be_dumped._2")); //$NON-NLS-1$

		this.detailArea = new Composite(parent, SWT.BORDER);
		detailArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout topGridLayout = new GridLayout();
		topGridLayout.numColumns = 1;
		detailArea.setLayout(topGridLayout);
		
		
		selectProjectWidget.createDialogArea(this.detailArea);
		// Only the first selected project is kept, and an empty selection clears the choice so OK
		// is disabled again.
		selectProjectWidget.addSelectionListener(new SelectProjectOnServerWidgetController.ServerProjectContainerSelectedListener() {
			@Override
			public void serverProjectSelectionChanged(final List<ServerProjectContainer> selectedProjects) {
				if (selectedProjects.isEmpty()) {
					DumpProjectDialog.this.selectedProject = null;
					checkValues();
				} else {
					DumpProjectDialog.this.selectedProject = selectedProjects.get(0);
					checkValues();
				}
			}
		});
		
		// A three-column row: label, path text field, browse button.
		final Composite cmpFileSelection = new Composite(this.detailArea, SWT.NONE);
		cmpFileSelection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		topGridLayout = new GridLayout();
		topGridLayout.numColumns = 3;
		cmpFileSelection.setLayout(topGridLayout);

		final Label pDumpFile = new Label(cmpFileSelection, SWT.NONE);
		pDumpFile.setText(Messages.getString("DumpProjectDialog.Dump_File__6")); //$NON-NLS-1$

		this.dumpFileName = new Text(cmpFileSelection, SWT.BORDER | SWT.SINGLE);
		this.dumpFileName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Every edit re-validates, so clearing the field disables OK straight away.
		this.dumpFileName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				checkValues();
			}
		});

		this.btnSelectDumpFile = new Button(cmpFileSelection, SWT.PUSH);
		this.btnSelectDumpFile.setText("..."); //$NON-NLS-1$

		this.btnSelectDumpFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				selectFile();
			}
		});

		return this.detailArea;
	}
	
	
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		final Button ok = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// OK starts disabled until checkValues finds both a project and a non-empty file name.
		ok.setEnabled(false);

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	private void selectFile() {

		// SWT.SAVE lets the user name a file that does not exist yet.
		final FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setText(Messages.getString("DumpProjectDialog.Please_select_the_dump_file._8")); //$NON-NLS-1$
		dialog.setFilterPath(FileSystemDefaultPaths.getDefaultUserPathForSaving().getAbsolutePath());
		dialog.setFilterExtensions(new String[] { "*.zip" }); //$NON-NLS-1$

		final String fileName = dialog.open();
		// open returns null when the file dialog is cancelled, and the text field then keeps its
		// old value.
		if (fileName != null) {
			// The suffix check ignores case: "proj.ZIP" is kept as is, while "proj" becomes
			// "proj.zip".
			if (fileName.toLowerCase().endsWith(".zip")) { //$NON-NLS-1$
				this.dumpFileName.setText(fileName);
			} else {
				this.dumpFileName.setText(fileName + ".zip"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The project is checked before the file name, so only the first missing input is reported; a
	 * null error clears the message and enables OK.
	 */
	private boolean checkValues() {
		String error = null;

		if (selectedProject == null) {
			error = Messages.getString("DumpProjectDialog.Please_select_a_project._12"); //$NON-NLS-1$
		} else if (this.dumpFileName.getText().length() == 0) {
			error = Messages.getString("DumpProjectDialog.Please_select_a_dump_file._13"); //$NON-NLS-1$
		}

		setErrorMessage(error);
		if (error == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setErrorMessage(final String newErrorMessage) {
		final Button btnOk = getButton(IDialogConstants.OK_ID);
		btnOk.setEnabled(newErrorMessage == null);
		super.setErrorMessage(newErrorMessage);
	}

	@Override
	protected void cancelPressed() {
		// Cleared so both getters return null after a cancel.
		this.dumpFile = null;
		this.selectedProject = null;
		this.setReturnCode(Window.CANCEL);
		super.cancelPressed();
	}

	@Override
	protected void okPressed() {

		// If validation fails, super.okPressed is not called, so the dialog stays open with the
		// error shown while the stored results are reset.
		if (checkValues()) {
			// The text is used as typed, and no check is made here that the path exists or can be
			// written.
			this.dumpFile = new File(this.dumpFileName.getText());
			this.setReturnCode(Window.OK);
			super.okPressed();
		} else {
			this.selectedProject = null;
			this.dumpFile = null;
			this.setReturnCode(Window.CANCEL);
		}
	}

	public ServerProjectContainer getSelectedProject() {
		return this.selectedProject;
	}

	public File getDumpFile() {
		return this.dumpFile;
	}

}
