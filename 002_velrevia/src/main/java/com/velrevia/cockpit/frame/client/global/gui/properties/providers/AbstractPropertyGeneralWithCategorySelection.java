/*
 * Extends the general property page with a category combo. Its first item is the default category
 * and its later items mirror the sorted category list for the page's data type. getPropertyPage
 * builds the subclass page, fills the combo and preselects the owner's current category. It passes
 * selection changes to the registered listeners only when change permission is granted. Combo
 * indexes are offset by one against allCategories, and getSelectedCategory undoes that offset on
 * every read.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeListener;
import com.velrevia.cockpit.frame.client.global.gui.properties.IObjectTypeCategoryChangeProvider;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPropertyGeneralWithCategorySelection extends AbstractPropertyGeneral implements
		IObjectTypeCategoryChangeProvider {

	/**
	 * Filled in getPropertyPage; entry i here is combo item i + 1, so this list must be loaded
	 * before any selection above index zero is looked up.
	 */
	private List<ObjectTypeCategory> allCategories;
	
	private final Set<IObjectTypeCategoryChangeListener> objectTypeCategoryChangeListeners = new HashSet<IObjectTypeCategoryChangeListener>();

	public Composite getPropertyPage(Composite parent) {
		objectTypeCategoryChangeListeners.clear();
		// The subclass page has to create the combo here, since getCategoryCombo is read right
		// after.
		Composite base = getPropertyPage_internal(parent);

		Combo categoryCombo = getCategoryCombo();
		assert categoryCombo != null : "Combo for category selection is null";

		allCategories = projectAgent.getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(
				getDataType().getCockpitDataTypeID());
		categoryCombo.add(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY);
		for (ObjectTypeCategory category : allCategories) {
			categoryCombo.add(category.getDisplayName());
		}
		// Null means the default category, so item 0 is chosen. Example: if the owner's ID matches
		// allCategories.get(2), item 3 is selected. With no match nothing is selected, and the
		// selected category then reads as null.
		ObjectTypeCategoryID startingCategory = getCategoryIDFromAttributeOwner();
		if (startingCategory != null) {
			for (int i = 0; i < allCategories.size(); i++) {
				if (startingCategory.equals(allCategories.get(i).getObjectTypeCategoryID())) {
					categoryCombo.select(i + 1);
				}
			}
		} else {
			categoryCombo.select(0);
		}

		if (hasCategoryChangePermission()) {
			categoryCombo.setEnabled(true);
			categoryCombo.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					notifyObjectTypeCategoryChangeListener();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
		} else {
			categoryCombo.setEnabled(false);
		}

		return base;
	}

	
	
	
	protected abstract Combo getCategoryCombo(); 
	protected abstract ObjectTypeCategoryID getCategoryIDFromAttributeOwner();
	protected abstract boolean hasCategoryChangePermission();
	
	/**
	 * Compares the owner's stored category ID with the ID of the current combo selection, where
	 * the default item yields null.
	 */
	public boolean isCategoryChanged() {
		return !Equals.equals(getCategoryIDFromAttributeOwner(), getSelectedCategoryID());
	}
	
	/**
	 * Undoes the +1 offset of the combo. Index 0, or no selection (-1), maps to null, the default category.
	 */
	private ObjectTypeCategory getSelectedCategory() {
		int selectionIndex = getCategoryCombo().getSelectionIndex();
		if (selectionIndex <= 0) {
			return null;
		} else {
			return allCategories.get(selectionIndex - 1);
		}
	}
	
	public ObjectTypeCategoryID getSelectedCategoryID() {
		ObjectTypeCategory category = getSelectedCategory();
		if (category != null) {
			return category.getObjectTypeCategoryID();
		} else {
			return null;
		}		
	}

	/**
	 * When fireNotifyEventOnAdd is set, the new listener is told the current selection at once, so
	 * it can sync before any user change.
	 */
	public void addCategoryChangeListener(IObjectTypeCategoryChangeListener l, boolean fireNotifyEventOnAdd) {
		objectTypeCategoryChangeListeners.add(l);
		if (fireNotifyEventOnAdd) { 
			l.categoryChanged(getSelectedCategory());
		}
	}

	public void removeCategoryChangeListener(IObjectTypeCategoryChangeListener l) {
		objectTypeCategoryChangeListeners.remove(l);
	}

	private void notifyObjectTypeCategoryChangeListener() {
		ObjectTypeCategory category = getSelectedCategory();
		for (IObjectTypeCategoryChangeListener l : objectTypeCategoryChangeListeners) {
			l.categoryChanged(category);
		}
	}
	
}
