/*
 * Eclipse executable extension that exposes a generic module's object type to the frame. When the
 * extension is instantiated, setInitializationData resolves the module ID and ObjectType from the
 * extension data via SpecificationProvider. It then builds a new GenericModuleData from them and
 * keeps that object's frame description. Every other method, including equals and hashCode,
 * forwards to that stored description, so none of them may run before initialisation.
 */
package com.velrevia.cockpit.genericmodule.client.messages.description;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.swt.graphics.Image;

public class GenericModuleDataTypeDescriptionForFrame extends AbstractModuleDataTypeDescriptionForFrame implements IExecutableExtension{

	/**
	 * Set only in setInitializationData; it stays null until then, and every delegating method
	 * requires it.
	 */
	private ModuleDataTypeDescriptionForFrame cockpitModuleDataType;

	/**
	 * Only the extension's data argument is used; config and propertyName are ignored.
	 */
	public void setInitializationData(IConfigurationElement config,	String propertyName, Object data) throws CoreException {
		String moduleID = SpecificationProvider.getDefault().getModuleID(data);
		// The cast assumes the specification part behind this extension data is an ObjectType.
		ObjectType objectType = (ObjectType)SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		
		// A fresh GenericModuleData is created only to obtain its frame description.
		this.cockpitModuleDataType = new GenericModuleData(moduleID, objectType).getModuleDataTypeDescriptionForFrame();
	}

	public Collection<IAttributeType> getAttributeTypes(IProjectAgent projectAgent) {
		return cockpitModuleDataType.getAttributeTypes(projectAgent);
	}

	public String getCockpitDataTypeID() {
		return cockpitModuleDataType.getCockpitDataTypeID();
	}
	
	public String getModuleID() {
		return cockpitModuleDataType.getModuleID();
	}

	public String getDisplayName() {
		return cockpitModuleDataType.getDisplayName();
	}

	public String getDisplayName(ICockpitProjectData cockpitProjectData) {
		return cockpitModuleDataType.getDisplayName(cockpitProjectData);
	}

	public Image getIcon() {
		return cockpitModuleDataType.getIcon();
	}

	public Image getImage(ICockpitProjectData cockpitProjectData) {
		return cockpitModuleDataType.getImage(cockpitProjectData);
	}

	public boolean allowsUserDefinedAttributeTypes() {
		return cockpitModuleDataType.allowsUserDefinedAttributeTypes();
	}

	public boolean isSupportingCategories() {
		return cockpitModuleDataType.isSupportingCategories();
	}

	public Collection<String> getAllPermissionRelevantFixedAttributeTypesWithDefaultPermission(
			String projectUID) {
		return cockpitModuleDataType.getAllPermissionRelevantFixedAttributeTypesWithDefaultPermission(projectUID);
	}

	public Collection<String> getAllPermissionRelevantFixedAttributeTypesWithoutDefaultPermission(
			String projectUID) {
		return cockpitModuleDataType.getAllPermissionRelevantFixedAttributeTypesWithoutDefaultPermission(projectUID);
	}

	public IAttributeType getAttributeType(IAttributeTypeID attributeTypeID, IFrameProjectAgent frameProjectAgent) {
		return cockpitModuleDataType.getAttributeType(attributeTypeID, frameProjectAgent);
	}

	public boolean hasCustomPropertyPermissions() {
		return cockpitModuleDataType.hasCustomPropertyPermissions();
	}

	public boolean hasNaturalOrder() {
		return cockpitModuleDataType.hasNaturalOrder();
	}

	public boolean isToBeDisplayedInDataView() {
		return cockpitModuleDataType.isToBeDisplayedInDataView();
	}

	/**
	 * The wrapped description is compared with the given object, so equality follows the wrapped
	 * description's own rules.
	 */
	@Override
	public boolean equals (Object o){
		return cockpitModuleDataType.equals(o);
	}

	@Override
	public int hashCode() {
		return cockpitModuleDataType.hashCode();
	}

}
