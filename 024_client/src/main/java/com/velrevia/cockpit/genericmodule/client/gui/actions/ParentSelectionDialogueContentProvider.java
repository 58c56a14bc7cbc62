/*
 * Supplies the tree of a parent-selection dialog: a single ROOT marker on top, the project's root
 * items under it, and each item's children from the model controller below that. getChildren keeps
 * only items that are valid parents for the object type or have one somewhere below them, which
 * isOrContainsValidParent checks recursively, so branches with no possible parent are hidden. When
 * a data view is given, the remaining items are sorted by its sorters. getParent maps items
 * without a model parent back to ROOT so the tree links up.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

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
     * ROOT is the single top element and is recognised by reference in getChildren, getParent and
     * the selection validator.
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

    @Override
    public Object[] getElements(Object inputElement) {
        return new Object[] { ROOT };
    }

    @Override
    public boolean hasChildren(Object element) {
        // Builds the full filtered child list, which walks each child's whole subtree, so this
        // costs as much as getChildren.
        if (getChildren(element).length > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Object[] getChildren(Object parentElement) {

        Collection<IModuleData> children;

        if (parentElement == ROOT) {
            children = this.modelController.getAllRootItems();
        } else {
            children = this.modelController.getChildren((GenericModuleData) parentElement);
        }

        Iterator<IModuleData> childrenIterator = children.iterator();
        while (childrenIterator.hasNext()) {
            GenericModuleData child = (GenericModuleData) childrenIterator.next();
            // Removes, through the iterator on the collection returned by the model controller,
            // each child whose subtree holds no item that may parent the object type.
            if (!isOrContainsValidParent(child)) {
                childrenIterator.remove();
            }
        }

        if (this.dataView != null) {
            children = this.dataView.applySorters(children);
        }

        return children.toArray();
    }

    private boolean isOrContainsValidParent(GenericModuleData item) {

        String parentTypeID;
        if (item == ROOT) {
            parentTypeID = "hierarchyroot";
        } else {
            parentTypeID = ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID());
        }
        // A node qualifies when its short type ID is among the object type's parent types;
        // otherwise the search descends and succeeds at the first qualifying descendant, so a
        // folder holding a valid parent two levels down is kept.
        if (this.objectType.getParentType(parentTypeID) != null) {
            return true;
        }
        Collection<IModuleData> children;

        if (item == ROOT) {
            children = this.modelController.getAllRootItems();
        } else {
            children = this.modelController.getChildren(item);
        }

        Iterator<IModuleData> childrenIterator = children.iterator();
        while (childrenIterator.hasNext()) {
            GenericModuleData child = (GenericModuleData) childrenIterator.next();
            if (isOrContainsValidParent(child)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object getParent(Object element) {
        if (element == ROOT) {
            return null;
        }
        IModuleData parent = this.modelController.getParent((GenericModuleData) element);
        // Root items have no model parent, so they are reported under ROOT.
        if (parent == null) {
            return ROOT;
        } else {
            return parent;
        }
    }

    @Override
    public void dispose() {
        // nothing to clean up
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // no action needed
    }
}
