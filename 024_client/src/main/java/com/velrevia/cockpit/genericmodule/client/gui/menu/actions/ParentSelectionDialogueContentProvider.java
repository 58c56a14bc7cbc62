/*
 * Supplies the tree for the parent selection dialog. The tree has one artificial ROOT node, whose
 * children are the project's root items, and below them each item's children. At each level it
 * keeps only items that are an allowed parent for the object type or have such an item somewhere
 * below them. Children are sorted with the sorters of the open data view when one was found.
 * getParent maps items without a parent back to ROOT so the tree can move upward.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.actions;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.DataView;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ParentSelectionDialogueContentProvider implements ITreeContentProvider {

	/**
	 * Identity markers compared with ==: INPUT is the dialog's input and ROOT is the single top
	 * node, which stands for creating a root item.
	 */
	public static Object INPUT = new Object();
	public static Object ROOT = new Object();

	private final IModelController modelController;
	private final DataView dataView;
	private final ObjectType objectType;

	public ParentSelectionDialogueContentProvider(IModelController modelController, DataView dataView, ObjectType objectType) {
		this.modelController = modelController;
		this.dataView = dataView;

		this.objectType = objectType;
	}

	public Object[] getElements(Object inputElement) {
		return new Object[] { ROOT };
	}

	public void dispose() {
		// not used
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// not used
	}

	/**
	 * Answers by building and filtering the full child list, so each call runs the recursive check
	 * over the subtrees.
	 */
	public boolean hasChildren(Object element) {
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	public Object[] getChildren(Object parentElement) {

		Collection<IModuleData> children;
		if (parentElement == ROOT) {
			children = modelController.getAllRootItems();
		} else {
			children = modelController.getChildren((GenericModuleData) parentElement);
		}

		// Entries are removed in place from the collection the controller returned, before any
		// sorting.
		for (final Iterator<IModuleData> iterator = children.iterator(); iterator.hasNext();) {
			GenericModuleData child = (GenericModuleData) iterator.next();
			if (!isOrContainsValidParent(child)) {
				// child is neither valid parent nor has valid parents, remove it from children
				iterator.remove();
			}
		}

		if (dataView != null) {
			children = dataView.applySorters(children);
		}

		return children.toArray();
	}

	/**
	 * Recursive check: an item passes when the object type names its short type ID as a parent
	 * type, and otherwise when any descendant passes. For example, a folder whose type is not a
	 * parent type is kept if an allowed parent lies one level below it, so that parent can be
	 * reached. The loop does not stop at the first match, so it visits the whole subtree.
	 */
	private boolean isOrContainsValidParent(GenericModuleData item) {
		boolean isOrContainsValidParent = false;

		String parentTypeID;
		if (item == ROOT) {
			parentTypeID = "hierarchyroot"; //$NON-NLS-1$
		} else {
			parentTypeID = ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID());
		}

		if (objectType.getParentType(parentTypeID) == null) {
			Collection<IModuleData> children;
			if (item == ROOT) {
				children = modelController.getAllRootItems();
			} else {
				children = modelController.getChildren(item);
			}
			for (final Iterator<IModuleData> iterator = children.iterator(); iterator.hasNext();) {
				GenericModuleData child = (GenericModuleData) iterator.next();
				if (isOrContainsValidParent(child)) {
					// valid if child is or contains valid parent
					isOrContainsValidParent = true;
				}
			}
		} else {
			// valid if item type is an allowed parent type
			isOrContainsValidParent = true;
		}
		return isOrContainsValidParent;
	}

	public Object getParent(Object element) {
		Object parent;
		if (element == ROOT) {
			parent = null;
		} else {
			parent = modelController.getParent((GenericModuleData) element);
			if (parent == null) {
				parent = ROOT;
			}
		}
		return parent;
	}

}
