/*
 * Label provider for module links, adding a text variant that can append hierarchical full names.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import org.eclipse.jface.viewers.ILabelProvider;

public interface IModuleLinkLabelProvider extends ILabelProvider {
	public String getText(Object element, boolean appendFullNameOfHierarchical);
}
