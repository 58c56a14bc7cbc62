/*
 * Collects what a loader registers for one module type: its object types, cross-link relation
 * types, needed module types and three designated root object types. The add methods and
 * setRootTypes fill it, and the getters hand out the internal lists themselves, so later additions
 * show up in collections read earlier. The type manager given at construction is the one its
 * object and relation types report.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;

/**
 * A module type loaded by the chassis.
 */
class ModuleType implements IRepositoryModuleType {

	private final RepositoryTypeManager typeManager;
	private final IRepositoryModuleTypeID moduleTypeID;
	private final IListRW_<ObjectType> objectTypes = new ArrayList_<ObjectType>();
	private final IListRW_<CrossLinkRelationType> relationTypes = new ArrayList_<CrossLinkRelationType>();
	private final IListRW_<ModuleType> neededModuleTypes = new ArrayList_<ModuleType>();
	/**
	 * Root, snapshot and workspace types stay null until setRootTypes is called.
	 */
	private ObjectType rootObjectType;
	private ObjectType snapshotObjectType;
	private ObjectType workspaceObjectType;

	ModuleType(final RepositoryTypeManager typeManager, final IRepositoryModuleTypeID moduleTypeID) {
		this.typeManager = typeManager;
		this.moduleTypeID = moduleTypeID;
	}

	void addObjectType(final ObjectType objectType) {
		this.objectTypes.add(objectType);
	}

	void addRelationType(final CrossLinkRelationType relationType) {
		this.relationTypes.add(relationType);
	}

	/**
	 * No check for duplicates or for the module itself; entries are kept in call order.
	 */
	void addNeededModuleType(final ModuleType moduleType) {
		this.neededModuleTypes.add(moduleType);
	}

	void setRootTypes(final ObjectType rootObjectType, final ObjectType snapshotObjectType, final ObjectType workspaceObjectType) {
		this.rootObjectType = rootObjectType;
		this.snapshotObjectType = snapshotObjectType;
		this.workspaceObjectType = workspaceObjectType;
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		// For example, "moduletype:" followed by the module type ID's canonical string; toString
		// omits the prefix.
		return "moduletype:" + this.moduleTypeID.toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		return this.typeManager;
	}

	@Override
	public IRepositoryModuleTypeID getRepositoryModuleTypeID() {
		return this.moduleTypeID;
	}

	@Override
	public ICollection_<? extends IRepositoryObjectType> getObjectTypes() {
		// Returns the live internal list, typed read-only, rather than a copy.
		return this.objectTypes;
	}

	@Override
	public ICollection_<? extends ICrossLinkRepositoryRelationType> getCrossLinkRelationTypes() {
		return this.relationTypes;
	}

	@Override
	public ICollection_<? extends IRepositoryModuleType> getNeededModuleTypes() {
		return this.neededModuleTypes;
	}

	@Override
	public IRepositoryObjectType getRootObjectType() {
		return this.rootObjectType;
	}

	@Override
	public IRepositoryObjectType getSnapshotObjectType() {
		return this.snapshotObjectType;
	}

	@Override
	public IRepositoryObjectType getWorkspaceObjectType() {
		return this.workspaceObjectType;
	}

	@Override
	public String toString() {
		return this.moduleTypeID.toCanonicalString();
	}
}
