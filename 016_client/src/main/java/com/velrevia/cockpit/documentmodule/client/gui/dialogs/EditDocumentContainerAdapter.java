/*
 * Creates or edits a document container's name, keywords and state, and the category it is linked
 * under through "ContainerCategory". setItems binds the container and model, finds the current
 * category, builds the widgets, and for an existing container takes an edit lock and re-reads the
 * container. createEditPage_internal lays the widgets out, and handleModifications validates them
 * on each change. doCommitChanges copies the widget values back, then adds the container or moves
 * its category link. Commit requests do no locking; the edit lock is released in cancelChanges1.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.description.DocumentContainerDescription;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataEditPropertyAdapter;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.ModuleDataReference;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.util.gui.elements.UIETextDropDown;
import de.welreren.lib.util.gui.elements.UIETextField;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class EditDocumentContainerAdapter extends ModuleDataEditPropertyAdapter
		implements ModifyListener {

	private static final String MDT_ID = "dcm.documentcontainer";
	private DocumentContainer container = null;
	private Category currentCategory = null;
	/**
	 * Holds the category chosen in the dialog. setItems replaces it with one pointing at
	 * currentCategory, so an untouched selection causes no link change at commit.
	 */
	private ModuleDataReference containerCategory = new ModuleDataReference();
	private IModelController model = null;
	private UIETextField name;
	private UIETextField keywords;
	private UIETextDropDown state;
	
	/**
	 * Edit lock for an existing container; it stays null in creation dialogs.
	 */
	private LockAccess lock;


	/**
	 * Creation constructor; the new container will be linked under this category.
	 */
	public EditDocumentContainerAdapter(Category parent){
		super(true);
		currentCategory = parent;
	}

	public EditDocumentContainerAdapter(){
		super(false);
	}
	public String getDataTypeID() {
		return MDT_ID;
	}

	public Class getDataClass() {
		return DocumentContainer.class;
	}

	public String getPropertyName() {
		return DocumentContainer.MODULE_DATA_NAME;
	}

	public ImageDescriptor getPropertyImageDescriptor() {
		return DocumentModulePlugin.getImageDescriptor("container.gif");
	}

	protected ImageDescriptorRegistry getImageDescriptorRegistry() {
		return DocumentModulePlugin.getDefault().getImageDescriptorRegistry();
	}

	/**
	 * setItems must run first, because the name, keywords and state widgets are created in
	 * internalConstruct. The grid has four columns: each label takes one and its control spans the
	 * other three.
	 */
	public Composite createEditPage_internal(Composite parent) {

		Composite editArea = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 300; 
		editArea.setLayoutData(gridData);

		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		editArea.setLayout(layout);

		createCategoryWidget(editArea, 4, container);

		Label nameLabel = new Label(editArea, SWT.NONE);
		nameLabel.setText(DocumentContainer.NAME_NAME + ":");
		Control nameControl = name.getControl(editArea);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.verticalAlignment = SWT.BEGINNING;
		nameControl.setLayoutData(gridData);

		
		Label keywordsLabel = new Label(editArea, SWT.NONE);
		// The keyword label is two message parts split over two lines.
		keywordsLabel.setText(Messages.getString("EditDocumentContainerDialog.KEYW_LABEL_Part1") + ":" + '\n' + Messages.getString("EditDocumentContainerDialog.KEYW_LABEL_Part2"));
		Control keywordsControl = keywords.getControl(editArea);  
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.verticalAlignment = SWT.BEGINNING;
		keywordsControl.setLayoutData(gridData);

		
		Label stateLabel = new Label(editArea, SWT.NONE);
		stateLabel.setText(DocumentContainer.STATE_NAME + ":");
		Control stateControl = state.getControl(editArea);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.verticalAlignment = SWT.BEGINNING;
		stateControl.setLayoutData(gridData);

		// Editability is applied before values are filled, and the listeners are attached only
		// afterwards, so the initial fill is not treated as a user edit.
		setWidgetState();
		setValues();
		name.addModifyListener(this);
		keywords.addModifyListener(this);
		state.addModifyListener(this);
		handleModifications(null, false);


		return editArea;

	}


	/**
	 * One flag drives all four widgets. Creation dialogs are always editable. An existing
	 * container needs structural edit permission in its current category and also a held edit
	 * lock.
	 */
	private void setWidgetState() {
		AbstractPermissionMgr l_permissionMgr = model.getPermissionMgr();
		boolean mayEdit = true;

		if (!isCreationDialogue()) {
			mayEdit &= l_permissionMgr.mayEditItemStructurally(container, currentCategory);
		}

		if(mayEdit && !isCreationDialogue() && ! lock.hasLock()){
			mayEdit = false;
		}

		if(mayEdit){
			name.setEditable(true);
		}else{
			name.setEditable(false);
		}
		if(mayEdit){
			keywords.setEditable(true);
		}else{
			keywords.setEditable(false);
		}
		if(mayEdit){
			state.setEnabled(true);
		}else{
			state.setEnabled(false);
		}
		
		if(mayEdit){
			setCategoryEditable(true);
		}else{
			setCategoryEditable(false);
		}

	}

	/**
	 * Only exactly one item is handled. An existing container must have at least one linked
	 * category, because the first linkable object is taken without checking. A refused lock is
	 * released, and the passed container is kept and shown read-only.
	 */
	public IModificationProblem setItems(IModuleData[] items, IModuleData[] parents) {


		if (items.length != 1) {
			return null;
		}

		IModuleData l_item = items[0];
		this.container = (DocumentContainer)l_item;
		this.model = DocumentModulePlugin.getDefault().getProjectManager().getModelController(container.getProjectUID());

		// in a creation dialogue the category comes from the constructor
		if (!isCreationDialogue()) {
			Collection result = model.getLinkableObjects(container, "ContainerCategory");  //$NON-NLS-1$
			// Save the category where the container currently is stored.
			currentCategory = (Category) result.iterator().next();
		}
		containerCategory = new ModuleDataReference(currentCategory);

		internalConstruct(model);

		// Get Lock
		if (!isCreationDialogue()) {
			ModuleLockManager lockMgr = (ModuleLockManager) (Object) model.getLockMgr();

			// On success, the container is re-read by UID so the widgets show the model's current
			// copy; if it is gone, the deleted-item problem is returned.
			lock = lockMgr.acquireEditLock(container);
			if (!lock.hasLock()) {
				lock.releaseLocks();
			} else {
				// asure that we have the newest item
				container = (DocumentContainer) model.getItem(MDT_ID,
						container.getUID());
				if (container == null) {
					return getModificationProblemItemDeleted();
				}
				// rebind the widgets to the re-read container
				internalConstruct(model);
			}
		}		

		return null; 
	}

	/**
	 * Each call creates new widget objects bound to the current container's property range
	 * helpers, with state choices in the default locale. When setItems calls it twice, the second
	 * set is the one the page uses.
	 */
	private void internalConstruct(IModelController modelCtrl){
		name = new UIETextField(Messages.getString("DocumentContainer.NAME_NAME"),
				container.getName().getValueRangeHelper());
		keywords = new UIETextField(Messages.getString("DocumentContainer.KEYW_NAME"), 
				container.getKeywords().getValueRangeHelper());
		state = new UIETextDropDown(Messages.getString("DocumentContainer.STATE_NAME"), 
				container.getState().getValueRangeHelper(Locale.getDefault()));
	}

	public IModuleDataTypeDescriptionForFrame getCockpitDataType() {
		return DocumentContainerDescription.MODULEDATATYPEDESCRIPTION_FORFRAME;
	}

	public boolean isMultipleEditPossible() {
		return false;
	}

	private void setValues() {

		this.name.setValue();
		this.keywords.setValue();
		this.state.setValue();

	}
	
	/**
	 * Pulls the widget values back into the container; doCommitChanges calls it before storing.
	 */
	private void getValues() {
		
		this.name.getValue();
		this.keywords.getValue();
		this.state.getValue();

	}

	public void modifyText(ModifyEvent e) {
		this.handleModifications(e, true);
	}

	/**
	 * Checks run in order, name then keywords then state, and the first failure wins. For example,
	 * an invalid name and an invalid state report only the name's message. At initialisation a
	 * failure only disables commit, and nothing is marked changed or shown.
	 */
	private void handleModifications(ModifyEvent e, boolean notAtInitialisation) {
		String checkResult = null;

		checkResult = name.checkCurrentValue();
		if (checkResult == null)
		{
			checkResult = keywords.checkCurrentValue();
		}
		if (checkResult == null)
		{
			checkResult = state.checkCurrentValue();
		}
		

		if (notAtInitialisation) {
			getCallback().setErrMsg(checkResult);
			getCallback().setChangedStatus(true);
		} else {
			if (checkResult != null) {
				getCallback().setCommitable(false);
			}
			// Nothing changed
			getCallback().setChangedStatus(false);
		}
	}

	public DocumentContainer getDocumentContainer() {
		return this.container;
	}

	public ModuleDataReference getContainerCategory() {
		return containerCategory;
	}

	/**
	 * Only an existing container holds an edit lock, so only then is there anything to release.
	 */
	public void cancelChanges1() {
		if (!isCreationDialogue()) {
			if (lock != null) {
				lock.releaseLocks();
			}
		}

	}

	/**
	 * There are no commit-time checks, so the commit proceeds immediately.
	 */
	public Collection<IModificationProblem> requestCommit() {
		return Collections.EMPTY_LIST;
	}

	public void rollbackCommitRequest() {

	}

	

	
	/**
	 * A new container is added, then linked to the chosen category if there is one. For an
	 * existing container, the category UIDs are compared. For example, current C1 and chosen C2
	 * delete the C1 link and create a C2 link; no chosen category only deletes the link; the same
	 * UID changes nothing. Property changes are then reported.
	 */
	protected void doCommitChanges() {
		this.getValues();
			
			if (isCreationDialogue()){
				model.addItem(container);
				Category newCategory = (Category) containerCategory.getItem();
				if (newCategory != null){
					model.createLink(newCategory.getUID(), container, "ContainerCategory");//$NON-NLS-1$
				}
			}
			else{
				// Moving the container in the navigation tree
				Category newCategory = (Category) containerCategory.getItem();
				if (currentCategory != null && (newCategory == null || !currentCategory.getUID().equals(newCategory.getUID()))){
					model.deleteLink(currentCategory.getUID(), container.getUID(), "ContainerCategory");//$NON-NLS-1$
				}
				if (newCategory != null && (currentCategory == null || !currentCategory.getUID().equals(newCategory.getUID()))){
					//TODO check about result
					model.createLink(newCategory.getUID(), container, "ContainerCategory");  //$NON-NLS-1$
				}
				model.itemPropertiesModified(container, null);
			}				
	}
	protected IModelController getModel() {
		return model;
	}

	protected AbstractModulePlugin getPlugin() {
		return DocumentModulePlugin.getDefault();
	}

	/**
	 * A separate, larger image for the dialog itself, apart from the property image.
	 */
	public ImageDescriptor getDialogImageDescriptor() {
		return DocumentModulePlugin.getImageDescriptor("container_big.gif");
		
	}
}
