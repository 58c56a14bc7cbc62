/*
 * Extends the JFace structured content provider with lookups for whether an item exists, an item's
 * single parent, its list of parents, and a parent's children.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public interface IDataViewContentProvider extends IStructuredContentProvider {

	public void inputChanged(Viewer viewer, Object oldInput,
			Object newInput);

	public Object[] getElements(Object inputElement);

	public boolean itemExists(Object item);
	
	public Object getParent(Object child);
	
	public List<?> getParents(Object item);
	
	public Object[] getChildren(Object parentElement);
	
	
}
