/*
 * Shapes the document tree so that a document container shows children only when it has more than
 * one. For a container, hasChildren counts the filtered children, and getChildren returns either
 * the full child list or an empty list by the same rule. Other elements use the standard
 * hierarchy.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DCMUIDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewHierarchy;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DocumentsTreeDataViewHierarchy extends StandardTreeDataViewHierarchy {
	
	public DocumentsTreeDataViewHierarchy() {
		super(DocumentModulePlugin.getDefault().getProjectManager(), DCMDataTypesHelper.getDefault(), DCMUIDataTypesHelper.getDefault());
	}
	

	@Override
	public boolean hasChildren(Object element, ViewerFilter[] filters, Viewer viewer, String projectUID) {
		if(element instanceof DocumentContainer){
			List<?> allChildren = super.getChildren(element, filters, viewer, projectUID);
			Object[] filteredChildren = super.getFilteredChildren(allChildren, filters, viewer, projectUID);
			
			// A container with exactly one child, such as a single file link, shows no expand
			// arrow.
			if (filteredChildren.length > 1){
				return true;
			}
			return false;
		}
		else{
			return super.hasChildren(element, filters, viewer, projectUID);
		}
	}

	@Override
	public List<?> getChildren(Object parentElement, ViewerFilter[] filters, Viewer viewer, String projectUID) {
		List<?> children = super.getChildren(parentElement, filters, viewer, projectUID);

		if (parentElement instanceof DocumentContainer){
			if(filters != null){
				// The filtered count decides, but the unfiltered list is what gets returned when
				// that count exceeds one.
				Object[] filteredChildren = super.getFilteredChildren(children, filters, viewer, projectUID);
				if(filteredChildren.length > 1){
					return children;
				}
				else{
					return Collections.emptyList();
				}
			}
			else{
				// Without filters, the raw child count decides, so one child gives an empty list.
				if (children.size() > 1){
					return children;
				}
				else{
					return Collections.emptyList();
				}
			}
		}else{
			return children;
		}
	}
}
