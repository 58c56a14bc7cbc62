/*
 * Provides a base for attribute data types whose values are FileID references into the project's
 * file store, reached through the project agent's files manager. It checks, copies, encodes and
 * renders these IDs, using the manager to test whether a file exists and to look up its original
 * name. Use and release notifications are passed on to the manager as referenced or unreferenced
 * marks, with NO_FILE always skipped. In the details view, a file value becomes a list entry whose
 * click and context menu both fetch a local copy through getFileCopy. The copy is then either
 * launched read-only or moved to a chosen destination, and failures on either path are logged and
 * shown in a modification problems dialog.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXInvalidValue;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementList;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ListEntryParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueList;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.files.IFilesManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.AbstractDataType;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.Messages;
import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.eclipse.file.UrlLauncher;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public abstract class AbstractDataTypeWithFile extends AbstractDataType implements IDataTypeWithFile {
	private static final ILogger logger = Logger.getLogger(AbstractDataTypeWithFile.class);

	/**
	 * Sole route to the files manager, which is fetched from the agent on every call rather than
	 * held here.
	 */
	final private IFrameProjectAgent projectAgent;

	public AbstractDataTypeWithFile(IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public IFrameProjectAgent getProjectAgent() {
		return projectAgent;
	}

	@Override
	public boolean supportsValue(Object value, IValueRange valueRange) {
		// A null or non-FileID value fails the instanceof test and is rejected. NO_FILE is
		// accepted without asking the manager. Any other ID passes if the regular store, the
		// temporary storage or the rollback copies know it.
		if (!(value instanceof FileID)) {
			return false;
		}
		FileID dataID = (FileID) value;
		if (dataID.equals(FileID.NO_FILE)) {
			return true;
		} else {
			IFilesManager mgr = this.projectAgent.getFilesManager();
			if (mgr.hasFile(dataID) || mgr.hasFileInTemporaryStorage(dataID) || mgr.hasLocalFileForRollback(dataID)) {
                return true;
            }
		}
		return false;
	}

	@Override
	public Object getCopy(Object originalValue, IValueRange valueRange) {
		// The value is cast without a check, so a non-FileID value throws ClassCastException. The
		// result is a new FileID built from the same UID, not the original instance.
		FileID fileID = (FileID) originalValue;
		return new FileID(fileID.getFileUID());
	}

	@Override
	public String getValueAsSingleLineString(Object value, IValueRange valueRange, String separator, Locale locale) {
		// A null value reaches value.getClass() and throws NullPointerException instead of
		// ExInvalidDataType.
		if (!(value instanceof FileID)) {
			throw new ExInvalidDataType(value.getClass().toString(), FileID.class.toString());
		}
		FileID fileID = (FileID) value;
		String result;
		// NO_FILE renders as an empty string. An ID whose metadata the manager cannot find renders
		// as the localized unknown-file-name text instead of failing.
		if (!fileID.equals(FileID.NO_FILE)) {
			IFilesManager filesManager = this.projectAgent.getFilesManager();
			FileMetaInformationItem fileMetaInformation = filesManager.getFileMetaInformation(fileID);
			result = (fileMetaInformation != null) ? fileMetaInformation.getOriginalFileName() : Messages.getString("DataTypeFile.OpenFileAction.UnknownFileName"); //$NON-NLS-1$
		} else {
			result = "";
		}
		return result;
	}

	@Override
	public EOEncodableObject getValueAsEO(Object value, IValueRange baseValueRange) throws ExInvalidDataType {
		if (!(value instanceof FileID)) {
			throw new ExInvalidDataType(value.getClass().toString(), FileID.class.toString());
		}
		FileID fileDescription = (FileID) value;
		// Only the UID is encoded, and getEOAsValue rebuilds the FileID from it.
		return new EOFileID(fileDescription.getFileUID());
	}

	@Override
	public File getFileCopy(Object value) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
	UnknownServerException, ExPrematureEndOfTransfer{
		if (!(value instanceof FileID)) {
			throw new ExInvalidDataType(value.getClass().toString(), FileID.class
					.toString());
		}
		FileID fileID = (FileID) value;
		// Callers in this class treat a null result as a file that could not be found.
		return this.projectAgent.getFilesManager().getFile(fileID);
	}

	@Override
	public Object getEOAsValue(EOEncodableObject eo) throws ExInvalidDataType {
		if (!(eo instanceof EOFileID)) {
			throw new ExInvalidDataType(eo.getClass().toString(), EOFileID.class.toString());
		}
		EOFileID eoFileID = (EOFileID) eo;
		return new FileID(eoFileID.getFileID());
	}

	@Override
	public void notifyAboutValueBeeingInUse(Object newValue) throws EXInvalidValue {
		// The superclass is notified before the file is marked, and the value is cast unchecked.
		// NO_FILE refers to no stored file, so nothing is marked for it.
		super.notifyAboutValueBeeingInUse(newValue);

		IFilesManager fileManager = getProjectAgent().getFilesManager();
		FileID newFileID = (FileID) newValue;
		if (!newFileID.equals(FileID.NO_FILE)) {
			fileManager.markFileAsBeeingReferenced(newFileID);
		}
	}

	@Override
	public void notifyAboutValueNotBeeingInUseAnymore(Object oldValue) throws EXInvalidValue {
		super.notifyAboutValueNotBeeingInUseAnymore(oldValue);

		IFilesManager fileManager = getProjectAgent().getFilesManager();
		FileID fileID = (FileID) oldValue;
		if (!fileID.equals(FileID.NO_FILE)) {
			// Mirrors notifyAboutValueBeeingInUse, releasing the mark for every ID except NO_FILE.
			fileManager.markFileAsBeeingNotReferenced(fileID);
		}
	}

	@Override
	public Object getDefaultValue() {
		// Matches supportsValue, which accepts NO_FILE without consulting the files manager.
		return FileID.NO_FILE;
	}

	@Override
	public IValueRangeDefiner getValueRangeHelper() {
		return null;
	}

	public Object getAttributeValueFromString(String valueAsString, IValueRange valueRange, String separator) {
		// strings do not support setting a file
		return null;
	}

	@Override
	public DetailsElement getDetailsElement(IAttributeType attributeType, Object attributeValue, Locale locale, Shell shell, IWorkbenchPage workbenchPage) {
		if (!(attributeValue instanceof FileID)) {
			throw new ExInvalidDataType(attributeValue.getClass().toString(), FileID.class.toString());
		}
		FileID fileID = (FileID) attributeValue;

		DetailsValueList detailsValue = new DetailsValueList();
		// The label is the single-line string with no value range and an empty separator. A
		// NO_FILE entry gets no ListEntryParameter, so the empty row has neither a click action
		// nor a context menu.
		detailsValue.addListElement(getValueAsSingleLineString(fileID, null, "", locale), null, // icon
				fileID.equals(FileID.NO_FILE) ? null : new ListEntryParameter(getFileSelectionRunnable(fileID, shell, workbenchPage), getContextMenuActions(fileID, shell,workbenchPage), null));
		// The element ID joins the data type ID and the human-readable ID with a hyphen. For
		// example, "file" and "report" give "file-report".
		return new DetailsElementList(attributeType.getCockpitDataTypeID() + "-" + attributeType.getHumanReadableID(), attributeType.getDisplayName(), detailsValue);
	}


	/**
	 * Any null copy and each of the five declared checked exceptions end up in a single throwable,
	 * so there is one error path. Runtime exceptions are not caught and propagate to whoever calls
	 * run.
	 */
	final protected Runnable getFileSelectionRunnable(final FileID fileID, final Shell shell, final IWorkbenchPage workbenchPage) {
		return new Runnable(){
			@Override
			public void run() {
				Throwable throwable = null;
				try {
					File file = getFileCopy(fileID);

					if(file != null){
						// The fetched copy is made read-only before launching, so the opened
						// program cannot write changes back into it.
						file.setReadOnly();
						UrlLauncher.launchFile_noEx(file, workbenchPage);
					} else {
						throwable = new Exception("File can not be found."); //$NON-NLS-1$
					}
				}  catch (ServerNotAvailableException e) {
					throwable = e;
				} catch (EXServerException e) {
					throwable = e;
				} catch (LoginCanceledException e) {
					throwable = e;
				} catch (UnknownServerException e) {
					throwable = e;
				} catch (ExPrematureEndOfTransfer e) {
					throwable = e;
				} 

				if (throwable != null) {
					logger.error("Error during file open.", throwable); //$NON-NLS-1$

					// The name is looked up again for the dialog text, falling back to the
					// unknown-file-name message when metadata is missing.
					FileMetaInformationItem metaInformation = projectAgent.getFilesManager().getFileMetaInformation(fileID);
					String fileName = (metaInformation != null) ? metaInformation.getOriginalFileName() : Messages.getString("DataTypeFile.OpenFileAction.UnknownFileName"); //$NON-NLS-1$

					String dialogTitle = Messages.getString("DataTypeFile.OpenFileAction.Title.Failed"); //$NON-NLS-1$
					String humanReadableDescriptionOfConsequence = NLS.bind(Messages.getString("DataTypeFile.OpenFileAction.Consequence.Failed"), fileName); //$NON-NLS-1$
					String exGenericMessage = NLS.bind(Messages.getString("DataTypeFile.OpenFileAction.Generic.Failed"), fileName); //$NON-NLS-1$
					handleFileOperationThrowable(throwable, shell, humanReadableDescriptionOfConsequence, exGenericMessage, dialogTitle);
				}
			}
		};
	}
	
	/**
	 * Returns exactly two items in a fixed order: open first, then save as.
	 */
	final protected List<IContributionItem> getContextMenuActions(final FileID fileID, final Shell shell, final IWorkbenchPage workbenchPage) {
		List<IContributionItem> contributionItems = new ArrayList<IContributionItem>(2);
		
		contributionItems.add(new ActionContributionItem(new OpenFileAction(fileID, shell, workbenchPage)));
		contributionItems.add(new ActionContributionItem(new SaveFileAction(fileID,shell)));
		
		return contributionItems;
	}
	
	/**
	 * Delegates to getFileSelectionRunnable, so choosing Open from the menu behaves exactly like
	 * clicking the entry.
	 */
	private class OpenFileAction extends Action {
		private final FileID fileToOpen;
		private final Shell shell;
		private final IWorkbenchPage workbenchPage;

		public OpenFileAction(FileID fileToOpen, Shell shell, IWorkbenchPage workbenchPage) {
			this.fileToOpen = fileToOpen;
			this.shell = shell;
			this.workbenchPage = workbenchPage;
			this.setText(Messages.getString("DataTypeFile.open")); //$NON-NLS-1$
		}

		@Override
		public void run() {
			getFileSelectionRunnable(fileToOpen, shell, workbenchPage).run();
		}
	}

		/**
		 * Asks for a destination, pre-filled with the original file name when metadata exists. A
		 * cancelled dialog returns null and nothing is fetched or saved.
		 */
		private class SaveFileAction extends Action {
		private final FileID fileToSave;
		private final Shell shell;

		public SaveFileAction(FileID fileToSave, Shell shell) {
			this.fileToSave = fileToSave;
			this.shell = shell;
			this.setText(Messages.getString("DataTypeFile.save_as")); //$NON-NLS-1$
		}

		@Override
		public void run() {
			IFilesManager filesManager = projectAgent.getFilesManager();
			FileMetaInformationItem metaInformation = filesManager.getFileMetaInformation(fileToSave);
			String fileName = (metaInformation != null) ? metaInformation.getOriginalFileName() : Messages.getString("DataTypeFile.OpenFileAction.UnknownFileName"); //$NON-NLS-1$
			// The empty array passes no filter names to the chooser.
			FileChooserDialog dialog = new FileChooserDialog(new String[0], shell);
			if (metaInformation != null) {
				dialog.setStartFileName(metaInformation.getOriginalFileName());
			}
			File destination = dialog.openForSave();
			if (destination != null) {
				Throwable throwable = null;
				try {
					File tempFile = getFileCopy(fileToSave);

					if(tempFile == null){
						throwable = new Exception("Can not fetch or find file."); //$NON-NLS-1$
					} else {
						// Any existing file or directory at the destination is removed first. The
						// fetched copy is then moved, not copied, so it no longer exists at its
						// fetched path.
						FileHelper.deleteFileOrDirectory(destination);
						FileHelper.moveFile(tempFile, destination);
					}
				} catch (JvmExternalResourceInteractionException e) {
					// This exception comes from the FileHelper delete or move, unlike the others,
					// which come from fetching the copy.
					throwable = e;
				} catch (ServerNotAvailableException e) {
					throwable = e;
				} catch (EXServerException e) {
					throwable = e;
				} catch (LoginCanceledException e) {
					throwable = e;
				} catch (UnknownServerException e) {
					throwable = e;
				} catch (ExPrematureEndOfTransfer e) {
					throwable = e;
				}

				if (throwable != null) {
					logger.error("Error during file save.", throwable); //$NON-NLS-1$
					
					String dialogTitle = Messages.getString("DataTypeFile.SaveFileAction.Title.Failed"); //$NON-NLS-1$
					String humanReadableDescriptionOfConsequence = NLS.bind(Messages.getString("DataTypeFile.SaveFileAction.Consequence.Failed"), fileName); //$NON-NLS-1$
					String exGenericMessage = NLS.bind(Messages.getString("DataTypeFile.SaveFileAction.Generic.Failed"), fileName); //$NON-NLS-1$
					handleFileOperationThrowable(throwable, shell, humanReadableDescriptionOfConsequence, exGenericMessage, dialogTitle);
				}
			}
		}
	}
	
	/**
	 * Builds a one-problem dialog from a failed open or save. When an ExPrematureEndOfTransfer
	 * carries a cause, the cause is shown instead, so the dialog reports the underlying problem. A
	 * non-Exception throwable is wrapped in a new Exception carrying the generic message. For
	 * example, an ExPrematureEndOfTransfer caused by an Error yields a wrapper with
	 * exGenericMessage whose cause is that Error. Both callers only pass Exceptions, so this wrap
	 * is reached only through such an unwrapped cause.
	 */
	private void handleFileOperationThrowable(Throwable th, Shell parentShell, String humanReadableDescriptionOfConsequence, String exGenericMessage, String dialogTitle){
		Throwable thToHandle;
		if(th instanceof ExPrematureEndOfTransfer && th.getCause() != null){
			thToHandle = th.getCause();
		} else {
			thToHandle = th;
		}
		
		Exception userShownEx;
		if(thToHandle instanceof Exception){
			userShownEx = (Exception)thToHandle;
		} else {
			userShownEx = new Exception(exGenericMessage);
			userShownEx.initCause(thToHandle);
		}

		IModificationProblem mProblem = new ModificationProblem(userShownEx, 2, humanReadableDescriptionOfConsequence);
		Collection<IModificationProblem> mProblems = new ArrayList<IModificationProblem>();
		mProblems.add(mProblem);
		// The dialog holds the single problem and is parented to the given shell.
		ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, dialogTitle, parentShell);
		mpDialog.open();
	}
}
