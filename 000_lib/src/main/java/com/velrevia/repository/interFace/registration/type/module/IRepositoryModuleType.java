package com.velrevia.repository.interFace.registration.type.module;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryDeclarationItem;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;

/**
 * A registered module type. The root module type also gives the types of the root object, the
 * snapshots and the workspaces.
 */
public interface IRepositoryModuleType extends IRepositoryDeclarationItem {

	IHasher_<IRepositoryModuleType> EQUAL_MODULE_TYPE_ID_HASHER = new IHasher_<IRepositoryModuleType>() {
		@Override
		public int getHashCode(final IRepositoryModuleType moduleType) {
			return IRepositoryModuleTypeID.IS_EQUAL_MODULE_TYPE_ID_HASHER.getHashCode(moduleType.getRepositoryModuleTypeID());
		}

		@Override
		public boolean isEqual(final IRepositoryModuleType moduleType1, final IRepositoryModuleType moduleType2) {
			return IRepositoryModuleTypeID.IS_EQUAL_MODULE_TYPE_ID_HASHER.isEqual(moduleType1.getRepositoryModuleTypeID(), moduleType2.getRepositoryModuleTypeID());
		}
	};

	IRepositoryModuleTypeID getRepositoryModuleTypeID();

	ICollection_<? extends IRepositoryObjectType> getObjectTypes();

	ICollection_<? extends ICrossLinkRepositoryRelationType> getCrossLinkRelationTypes();

	ICollection_<? extends IRepositoryModuleType> getNeededModuleTypes();

	/**
	 * Only for the root module type, null for the others; the same holds for the snapshot and
	 * workspace types.
	 */
	IRepositoryObjectType getRootObjectType();

	IRepositoryObjectType getSnapshotObjectType();

	IRepositoryObjectType getWorkspaceObjectType();
}
