/*
 * Groups the declarations of one repository module: its ID, the modules it needs, its labels, and
 * its abstract and concrete object and relation types. Concrete types come with their data
 * managers or link managers.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;

public interface IPlatformAdapterModule {
	IRepositoryModuleTypeID getRepositoryModuleTypeID();

	IRepositoryModuleTypeID[] getNeededRepositoryModuleTypeIDs();
	
	ILabel[] getLabels();
	
	/**
	 * Abstract types only declare; concrete ones come with the managers that hold their data.
	 */
	IObjectTypeDeclaration[] getAbstractObjectTypeDeclarations();
	
	IDataManagerAdapter[] getConcreteObjectTypeDataManagers();
	
	IRelationTypeDeclaration[] getAbstractRelationTypeDeclarations();
	
	ILinkManagerAdapter[] getConcreteRelationTypeLinkManagers();
}
