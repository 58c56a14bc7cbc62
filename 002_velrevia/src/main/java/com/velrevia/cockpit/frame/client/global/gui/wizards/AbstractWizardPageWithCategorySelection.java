/*
 * Abstract JFace wizard page that adds an object-type category combo to a page built by a
 * subclass, and reports changes of that combo to registered listeners. The subclass builds its
 * controls in createControl_internal, then supplies the combo and the frame data type ID.
 * createControl fills the combo with a default entry at index 0, followed by the sorted categories
 * of that type. Because of that layout, combo index i > 0 maps to allCategories[i - 1].
 * createControl must run before getObjectTypeCategoryID or any listener notification, since only
 * it sets allCategories.
 */
package com.velrevia.cockpit.frame.client.global.gui.wizards;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractWizardPageWithCategorySelection extends WizardPage implements IObjectTypeCategoryChangeProvider {

	/**
	 * Used to look up the categories of the data type, and to resolve a selected category ID to
	 * its category object.
	 */
	protected IFrameProjectAgent  projectAgent;
	
	/**
	 * A HashSet, so a listener added twice is stored and notified once, and the notification order
	 * is unspecified.
	 */
	private final Set<IObjectTypeCategoryChangeListener>	objectTypeCategoryChangeListeners	= new HashSet<IObjectTypeCategoryChangeListener>();

	public AbstractWizardPageWithCategorySelection(IFrameProjectAgent projectAgent, String pageName) {
		super(pageName);
		this.projectAgent = projectAgent;
	}
	
	public AbstractWizardPageWithCategorySelection(IFrameProjectAgent projectAgent, String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		this.projectAgent = projectAgent;
	}
	
	/**
	 * Fills the combo only after the subclass has created it, because getCategoryCombo is expected
	 * to return the control built in createControl_internal.
	 */
	public void createControl(Composite parent) {
		createControl_internal(parent);
		
		Combo categoryCombo = getCategoryCombo();
		assert categoryCombo != null : "Combo for category selection has to be defined.";
		
		// Kept in a field in this exact order, so that combo indices can be mapped back to
		// categories later.
		allCategories =	projectAgent.getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(getFrameDataTypeID());
		
		// Index 0 is the "no category" entry, and getObjectTypeCategoryID returns null for it.
		categoryCombo.add(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY);
		for (ObjectTypeCategory category : allCategories) {
			categoryCombo.add(category.getDisplayName());
		}
	
		categoryCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				notifyObjectTypeCategoryChangeListener();
			}
		});
		// A programmatic SWT select sends no selection event, so listeners are not told about this
		// initial default; they can get it through addCategoryChangeListener with
		// fireNotifyEventOnAdd.
		categoryCombo.select(0);
	}

	protected abstract void createControl_internal(Composite parent);
	protected abstract Combo getCategoryCombo();
	protected abstract String getFrameDataTypeID();
	
	private List<ObjectTypeCategory> allCategories;
	
	/**
	 * Skips the default entry by subtracting one: with entries [default, A, B], index 2 gives
	 * allCategories.get(1), which is B's ID, and index 0 gives null.
	 */
	public ObjectTypeCategoryID getObjectTypeCategoryID(){
		int selectionIndex = getCategoryCombo().getSelectionIndex();
		if (selectionIndex == 0) {
			return null;
		} else {
			return allCategories.get(selectionIndex - 1).getObjectTypeCategoryID();
		}
	}
	
	/**
	 * Returns null for the default entry; otherwise resolves the ID again through the categories
	 * manager.
	 */
	private ObjectTypeCategory getSelectedCategory() {
		ObjectTypeCategoryID categoryID = getObjectTypeCategoryID();
		ObjectTypeCategory category = null;
		if (categoryID != null) {
			category = projectAgent.getObjectTypeCategoriesManager().getCategory(categoryID);
		}
		return category;
	}

	/**
	 * With fireNotifyEventOnAdd, only the newly added listener gets the current selection, and it
	 * gets it at once.
	 */
	public void addCategoryChangeListener(IObjectTypeCategoryChangeListener listener, boolean fireNotifyEventOnAdd) {
		objectTypeCategoryChangeListeners.add(listener);
		if (fireNotifyEventOnAdd){
			listener.categoryChanged(getSelectedCategory());
		}
	}

	public void removeCategoryChangeListener(IObjectTypeCategoryChangeListener listener) {
		objectTypeCategoryChangeListeners.remove(listener);
	}

	/**
	 * Resolves the selection once and passes the same category, or null, to each listener.
	 */
	private void notifyObjectTypeCategoryChangeListener(){
		ObjectTypeCategory category = getSelectedCategory();
		
		for (IObjectTypeCategoryChangeListener listener : objectTypeCategoryChangeListeners) {
			listener.categoryChanged(category);
		}
	}

}
