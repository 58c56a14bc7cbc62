/*
 * Defines the frame permission templates as static constants, gathers them lazily into one shared
 * list, and answers lookups by operand type and by operation against that list.
 * getPermissionTemplates() builds the full list on its first call. The operand-type overload
 * filters that list once per type and caches the result in templatesForOperandTypes.
 * getPermissionTemplate then scans the filtered list for an operation. getPermissionName turns a
 * template back into a localized label and is reached through
 * FramePermissionTemplate.getPermissionName. Both list methods synchronize on the class, so each
 * lazy build runs at most once even with concurrent callers.
 */
package com.velrevia.cockpit.frame.client.project.core.permissions;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.shared.Messages;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * Holds only static state, and the lists it returns are the internal instances: a caller that
 * modifies one changes what every later caller sees.
 */
public class FramePermissionDefinitions {
    
    
    /**
     * Stays null until the first getPermissionTemplates() call fills it. This class never
     * reassigns it afterwards, so the per-type cache below stays consistent with it.
     */
    private static List<CockpitPermissionTemplate> templates = null;    
    /**
     * Maps each operand type to the templates with exactly that operand type. An entry is created
     * on the first request for a type, even as an empty list when no template has that type, so a
     * type is never scanned twice.
     */
    private static Map<String, List<CockpitPermissionTemplate>> templatesForOperandTypes = new HashMap<String, List<CockpitPermissionTemplate>>();
    

    /**
     * Templates built with (operation, operandType) take the superclass's default for
     * grantByDefault; the ones ending in false pass it explicitly.
     */
    public final static FramePermissionTemplate OPEN_PROJECT_PERMISSION_TEMPLATE = new FramePermissionTemplate("openProject", "project"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * The all-attribute templates come from AllAttributeModificationPermissionTemplate for a data
     * type looked up by id. Being static initializers, these lookups run when this class is first
     * initialized, that is, on the first use of any of its members.
     */
    public final static CockpitPermissionTemplate MODIFY_PROJECT_ALL_ATTR_PERMISSION_TEMPLATE = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(FrameDataTypes.getDataType("frame.project"), "project", false); //$NON-NLS-1$ //$NON-NLS-2$

    public final static FramePermissionTemplate MODIFY_FOLDERS_PERMISSION_TEMPLATE = new FramePermissionTemplate("modifyFolders", "section"); //$NON-NLS-1$ //$NON-NLS-2$
    public final static CockpitPermissionTemplate MODIFY_FOLDERS_ALL_ATTR_PERMISSION_TEMPLATE = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(FrameDataTypes.getDataType("com.velrevia.cockpit.section"), "section"); //$NON-NLS-1$ //$NON-NLS-2$

    public final static FramePermissionTemplate DELETE_PROJECT_ON_SERVER_TEMPLATE = new FramePermissionTemplate("deleteProjectOnServer", "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static FramePermissionTemplate ADMIN_PERMISSIONS_TEMPLATE = new FramePermissionTemplate("adminPermissions", "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static FramePermissionTemplate DUMP_TEMPLATE = new FramePermissionTemplate("dump", "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static FramePermissionTemplate EXPORT_PROJECT_TEMPLATE = new FramePermissionTemplate("exportProjectTemplate", "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static FramePermissionTemplate SNAPSHOT_TEMPLATE = new FramePermissionTemplate("snapshotProject", "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static FramePermissionTemplate OPEN_PUBLISHED_TEMPLATE = new FramePermissionTemplate("openPublishedProject", "project", false); //$NON-NLS-1$ //$NON-NLS-2$

    public final static FramePermissionTemplate EDIT_PLANS_TEMPLATE = new FramePermissionTemplate("editPlan", "section"); //$NON-NLS-1$ //$NON-NLS-2$
    public final static CockpitPermissionTemplate MODIFY_PLANS_ALL_ATTR_PERMISSION_TEMPLATE = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(FrameDataTypes.getDataType("com.velrevia.cockpit.plan"), "section"); //$NON-NLS-1$ //$NON-NLS-2$

    public final static FramePermissionTemplate DELETE_PLANS_TEMPLATE = new FramePermissionTemplate("deletePlan", "section"); //$NON-NLS-1$ //$NON-NLS-2$
    public final static FramePermissionTemplate ADMINISTRATE_STAKEHOLDERS_TEMPLATE = new FramePermissionTemplate("editStakeholders", "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static CockpitPermissionTemplate MODIFY_STAKEHOLDERS_ALL_ATTR_PERMISSION_TEMPLATE = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder"), "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static CockpitPermissionTemplate MODIFY_STAKEHOLDER_ROLES_ALL_ATTR_PERMISSION_TEMPLATE = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole"), "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static FramePermissionTemplate DEFINE_ATTRIBUTE_TYPES = new FramePermissionTemplate("defineAttributeTypes", "project", false); //$NON-NLS-1$ //$NON-NLS-2$
    public final static CockpitPermissionTemplate MODIFY_UNIQUE_ELEMENTS_ALL_ATTR_PERMISSION_TEMPLATE = AllAttributeModificationPermissionTemplate.getAllAttrTemplate(FrameDataTypes.getDataType("com.velrevia.cockpit.uniqueelement"), "project"); //$NON-NLS-1$ //$NON-NLS-2$

    public final static FramePermissionTemplate CHECK_OUT_PROJECT_FOR_OFFLINE_MODE = new FramePermissionTemplate("checkOutProjectForOfflineMode", "project", false); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * This is the four-argument form (operation, operation2, operandType, grantByDefault):
     * operation2 names the data type whose category may be modified, and the operand type is
     * project. getPermissionName binds that data type's display name into the label.
     */
    public final static FramePermissionTemplate MODIFY_MODEL_ELEMENT_CATEGORY_TEMPLATE = new FramePermissionTemplate("modify-category", "com.velrevia.cockpit.uniqueelement", "project", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    
    
    
	/**
	 * Builds the list on the first call and returns the same instance on every call. All 20 public
	 * constants are added, then twelve add/delete templates, for 32 entries. Order matters,
	 * because getPermissionTemplate returns the first template with a matching operation, so among
	 * entries with the same operation the earlier one wins.
	 */
	public static synchronized List<CockpitPermissionTemplate> getPermissionTemplates() {
        if (templates == null) {
            templates = new ArrayList<CockpitPermissionTemplate>();

            templates.add(OPEN_PROJECT_PERMISSION_TEMPLATE);

            templates.add(MODIFY_FOLDERS_PERMISSION_TEMPLATE);

            templates.add(DELETE_PROJECT_ON_SERVER_TEMPLATE);
            templates.add(ADMIN_PERMISSIONS_TEMPLATE);
            templates.add(DUMP_TEMPLATE);
            templates.add(SNAPSHOT_TEMPLATE);
            templates.add(OPEN_PUBLISHED_TEMPLATE);
            templates.add(EXPORT_PROJECT_TEMPLATE);

            templates.add(EDIT_PLANS_TEMPLATE);
            templates.add(DELETE_PLANS_TEMPLATE);
            templates.add(ADMINISTRATE_STAKEHOLDERS_TEMPLATE);

            templates.add(DEFINE_ATTRIBUTE_TYPES);
            
            // these templates handle modification of all attributes of a data type
            templates.add(MODIFY_PROJECT_ALL_ATTR_PERMISSION_TEMPLATE);
            templates.add(MODIFY_FOLDERS_ALL_ATTR_PERMISSION_TEMPLATE);
            templates.add(MODIFY_PLANS_ALL_ATTR_PERMISSION_TEMPLATE);
            templates.add(MODIFY_MODEL_ELEMENT_CATEGORY_TEMPLATE);
            templates.add(MODIFY_UNIQUE_ELEMENTS_ALL_ATTR_PERMISSION_TEMPLATE);
            templates.add(MODIFY_STAKEHOLDERS_ALL_ATTR_PERMISSION_TEMPLATE);
            templates.add(MODIFY_STAKEHOLDER_ROLES_ALL_ATTR_PERMISSION_TEMPLATE);
            
            templates.add(CHECK_OUT_PROJECT_FOR_OFFLINE_MODE);


            // add / delete operations
            final FramePermissionTemplate templateAddFolderToProject = new FramePermissionTemplate("addChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, "project", true); //$NON-NLS-1$ //$NON-NLS-2$
            // Each add/delete template carries the child data type as operation2 and the parent as
            // operand type. The children are folder, report template or output template; the
            // parent is either the project or a report template folder; the operation is add or
            // delete. That gives 3 × 2 × 2 = 12 templates.
            final FramePermissionTemplate templateAddFolderToFolder = new FramePermissionTemplate("addChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, true); //$NON-NLS-1$

            final FramePermissionTemplate templateAddTemplateToProject = new FramePermissionTemplate("addChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, "project", true); //$NON-NLS-1$ //$NON-NLS-2$
            final FramePermissionTemplate templateAddTemplateToFolder = new FramePermissionTemplate("addChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, true); //$NON-NLS-1$

            final FramePermissionTemplate templateAddOutputTemplateToProject = new FramePermissionTemplate("addChild", FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, "project", true); //$NON-NLS-1$ //$NON-NLS-2$
            final FramePermissionTemplate templateAddOutputTemplateToFolder = new FramePermissionTemplate("addChild", FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, true); //$NON-NLS-1$

            final FramePermissionTemplate templateDeleteFolderFromProject = new FramePermissionTemplate("deleteChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, "project", true); //$NON-NLS-1$ //$NON-NLS-2$
            final FramePermissionTemplate templateDeleteFolderFromFolder = new FramePermissionTemplate("deleteChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, true); //$NON-NLS-1$

            final FramePermissionTemplate templateDeleteTemplateFromProject = new FramePermissionTemplate("deleteChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, "project", true); //$NON-NLS-1$ //$NON-NLS-2$
            final FramePermissionTemplate templateDeleteTemplateFromFolder = new FramePermissionTemplate("deleteChild", FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, true); //$NON-NLS-1$

            final FramePermissionTemplate templateDeleteOutputTemplateFromProject = new FramePermissionTemplate("deleteChild", FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, "project", true); //$NON-NLS-1$ //$NON-NLS-2$
            final FramePermissionTemplate templateDeleteOutputTemplateFromFolder = new FramePermissionTemplate("deleteChild", FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, true); //$NON-NLS-1$


            // These go in after the fixed templates, with the add entries before the delete
            // entries. For operand type "project" the first addChild entry is therefore the folder
            // one.
            templates.add(templateAddFolderToProject);
            templates.add(templateAddFolderToFolder);

            templates.add(templateAddTemplateToProject);
            templates.add(templateAddTemplateToFolder);

            templates.add(templateAddOutputTemplateToProject);
            templates.add(templateAddOutputTemplateToFolder);

            templates.add(templateDeleteFolderFromProject);
            templates.add(templateDeleteFolderFromFolder);

            templates.add(templateDeleteTemplateFromProject);
            templates.add(templateDeleteTemplateFromFolder);

            templates.add(templateDeleteOutputTemplateFromProject);
            templates.add(templateDeleteOutputTemplateFromFolder);            
        }

        return templates;
    }


	/**
	 * Filters the full list by exact, case-sensitive operand type on the first request and caches
	 * the result. Example: "section" yields modifyFolders, editPlan and deletePlan among its
	 * entries, in list order. A null operandType never equals a template's type, so it gets an
	 * empty list that is also cached.
	 */
	public static synchronized List<CockpitPermissionTemplate> getPermissionTemplates(String operandType) {
        if(!templatesForOperandTypes.containsKey(operandType)) {
            List<CockpitPermissionTemplate> newTemplates = new ArrayList<CockpitPermissionTemplate>();
            for (CockpitPermissionTemplate template : getPermissionTemplates()) {
                if(template.getOperandType().equals(operandType)) { 
                     newTemplates.add(template);
                }
            }
            
            templatesForOperandTypes.put(operandType, newTemplates);
        }
        
        List<CockpitPermissionTemplate> newTemplates = templatesForOperandTypes.get(operandType);
        return newTemplates;
    }


	/**
	 * Returns the first template of the operand type whose operation matches, or null if none
	 * does. Only the operation is compared, not operation2. Example: ("project", "addChild")
	 * matches three templates but always yields the folder-to-project one, because it was added
	 * first; to reach the others, filter getPermissionTemplates(operandType) by operation2.
	 */
	public static CockpitPermissionTemplate getPermissionTemplate(final String operandType, final String operation) {
        for (final CockpitPermissionTemplate template : getPermissionTemplates(operandType)) {
            if (template.getOperation().equals(operation)) {
                return template;
            }
        }

        return null;
    }
    

	/**
	 * Maps a template to a localized label by its operation, but only when its subset type is
	 * exactly "PROJECT". Any other subset type, or an operation with no branch here, gives null.
	 */
	static String getPermissionName(final CockpitPermissionTemplate template) {

        if ("PROJECT".equals(template.getSubSetType())) { //$NON-NLS-1$
            if ("openProject".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Open_project_12"); //$NON-NLS-1$
            } else if ("editPlan".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Edit_plans_13"); //$NON-NLS-1$
            } else if ("modifyFolders".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Modify_folders_14"); //$NON-NLS-1$
            } else if ("deletePlan".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Delete_plans_15"); //$NON-NLS-1$
            } else if ("deleteProjectOnServer".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Delete_project_on_server_16"); //$NON-NLS-1$
            } else if ("adminPermissions".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Admin_project__s_permissions_17"); //$NON-NLS-1$
            } else if ("dump".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Dump_project_18"); //$NON-NLS-1$
            } else if ("snapshotProject".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("ProjectPermissionTemplate.Create_project_snapshot"); //$NON-NLS-1$
            } else if ("openPublishedProject".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("ProjectPermissionTemplate.Open_published_project"); //$NON-NLS-1$
            } else if ("exportProjectTemplate".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Export_Project_Template"); //$NON-NLS-1$
            } else if ("editStakeholders".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("FramePermissionConstants.Administrate_Stakeholders_19"); //$NON-NLS-1$
            } else if ("defineAttributeTypes".equals(template.getOperation())) { //$NON-NLS-1$
                return Messages.getString("ProjectPermissionTemplate.define_custom_properties"); //$NON-NLS-1$
            } else if ("addChild".equals(template.getOperation())) { //$NON-NLS-1$
                // For addChild and deleteChild the label is built around the child data type named
                // in operation2: the prefix message, then that type's display name, then the
                // suffix message. They are concatenated with no separator added here.
                final ICockpitDataType dataType = FrameDataTypes.getDataType(template.getOperation2());
                return Messages.getString("ProjectPermissionTemplate.add1") + dataType.getDisplayName() + Messages.getString("ProjectPermissionTemplate.add2"); //$NON-NLS-1$ //$NON-NLS-2$
            } else if ("deleteChild".equals(template.getOperation())) { //$NON-NLS-1$
                final ICockpitDataType dataType = FrameDataTypes.getDataType(template.getOperation2());
                return Messages.getString("ProjectPermissionTemplate.delete1") + dataType.getDisplayName() + Messages.getString("ProjectPermissionTemplate.delete2"); //$NON-NLS-1$ //$NON-NLS-2$
            } else if ("checkOutProjectForOfflineMode".equals(template.getOperation())) { //$NON-NLS-1$
            	return Messages.getString("FramePermissionConstants.CheckOutForOfflineMode");			 //$NON-NLS-1$
            } else if ("modify-category".equals(template.getOperation())) { //$NON-NLS-1$
            	// Unlike the add/delete cases, NLS.bind puts the display name of the data type in
            	// operation2 into the message pattern's first placeholder rather than
            	// concatenating.
            	return NLS.bind(Messages.getString("FramePermissionConstants.ModifyCategory"), FrameDataTypes.getDataType(template.getOperation2()).getDisplayName());			 //$NON-NLS-1$

            }
        }

        // Reached when the subset type is not PROJECT or no branch matched, so callers of
        // getPermissionName must handle null.
        return null;
    }

}
