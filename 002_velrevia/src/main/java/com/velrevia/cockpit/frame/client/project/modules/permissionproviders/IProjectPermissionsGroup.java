/*
 * Describes one group of project permissions for a dialog: its name and description, a tree of
 * permission operands with its input, content and label providers and sorter, and its permission
 * templates with their labels and categories. Tree methods take the module project agent, template
 * methods the frame project agent. getPositionInDialog orders groups, and
 * definesAttributePermissionsFor tells whether the group covers attribute permissions for a data
 * type.
 */
package com.velrevia.cockpit.frame.client.project.modules.permissionproviders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;

import java.util.Collection;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;

public interface IProjectPermissionsGroup{
	
	String getName();
	String getDescription();
	
	Object getTreeViewerInput(IModuleProjectAgent moduleProjectAgent);
	IPermissionOperandTreeContentProvider getTreeContentProvider(IModuleProjectAgent moduleProjectAgent);
	ILabelProvider getTreeLabelProvider(IModuleProjectAgent moduleProjectAgent);
	ViewerSorter getTreeSorter();
	boolean definesAttributePermissionsFor(ICockpitDataType cockpitDataType);
	int getPositionInDialog();
	
	
	Collection<? extends CockpitPermissionTemplate> getTemplates(IFrameProjectAgent frameProjectAgent);
	ILabelProvider getTemplatesLabelProvider(IFrameProjectAgent frameProjectAgent);

	IPermissionTemplateCategory getCategory(IFrameProjectAgent frameProjectAgent, CockpitPermissionTemplate cockpitPermissionTemplate);
}
