/*
 * Builds and then serves the whole type graph of a repository: data types, module types, object
 * types, cross-link relation types and occurrence relation types. Everything is built once in
 * create. Data types are registered first, then the root module, then the dependent modules in
 * rounds until no more can load. Each module loads in phases, so every object type of the module
 * exists before anything refers to it, and attribute sets exist before relations look them up.
 * Afterwards the maps are only read: find methods return null for unknown IDs, while get methods
 * check with Assert.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.listener.IListenerCaller;
import com.velrevia.lib.listener.ListenerManager;
import com.velrevia.repository.interFace.chassis.exceptions.EXCouldNotLoadAllDependentModuleTypes;
import com.velrevia.repository.interFace.chassis.exceptions.EXCouldNotLoadRootModuleType;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IChildParentChildRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IConcreteChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IConcreteCrossLinkRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IAbstractRepositoryRelationContributionTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IConcreteRepositoryRelationContributionTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.RepositoryRelationContributionTypeCardinality;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerListener;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeRegistration;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeDeclaration;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositorySnapshotTypeDeclaration;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The type manager the chassis builds from the declarations. All maps are keyed by the canonical
 * strings of the IDs, so IDs of any implementation find their types.
 */
class RepositoryTypeManager implements IRepositoryTypeManagerRO {

	/**
	 * Filled only in create from the registrations; a later registration with the same ID replaces
	 * the earlier one because put overwrites.
	 */
	private final Map<String, IRepositoryDataType> dataTypes = new HashMap<String, IRepositoryDataType>();
	/**
	 * Linked, so getAllModuleTypes lists the root first and then the dependent modules in load
	 * order. A module is put here only after its whole load succeeded, and the dependency check in
	 * create relies on that.
	 */
	private final Map<String, ModuleType> moduleTypes = new LinkedHashMap<String, ModuleType>();
	/**
	 * Shared by all modules: an object type of one module can be a super type, parent or occurring
	 * type in a later module because every lookup goes through this one map.
	 */
	private final Map<String, ObjectType> objectTypes = new LinkedHashMap<String, ObjectType>();
	private final Map<String, CrossLinkRelationType> crossLinkRelationTypes = new LinkedHashMap<String, CrossLinkRelationType>();
	/**
	 * Keyed by the ID derived from each property type and filled while properties are loaded.
	 */
	private final Map<String, OccurrenceRelationType> occurrenceRelationTypes = new LinkedHashMap<String, OccurrenceRelationType>();
	/**
	 * On shutdown, every registered listener is told to dispose, and then this manager is
	 * disposed.
	 */
	private final ListenerManager<IRepositoryTypeManagerListener> listenerManager = new ListenerManager<IRepositoryTypeManagerListener>();
	/**
	 * Set by loadRootModuleType after the root module loads; getRootModuleType returns null until
	 * then.
	 */
	private ModuleType rootModuleType;

	/**
	 * Private, so instances come only from create, which fills the maps before handing one out.
	 */
	private RepositoryTypeManager() {
	}

	static RepositoryTypeManager create(final ICollection_<IRepositoryDataTypeRegistration> dataTypeRegistrations, final IRepositoryTypeDeclaration rootModuleTypeDeclaration,
			final ICollection_<IRepositoryModuleTypeDeclaration> dependentModuleTypeDeclarations) throws EXCouldNotLoadRootModuleType, EXCouldNotLoadAllDependentModuleTypes {
		final RepositoryTypeManager typeManager = new RepositoryTypeManager();
		// Data types go in before any module so property declarations can resolve their data type
		// IDs during loading.
		for (final IRepositoryDataTypeRegistration dataTypeRegistration : dataTypeRegistrations) {
			final IRepositoryDataType dataType = dataTypeRegistration.getDataType();
			typeManager.dataTypes.put(dataType.getRepositoryDataTypeID().toCanonicalString(), dataType);
		}

		try {
			// The root must load first: the base object and snapshot types and the base relation
			// type are created only there, and dependent modules can refer to them.
			typeManager.loadRootModuleType(rootModuleTypeDeclaration);
		} catch (final EXInconsistentDeclaration e) {
			// Translates the package-internal exception into the declared one, keeping its
			// message.
			throw new EXCouldNotLoadRootModuleType(e.getMessage());
		}

		// a module type is loaded once all module types it needs are; the rest cannot be loaded
		final List<IRepositoryModuleTypeDeclaration> remaining = new ArrayList<IRepositoryModuleTypeDeclaration>();
		for (final IRepositoryModuleTypeDeclaration declaration : dependentModuleTypeDeclarations) {
			remaining.add(declaration);
		}
		final StringBuilder failures = new StringBuilder();
		boolean progress = true;
		// Each pass loads every declaration whose needed modules are present, and a module loaded
		// earlier in the same pass already counts for later ones. Example: A needs B, B needs
		// nothing, listed A then B. Pass one skips A and loads B, pass two loads A, and the loop
		// ends on the empty list. If A and B need each other, pass one makes no progress and both
		// stay in remaining.
		while (!remaining.isEmpty() && progress) {
			progress = false;
			for (final Iterator<IRepositoryModuleTypeDeclaration> i = remaining.iterator(); i.hasNext();) {
				final IRepositoryModuleTypeDeclaration declaration = i.next();
				if (typeManager.areNeededModuleTypesLoaded(declaration)) {
					// Removed before loading, so a failing declaration is not retried; a failed
					// module never reaches moduleTypes, so the modules that need it keep waiting
					// and are reported below.
					i.remove();
					progress = true;
					try {
						// Failures are collected rather than thrown so the other modules still get
						// their chance to load.
						typeManager.loadModuleType(declaration, false);
					} catch (final EXInconsistentDeclaration e) {
						failures.append(declaration.getModuleTypeID().toCanonicalString()).append(": ").append(e.getMessage()).append("; ");
					}
				}
			}
		}
		// Whatever is left had a need that never loaded: it was absent from the input, part of a
		// cycle, or failed itself.
		for (final IRepositoryModuleTypeDeclaration declaration : remaining) {
			failures.append(declaration.getModuleTypeID().toCanonicalString()).append(": needed module types missing; ");
		}
		// One exception lists every failed module, each entry ending in "; "; with no failures the
		// finished manager is returned.
		if (failures.length() > 0) {
			throw new EXCouldNotLoadAllDependentModuleTypes(failures.toString());
		}
		return typeManager;
	}

	/**
	 * A declaration refers to a type that does not exist or is of the wrong kind.
	 */
	static class EXInconsistentDeclaration extends Exception {

		private static final long serialVersionUID = 1L;

		EXInconsistentDeclaration(final String message) {
			super(message);
		}
	}

	/**
	 * A null collection of needed IDs counts as no needs; an ID counts as loaded only once its
	 * module is in moduleTypes, that is, after its load finished without error.
	 */
	private boolean areNeededModuleTypesLoaded(final IRepositoryModuleTypeDeclaration declaration) {
		final ICollection_<IRepositoryModuleTypeID> neededModuleTypeIDs = declaration.getNeededModuleTypeIDs();
		if (neededModuleTypeIDs != null) {
			for (final IRepositoryModuleTypeID neededModuleTypeID : neededModuleTypeIDs) {
				if (!this.moduleTypes.containsKey(neededModuleTypeID.toCanonicalString())) {
					return false;
				}
			}
		}
		return true;
	}

	private void loadRootModuleType(final IRepositoryTypeDeclaration declaration) throws EXInconsistentDeclaration {
		final ModuleType moduleType = loadModuleType(declaration, true);
		this.rootModuleType = moduleType;
		// Resolves by ID the root, snapshot and workspace types that loadModuleType just created
		// from these same declarations.
		moduleType.setRootTypes(getDeclaredObjectType(declaration.getRootObjectTypeDeclaration()), getDeclaredObjectType(declaration.getSnapshotObjectTypeDeclaration()),
				getDeclaredObjectType(declaration.getWorkspaceObjectTypeDeclaration()));
	}

	/**
	 * Resolves through the declaration's ID, so the result is the type registered under that
	 * canonical string, not one built from this declaration.
	 */
	private ObjectType getDeclaredObjectType(final IRepositoryNoneBaseObjectTypeDeclaration declaration) throws EXInconsistentDeclaration {
		return getObjectTypeForDeclaration(declaration.getObjectTypeID());
	}

	/**
	 * Creates the types of one module in phases: the object types, their super types, the
	 * attribute sets, the properties, the parent relations, and the relation types.
	 */
	private ModuleType loadModuleType(final IRepositoryModuleTypeDeclaration declaration, final boolean isRoot) throws EXInconsistentDeclaration {
		// Not yet in moduleTypes; it is put there only at the end, so lookups of this module's ID
		// fail until all phases succeed.
		final ModuleType moduleType = new ModuleType(this, declaration.getModuleTypeID());

		final List<IRepositoryNoneBaseObjectTypeDeclaration> objectTypeDeclarations = new ArrayList<IRepositoryNoneBaseObjectTypeDeclaration>();
		// Parallel to objectTypeDeclarations: the flag at index i says whether the type at index i
		// is concrete, so both lists must always be appended together.
		final List<Boolean> concrete = new ArrayList<Boolean>();
		if (isRoot) {
			// Only the root module adds the two base declarations, as non-concrete types, ahead of
			// its own abstract types.
			objectTypeDeclarations.add(new BaseRepositoryObjectTypeDeclaration());
			concrete.add(Boolean.FALSE);
			objectTypeDeclarations.add(new BaseRepositorySnapshotTypeDeclaration());
			concrete.add(Boolean.FALSE);
		}
		for (final IRepositoryNoneBaseObjectTypeDeclaration objectTypeDeclaration : declaration.getAbstractObjectTypeDeclarations()) {
			objectTypeDeclarations.add(objectTypeDeclaration);
			concrete.add(Boolean.FALSE);
		}
		for (final IRepositoryNoneBaseObjectTypeDeclaration objectTypeDeclaration : declaration.getAbstractChildObjectTypeDeclarations()) {
			objectTypeDeclarations.add(objectTypeDeclaration);
			concrete.add(Boolean.FALSE);
		}
		if (isRoot) {
			// The cast relies on create passing the root declaration with isRoot true and
			// dependent declarations with false.
			final IRepositoryTypeDeclaration rootDeclaration = (IRepositoryTypeDeclaration) declaration;
			objectTypeDeclarations.add(rootDeclaration.getRootObjectTypeDeclaration());
			concrete.add(Boolean.TRUE);
			objectTypeDeclarations.add(rootDeclaration.getSnapshotObjectTypeDeclaration());
			concrete.add(Boolean.TRUE);
			objectTypeDeclarations.add(rootDeclaration.getWorkspaceObjectTypeDeclaration());
			concrete.add(Boolean.TRUE);
		}
		for (final IRepositoryNoneBaseObjectTypeDeclaration objectTypeDeclaration : declaration.getConcreteObjectTypeDeclarations()) {
			objectTypeDeclarations.add(objectTypeDeclaration);
			concrete.add(Boolean.TRUE);
		}
		for (final IRepositoryNoneBaseObjectTypeDeclaration objectTypeDeclaration : declaration.getConcreteChildObjectTypeDeclarations()) {
			objectTypeDeclarations.add(objectTypeDeclaration);
			concrete.add(Boolean.TRUE);
		}

		// object types
		final List<ObjectType> newObjectTypes = new ArrayList<ObjectType>(objectTypeDeclarations.size());
		for (int i = 0; i < objectTypeDeclarations.size(); i++) {
			final IRepositoryNoneBaseObjectTypeDeclaration objectTypeDeclaration = objectTypeDeclarations.get(i);
			final String id = objectTypeDeclaration.getObjectTypeID().toCanonicalString();
			// Duplicates are checked across all modules, since objectTypes is shared; a type
			// declared twice in one module, or again in a later one, stops the load.
			if (this.objectTypes.containsKey(id)) {
				throw new EXInconsistentDeclaration("object type declared twice: " + id);
			}
			final ObjectType objectType = new ObjectType(moduleType, objectTypeDeclaration, concrete.get(i).booleanValue());
			this.objectTypes.put(id, objectType);
			newObjectTypes.add(objectType);
			moduleType.addObjectType(objectType);
		}
		// super types
		for (final ObjectType objectType : newObjectTypes) {
			// Resolved only after all object types of this module exist, so a super type may be
			// declared after its sub type in the same module or come from an earlier module.
			final IRepositoryObjectTypeID superObjectTypeID = objectType.getDeclaration().getSuperObjectTypeID();
			if (superObjectTypeID != null) {
				objectType.setSuperType(getObjectTypeForDeclaration(superObjectTypeID));
			}
		}
		// attribute sets; they may be declared for the types of other modules too
		for (final ObjectType objectType : newObjectTypes) {
			// An attribute set declaration names its own object type ID, so it attaches to
			// whatever type that ID resolves to, which can belong to another module.
			for (final IRepositoryAttributeSetTypeDeclaration attributeSetTypeDeclaration : objectType.getDeclaration().getAttributeSetTypeDeclarations()) {
				declareAttributeSet(attributeSetTypeDeclaration);
			}
			final ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> parentDeclarations = getParentDeclarations(objectType.getDeclaration());
			if (parentDeclarations != null) {
				for (final IChildParentChildRepositoryRelationTypeDeclaration parentDeclaration : parentDeclarations) {
					// A parent declaration may bring the attribute set on the parent side under
					// which children are kept; declaring it now lets the parent relation phase
					// find it.
					if (parentDeclaration.getOptionalParentAttributeSetTypeDeclaration() != null) {
						declareAttributeSet(parentDeclaration.getOptionalParentAttributeSetTypeDeclaration());
					}
				}
			}
		}
		// Attribute sets added for concrete cross-link relations are declared here, before
		// relation contributions look them up.
		for (final IConcreteCrossLinkRepositoryRelationTypeDeclaration relationTypeDeclaration : declaration.getConcreteCrossLinkRelationTypeDeclarations()) {
			for (final IRepositoryAttributeSetTypeDeclaration attributeSetTypeDeclaration : relationTypeDeclaration.getAdditionalAttributeSetTypeDeclarations()) {
				declareAttributeSet(attributeSetTypeDeclaration);
			}
		}
		// properties
		for (final ObjectType objectType : newObjectTypes) {
			for (final IRepositoryPropertyTypeDeclaration propertyTypeDeclaration : objectType.getDeclaration().getPropertyTypeDeclarations()) {
				// Resolved by canonical ID from the registrations made in create.
				final IRepositoryDataType dataType = this.dataTypes.get(propertyTypeDeclaration.getDataTypeID().toCanonicalString());
				if (dataType == null) {
					throw new EXInconsistentDeclaration("unknown data type: " + propertyTypeDeclaration.getDataTypeID().toCanonicalString());
				}
				// The property type must exist before its occurrence relation, whose ID is derived
				// from the property type's ID.
				final PropertyType propertyType = objectType.declareProperty(propertyTypeDeclaration, dataType);
				if (propertyTypeDeclaration.getOccuringObjectTypeID() != null) {
					// The occurring type can be any loaded object type, of this module or an
					// earlier one.
					final ObjectType occuringObjectType = getObjectTypeForDeclaration(propertyTypeDeclaration.getOccuringObjectTypeID());
					final OccurrenceRelationType occurrenceRelationType = new OccurrenceRelationType(moduleType, propertyType, occuringObjectType);
					this.occurrenceRelationTypes.put(occurrenceRelationType.getRepositoryRelationTypeID().toCanonicalString(), occurrenceRelationType);
					// Only the occurring side is handed to the property type; the occurrence side
					// is reached through the relation type.
					propertyType.setOccuringRelationContributionType(occurrenceRelationType.getOccurringRelationContributionType());
				}
			}
		}
		// parent relations
		for (final ObjectType objectType : newObjectTypes) {
			final ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> parentDeclarations = getParentDeclarations(objectType.getDeclaration());
			if (parentDeclarations != null) {
				for (final IChildParentChildRepositoryRelationTypeDeclaration parentDeclaration : parentDeclarations) {
					final IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole contribution = parentDeclaration.getParentRelationContributionTypeDeclaration();
					// All attribute sets were declared in the earlier phase, so
					// findAttributeSetType also sees those of this module.
					final ObjectType parentObjectType = getObjectTypeForDeclaration(contribution.getObjectTypeID());
					final AttributeSetType attributeSetType = parentObjectType.findAttributeSetType(contribution.getAttributeSetTypeID());
					if (attributeSetType == null) {
						throw new EXInconsistentDeclaration("unknown parent attribute set: " + contribution.getAttributeSetTypeID().toCanonicalString());
					}
					// The contribution is attached to the child type; the parent type is only
					// referenced from it.
					objectType.addParentRelationContributionType(new ParentRelationContributionType(parentObjectType, attributeSetType, objectType, contribution.getCardinality()));
				}
			}
		}

		// relation types
		final List<CrossLinkRelationType> newRelationTypes = new ArrayList<CrossLinkRelationType>();
		if (isRoot) {
			// Only the root adds the base relation type, with no super type and not concrete.
			newRelationTypes.add(addRelationType(new CrossLinkRelationType(moduleType, BaseRepositoryRelationTypeID.RELATION_TYPE_ID, null, false)));
		}
		for (final IAbstractDerivedCrossLinkRepositoryRelationTypeDeclaration relationTypeDeclaration : declaration.getAbstractCrossLinkRelationTypeDeclarations()) {
			final CrossLinkRelationType relationType = addRelationType(new CrossLinkRelationType(moduleType, relationTypeDeclaration.getRelationTypeID(), relationTypeDeclaration.getSuperRelationTypeID(), false));
			newRelationTypes.add(relationType);
			for (final IAbstractRepositoryRelationContributionTypeDeclaration contribution : relationTypeDeclaration.getAbstractCrossLinkRelationContributionTypeDeclarations()) {
				// Abstract contributions may name an attribute set that does not exist;
				// addRelationContributionType then stores null for it.
				addRelationContributionType(relationType, contribution.getRelationContributionRoleID(), contribution.getObjectTypeID(), contribution.getAttributeSetTypeID(), contribution.getCardinality(), false);
			}
		}
		for (final IConcreteCrossLinkRepositoryRelationTypeDeclaration relationTypeDeclaration : declaration.getConcreteCrossLinkRelationTypeDeclarations()) {
			final CrossLinkRelationType relationType = addRelationType(new CrossLinkRelationType(moduleType, relationTypeDeclaration.getRelationTypeID(), relationTypeDeclaration.getSuperRelationTypeID(), true));
			newRelationTypes.add(relationType);
			for (final IConcreteRepositoryRelationContributionTypeDeclaration contribution : relationTypeDeclaration.getConcreteCrossLinkRelationContributionTypeDeclarations()) {
				addRelationContributionType(relationType, contribution.getRelationContributionRoleID(), contribution.getObjectTypeID(), contribution.getAttributeSetTypeID(), contribution.getCardinality(), true);
			}
		}
		// Super relation types are linked only after all relation types of this module are added,
		// so a super type may be declared later in the same module or in an earlier module.
		for (final CrossLinkRelationType relationType : newRelationTypes) {
			if (relationType.getSuperRelationTypeID() != null) {
				final CrossLinkRelationType superRelationType = this.crossLinkRelationTypes.get(relationType.getSuperRelationTypeID().toCanonicalString());
				if (superRelationType == null) {
					throw new EXInconsistentDeclaration("unknown super relation type: " + relationType.getSuperRelationTypeID().toCanonicalString());
				}
				relationType.setSuperType(superRelationType);
			}
			// A relation type joins the module only after its super type resolves; if resolution
			// throws, the module itself is never registered.
			moduleType.addRelationType(relationType);
		}

		final ICollection_<IRepositoryModuleTypeID> neededModuleTypeIDs = declaration.getNeededModuleTypeIDs();
		if (neededModuleTypeIDs != null) {
			for (final IRepositoryModuleTypeID neededModuleTypeID : neededModuleTypeIDs) {
				// For dependent modules each needed ID is present, since create loads a module
				// only after areNeededModuleTypesLoaded returns true.
				moduleType.addNeededModuleType(this.moduleTypes.get(neededModuleTypeID.toCanonicalString()));
			}
		}
		// Last step: only now does the module become visible to lookups and count toward the needs
		// of other modules.
		this.moduleTypes.put(declaration.getModuleTypeID().toCanonicalString(), moduleType);
		return moduleType;
	}

	/**
	 * Only concrete child and abstract derived child declarations carry parent declarations; for
	 * every other kind null is returned, and callers skip it.
	 */
	private static ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> getParentDeclarations(final IRepositoryNoneBaseObjectTypeDeclaration declaration) {
		final ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> parentDeclarations;
		if (declaration instanceof IConcreteChildRepositoryObjectTypeDeclaration) {
			parentDeclarations = ((IConcreteChildRepositoryObjectTypeDeclaration) declaration).getChildParentChildRepositoryRelationTypeDeclarations();
		} else if (declaration instanceof IAbstractDerivedChildRepositoryObjectTypeDeclaration) {
			parentDeclarations = ((IAbstractDerivedChildRepositoryObjectTypeDeclaration) declaration).getChildParentChildRepositoryRelationTypeDeclarations();
		} else {
			parentDeclarations = null;
		}
		return parentDeclarations;
	}

	private void declareAttributeSet(final IRepositoryAttributeSetTypeDeclaration declaration) throws EXInconsistentDeclaration {
		// Throws if the named object type is not loaded yet, so attribute sets can only name types
		// of this module or of earlier ones.
		final ObjectType objectType = getObjectTypeForDeclaration(declaration.getObjectTypeID());
		objectType.declareAttributeSet(declaration.getAttributeSetTypeID(), declaration.getConflictType());
	}

	private CrossLinkRelationType addRelationType(final CrossLinkRelationType relationType) throws EXInconsistentDeclaration {
		final String id = relationType.getRepositoryRelationTypeID().toCanonicalString();
		// Relation type IDs must be unique across all modules.
		if (this.crossLinkRelationTypes.containsKey(id)) {
			throw new EXInconsistentDeclaration("relation type declared twice: " + id);
		}
		this.crossLinkRelationTypes.put(id, relationType);
		return relationType;
	}

	private void addRelationContributionType(final CrossLinkRelationType relationType, final IRepositoryRelationContributionRoleID roleID, final IRepositoryObjectTypeID objectTypeID,
			final IRepositoryAttributeSetTypeID attributeSetTypeID, final RepositoryRelationContributionTypeCardinality cardinality, final boolean isConcrete) throws EXInconsistentDeclaration {
		final ObjectType objectType = getObjectTypeForDeclaration(objectTypeID);
		// May be null for abstract relation types, in which case the null is stored in the
		// contribution type.
		final AttributeSetType attributeSetType = objectType.findAttributeSetType(attributeSetTypeID);
		// an abstract relation type has no links of its own: the attribute set its contributions
		// name is declared by none, only its concrete sub-relations declare theirs
		if (attributeSetType == null && isConcrete) {
			throw new EXInconsistentDeclaration("unknown attribute set of a relation: " + attributeSetTypeID.toCanonicalString());
		}
		final CrossLinkRelationContributionType contributionType = new CrossLinkRelationContributionType(relationType, roleID, objectType, attributeSetType, cardinality);
		relationType.addRelationContributionType(contributionType);
		// Registered on both the relation type and the object type, so each of them can list it.
		objectType.addCrossLinkRelationContributionType(contributionType);
	}

	private ObjectType getObjectTypeForDeclaration(final IRepositoryObjectTypeID objectTypeID) throws EXInconsistentDeclaration {
		// Shared lookup for every phase; an unknown ID aborts the module load with
		// EXInconsistentDeclaration.
		final ObjectType objectType = this.objectTypes.get(objectTypeID.toCanonicalString());
		if (objectType == null) {
			throw new EXInconsistentDeclaration("unknown object type: " + objectTypeID.toCanonicalString());
		}
		return objectType;
	}

	@Override
	public IRepositoryModuleType getRootModuleType() {
		return this.rootModuleType;
	}

	@Override
	public IList_<? extends IRepositoryModuleType> getAllModuleTypes() {
		// A new list built from the map values in insertion order, root first.
		return new ArrayList_<ModuleType>(this.moduleTypes.values());
	}

	@Override
	public IRepositoryModuleType getModuleType(final IRepositoryModuleTypeID moduleTypeID) {
		final IRepositoryModuleType moduleType = findModuleType(moduleTypeID);
		// Unlike findModuleType, an unknown ID is rejected by Assert.checkArgument instead of
		// returning null.
		Assert.checkArgument(moduleType != null, "unknown module type " + moduleTypeID.toCanonicalString());
		return moduleType;
	}

	@Override
	public IRepositoryModuleType findModuleType(final IRepositoryModuleTypeID moduleTypeID) {
		return this.moduleTypes.get(moduleTypeID.toCanonicalString());
	}

	@Override
	public ICollection_<? extends IRepositoryObjectType> getObjectTypes() {
		// Object types in load order across all modules.
		return new ArrayList_<ObjectType>(this.objectTypes.values());
	}

	@Override
	public IRepositoryObjectType getObjectType(final IRepositoryObjectTypeID objectTypeID) {
		final IRepositoryObjectType objectType = findObjectType(objectTypeID);
		Assert.checkArgument(objectType != null, "unknown object type " + objectTypeID.toCanonicalString());
		return objectType;
	}

	@Override
	public IRepositoryObjectType findObjectType(final IRepositoryObjectTypeID objectTypeID) {
		return this.objectTypes.get(objectTypeID.toCanonicalString());
	}

	@Override
	public ICollection_<? extends ICrossLinkRepositoryRelationType> getCrossLinkRelationTypes() {
		return new ArrayList_<CrossLinkRelationType>(this.crossLinkRelationTypes.values());
	}

	@Override
	public ICrossLinkRepositoryRelationType getCrossLinkRelationType(final IRepositoryRelationTypeID relationTypeID) {
		final ICrossLinkRepositoryRelationType relationType = findCrossLinkRelationType(relationTypeID);
		Assert.checkArgument(relationType != null, "unknown relation type " + relationTypeID.toCanonicalString());
		return relationType;
	}

	@Override
	public ICrossLinkRepositoryRelationType findCrossLinkRelationType(final IRepositoryRelationTypeID relationTypeID) {
		return this.crossLinkRelationTypes.get(relationTypeID.toCanonicalString());
	}

	@Override
	public IOccurrenceRepositoryRelationType findOccurrenceRelationType(final IRepositoryRelationTypeID relationTypeID) {
		// This is the only lookup for occurrence relation types; an unknown ID yields null.
		return this.occurrenceRelationTypes.get(relationTypeID.toCanonicalString());
	}

	@Override
	public IRepositoryDataType getDataType(final IRepositoryDataTypeID dataTypeID) {
		// Data types have only this checked lookup; an unknown ID is rejected by
		// Assert.checkArgument.
		final IRepositoryDataType dataType = this.dataTypes.get(dataTypeID.toCanonicalString());
		Assert.checkArgument(dataType != null, "unknown data type " + dataTypeID.toCanonicalString());
		return dataType;
	}

	@Override
	public ListenerManager<IRepositoryTypeManagerListener> getListenerManager() {
		return this.listenerManager;
	}

	@Override
	public void shutdown() {
		// Every listener is told to dispose before the listener manager itself is disposed; the
		// type maps are left as they are.
		this.listenerManager.callListeners(new IListenerCaller<IRepositoryTypeManagerListener>() {
			@Override
			public void callListener(final IRepositoryTypeManagerListener listener) {
				listener.dispose();
			}
		});
		this.listenerManager.dispose();
	}
}
