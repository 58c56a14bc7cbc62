/*
 * Entry point that turns data type registrations, a root module declaration and dependent module
 * declarations into a read-only type manager. It only checks its arguments and delegates the whole
 * build to RepositoryTypeManager.create.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.chassis.exceptions.EXCouldNotLoadAllDependentModuleTypes;
import com.velrevia.repository.interFace.chassis.exceptions.EXCouldNotLoadRootModuleType;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryTypeDeclaration;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeRegistration;

/**
 * Builds the type managers of repositories.
 */
public class RepositoryChassis {

	/**
	 * Registers the data types, then the base types and the root module type, then the dependent
	 * module types in the order of their needs.
	 */
	public IRepositoryTypeManagerRO createRepositoryTypeManager(final IRepositoryInterfaceRO repositoryInterface, final ICollection_<IRepositoryDataTypeRegistration> dataTypeRegistrations,
			final IRepositoryTypeDeclaration rootModuleTypeDeclaration, final ICollection_<IRepositoryModuleTypeDeclaration> dependentModuleTypeDeclarations) throws EXCouldNotLoadRootModuleType,
			EXCouldNotLoadAllDependentModuleTypes {
		// These three arguments are checked by Assert before any type is built. Failures during
		// loading come back as one of the two declared exceptions: EXCouldNotLoadRootModuleType
		// for the root, EXCouldNotLoadAllDependentModuleTypes for the rest.
		Assert.checkArgumentBeeingNotNull(dataTypeRegistrations);
		Assert.checkArgumentBeeingNotNull(rootModuleTypeDeclaration);
		Assert.checkArgumentBeeingNotNull(dependentModuleTypeDeclarations);
		return RepositoryTypeManager.create(dataTypeRegistrations, rootModuleTypeDeclaration, dependentModuleTypeDeclarations);
	}
}
