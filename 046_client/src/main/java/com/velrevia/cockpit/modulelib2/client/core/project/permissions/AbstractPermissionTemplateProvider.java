/*
 * Supplies the module's permission groups for the frame's permission dialog: subclasses produce
 * the templates per project, while this base answers the category, the dialog position and whether
 * attribute permissions exist for a data type. The static helper turns a module data type's fixed
 * and user-defined attribute types into attribute-modification templates, each paired with one
 * operation description. Two nested bases serve the dialog's viewers. One builds labels for
 * attribute templates from the project's user-defined attribute types and the data-type helper.
 * The other resolves and caches the module's model controller for tree content providers.
 */
package com.velrevia.cockpit.modulelib2.client.core.project.permissions;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IDataFacade;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleFacade;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import org.eclipse.jface.viewers.ILabelProvider;

public abstract class AbstractPermissionTemplateProvider implements IProjectPermissionsGroup {
	
	/**
	 * Shared with subclasses; in this class it is read only by definesAttributePermissionsFor.
	 */
	protected final IDataTypesHelper dataTypesHelper;
	
	public AbstractPermissionTemplateProvider(IDataTypesHelper p_dataTypesHelper){
		dataTypesHelper = p_dataTypesHelper;
	}
	
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup#getTemplates(com.velrevia.cockpit.frame.client.project.IFrameProjectAgent)
	 */
	@Override
	public abstract Collection<ModulePermissionTemplate> getTemplates(IFrameProjectAgent projectAgent);
	
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup#getCategory(com.velrevia.cockpit.frame.client.project.IFrameProjectAgent, com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate)
	 */
	@Override
	public IPermissionTemplateCategory getCategory(IFrameProjectAgent projectAgent, CockpitPermissionTemplate template) {
		return new IPermissionTemplateCategory(){
			@Override
			public String getID() {
				return "module.IMPLEMENT_ME";
			}

			@Override
			public String getDisplayName() {
				return "Implement me!!";
			}
		};
	}
	
	/* (non-Javadoc)
	 * @see com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IProjectPermissionsGroup#getPositionInDialog()
	 */
	@Override
	public int getPositionInDialog() {
		return 99; 
	} 
	
	@Override
	public boolean definesAttributePermissionsFor(ICockpitDataType dataType) {
		// True only when the type's cockpit data type ID is in the helper's collection of all true
		// data types; any other type gets no attribute permissions from this group.
		return dataTypesHelper.getAllTrueDataTypes().contains(dataType.getCockpitDataTypeID());
	}
	
	/**
	 * Builds one attribute-modification template per attribute type of the given module data type,
	 * in three passes whose order fixes the order of the result: fixed types with a default
	 * permission, then fixed types without one, then the user-defined types in the manager's
	 * sorted order. Each template wraps the manager's base template and a single ModifyAttribute
	 * operation description whose affected-item ID combines the data type ID and the attribute
	 * type ID. With no attribute types at all the result is an empty list.
	 */
	protected static Collection<ModulePermissionTemplate> getAttributeModificationTemplates(IModuleProjectAgent projectAgent, ModuleDataTypeDescriptionForFrame moduleDataType, String permissionOperandTypeID){
		
		Collection<ModulePermissionTemplate> templates = new ArrayList<ModulePermissionTemplate>();

		// Templates from this first pass keep whatever grant-by-default value the manager's base
		// template carries, because the copying constructor takes it over.
		Collection<String> fixedAttributeTypesWithDefaultpermission = moduleDataType.getAllPermissionRelevantFixedAttributeTypesWithDefaultPermission(projectAgent.getProjectUID());
		for (String attributeTypeID : fixedAttributeTypesWithDefaultpermission) {
			ModulePermissionTemplate template = new ModulePermissionTemplate(
					projectAgent
							.getModuleUserDefinedAttributeTypesManager()
							.getPermissionsTemplate(attributeTypeID, moduleDataType, permissionOperandTypeID),
					Arrays
							.asList(new PermissionOperationDescription[] { new PermissionOperationDescription(
									"ModifyAttribute",
									AbstractPermissionMgr.createOperationsAffectedItemIDForAttribute(
											moduleDataType.getCockpitDataTypeID(),
											attributeTypeID)) }));
			
			templates.add(template);
		}
		
		Collection<String> fixedAttributeTypesWithoutDefaultpermission = moduleDataType.getAllPermissionRelevantFixedAttributeTypesWithoutDefaultPermission(projectAgent.getProjectUID());
		for (String attributeTypeID : fixedAttributeTypesWithoutDefaultpermission) {
			ModulePermissionTemplate template = new ModulePermissionTemplate(
					projectAgent
							.getModuleUserDefinedAttributeTypesManager()
							.getPermissionsTemplate(attributeTypeID, moduleDataType, permissionOperandTypeID),
					Arrays
							.asList(new PermissionOperationDescription[] { new PermissionOperationDescription(
									"ModifyAttribute",
									AbstractPermissionMgr.createOperationsAffectedItemIDForAttribute(
											moduleDataType.getCockpitDataTypeID(),
											attributeTypeID)) }));
			
			// Overrides the value copied from the base template, so attributes without a default
			// permission start ungranted whatever the manager returned.
			template.setGrantByDefault(false);
			templates.add(template);
		}
		
		// User-defined attribute types are looked up by data type ID and, unlike the fixed ones,
		// are handed to getPermissionsTemplate as objects; their affected-item ID uses the UID of
		// the attribute type ID, and their grant default comes from the base template.
		Collection<IAttributeType> customAttributeTypes = projectAgent
				.getModuleUserDefinedAttributeTypesManager()
				.getSortedAttributeTypes(moduleDataType.getCockpitDataTypeID());
				
		for (IAttributeType attributeType : customAttributeTypes) {
			ModulePermissionTemplate template = new ModulePermissionTemplate(
					projectAgent
							.getModuleUserDefinedAttributeTypesManager()
							.getPermissionsTemplate(attributeType, permissionOperandTypeID),					
					Arrays
							.asList(new PermissionOperationDescription[] { new PermissionOperationDescription(
									"ModifyAttribute",
									AbstractPermissionMgr.createOperationsAffectedItemIDForAttribute(
											moduleDataType.getCockpitDataTypeID(),
											attributeType.getAttributeTypeID().getUID())) }));	
			templates.add(template);
		}
		
		return templates;
	}
	
	/**
	 * Base for the permission dialog's label providers; subclasses implement the remaining
	 * ILabelProvider methods and can use the attribute-template label below.
	 */
	protected static abstract class AbstractTemplateLabelProvider implements ILabelProvider{
		
		private final IFrameProjectAgent projectAgent;
		private final IDataTypesHelper dataTypesHelper;
		
		public AbstractTemplateLabelProvider(IFrameProjectAgent p_projectAgent, IDataTypesHelper p_dataTypesHelper) {
			this.projectAgent = p_projectAgent;
			this.dataTypesHelper = p_dataTypesHelper;
		}

		/**
		 * Builds the quoted attribute display name, then the localized message text, then the data
		 * type's name in the JVM default locale. For example, an attribute shown as Priority on a
		 * type named Task gives "Priority", then the message text, then Task. Returns null when
		 * the template's attribute type ID is not one of the project's user-defined attribute
		 * types, so callers must handle null.
		 */
		protected String getAttributePermissionTemplateLabel(AttributeModificationPermissionTemplate template) {
			IAttributeType attributeType = projectAgent.getModuleUserDefinedAttributeTypesManager().getUserDefinedAttributeType(template.getAttributeTypeID());
			if(attributeType!=null){
				String name = attributeType.getDisplayName();
				IModuleDataTypeDescription typeDescription = dataTypesHelper.getTypeDescription(template.getCockpitDataTypeID());
				name = "\"" + name + "\"" + Messages.getString("AbstractPermissionTemplateProvider.of") + typeDescription.getTypeName(Locale.getDefault()); //$NON-NLS-1$ //$NON-NLS-2$
				return name;
			}
			
			return null;
		}
		
	}

	/**
	 * Base for operand tree content providers of one module, identified by its full module ID
	 * within the project agent's module controller.
	 */
	protected static abstract class AbstractTreeContentProvider implements IPermissionOperandTreeContentProvider{
		
		private final IModuleProjectAgent projectAgent;
		private final String fullModuleID;
		/**
		 * Resolved lazily by getModelController; null until its first call.
		 */
		private IModelController modelController;
		
		public AbstractTreeContentProvider(IModuleProjectAgent p_projectAgent, String p_fullModuleID) {
			this.projectAgent = p_projectAgent;
			this.fullModuleID = p_fullModuleID;
			modelController = null;
		}

		/**
		 * On the first call, fetches the module by its full ID, casts it to ModuleFacade and its
		 * data facade to IDataFacade, and caches the facade's model controller. Later calls return
		 * the cached instance without a new lookup. A module or data facade of another type makes
		 * these casts throw ClassCastException.
		 */
		protected IModelController getModelController(){
			if(modelController==null){
	    		ModuleFacade moduleFacade = (ModuleFacade)projectAgent.getModuleController().getModule(fullModuleID);
	    		final IDataFacade dataFacade = (IDataFacade)moduleFacade.getModuleDataFacade();
	    		modelController = dataFacade.getModelController();
			}
			return modelController;
		}
		
		protected IModuleProjectAgent getProjectAgent() {
			return projectAgent;
		}
		
	}
}
