/*
 * Lets a frame attribute hold a reference to a stored project file (a FileID) and gives two SWT
 * controls for it: a read-only hyperlink for viewing and an editing composite. In the editing
 * composite the user can pick a file, clear it, or check out a temporary copy, edit it in an
 * external program and check it back in. A picked or checked-in file goes into the files manager's
 * temporary storage, which returns a new FileID. The previous temporary entry is then removed and
 * the wrapper's modify listeners are notified. While a copy is checked out, a periodic FileWatcher
 * refreshes the status text, and updateControls keeps the buttons and their single check-in/out
 * listener in step with that state.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.Messages;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.eclipse.file.UrlLauncher;
import com.velrevia.lib.eclipse.file.tmp.CheckOutTempFileProvider;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.eclipse.gui.dialogs.FileSystemErrorMessageDialogue;
import com.velrevia.lib.io.AbstractFileWatcher;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.operating.PeriodicTaskScheduler;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.lib.resource.FileResourceWithOverwrittenName;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Values handled by this type are FileID objects, and FileID.NO_FILE means that no file is set.
 */
public class DataTypeFile extends AbstractDataTypeWithFile {

	private static final ILogger LOGGER = Logger.getLogger(DataTypeFile.class);
	
	public static final String DATA_TYPE_ID = "file";

	/**
	 * These descriptors are shared by every instance. Each BaseComposite creates its own Image
	 * objects from them and must release them in disposeResources.
	 */
	private static final ImageDescriptor imgDescriptorCheckOut = FramePlugin.getImageDescriptor("pencil.png");
	private static final ImageDescriptor imgDescriptorCheckIn = FramePlugin.getImageDescriptor("pencil_ok.png");
	private static final ImageDescriptor imgDescriptorCheckOutCancel = FramePlugin.getImageDescriptor("pencil_stop.png");

	public DataTypeFile(IFrameProjectAgent projectAgent) {
		super(projectAgent);
	}

	@Override
	public String getID() {
		return DATA_TYPE_ID;
	}

	@Override
	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}

	public String getDisplayName(Locale locale) {
		return Messages.getString("DataTypeFile.file", locale);
	}

	/**
	 * initialValue must be a FileID, or the cast throws ClassCastException. The first Runnable
	 * releases the composite's resources and the second cancels a running check-out.
	 */
	@Override
	protected SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue,
			IValueRange valueRange) {
		BaseComposite baseComposite = new BaseComposite(parent, SWT.NONE);
		FileID initialFileID = (FileID) initialValue;
		baseComposite.setInitialValue(initialFileID);

		final BaseComposite baseComposite_ = baseComposite;

		SWTControlForModification wrapper = new SWTControlForModification(baseComposite, new Runnable() {
			public void run() {
				baseComposite_.disposeResources();
			}
		}, new Runnable() {
			public void run() {
				baseComposite_.handleCheckOutCancel();
			}
		});

		// The key can only be set after the wrapper exists, because the wrapper needs the
		// composite first. All later listener and modification-in-progress calls from the
		// composite identify the control by this key.
		baseComposite_.setModificationListenerKey(wrapper);

		return wrapper;
	}

	/**
	 * -1 is the same value as SWT.DEFAULT.
	 */
	@Override
	public int getSWTHeightHint() {
		return -1;
	}

	/**
	 * A hyperlink with the original file name is returned only if there is an active workbench
	 * window and page and the value is not NO_FILE. In every other case an invisible Label is
	 * returned, so the caller always gets a Control. A value that is not a FileID throws
	 * ExInvalidDataType.
	 */
	@Override
	public Control createSWTControlForViewing(Composite parent, Object value, IValueRange valueRange) {

		if (!(value instanceof FileID)) {
			throw new ExInvalidDataType(value.getClass().toString(), FileID.class.toString());
		}

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				FileID fileID = (FileID) value;
				if (!fileID.equals(FileID.NO_FILE)) {
					FileMetaInformationItem metaInformation = getProjectAgent().getFilesManager().getFileMetaInformation(fileID);

					Hyperlink hyperlink = new Hyperlink(parent, SWT.NONE);
					hyperlink.setText(metaInformation.getOriginalFileName());
					hyperlink.setFont(parent.getFont());
					hyperlink.setForeground(hyperlink.getDisplay().getSystemColor(SWT.COLOR_BLUE));
					hyperlink.setUnderlined(true);
					hyperlink.setBackground(parent.getBackground());

					hyperlink.addHyperlinkListener(new IHyperlinkListener() {

						public void linkEntered(HyperlinkEvent e) {
						}

						public void linkExited(HyperlinkEvent e) {
						}

						public void linkActivated(HyperlinkEvent e) {
						}

					});

					MenuManager menuManager = new MenuManager();
					menuManager.setRemoveAllWhenShown(true);
					Menu contextMenu = menuManager.createContextMenu(hyperlink);
					hyperlink.setMenu(contextMenu);

					menuManager.addMenuListener(new IMenuListener() {
						public void menuAboutToShow(IMenuManager manager) {
							manager.removeAll();

						}
					});

					return hyperlink;
				}
			}
		}

		Label label = new Label(parent, SWT.NONE);
		label.setVisible(false);
		return label;
	}

	/**
	 * The grid has five columns: path text, choose, delete, check in/out and cancel check-out.
	 * originalFileID is the value the editing began with, and fileID is the current value.
	 * checkedOutFile is non-null only while a copy is checked out, and lastCheckedOutFile is the
	 * local copy that the next check-out can offer to reuse.
	 */
	private class BaseComposite extends Composite {

		/**
		 * The enabled flag is kept here instead of being passed to super.setEnabled, because
		 * updateControls combines it with the selection and check-out state for each child
		 * separately.
		 */
		private boolean enabled = true;

		private final Text txtFilePath;
		private final Button btnChooseFile;
		private final Button btnDelete;
		private final Button btnCheckInOut;
		private final Button btnCheckOutCancel;

		/**
		 * A single button handles both check-out and check-in, and this holds whichever listener
		 * is attached to it now.
		 */
		private SelectionListener checkInOutButtonMouseListener;
		private SWTControlForModification modificationListenerKey;

		/**
		 * The entry for this ID belongs to the value the editing started with, so
		 * removeFileFromTemporaryStorageIfNecessary skips it.
		 */
		private FileID originalFileID;
		private FileID fileID = FileID.NO_FILE;
		private File checkedOutFile;
		private File lastCheckedOutFile;

		private final Image imgCheckOut;
		private final Image imgCheckIn;
		private final Image imgCheckOutCancel;

		private FileWatcher fileWatcher;

		public BaseComposite(Composite parent, int style) {
			super(parent, style);
			{ // layout
				// There is one column per child. The margins are zero so the composite lines up
				// with the cell that holds it.
				GridLayout layout = new GridLayout(5, false);
				layout.marginBottom = 0;
				layout.marginHeight = 0;
				layout.marginLeft = 0;
				layout.marginRight = 0;
				layout.marginTop = 0;
				layout.marginWidth = 0;
				setLayout(layout);
			}

			{ // txtFilePath
				this.txtFilePath = new Text(this, SWT.BORDER | SWT.MULTI);
				this.txtFilePath.setEditable(false);
				GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
				// The minimum height leaves room for two lines: the file name and the status line
				// from updateTextField. For example, a one-line height of 20 and a border of 2
				// give 2*20-2 = 38.
				gd.minimumHeight = 2 * this.txtFilePath.computeSize(-1, -1).y - this.txtFilePath.getBorderWidth();
				this.txtFilePath.setLayoutData(gd);
			}
			
			// These are OS resources tied to this display. disposeResources destroys them, so they
			// must be created exactly once per composite.
			this.imgCheckOut = (Image) imgDescriptorCheckOut.createResource(getDisplay());
			this.imgCheckIn = (Image) imgDescriptorCheckIn.createResource(getDisplay());
			this.imgCheckOutCancel = (Image) imgDescriptorCheckOutCancel.createResource(getDisplay());

			{ // btnChooseFile
				this.btnChooseFile = new Button(this, SWT.NONE);
				this.btnChooseFile.setLayoutData(new GridData());
				this.btnChooseFile.setImage(Icons.getImageForSection());
				this.btnChooseFile.setToolTipText(Messages.getString("DataTypeFile.ButtonChoose.Tooltip"));
				this.btnChooseFile.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						chooseFile();
					}
				});
			}

			{ // btnDelete
				this.btnDelete = new Button(this, SWT.NONE);
				this.btnDelete.setLayoutData(new GridData());
				this.btnDelete.setImage(Icons.getImageForDelete());
				// The delete, check-in/out and cancel buttons start disabled. setInitialValue then
				// calls updateControls, which sets their real state.
				this.btnDelete.setEnabled(false);
				this.btnDelete.setToolTipText(Messages.getString("DataTypeFile.ButtonDelete.Tooltip"));
				this.btnDelete.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// The temporary entry is removed while fileID still holds the current
						// value. Only after that is the value reset to NO_FILE, and listeners are
						// informed with a null File.
						removeFileFromTemporaryStorageIfNecessary(fileID);
						fileID = FileID.NO_FILE;
						updateControls();
						updateTextField();
						informSWTModifyListeners(modificationListenerKey, fileID, null);
					}
				});
			}

			{ // btnCheckInOut
				// No listener is added here, because setCheckInOutMouseListener attaches the
				// check-out or check-in handler on each updateControls call.
				this.btnCheckInOut = new Button(this, SWT.NONE);
				this.btnCheckInOut.setLayoutData(new GridData());
				this.btnCheckInOut.setImage(this.imgCheckOut);
				this.btnCheckInOut.setEnabled(false);
				this.btnCheckInOut.setToolTipText(Messages.getString("DataTypeFile.CheckOut.Tooltip"));
			}

			{ // btnCheckOutCancel
				this.btnCheckOutCancel = new Button(this, SWT.NONE);
				this.btnCheckOutCancel.setImage(this.imgCheckOutCancel);
				this.btnCheckOutCancel.setEnabled(false);
				this.btnCheckOutCancel.setToolTipText(Messages.getString("DataTypeFile.CheckOutCancel.Tooltip"));
				this.btnCheckOutCancel.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						handleCheckOutCancel();
					}
				});
			}
		}

		public void setModificationListenerKey(SWTControlForModification key) {
			modificationListenerKey = key;
		}

		/**
		 * This must run before any removal, because removal compares against originalFileID.
		 * createSWTControlForModifying_internal calls it right after construction.
		 */
		public void setInitialValue(FileID fileID) {
			originalFileID = fileID;
			this.fileID = fileID;
			updateControls();
			updateTextField();
		}

		/**
		 * Stops the watcher, drops a replacement file held in temporary storage, and frees the
		 * three images. The checked-out copy on disk is left in place.
		 */
		public void disposeResources() {
			stopFileWatcher();
			removeFileFromTemporaryStorageIfNecessary(fileID);
			
			imgDescriptorCheckOut.destroyResource(imgCheckOut);
			imgDescriptorCheckIn.destroyResource(imgCheckIn);
			imgDescriptorCheckOutCancel.destroyResource(imgCheckOutCancel);
		}

		@Override
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
			updateControls();
		}

		public boolean getEnabled() {
			return enabled;
		}

		// Start of private methods

		private void chooseFile() {
			// Only a file that exists is accepted. Resetting lastCheckedOutFile stops a later
			// check-out from offering a local copy that belonged to the previous file.
			FileChooserDialog dialog = new FileChooserDialog(new String[] {}, getShell());
			File file = dialog.openForLoad();
			if ((file != null) && file.exists()) {
				setFile(file);
				lastCheckedOutFile = null;
			}
		}

		private boolean setFile(File file) {
			return setFile(file, null);
		}

		/**
		 * A non-null fileName makes the stored resource use that name instead of the file's own
		 * name. The old entry is removed only after the new one has loaded, and the method returns
		 * true only when storage gave back a non-null ID. If a
		 * JvmExternalResourceInteractionException occurs, an error dialog is shown, fileID is left
		 * unchanged, and false is returned.
		 */
		private boolean setFile(File file, String fileName) {
			boolean success = false;

			IStreamResource fileResource;
			if (fileName == null) {
				fileResource = new FileResource(file);
			} else {
				fileResource = new FileResourceWithOverwrittenName(file, fileName);
			}

			try {
				FileID newFileID = loadFileIntoTemporaryStorage(fileResource);
				if (newFileID != null) {
					removeFileFromTemporaryStorageIfNecessary(fileID);
					fileID = newFileID;
					updateTextField();
					updateControls();
					informSWTModifyListeners(modificationListenerKey, fileID, file);
					success = true;
				}
			} catch (JvmExternalResourceInteractionException jeriE) {
				FileSystemErrorMessageDialogue.openFileSystemError(getShell());
			}

			return success;
		}

		private FileID loadFileIntoTemporaryStorage(IStreamResource file) throws JvmExternalResourceInteractionException {
			return getProjectAgent().getFilesManager().loadFileIntoTemporaryStorage(file);
		}

		/**
		 * The guard tests the field fileID instead of the parameter, and each caller here passes
		 * that field. Example: the original value is A and the user picks B, then C. Picking C
		 * removes B, while deleting while the value is A removes nothing.
		 */
		private void removeFileFromTemporaryStorageIfNecessary(FileID fileIDToRemove) {
			if (!fileID.equals(FileID.NO_FILE) && !fileID.equals(originalFileID)) {
				getProjectAgent().getFilesManager().removeFileFromTemporaryStorage(fileIDToRemove);
			}
		}

		/**
		 * With no readable earlier copy, a fresh check-out is made. Otherwise the dialog's button
		 * 0 fetches a fresh copy from the project and button 1 reopens the local copy. Any other
		 * result, such as closing the dialog, leaves newCheckOut null, and nothing happens.
		 */
		private void handleCheckOut() {
			if (!FileID.NO_FILE.equals(fileID)) {
				try {
					// check if there was a preceding checkout
					Boolean newCheckOut = null;
					if (lastCheckedOutFile == null || !lastCheckedOutFile.canRead()) {
						newCheckOut = Boolean.TRUE;
					} else {
						MessageDialog dialog = new MessageDialog(getShell(),
								Messages.getString("DataTypeFile.DialogOpenProjectOrLocal.Title"), getDisplay().getSystemImage(SWT.ICON_QUESTION),
								Messages.getString("DataTypeFile.DialogOpenProjectOrLocal.Question"), MessageDialog.QUESTION, new String[] {
										Messages.getString("DataTypeFile.DialogOpenProjectOrLocal.OpenFromProject"),
										Messages.getString("DataTypeFile.DialogOpenProjectOrLocal.OpenLocal") }, 0);
						int dialogAnswerCode = dialog.open();
						if (dialogAnswerCode == 0) {
							newCheckOut = Boolean.TRUE;
						} else if (dialogAnswerCode == 1) {
							newCheckOut = Boolean.FALSE;
						}
					}
					if (newCheckOut != null) {
						if (newCheckOut.booleanValue()) {
							FileMetaInformationItem metaInformation = getProjectAgent().getFilesManager().getFileMetaInformation(fileID);
							// The fresh copy goes into a new temporary directory, in a file
							// created from the stored file's original name, and is filled from the
							// stored file's contents.
							File targetCheckOutFile = new CheckOutTempFileProvider(metaInformation.getOriginalFileName())
									.createTemporaryDirectory().createTemporaryFile();
							File sourceCheckOutFile = getProjectAgent().getFilesManager().getFile(fileID);

							DataCopyHelper.copyFile(sourceCheckOutFile, targetCheckOutFile);
							checkedOutFile = targetCheckOutFile;
						} else {
							checkedOutFile = lastCheckedOutFile;
						}
						UrlLauncher.launchFile_noEx(checkedOutFile, null);
						// The watcher is built on checkedOutFile, so that field must be set first.
						// updateControls then turns the button into check-in and highlights the
						// text field.
						startFileWatcher();
						updateControls();
						setModificationInProgress(modificationListenerKey);
						lastCheckedOutFile = checkedOutFile;
					}
				} catch (Throwable ex) {
					LOGGER.error("Error during check out", ex);
					if (ex instanceof JvmExternalResourceInteractionException) {
						FileSystemErrorMessageDialogue.openFileSystemError(getShell());
					} else if (ex instanceof ServerNotAvailableException || 
							ex instanceof EXServerException || 
							ex instanceof LoginCanceledException || 
							ex instanceof UnknownServerException ||
							ex instanceof ExPrematureEndOfTransfer) {
						showServerErrorMessageBox();
					}else {
						FileSystemErrorMessageDialogue.openFileSystemError(getShell());
					}
				}
			}
		}

		/**
		 * If the checked-out copy is missing, only an error dialog is shown. If the watcher finds
		 * no change, the user must confirm, and No (index 1) is the default.
		 */
		private void handleCheckIn() {
			if ((checkedOutFile != null) && checkedOutFile.exists()) {
				boolean doCheckIn = true;
				// An immediate check makes isChanged current instead of waiting for the next
				// scheduled run. checkedOutFile and fileWatcher are set together in handleCheckOut
				// and cleared together here and in handleCheckOutCancel.
				fileWatcher.check();
				if (!fileWatcher.isChanged()) {
					MessageDialog dialog = new MessageDialog(getShell(), Messages.getString("DataTypeFile.NoChangesDetectedDialog.Title"), null,
							Messages.getString("DataTypeFile.NoChangesDetectedDialog.Message"), MessageDialog.WARNING, new String[] {
									IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 1);
					doCheckIn = dialog.open() == 0;
				}

				if (doCheckIn) {
					FileMetaInformationItem metaInformation = getProjectAgent().getFilesManager().getFileMetaInformation(fileID);
					// The original name is passed on so the temporary copy's generated name does
					// not replace it. setFile calls updateControls while checkedOutFile is still
					// set, so the updateControls below is what shows the checked-in state. If
					// setFile fails, the copy stays checked out.
					if (setFile(checkedOutFile, metaInformation.getOriginalFileName())) {
						unsetModificationInProgress(modificationListenerKey);
						stopFileWatcher();
						checkedOutFile = null;
					}
					updateControls();
				}

			} else {
				FileSystemErrorMessageDialogue.openFileSystemError(getShell());
			}
		}

		/**
		 * Ends the check-out without storing anything. The copy on disk remains as
		 * lastCheckedOutFile, so the next check-out can offer to reopen it. The wrapper's second
		 * Runnable also calls this.
		 */
		private void handleCheckOutCancel() {
			unsetModificationInProgress(modificationListenerKey);
			checkedOutFile = null;
			stopFileWatcher();
			updateTextField();
			updateControls();
		}

		private void startFileWatcher() {
			// Callers must stop any earlier watcher first, and the assert checks this only when
			// assertions are enabled.
			assert fileWatcher == null : "Cannot start new fileWatcher while old one is still running."; //$NON-NLS-1$
			fileWatcher = new FileWatcher(checkedOutFile);
			PeriodicTaskScheduler.addScheduledTask(fileWatcher);
		}

		private void stopFileWatcher() {
			if (fileWatcher != null) {
				PeriodicTaskScheduler.removeScheduledTask(fileWatcher);
				fileWatcher = null;
			}
		}

		/**
		 * The first line is the original file name. If there is no watcher and the file is not in
		 * temporary storage, the second line shows the user and creation date. While a copy is
		 * checked out, the second line shows the watcher status. A file that is in temporary
		 * storage and not checked out gets no second line.
		 */
		private void updateTextField() {
			String text = ""; //$NON-NLS-1$
			if (!fileID.equals(FileID.NO_FILE)) {
				FileMetaInformationItem metaInformation = getProjectAgent().getFilesManager().getFileMetaInformation(fileID);
				String filename = metaInformation.getOriginalFileName();
				if (filename != null) {
					text += filename;
				}

				if ((fileWatcher == null) && !getProjectAgent().getFilesManager().hasFileInTemporaryStorage(fileID)) {
					text += "\n("; //$NON-NLS-1$
					// A commit count of 1 or more is used to look up that commit's committing
					// user. A count of 0 falls back to the workspace's last user.
					if (metaInformation.getCommitCount() >= 1) {
						text += getProjectAgent().getCockpitController().getCommitInformation(metaInformation.getCommitCount())
								.getCommitingUserInformation().getRealName();
					} else {
						text += getProjectAgent().getCockpitController().getWorkspaceInformation().getLastUserInformation().getRealName();
					}
					text += " / " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Long(metaInformation.getCreationDate())); //$NON-NLS-1$
					text += ")"; //$NON-NLS-1$
				} else if (fileWatcher != null) {
					text += "\n("; //$NON-NLS-1$
					// A last-modified time of zero or less falls back to the message without
					// status.
					if (fileWatcher.getLastModifiedTime() > 0) {
						if (!fileWatcher.isChanged()) {
							text += Messages.getString("DataTypeFile.FileCurrentlyCheckedOutAndNotModified");
						} else {
							String minutes = String.valueOf(fileWatcher.getLastModifiedDifferenceInMinutes());
							String time = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Long(fileWatcher.getLastModifiedTime()));
							// minutes and time fill the first and second NLS placeholders of the
							// message, in that order.
							text += NLS.bind(Messages.getString("DataTypeFile.FileCurrentlyCheckedOutAndModified"), minutes, time);
						}
					} else {
						text += Messages.getString("DataTypeFile.FileCurrentlyCheckedOutWithoutStatus");
					}

					text += ")"; //$NON-NLS-1$
				}
			}
			txtFilePath.setText(text);
		}

		/**
		 * Example: enabled, a file set and not checked out gives choose, delete and check-out
		 * enabled and cancel disabled. Once checked out, choose and delete are disabled, the
		 * button switches to check-in, cancel is enabled and the text turns yellow. Disabling the
		 * composite disables all five children.
		 */
		private void updateControls() {
			boolean fileSelected = !FileID.NO_FILE.equals(fileID);
			boolean fileCheckedOut = (checkedOutFile != null);

			txtFilePath.setEnabled(enabled);
			btnChooseFile.setEnabled(enabled && !fileCheckedOut);
			btnDelete.setEnabled(enabled && fileSelected && !fileCheckedOut);
			btnCheckInOut.setEnabled(enabled && fileSelected);
			btnCheckOutCancel.setEnabled(enabled && fileCheckedOut);
			setCheckInOutMouseListener(!fileCheckedOut);

			if (!fileCheckedOut) {
				txtFilePath.setBackground(null);
				btnCheckInOut.setImage(imgCheckOut);
				btnCheckInOut.setToolTipText(Messages.getString("DataTypeFile.CheckOut.Tooltip"));
			} else {
				txtFilePath.setBackground(txtFilePath.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
				btnCheckInOut.setImage(imgCheckIn);
				btnCheckInOut.setToolTipText(Messages.getString("DataTypeFile.CheckIn.Tooltip"));
			}

			updateTextField();
		}

		/**
		 * The old listener is removed before the new one is added, because keeping both would run
		 * check-out and check-in on a single click.
		 */
		private void setCheckInOutMouseListener(boolean checkout) {
			if ((btnCheckInOut != null) && !btnCheckInOut.isDisposed()) {
				if (checkInOutButtonMouseListener != null) {
					btnCheckInOut.removeSelectionListener(checkInOutButtonMouseListener);
				}

				if (checkout) {
					checkInOutButtonMouseListener = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							handleCheckOut();
						}
					};
				} else {
					checkInOutButtonMouseListener = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							handleCheckIn();
						}
					};
				}
				btnCheckInOut.addSelectionListener(checkInOutButtonMouseListener);
			}
		}

		/**
		 * Runs check on each scheduled tick from PeriodicTaskScheduler. update is the hook that
		 * the base class invokes.
		 */
		private class FileWatcher extends AbstractFileWatcher implements Runnable {

			public FileWatcher(File checkedOutFile) {
				super(checkedOutFile);
			}

			public void run() {
				check();
			}

			protected void update() {
				if ((txtFilePath != null) && !txtFilePath.isDisposed()) {
					// The scheduler's thread cannot touch SWT widgets, so the refresh is posted to
					// the display thread. Disposal is checked again there, because the composite
					// may be disposed before the runnable executes.
					txtFilePath.getDisplay().asyncExec(new Runnable() {
						public void run() {
							if ((txtFilePath != null) && !txtFilePath.isDisposed()) {
								updateTextField();
							}
						}
					});
				}
			}
		}
		

		/**
		 * The dialog has a null parent shell and a single OK button.
		 */
		private void showServerErrorMessageBox() {
			MessageDialog mDialog = new MessageDialog(null, Messages.getString("DataTypeFile.ServerError.Title"), null, 
					Messages.getString("DataTypeFile.ServerError.Message") , MessageDialog.ERROR, new String[] { 
							IDialogConstants.OK_LABEL }, 0);
			mDialog.open();
		}		
	}

}
