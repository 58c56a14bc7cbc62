/*
 * Supplies the link-adapter pieces that are the same for links between plain module data types:
 * the super relation type is always BaseRepositoryRelationTypeID.RELATION_TYPE_ID, and both object
 * type IDs are built by repositoryIDCreator as real-type IDs from cockpit data type IDs.
 * Subclasses give only the two data type IDs, together with the remaining role IDs, cardinalities,
 * labels and link type ID.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.ILinkManagerInterfaceForPlatformAdapter;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;

public abstract class AbstractLinkManagerAdapter_ModuleDataLinks extends AbstractLinkManagerAdapter {

	public AbstractLinkManagerAdapter_ModuleDataLinks(final ILinkManagerInterfaceForPlatformAdapter linkManager, final AbstractDataMgr dataManager, 
			final ILinkTypeHelper linkTypeHelper, final RepositoryIDCreator repositoryIDCreator) {
		super(linkManager, dataManager, linkTypeHelper, repositoryIDCreator);
	}
	
	/**
	 * Returns the ID of the abstract super relation type from which the relation type of this link type is built,
	 * here {@link BaseRepositoryRelationTypeID#RELATION_TYPE_ID}.
	 * 
	 * @return the abstract super relation type ID.
	 */
	@Override
	public IRepositoryRelationTypeID getRepositorySuperRelationTypeID() {
		return BaseRepositoryRelationTypeID.RELATION_TYPE_ID;
	}
	/**
	 * Cockpit data type ID of the module-data side, turned into a repository object type ID on
	 * each call below.
	 */
	protected abstract String getModuleDataDataTypeID();
	@Override
	protected IRepositoryObjectTypeID getModuleDataObjectTypeID() {
		return this.repositoryIDCreator.createObjectTypeIDForRealType(getModuleDataDataTypeID());
	}
	
	/**
	 * Cockpit data type ID of the linkable-object side, converted the same way as the module-data
	 * side.
	 */
	protected abstract String getLinkableObjectDataTypeID();
	@Override
	protected IRepositoryObjectTypeID getLinkableObjectObjectTypeID() {
		return this.repositoryIDCreator.createObjectTypeIDForRealType(getLinkableObjectDataTypeID());
	}
}
