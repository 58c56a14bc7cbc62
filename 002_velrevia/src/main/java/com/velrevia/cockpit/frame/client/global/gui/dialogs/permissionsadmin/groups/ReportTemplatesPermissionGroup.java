/*
 * Supplies the report-template group of the permissions dialog. getTemplates keeps the addChild
 * and deleteChild definitions aimed at report template folders, report templates and output
 * templates. It then adds attribute templates for those three types, once under the "project"
 * scope and once under the folder scope. ContentProvider builds the operand tree from the project
 * agent to the project and on through nested report template folders, filtering the data managers'
 * children to folders. getCategory puts each template in one category per data type through the
 * inherited getCategory(id, name). getAttributeTemplates with a scope argument is also inherited
 * from AbstractPermissionsGroup.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.groups;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.permissions.AllAttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.FramePermissionDefinitions;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;

public class ReportTemplatesPermissionGroup extends AbstractPermissionsGroup{

    public String getName() {
	return Messages.getString("ReportTemplatesPermissionGroup.report_templates"); //$NON-NLS-1$
    }

    public String getDescription() {
	return Messages.getString("ReportTemplatesPermissionGroup.provides_for_repot_templates"); //$NON-NLS-1$
    }

    
    /**
     * A new ContentProvider per call, which resolves the frame project agent once, at
     * construction.
     */
    public IPermissionOperandTreeContentProvider getTreeContentProvider(IModuleProjectAgent projectAgent) {
        return new ContentProvider(projectAgent);
    }

    public ILabelProvider getTreeLabelProvider(IModuleProjectAgent projectAgent) {
	return new ILabelProvider() {

	    public Image getImage(Object element) {
		// Every node, the project included, gets the report template folder icon.
		return FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER).getIcon();
	    }

	    public String getText(Object element) {
		// Every element that is not a project is cast to IReportTemplateFolderRW. This holds only
		// because ContentProvider passes on nothing but report template folders below the project.
		if (element instanceof ICockpitProject) {
		    return Messages.getString("ReportTemplatesPermissionGroup.all_folders"); //$NON-NLS-1$
		} else {
		    IReportTemplateFolderRW templateFolder = (IReportTemplateFolderRW) element;
		    return templateFolder.getName();
		}
	    }

	    public void addListener(ILabelProviderListener listener) {
		// ignore
	    }

	    public void dispose() {
		// ignore
	    }

	    public boolean isLabelProperty(Object element, String property) {
		return false;
	    }

	    public void removeListener(ILabelProviderListener listener) {
		// ignore
	    }
	};
    }

    public ViewerSorter getTreeSorter() {
	// Reuses the project view's shared sorter, so folders sort as they do in the project view.
	return ProjectViewSorter.getSingleton();
    }

    public boolean definesAttributePermissionsFor(ICockpitDataType dataType) {
        // True for the project type and the report template folder type only.
        if (dataType.equals(FrameDataTypes.getDataType("frame.project")) || dataType.equals(FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER))) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        } else {
            return false;
        }
    }

    public int getPositionInDialog() {
        // The project administration group returns 0 here.
        return 2;
    }

    public Collection getTemplates(IFrameProjectAgent projectAgent) {
        
        Collection templates = new ArrayList();
        // Scans every defined template. Example: addChild with a report template folder as second
        // operand is kept, while any other operation on the same operand, or addChild on another
        // type, is dropped.
        Collection allTemplates = FramePermissionDefinitions.getPermissionTemplates();
        
        for (Iterator i=allTemplates.iterator();i.hasNext();) {
            CockpitPermissionTemplate template = (CockpitPermissionTemplate)i.next();
            if (
                (template.getOperation().equals("addChild") //$NON-NLS-1$
                || template.getOperation().equals("deleteChild"))){ //$NON-NLS-1$
                        // getOperation2 is called only on addChild or deleteChild templates,
                        // because the outer condition must hold first.
                        if (template.getOperation2().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER)
                            || template.getOperation2().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE)
                            || template.getOperation2().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE)) {                            
                            templates.add(template);
                        }
            }
        }
        
        // Folder type
        templates.addAll(getAttributeTemplates(projectAgent, FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER), "project")); //$NON-NLS-1$
        templates.addAll(getAttributeTemplates(projectAgent, FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER));
        // Template
        templates.addAll(getAttributeTemplates(projectAgent, FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE), "project")); //$NON-NLS-1$
        templates.addAll(getAttributeTemplates(projectAgent, FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER));
        // Output Template
        templates.addAll(getAttributeTemplates(projectAgent, FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE), "project")); //$NON-NLS-1$
        templates.addAll(getAttributeTemplates(projectAgent, FrameDataTypes.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER));
        
        return templates;
    }

    public ILabelProvider getTemplatesLabelProvider(IFrameProjectAgent projectAgent) {
        return new TemplatesLabelProvider(projectAgent);
    }

    public IPermissionTemplateCategory getCategory(IFrameProjectAgent projectAgent, CockpitPermissionTemplate template) {
        // The category follows the template's data type. Attribute templates use their cockpit
        // data type ID; every other template uses its second operand. Example: addChild whose
        // second operand is the report template type falls into a category keyed by that type ID
        // and named by its display name. If the second operand names no known data type, the
        // result is null.
        IPermissionTemplateCategory category = null;
        
        if (template instanceof AttributeModificationPermissionTemplate) {
            // Single Attribute Modification permissions
            AttributeModificationPermissionTemplate attrPermissionTemplates = (AttributeModificationPermissionTemplate) template;            
            ICockpitDataType dataType = FrameDataTypes.getDataType(attrPermissionTemplates.getCockpitDataTypeID());
            category = getCategory(dataType.getCockpitDataTypeID(), dataType.getDisplayName());
            
        } else if (template instanceof AllAttributeModificationPermissionTemplate) {
            // All Attribute Modification permissions
            AllAttributeModificationPermissionTemplate allTemplate = (AllAttributeModificationPermissionTemplate) template;
            ICockpitDataType dataType = FrameDataTypes.getDataType(allTemplate.getCockpitDataTypeID());
            category = getCategory(dataType.getCockpitDataTypeID(), dataType.getDisplayName());
        } else {
            // All other single permissions
            ICockpitDataType dataType = FrameDataTypes.getDataType(template.getOperation2());
            
            if (dataType != null) {
                category = getCategory(dataType.getCockpitDataTypeID(), dataType.getDisplayName());
            } 
        }
        
        return category;
    }

    /**
     * Labels entries in the template list with text only; getImage always returns null.
     */
    private static class TemplatesLabelProvider implements ILabelProvider {
        
        private final PermissionsForAttributesModifyingLabelProvider attrModLabelProvider;

        public TemplatesLabelProvider(IFrameProjectAgent projectAgent) {
            attrModLabelProvider = new PermissionsForAttributesModifyingLabelProvider(projectAgent);
        }
        
        public Image getImage(Object element) {
            
            return null;
        }
        
        public String getText(Object element) {
            
            // The cast expects a CockpitPermissionTemplate. When the permission name is null, the
            // attribute-modification label provider supplies the text.
            CockpitPermissionTemplate p = (CockpitPermissionTemplate) element;
            
            String name = p.getPermissionName();
            if (name == null) {
                name = attrModLabelProvider.getText(p);
            }
            
            return name;
        }
        
        public void addListener(ILabelProviderListener listener) {
            // ignore
        }
        
        public void dispose() {
            // ignore
        }
        
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }
        
        public void removeListener(ILabelProviderListener listener) {
            // ignore
        }
    }

    
    /**
     * Operand tree over project data: a frame project agent has the project as its only child. Any
     * other node is treated as an attribute owner whose children come from the data manager for
     * its type ID, keeping report template folders only.
     */
    private static class ContentProvider implements IPermissionOperandTreeContentProvider {
        
        private final IFrameProjectAgent projectAgent;
        
        public ContentProvider(IModuleProjectAgent moduleProjectAgent) {
            this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(moduleProjectAgent.getProjectUID());
        }
        
        public IPermissionOperand[] getChildren(IPermissionOperand parentElement) {
            if (parentElement instanceof IFrameProjectAgent){
                // The project agent node always has exactly one child, the project held by the
                // metadata manager.
                return new IPermissionOperand[]{projectAgent.getProjectMetaDataManager().getProject()};
                
            } else {
                // Every operand that is not a frame project agent must be an IAttributeOwner, or
                // the cast fails.
                IAttributeOwner attributeOwner = (IAttributeOwner) parentElement;
                IFrameDataManager dataManager = projectAgent.getDataManager(attributeOwner.getTypeID());
                
                // The children are copied into a new list so that the removals below leave the
                // data manager's collection untouched.
                Collection children = new ArrayList(dataManager.getChildren(attributeOwner));
        
                // remove all non report template folders from the list
                for (Iterator i=children.iterator();i.hasNext();) {
                    IAttributeOwner child = (IAttributeOwner) i.next();
                    if (!child.getTypeID().equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER)) {
                        i.remove();
                    }
                }
                
                IPermissionOperand[] childrenArray = new IPermissionOperand[children.size()];
                children.toArray(childrenArray);
                return childrenArray;
            }
        }
        
        /**
         * Only attribute owners have a parent, asked of the data manager for their type. Any other
         * operand, such as the project agent, gets null.
         */
        public IPermissionOperand getParent(IPermissionOperand element) {
            if (element instanceof IAttributeOwner){
                IAttributeOwner attributeOwner = (IAttributeOwner) element;
                IFrameDataManager dataManager = projectAgent.getDataManager(attributeOwner.getTypeID());
                return (IPermissionOperand) dataManager.getParent(attributeOwner);
            } 
            return null;
        }
        
        /**
         * Builds the whole filtered child list only to test whether it is empty.
         */
        public boolean hasChildren(IPermissionOperand element) {
            if (getChildren(element).length>0) {
                return true;
            } else {
                return false;
            }
        }
        
        /**
         * The viewer input itself must be an IPermissionOperand; with the frame project agent as
         * input, the root elements are the project alone.
         */
        public IPermissionOperand[] getElements(Object inputElement) {
            return getChildren((IPermissionOperand) inputElement);
        }
        
        /**
         * No root node is reported.
         */
        public IPermissionOperand getTreeRootNode() {
            return null;
        }
    }

}
