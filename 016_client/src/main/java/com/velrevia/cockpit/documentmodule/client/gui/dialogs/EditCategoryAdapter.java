/*
 * Edits the name of a single category in a property dialog. setItems binds the category and its
 * model controller, collects the display names of all categories, and for an existing category
 * takes an edit lock and re-reads the item. createEditPage_internal builds the name field, and
 * every change to it is checked against those names. requestCommit reserves the trimmed new name
 * with a unique-name lock; doCommitChanges then writes the name and either adds the item or
 * reports it modified. setItems must run before the page is built, because the page reads item,
 * model and existingNames.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.description.CategoryDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.AbstractModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.gui.ImageDescriptorRegistry;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataEditPropertyAdapter;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.lib.util.gui.elements.UIETextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EditCategoryAdapter extends ModuleDataEditPropertyAdapter implements
			ModifyListener  {

	/**
	 * Data type id used for model lookups and as the key space for the unique-name locks.
	 */
	private static final String MDT_ID = "dcm.category";
	private Category item;
	
	private IModelController model; 
	UIETextField nameField;
	private LockAccess editLock; 
	private LockAccess idLock;
	/**
	 * Display name the item had when loaded. It lets an unchanged name pass the duplicate check,
	 * and on rename it is the key whose unique-id lock is released.
	 */
	private String oldName;
	/**
	 * Includes the item's own name; handleModifications skips it by comparing against oldName
	 * first.
	 */
	private Collection existingNames;
	/**
	 * Set by requestCommit when the name lock was refused because of an exclusive project lock;
	 * handleModifications then shows that message instead of its own check result.
	 */
	private boolean isExclusiveProjectLockConflicting = false;

	/**
	 * Without an argument the adapter opens in creation mode.
	 */
	public EditCategoryAdapter(){
		super(true);
	}
	
	public EditCategoryAdapter(boolean isNew){
		super(isNew);
	}
	

	/**
	 * Rebuilds existingNames from every category in the model, so model must already be set.
	 * Duplicate names collapse; for example, categories "A", "B", "A" give {"A", "B"}.
	 */
	private void internalConstruct(){
		//		create a set of existing names
		Collection categories = model.getAllItems(MDT_ID);
		existingNames = new HashSet(categories.size());
		for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
			Category c = (Category) iterator.next();
			existingNames.add(c.getName().getDisplayStringRepresentation());
		}
	}

	public String getDataTypeID() {
		return MDT_ID;
	}


	public Class getDataClass() {
		return Category.class;
	}

	public String getPropertyName() {
		return Category.MODULE_DATA_NAME;
	}

	public ImageDescriptor getPropertyImageDescriptor() {
		return DocumentModulePlugin.getImageDescriptor("Category.gif");
	}

	protected ImageDescriptorRegistry getImageDescriptorRegistry() {
		return DocumentModulePlugin.getDefault().getImageDescriptorRegistry();
	}

	@Override
	public Composite createEditPage_internal(Composite parent) {

		Composite editArea = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		editArea.setLayoutData(gridData);

		GridLayout layout = new GridLayout(2, false);
		editArea.setLayout(layout);

		createCategoryWidget(editArea, 2, item);
		
		// The field is built from the name's value range helper, so checkCurrentValue applies that
		// property's range rules.
		nameField = new UIETextField(Category.NAME_NAME, item.getName().getValueRangeHelper());

		createLabel(Category.NAME_NAME + ":", 1, editArea);
		Control nameControl = nameField.getControl(editArea);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		nameControl.setLayoutData(gridData);


		// The values are filled and editability applied before the listener is attached, so the
		// initial fill is not reported as a user change. handleModifications(false) then marks the
		// page unchanged but still sets commitability from the initial check.
		setValues();
		setWidgetState();
		nameField.addModifyListener(this);
		handleModifications(false);

		//TODO verify editing in case of lock for categories
		return editArea;

	}

	/**
	 * Creation dialogs keep the default widget state. For an existing item without the edit lock,
	 * the name and category are read-only. With the lock but without structural edit permission,
	 * they are read-only too. Otherwise only the category widget is made editable explicitly, and
	 * the name field keeps its state.
	 */
	private void setWidgetState() {
		PermissionMgr permissionMgr = (PermissionMgr) model.getPermissionMgr();
		if (! isCreationDialogue()){
			if (!editLock.hasLock()){
				disableAll();
				return;
			}else if(!permissionMgr.mayEditItemStructurally(item,null))	{
				disableAll();
				setCategoryEditable(false);
				return;
			}
			else{
				setCategoryEditable(true);
				return;
			}
		}

	}

	private void disableAll(){
		nameField.setEditable(false);
		setCategoryEditable(false);
	}



	/**
	 * Returns the display names of all other categories: the item's own name is removed after
	 * collecting. For example, {"A", "B"} with item "A" gives {"B"}.
	 */
	private Set getAllValues() {
		Collection allItems = model.getAllItems(MDT_ID);
		HashSet allValues = new HashSet(allItems.size());
		for (Iterator iterator = allItems.iterator(); iterator.hasNext();) {
			Category element = (Category) iterator.next();
			allValues.add(element.getName().getDisplayStringRepresentation());
		}

		allValues.remove(item.getName().getDisplayStringRepresentation());

		return allValues;
	}

	private void setValues() {
		//	set the shown text
		nameField.setValue();
	}


	/**
	 * For an existing item whose trimmed text differs from oldName, the unique-id lock on the old
	 * name is released before the new value is stored.
	 */
	protected void doCommitChanges() {
		//		check if we have to release the old lock on the old value
		if (!isCreationDialogue() && !nameField.getCurrentValue().trim().equals(oldName)){
			AbstractLockManager lockManager = model.getLockMgr();

			lockManager.releaseUniqueIdLock(MDT_ID, oldName);	
		}

		nameField.getValue();


		// The field's current text becomes the category name through its display-string form.
		item.getName().setValueViaDisplayStringRepresentation(nameField.getCurrentValue());


		// New categories are added to the model; existing ones are only reported as modified.
		if (isCreationDialogue())
		{
			model.addItem(item);
		}
		else
		{
			model.itemPropertiesModified(item, null);
		}				

	}




	protected IModelController getModel() {
		return model;
	}

	/**
	 * Resolves the controller of the item's own project through the plugin's project manager.
	 */
	protected IModelController getModelController(IModuleData p_item){
		IModelController model = DocumentModulePlugin.getDefault().getProjectManager().getModelController(
				p_item.getProjectUID());
		return model;
	}
	protected AbstractModulePlugin getPlugin() {
		return DocumentModulePlugin.getDefault();
	}


	/**
	 * Only exactly one item is handled; otherwise it returns null without binding anything, which
	 * leaves item and model unset. The cast fails for a non-Category even when assertions are off.
	 * If the edit lock is refused, the passed item is kept and setWidgetState later makes the page
	 * read-only. If the re-read finds no item, it reports the item as deleted.
	 */
	public IModificationProblem setItems(IModuleData[] items, IModuleData[] parents) {

		if (items.length != 1) {
			return null;
		}

		IModuleData l_item = items[0];
		assert (l_item instanceof Category);
		this.item = (Category)l_item;
		this.model = getModelController(l_item);		
		// oldName and existingNames come from the passed item and are taken again once it is
		// re-read under the lock.
		this.oldName = item.getName().getDisplayStringRepresentation();
		this.internalConstruct();

		// Get edit lock
		if (!isCreationDialogue()) {
			AbstractLockManager lockMgr = model.getLockMgr();

			editLock = lockMgr.acquireEditLock(l_item, false);
			if (editLock.hasLock()) {
				// asure that we have the newest item
				item = (Category) model.getItem(MDT_ID, l_item.getUID());
				if (item == null) {
					return getModificationProblemItemDeleted();
				}
				this.oldName = item.getName().getDisplayStringRepresentation();
				this.internalConstruct();
			}
		}		


		return null;
	}



	public IModuleDataTypeDescriptionForFrame getCockpitDataType() {
		return CategoryDescription.MODULEDATATYPEDESCRIPTION_FORFRAME;
	}

	public boolean isMultipleEditPossible() {
		return false;
	}

	public void cancelChanges1() {
	}

	/**
	 * Locks the trimmed name, so "  Reports " reserves "Reports". With the lock, the page is
	 * committable and no problems are returned. If the refusal comes from an exclusive project
	 * lock, commit stays enabled but that problem is returned. Any other refusal disables commit
	 * and returns the no-lock problem.
	 */
	public Collection<IModificationProblem> requestCommit() {

		AbstractLockManager lockManager = model.getLockMgr();

		idLock = lockManager.acquireUniqueNameLock(nameField.getCurrentValue().trim(), MDT_ID, null);	
		if (!idLock.hasLock()){
			isExclusiveProjectLockConflicting = idLock.isExclusiveProjectLockConflicting();
			if(!isExclusiveProjectLockConflicting){
				getCallback().setCommitable(false);
				return Arrays
				.asList(new IModificationProblem[] { new ModificationProblem(
						Messages.getString("EditCategoryAdapter.ModProbMsgNoLock"),
						Messages.getString("EditCategoryAdapter.ModProbTitleNoLock"))
				}
				);

			}else{
				getCallback().setCommitable(true);
				return Arrays.asList(new IModificationProblem[] {
				new ModificationProblem(
						com.velrevia.cockpit.modulelib2.client.Messages.getString("CreationAction.ExclusiveProjectLock.Message"),
						com.velrevia.cockpit.modulelib2.client.Messages.getString("CreationAction.ExclusiveProjectLock.Title"))
				});				

			}
		}

		getCallback().setCommitable(true);
		return Collections.EMPTY_SET;
	}

	/**
	 * Expects requestCommit to have run first, since idLock is assigned only there; the edit lock
	 * exists only for existing items.
	 */
	public void rollbackCommitRequest() {
		idLock.releaseLocks();
		if (editLock != null){
			editLock.releaseLocks();
		}

	}


	public void modifyText(ModifyEvent e) {
		handleModifications(true);

	}



	/**
	 * The range check result is overridden by the duplicate check. For example, with oldName "A"
	 * and names {"A", "B"}, typing " B " trims to "B", differs from "A" and is taken, so it gives
	 * an error; typing "A" passes. Error text is shown only after a user change, but commitability
	 * always follows errMsg.
	 */
	private void handleModifications(boolean notAtInitialisation){
		String errMsg = null;
		errMsg = nameField.checkCurrentValue();
		//		even fail if all other parameters are valid
		String currentValue = nameField.getCurrentValue();		
		if ((!currentValue.trim().equals(oldName)) && (existingNames.contains(currentValue.trim()))){
			errMsg = Messages.getString("EditCategoryAdapter.ErrMsgNoLock");
		}
		if (isExclusiveProjectLockConflicting){
			if (notAtInitialisation){
				getCallback().setErrMsg(
						com.velrevia.cockpit.modulelib2.client.Messages.getString("CreationAction.ExclusiveProjectLock.Message"));
				getCallback().setChangedStatus(true);				
			}else{
				// Nothing changed
				getCallback().setChangedStatus(false);
			}
		}else{
			if (notAtInitialisation){
				getCallback().setErrMsg(errMsg);
				getCallback().setChangedStatus(true);
			}else{
				// Nothing changed
				getCallback().setChangedStatus(false);
			}
		}

		getCallback().setCommitable(errMsg==null);
	}

}
