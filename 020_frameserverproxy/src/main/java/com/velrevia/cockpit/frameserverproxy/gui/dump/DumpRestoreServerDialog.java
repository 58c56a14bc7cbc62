/*
 * One dialog serves two modes, chosen by useForDump: picking a server and a zip file to dump it
 * into, or a server and a zip file to restore from. Servers are listed by name in the order of the
 * given connection list, so a row index maps straight to a connection. On OK the dialog stores
 * that index and the typed path, and getSelectedServerConnection maps the index back to a
 * connection. OK is always enabled, and validation runs only when it is pressed; failing
 * validation keeps the dialog open with an error shown.
 */
package com.velrevia.cockpit.frameserverproxy.gui.dump;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.lib.io.FileSystemDefaultPaths;

import de.welreren.psc.client.communication.ServerConnection;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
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

public class DumpRestoreServerDialog extends TitleAreaDialog {

	/**
	 * Its order must match the rows of serverList, because selectedServerIndex is used as an index
	 * into this list.
	 */
	List<ServerConnection> serverConnections;

	private Composite detailArea;

	private org.eclipse.swt.widgets.List serverList;

	private Text dumpFileName;

	private Button btnSelectDumpFile;

	/**
	 * -1 means no server is chosen; it is also reset to -1 on cancel or when OK fails validation.
	 */
	private int selectedServerIndex = -1;

	private File dumpFile;

	/**
	 * true for dumping into a file, false for restoring from one; it picks the titles, the start
	 * directory and the file dialog style.
	 */
	boolean useForDump = true;

	public DumpRestoreServerDialog(final Shell shell, final List<ServerConnection> serverConnections, boolean useForDump) {
		super(shell);
		this.serverConnections = serverConnections;
		this.useForDump = useForDump;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		if (useForDump) {
			setTitle(Messages.getString("DumpRestoreServerDialog.Dump_Server_1")); //$NON-NLS-1$
			setMessage(Messages.getString("DumpRestoreServerDialog.Select_the_server_and_the_dump_file._2")); //$NON-NLS-1$
		} else {
			setTitle(Messages.getString("DumpRestoreServerDialog.Restore_Server_Dump_3")); //$NON-NLS-1$
			setMessage(Messages.getString("DumpRestoreServerDialog.Select_the_target_server_and_the_dump_file_from_which_the_data_shall_be_restored._4")); //$NON-NLS-1$
		}

		this.detailArea = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		this.detailArea.setLayoutData(gridData);

		GridLayout topGridLayout = new GridLayout();
		// Three columns per row: a label, the main control, and the browse button or a filler.
		topGridLayout.numColumns = 3;
		this.detailArea.setLayout(topGridLayout);

		final Label lblProject = new Label(this.detailArea, SWT.NONE);
		lblProject.setText(Messages.getString("DumpRestoreServerDialog.Server__5")); //$NON-NLS-1$

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		lblProject.setLayoutData(gridData);

		// SWT.SINGLE allows one selected row, so getSelectionIndex identifies exactly one server.
		this.serverList = new org.eclipse.swt.widgets.List(this.detailArea, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.heightHint = 75;
		this.serverList.setLayoutData(gridData);
		// Rows are added in list order, so row i always shows serverConnections.get(i).
		for (ServerConnection sc : this.serverConnections) {
			this.serverList.add(sc.getServerName());
		}

		// An empty label fills the third column of the server row, so the dump-file label starts a
		// new row.
		new Label(this.detailArea, SWT.NONE);

		final Label pDumpFile = new Label(this.detailArea, SWT.NONE);
		pDumpFile.setText(Messages.getString("DumpRestoreServerDialog.Dump_File__6")); //$NON-NLS-1$

		this.dumpFileName = new Text(this.detailArea, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		this.dumpFileName.setLayoutData(gridData);

		this.btnSelectDumpFile = new Button(this.detailArea, SWT.PUSH);
		this.btnSelectDumpFile.setText("..."); //$NON-NLS-1$

		this.btnSelectDumpFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				selectFile();
			}
		});

		final Composite radioBtnGroup = new Composite(this.detailArea, SWT.NONE);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		radioBtnGroup.setLayoutData(gridData);

		final GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		radioBtnGroup.setLayout(gl);

		// When there is exactly one server it is preselected, so only the file still needs to be
		// chosen.
		if (this.serverList.getItemCount() == 1)
			this.serverList.select(0);

		return this.detailArea;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// No button is disabled here; the inputs are checked only in okPressed.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

	}

	private void selectFile() {
		File startDirectory;
		FileDialog dialog;
		
		// Dump mode opens a save dialog at the default saving path; restore mode opens an open
		// dialog at the default loading path.
		if (useForDump) {
			startDirectory = FileSystemDefaultPaths.getDefaultUserPathForSaving();
			dialog = new FileDialog(getShell(), SWT.SAVE);
		} else {
			startDirectory = FileSystemDefaultPaths.getDefaultUserPathForLoading();
			dialog = new FileDialog(getShell(), SWT.OPEN);
		}

		dialog.setText(Messages.getString("DumpRestoreServerDialog.Please_select_the_dump_file._8")); //$NON-NLS-1$
		dialog.setFilterPath(startDirectory.getAbsolutePath());
		dialog.setFilterExtensions(new String[] { "*.zip" }); //$NON-NLS-1$

		final String fileName = dialog.open();
		// A null result means the file dialog was cancelled; otherwise ".zip" is appended unless
		// already present in any case, e.g. "server" becomes "server.zip".
		if (fileName != null) {
			if (fileName.toLowerCase().endsWith(".zip")) { //$NON-NLS-1$
				this.dumpFileName.setText(fileName);
			} else {
				this.dumpFileName.setText(fileName + ".zip"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The server is checked first and the method returns at the first failure, so only one error
	 * is shown at a time.
	 */
	private boolean checkValues() {

		if (this.serverList.getSelectionCount() == 0) {
			setErrorMessage(Messages.getString("DumpRestoreServerDialog.Please_select_a_server._12")); //$NON-NLS-1$
			return false;
		}

		if (this.dumpFileName.getText().length() == 0) {
			setErrorMessage(Messages.getString("DumpRestoreServerDialog.Please_select_a_dump_file._13")); //$NON-NLS-1$
			return false;
		}

		return true;
	}

	@Override
	protected void cancelPressed() {
		this.dumpFile = null;
		this.selectedServerIndex = -1;
		this.setReturnCode(Window.CANCEL);
		super.cancelPressed();
	}

	@Override
	protected void okPressed() {

		// If validation fails, super.okPressed is not called, so the dialog stays open showing the
		// error, and the stored results are reset.
		if (checkValues()) {
			// This is at least 0 here, because checkValues has already ensured that a row is
			// selected.
			this.selectedServerIndex = this.serverList.getSelectionIndex();
			this.dumpFile = new File(this.dumpFileName.getText());
			this.setReturnCode(Window.OK);
			super.okPressed();
		} else {
			this.selectedServerIndex = -1;
			this.dumpFile = null;
			this.setReturnCode(Window.CANCEL);
		}
	}

	public ServerConnection getSelectedServerConnection() {
		// The bounds check returns null for -1 (cancel, or OK never accepted) and for any index
		// outside the connection list.
		if (this.selectedServerIndex >= 0 && this.selectedServerIndex < this.serverConnections.size()) {
			return this.serverConnections.get(this.selectedServerIndex);
		}
		return null;
	}

	/**
	 * null after a cancel or before OK has been accepted.
	 */
	public File getDumpFile() {
		return this.dumpFile;
	}

}
