package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshDataViewRunnable;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshFileLinkThread;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLFileSystemLinkDescription;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataEditPropertyAdapter;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.util.gui.elements.UIETextField;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

// /////////////////////////////////////////
// Edit file system link adapter
public class EditFileSystemLinkAdapter extends ModuleDataEditPropertyAdapter implements ModifyListener {

	// references to basic objects:
	private RLFileSystemLink fileSystemLink = null;

	private DocumentContainer parentContainer;

	// helper references:
	private IModelController model = null;

	// references to widgets:
	private UIETextField url;

	private Button fileChooserButton;

	/* A single lock kept by this dialog on the object being edited */
	private LockAccess lock;

	// constructor for editing an existing object
	public EditFileSystemLinkAdapter() {
		// Edit mode: the parent container is not passed in here; setItems looks it up from the
		// model.
		super(false);
	}

	// constructor for creating a new object
	public EditFileSystemLinkAdapter(DocumentContainer parent) {
		// Creation mode: the caller supplies the container that the new link is attached to on
		// commit.
		super(true);

		this.parentContainer = parent;
	}

	// ////////////////////////////////
	// general constants

	@Override
	public String getDataTypeID() {
		return "dcm.filesystemlink";
	}

	@Override
	public Class getDataClass() {
		return RLFileSystemLink.class;
	}

	@Override
	public String getPropertyName() {
		return RLFileSystemLink.MODULE_DATA_NAME;
	}

	@Override
	public ImageDescriptor getPropertyImageDescriptor() {
		return DocumentModulePlugin.getImageDescriptor("filesystemlink.gif");
	}

	@Override
	protected ImageDescriptorRegistry getImageDescriptorRegistry() {
		return DocumentModulePlugin.getDefault().getImageDescriptorRegistry();
	}

	// ////////////////////////////////
	// function part: dialogue creation

	@Override
	public Composite createEditPage_internal(Composite parent) {
		// create composites:
		setMessageText();

		Composite editArea = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 5;
		editArea.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		editArea.setLayoutData(gridData);

		// create und fill the category widget
		createCategoryWidget(editArea, 5, fileSystemLink);

		// label for URL
		Label labelURL = new Label(editArea, SWT.NONE);
		labelURL.setText(ResourceLocator.URL_NAME + ":");

		// url is created in setItems (via internalConstruct), so setItems must run before this
		// page is built, or url is null here.
		Control widget = url.getControl(editArea);

		// text field with infobox
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.widthHint = 150;
		widget.setLayoutData(gridData);

		// The path cannot be typed in; the only way to change it is the file chooser below,
		// through forceText.
		url.setEditable(false);

		// Add the custom actions. For the moment, this is only the "file chooser"-button.
		fileChooserButton = new Button(editArea, SWT.NONE);
		// TRANSLATORS: button
		fileChooserButton.setText(Messages.getString("EditFileSystemLinkDialog.ChooseFile"));

		fileChooserButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

				// The url.getCurrentValue returns the URL of the filelink that is edited. If the parent of
				// this value is an existing directory, the filechooser starts there.
				String currentValue = url.getCurrentValue();

				File startPath = null;

				// The chooser opens in the current file's folder only if that folder exists;
				// otherwise startPath stays null.
				if (currentValue != null) {
					File currentValueParent = new File(currentValue).getParentFile();

					if (currentValueParent != null && currentValueParent.isDirectory()) {
						startPath = currentValueParent;
					}
				}

				FileChooserDialog fileDialog = new FileChooserDialog(new String[0], startPath, shell);

				// The filechooser dialog returns the chosen file, or null for "CANCEL".
				File chosenFile = fileDialog.openForLoad();

				if (chosenFile != null) {
					url.forceText(chosenFile.getAbsolutePath());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// set the widget state and set the initial values:
		setWidgetState();
		setValues();

		// modify listeners only after the values were set:
		url.addModifyListener(this);
		// This initial check only disables commit on an invalid starting value; no error text is
		// shown and the page is not marked as changed.
		handleModifications(null, false);

		// THE COMMIT AND CANCEL BUTTONS ARE HANDLED AUTOMATICALLY BY THE DIALOGUE CLASS PARENT!
		return editArea;
	}

	private void setMessageText() {
		if (isCreationDialogue()) {
			// TRANSLATORS: edit page title
			String msg = Messages.getString("EditFileSystemLinkDialog.CreateFileSystemLinkDetails");
			getCallback().setMessage(msg, 0);
		}
	}

	private void setWidgetState() {
		// model is set in setItems, which must have run before this.
		AbstractPermissionMgr permissionMgr = model.getPermissionMgr();
		boolean mayEdit = true;

		// check if the dialogues is in edit mode:
		if (isCreationDialogue() == false) {
			// check permissions
			mayEdit &= permissionMgr.mayEditItemStructurally(fileSystemLink, parentContainer);
		}

		// lock is only acquired in edit mode; in creation mode it stays null and is never
		// dereferenced here.
		if (mayEdit) {
			// not in creation mode: mylock must have been applied
			if (isCreationDialogue() == false && lock.hasLock() == false) {
				// no lock is owned: editing is disabled
				mayEdit = false;
			}
		}

		if (mayEdit) {
			fileChooserButton.setEnabled(true);
		} else {
			fileChooserButton.setEnabled(false);
		}

		// set the UI elements which bypass the usual interface:
		if (mayEdit) {
			setCategoryEditable(true);
		} else {
			setCategoryEditable(false);
		}
	}

	@Override
	public IModificationProblem setItems(IModuleData[] items, IModuleData[] parents) {
		// check count of items:
		if (items.length != 1) {
			// Only one item can be edited (see isMultipleEditPossible). Any other count leaves
			// model, url and fileSystemLink unset and reports no problem.
			return null;
		} else {
			this.fileSystemLink = (RLFileSystemLink) items[0];

			// initiate the model controller
			this.model = DocumentModulePlugin.getDefault().getProjectManager().getModelController(fileSystemLink.getProjectUID());

			if (isCreationDialogue() == false) {
				parentContainer = (DocumentContainer) model.getParent(fileSystemLink);
			}

			internalConstruct(model);

			if (isCreationDialogue() == false) {
				// try to get the lock on the shared section.
				ModuleLockManager lockMgr = (ModuleLockManager) model.getLockMgr();
				// If the lock is not obtained, the item is not reloaded, and setWidgetState later
				// disables editing.
				lock = lockMgr.acquireEditLock(fileSystemLink);

				// if we didn't get the lock then release it again
				if (lock.hasLock() == false) {
					lock.releaseLocks();
				} else {
					// check if the item is still present in the model:
					fileSystemLink = (RLFileSystemLink) model.getItem("dcm.filesystemlink", fileSystemLink.getUID());
					if (fileSystemLink == null) {
						return getModificationProblemItemDeleted();
					}
					internalConstruct(model);
				}
			}

			return null;
		}
	}

	private void internalConstruct(IModelController modelCtrl) {
		// initiate the help references:
		this.url = new UIETextField(Messages.getString("ResourceLocator.URL_NAME"), fileSystemLink.getPreMappedURL().getValueRangeHelper());

	}

	@Override
	public IModuleDataTypeDescriptionForFrame getCockpitDataType() {
		return RLFileSystemLinkDescription.MODULEDATATYPEDESCRIPTION_FORFRAME;
	}

	@Override
	public boolean isMultipleEditPossible() {
		return false;
	}

	private void setValues() {
		this.url.setValue();
	}

	private void getValues() {
		if (isCreationDialogue()) {
			fileSystemLink.getURL().setValueViaDisplayStringRepresentation(this.url.getCurrentValue());
		} else {
			this.url.getValue();

			String eclipseInstallPath = java.lang.System.getProperty("osgi.install.area");
			// osgi.install.area is a URL, for example "file:/C:/eclipse/" -> "C:/eclipse/" ->
			// canonical "C:\eclipse".
			eclipseInstallPath = eclipseInstallPath.substring("file:".length());
			if (eclipseInstallPath.length() > 2 && eclipseInstallPath.charAt(2) == ':') {
				eclipseInstallPath = eclipseInstallPath.substring(1);
			}

			// make sure that the path is in canonical (standard) form:
			java.io.File file = new java.io.File(eclipseInstallPath);
			// If canonicalisation fails, the stripped but non-canonical path is used for the
			// prefix test.
			try {
				eclipseInstallPath = file.getCanonicalPath();
			} catch (java.io.IOException ex) {
				// do nothing
			}

			String newServerURL = fileSystemLink.getPreMappedURL().getValue();

			// paths inside the installation are stored relative to the predefined mapping
			if (newServerURL.startsWith(eclipseInstallPath)) {
				newServerURL = "com.velrevia.cockpit.documentmodule.PREDEFINED_MAPPING".concat(fileSystemLink.getPreMappedURL().getValue().substring(eclipseInstallPath.length()));
			}

			fileSystemLink.getURL().setValueViaDisplayStringRepresentation(newServerURL);
		}
	}

	@Override
	public void modifyText(ModifyEvent e) {
		handleModifications(e, true);
	}

	private void handleModifications(ModifyEvent e, boolean notAtInitialisation) {
		String checkResult = null;

		checkResult = this.url.checkCurrentValue();
		if (notAtInitialisation) {
			// After a user edit, the check result is shown (null clears any error) and the page is
			// marked changed.
			getCallback().setErrMsg(checkResult);
			getCallback().setChangedStatus(true);
		} else {
			// set commitability to false in case that the initial value is invalid.
			if (checkResult != null) {
				// A valid initial value does not enable commit here; it only blocks commit when
				// the value is invalid.
				getCallback().setCommitable(false);
			}
			getCallback().setChangedStatus(false);
		}
	}

	public RLFileSystemLink getFileSystemLink() {
		return fileSystemLink;
	}

	// ///////////////////////
	// function part: commit
	// - set a new value to the fileSystemLink
	// ------------------------------------------------------------------------

	@Override
	public void cancelChanges1() {
		// Release all locks held by this dialog on the document being edited
		if (lock != null) {
			// lock is null in creation mode, and also when setItems returned before acquiring a
			// lock.
			lock.releaseLocks();
		}
	}

	@Override
	public Collection<IModificationProblem> requestCommit() {
		return Collections.emptyList();
	}

	@Override
	public void rollbackCommitRequest() {
		// do nothing
	}

	@Override
	protected void doCommitChanges() {
		// The URL must be written into the item before it is added or reported as modified, so the
		// model receives the new value.
		getValues();

		// check if this was a creation, or a normal commit:
		if (isCreationDialogue()) {
			model.addItem(fileSystemLink);
			// The link to the container is created only after the item has been added to the
			// model.
			model.createLink(parentContainer.getUID(), fileSystemLink, "FilelinkDocumentContainer");
		} else {
			model.itemPropertiesModified(fileSystemLink, null);
		}

		fileSystemLink.calculateLocalURLs(0, model.getProjectAgent());

		// refresh the view:
		RefreshFileLinkThread t = new RefreshFileLinkThread(fileSystemLink,
				new RefreshDataViewRunnable(Display.getCurrent(), fileSystemLink, DocumentModulePlugin.getDefault().getProjectManager()
						.getProjectAgent(this.model.getProjectUID()).getPropertyChangesProviderManager()));
		// The view refresh runs on its own thread, so the commit does not wait for it.
		// Display.getCurrent() is non-null only on the UI thread, so doCommitChanges must be
		// called there.
		t.start();

		// signal the property changes of the item
		model.getPropertyChangesManager().signalPropertyChanges(null, fileSystemLink, null, RLFileSystemLink.class);
	}

	@Override
	protected IModelController getModel() {
		return model;
	}

	@Override
	protected AbstractModulePlugin getPlugin() {
		return DocumentModulePlugin.getDefault();
	}

	@Override
	public ImageDescriptor getDialogImageDescriptor() {
		return DocumentModulePlugin.getImageDescriptor("container_big.gif");
	}
}
