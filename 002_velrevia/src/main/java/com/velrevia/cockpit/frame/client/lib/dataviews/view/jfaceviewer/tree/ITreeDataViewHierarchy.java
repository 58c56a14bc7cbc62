/*
 * Supplies the tree structure for one project id at a time: root items, existence checks, parents,
 * and children or child presence computed with the viewer's current filters.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public interface ITreeDataViewHierarchy {
	 
	public List<?> getRootItems(String projectUID);
    
	boolean itemExists(Object element, String projectUID);
    
    
    public boolean hasChildren(Object element, ViewerFilter[] filters, Viewer viewer, String projectUID);
    
    public List<?> getChildren(Object parentElement, ViewerFilter[] filters, Viewer viewer, String projectUID);
    
    public List<?> getParents (Object element, String projectUID);
}
