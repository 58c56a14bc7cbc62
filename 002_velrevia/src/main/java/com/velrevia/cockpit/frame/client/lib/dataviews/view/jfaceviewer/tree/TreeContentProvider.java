/*
 * Content provider that connects a hierarchy source to a JFace tree viewer. inputChanged takes the
 * viewer input as the project id and stores the viewer. Every other query forwards to the
 * hierarchy with that id, and child queries also pass the viewer's filters. Until a non-null
 * project id is set, element, child and parent lookups return null, and the existence and child
 * checks return false.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.IDataViewContentProvider;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class TreeContentProvider implements IDataViewContentProvider, ITreeContentProvider {

	final private ITreeDataViewHierarchy hierarchyProvider;
	private TreeViewer viewer;
	private String projectUID; 
	
	public TreeContentProvider(ITreeDataViewHierarchy hierarchyProvider) {
		this.hierarchyProvider = hierarchyProvider;
	}

	@Override
    public void inputChanged(Viewer inputViewer, Object oldInput, Object newInput) {
		// The input must be a String project id and the viewer must be a TreeViewer, otherwise
		// these casts throw ClassCastException.
		this.projectUID = (String)newInput;
		this.viewer = (TreeViewer)inputViewer;
	}

	@Override
    public Object[] getElements(Object inputElement) {
		if (projectUID != null) {
			return this.hierarchyProvider.getRootItems(this.projectUID).toArray();
		} else {
			return null;
		}
	}

	@Override
	public boolean itemExists(Object element) {
		if (projectUID != null) {
			return this.hierarchyProvider.itemExists(element, this.projectUID);
		} else {
			return false;
		}
	}


	@Override
    public Object[] getChildren(Object parentElement) {
		if (projectUID != null) {
			return this.hierarchyProvider.getChildren(parentElement, viewer.getFilters(), viewer, this.projectUID).toArray();
		} else {
			return null;
		}
	}

	@Override
    public Object getParent(Object element) {
		if (projectUID != null) {
			List<?> parents = this.hierarchyProvider.getParents(element, this.projectUID);
			// JFace allows only one parent, so an element with no parent or several parents
			// reports none here. getParents returns the full list.
			if (parents != null && parents.size() == 1) {
				return parents.get(0);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public List<?> getParents(Object element) {
		if (projectUID != null) {
			return this.hierarchyProvider.getParents(element, this.projectUID);
		} else {
			return null;
		}
	}

	@Override
    public boolean hasChildren(Object element) {
		if (projectUID != null) {
			return this.hierarchyProvider.hasChildren(element, viewer.getFilters(), viewer, this.projectUID);
		} else {
			return false;
		}
	}

	@Override
	public void dispose() {}

}
