/*
 * Feeds a JFace tree viewer with the category hierarchy for a category-picking dialog. Three kinds
 * of parent are expanded. A List shows its own entries. A CategoryRoot yields the project's root
 * items. A Category yields only its children of type "dcm.category". The last two are run through
 * the module data view's sorters when that view is open on the active page. The modelController
 * field is overwritten by nearly every call with the controller of the element at hand, so it
 * holds only the last one used. getParent walks back up and ends either at a new CategoryRoot or
 * at the viewer input, depending on withRootSet.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.gui.CategoryRoot;
import com.velrevia.cockpit.documentmodule.client.gui.DataView;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Tree content provider for selecting a category.
 */
public class SelectCategoryDialogContentProvider implements ITreeContentProvider {
	private IModelController modelController;
	/**
	 * When true, top-level categories report a freshly built CategoryRoot as their parent; when
	 * false they report the input stored by inputChanged.
	 */
	private final boolean withRootSet;
	/**
	 * Holds the last viewer input passed to inputChanged; it stays null until that is first
	 * called.
	 */
	private Object input;
	private final IWorkbenchPage activePage;

	public SelectCategoryDialogContentProvider(final IWorkbenchPage activePage, final boolean withRootSet) {
		this.withRootSet = withRootSet;
		this.activePage = activePage;
	}

	public Object[] getChildren(final Object parentElement) {
		if (parentElement instanceof List) {
			final List parentSets = (List) parentElement;

			return parentSets.toArray();
		} 
		else if (parentElement instanceof CategoryRoot) {
			final CategoryRoot root = (CategoryRoot) parentElement;
			// For the root, the controller is taken from the CategoryRoot itself rather than
			// looked up by project UID.
			modelController = root.getModelCtrl();
			Collection children = modelController.getAllRootItems();
			// If the data view is not open on this page, children keep the order the controller
			// returned them in.
			final IViewPart dataView = activePage.findView("com.velrevia.cockpit.documentmodule.client.gui.dataview");
			if (dataView != null) {
				children = ((DataView) dataView).applySorters(children);
			}		
			return children.toArray();
		} 
		else if (parentElement instanceof Category) {
			final Category category = (Category) parentElement;
			modelController = DocumentModulePlugin.getDefault().getProjectManager()
			  .getModelController(category.getProjectUID());
			// The type filter keeps non-category children out of the picker, so only categories
			// can be chosen.
			Collection children = modelController.getChildren(category,"dcm.category");
			final IViewPart dataView = activePage.findView("com.velrevia.cockpit.documentmodule.client.gui.dataview");
			if (dataView != null) {
				children = ((DataView) dataView).applySorters(children);
			}	
			return children.toArray();
		} 
		else
			return null;
	}

	public Object getParent(final Object element) {
		if (element instanceof Category) {
			final Category category = (Category) element;
			modelController = DocumentModulePlugin.getDefault().getProjectManager()
			  .getModelController(category.getProjectUID());
			// A category with no parent in the model is top level. For example, with withRootSet
			// false, its parent is whatever object the viewer was last given as input.
			if (modelController.getParent(category) == null) {
				if (withRootSet)
					return new CategoryRoot(modelController);
				else
					return input;				
			}
			else
				return modelController.getParent(category);
		}
		
		else
			return null;
	}

	/**
	 * A CategoryRoot always reports children, even for a project with no root items. A category
	 * reports none when its controller or unfiltered child list is null. Otherwise the filtered
	 * "dcm.category" list decides, so a category that holds only documents shows no expand arrow.
	 */
	public boolean hasChildren(final Object element) {
		if (element instanceof CategoryRoot) {
			return true;
		}
		else if (element instanceof Category) {
			final Category category = (Category) element;
			modelController = DocumentModulePlugin.getDefault().getProjectManager()
			  .getModelController(category.getProjectUID());
			if(modelController == null || modelController.getChildren(category)==null)
				return false;
			else
				return (!modelController.getChildren(category,"dcm.category").isEmpty());
		} 
		else if (element instanceof List) {
			final List parentSets = (List) element;
			return !parentSets.isEmpty();
		} else
			return false;
	}

	/**
	 * Inputs are handled like parents, so the viewer input must be a List, CategoryRoot or
	 * Category; any other input gives null elements.
	 */
	public Object[] getElements(final Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
		// nothing
	}

	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		input = newInput;
	}
}
