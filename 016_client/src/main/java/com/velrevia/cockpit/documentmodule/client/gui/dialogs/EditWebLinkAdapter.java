package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLWebLinkDescription;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataEditPropertyAdapter;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.util.gui.elements.UIETextField;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class EditWebLinkAdapter extends ModuleDataEditPropertyAdapter
		implements ModifyListener {

	private RLWebLink webLink = null;
	private DocumentContainer parentContainer;
	private IModelController model = null;
	
	// value ranges and controls
	private UIETextField url;

	// lock
	private LockAccess lock;
	

	//---Public methods-----------------------
	
	/**
	 * Constructor for editing an existing web link.
	 */
	public EditWebLinkAdapter() {
		super(false);
	}

	/**
	 * Constructor for creating a new web link in the given container.
	 */
	public EditWebLinkAdapter(DocumentContainer parent) {
		super(true);
		this.parentContainer = parent;
	}


	public String getDataTypeID(){
		return "dcm.weblink";
	}
	
	public Class getDataClass(){
		return RLWebLink.class;
	}
	
	public String getPropertyName(){		
		return RLWebLink.MODULE_DATA_NAME; 
	}
	
	public ImageDescriptor getPropertyImageDescriptor(){
		return DocumentModulePlugin.getImageDescriptor("weblink.gif");	 //$NON-NLS-1$
	}

	protected ImageDescriptorRegistry getImageDescriptorRegistry() {
		return DocumentModulePlugin.getDefault().getImageDescriptorRegistry();
	}
	
	
	/**
	 * Creates the page contents.
	 */
	public Composite createEditPage_internal(Composite parent) {
		setMessageText();

		Composite editArea=new Composite(parent,SWT.NONE);
		GridLayout layout=new GridLayout();
		// Four columns: the category widget spans 4, and the URL label (1) plus the URL field
		// (span 3) fill one row.
		layout.numColumns = 4;
		editArea.setLayout(layout);
		GridData gridData=new GridData(GridData.FILL_BOTH);
		editArea.setLayoutData(gridData);
		createCategoryWidget(editArea, 4, webLink);

		// URL
		Label labelURL = new Label(editArea,SWT.NONE);
		labelURL.setText(ResourceLocator.URL_NAME+":");							//$NON-NLS-1$
		
		Control widget=url.getControl(editArea);		
		gridData=new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.widthHint=150;
		widget.setLayoutData(gridData);		


		setWidgetState();
		// Values are filled in before the listener is added, so the initial fill does not count as
		// a user change.
		setValues();
		url.addModifyListener(this);
		// At initialisation no error text is shown and the change flag is cleared, but an invalid
		// initial value still blocks committing.
		handleModifications(null,false); // disable Apply button
		return editArea;		
	}
		
	private void setMessageText(){
		if(isCreationDialogue()) {
			String msg = Messages.getString("EditWebLinkDialog.CreateWebLinkDetails");
			getCallback().setMessage(msg,IMessageProvider.NONE);
		}
	}

	
	/**
	 * Sets the fields to be editable or read only.
	 */
	private void setWidgetState() {
		// Needs the model, so setItems must have run before the page is built.
		AbstractPermissionMgr permissionMgr = model.getPermissionMgr();
		boolean mayEdit = true;

		if(!isCreationDialogue())
			mayEdit &= permissionMgr.mayEditItemStructurally(webLink, parentContainer);
		
		// Editing an existing link needs both the structural permission and the edit lock. A
		// creation dialogue is always editable.
		if(mayEdit && !isCreationDialogue() && !lock.hasLock())
			mayEdit = false;
		
		if(mayEdit)
			url.setEditable(true);
		else
			url.setEditable(false);
		
		if(mayEdit)
			setCategoryEditable(true);
		else
			setCategoryEditable(false);
	}
		

	/**
	 * Takes the web link to edit and, when editing an existing one, acquires its edit lock.
	 */
	public IModificationProblem setItems(IModuleData[] items, IModuleData[] parents) {
		// Only a single item is accepted. For any other count nothing is set, and null (no
		// problem) is returned.
		if (items.length == 1) {
			webLink = (RLWebLink) items[0];
			model = DocumentModulePlugin.getDefault().getProjectManager().getModelController((webLink.getProjectUID()));
			if (!isCreationDialogue())
				parentContainer = (DocumentContainer)model.getParent(webLink);
			internalConstruct(model);

			if (!isCreationDialogue()) {
				final ModuleLockManager lockMgr = (ModuleLockManager) model.getLockMgr();
	
				lock = lockMgr.acquireEditLock(webLink);			
	
				// The edit lock may not have been granted, for example when another session holds
				// it. Any partial locks are released, and the page then opens read only because
				// setWidgetState checks hasLock.
				if (!lock.hasLock()) {
					lock.releaseLocks();
				} else {
					// With the lock held, the item is read again from the model so that editing
					// works on its current state. The type ID must match getDataTypeID.
					webLink = (RLWebLink) model.getItem("dcm.weblink", webLink.getUID());
	
					// A null here means the web link was deleted before the lock was obtained.
					if(webLink == null) {
						return getModificationProblemItemDeleted();
					}
					internalConstruct(model);
				}
			}
		}		

		return null;
	}
	

	/**
	 * Builds the value ranges and other helpers for the web link.
	 */
	private void internalConstruct(IModelController modelCtrl) {
		// Needs webLink to be set already, so this runs only from setItems after the item is
		// assigned.
		this.url = new UIETextField(Messages.getString("ResourceLocator.URL_NAME"), webLink.getURL().getValueRangeHelper()); 		//$NON-NLS-1$
	}

	/**
	 * Returns the ModuleDataTypeDescription for the web link.
	 */
	public IModuleDataTypeDescriptionForFrame getCockpitDataType() {
		return RLWebLinkDescription.MODULEDATATYPEDESCRIPTION_FORFRAME;
	}
	
	/**
	 * Multiple edit not possible cause with only 1 element possible
	 */
	public boolean isMultipleEditPossible() {
		return false;
	}
	

	//---Private methods----------------------
	
	/**
	 * Sets the values to the gui contents. Called when the edit page is created.
	 */
	private void setValues() {
        this.url.setValue();
	}
	
	/**
	 * Gets the values from the gui.
	 */
	private void getValues() {
		this.url.getValue();
	}
	
    
	/**
	 * Invoked when text was changed.
	 * Performes a check if every widget has valid input fields. Sets
	 * the change flag
	 */
	public void modifyText(ModifyEvent e) {
        this.handleModifications(e,true);
	}
    
    /**
     * Checks the state of the current value and updates the dialog status.
     * @param e Event source
     * @param notAtInitialisation false when called while the page is being built
     */
	private void handleModifications(ModifyEvent e, boolean notAtInitialisation) {
		String checkResult=null;
        
        checkResult = this.url.checkCurrentValue();
		// After initialisation every edit marks the dialog as changed, and a null check result
		// clears the error message.
		if(notAtInitialisation) {
			getCallback().setErrMsg(checkResult);
			getCallback().setChangedStatus(true);
		}else{
			if(checkResult!=null) getCallback().setCommitable(false);
			getCallback().setChangedStatus(false);
		}
	}
	
	public RLWebLink getWebLink() {
		return webLink;
	}

	@Override
	public void cancelChanges1() {
		// No lock exists in a creation dialogue or when setItems found no single item.
		if(lock != null)
			lock.releaseLocks();
	}

	public Collection<IModificationProblem> requestCommit() {
		return Collections.emptyList();
	}

	public void rollbackCommitRequest() {
	}

	protected void doCommitChanges() {
		getValues();

		// A new link is added to the model and then linked to the parent container given to the
		// constructor.
		if (isCreationDialogue()) {
			model.addItem(webLink);

			model.createLink(parentContainer.getUID(), webLink, "WeblinkDocumentContainer");
		} else {
			model.itemPropertiesModified(webLink, null);
		}
	}

	protected IModelController getModel() {
		return model;
	}

	protected AbstractModulePlugin getPlugin() {
		return DocumentModulePlugin.getDefault();
	}

	@Override
	public ImageDescriptor getDialogImageDescriptor() {
		return DocumentModulePlugin.getImageDescriptor("container_big.gif");	 //$NON-NLS-1$
	}
}
