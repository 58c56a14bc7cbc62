/*
 * Tells the properties editor which data type of a module it handles and which license is needed
 * to change such items. Its state is a module ID and an object type specification, set in one of
 * two ways. The platform can call setInitializationData with extension data, or code can call
 * construct directly. One of the two must run before getTypeID, which reads both fields.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dialogues;

import com.velrevia.cockpit.frame.client.global.gui.properties.itemeditors.IPropertiesSupport;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public class PropertiesSupport implements IPropertiesSupport, IExecutableExtension {

	private String moduleID;

	private ObjectType objectTypeSpecification;

	// called by Platform
	@Override
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {

		// The same extension data object resolves both the module ID and the specification part,
		// and the cast requires that part to be an object type.
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		this.objectTypeSpecification = (ObjectType) SpecificationProvider
				.getDefault().getModuleSpecificationPart(data);
	}

	/**
	 * The alternative to platform initialization, for instances created directly in code.
	 */
	public void construct(String moduleID, ObjectType objectTypeSpecification) {
		this.moduleID = moduleID;
		this.objectTypeSpecification = objectTypeSpecification;
	}

	@Override
	public String getTypeID() {
		// Composes the same module-scoped type ID that the list dialogs pass to their base.
		return ClientDataFactory_TypesHelper.getDataTypeID(moduleID,
				objectTypeSpecification.getObjectTypeID());
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModification() {
		// Modifying properties requires the module's modify-items license.
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID);
	}

}
