/*
 * Models an object type in a single-inheritance tree and answers inheritance-aware questions about
 * it: which attribute sets, properties, parent roles and cross-link roles it has, and whether it
 * is a sub type of another. A loader creates it, links it with setSuperType, declares attribute
 * sets and then properties, and adds relation roles. An attribute set must be declared, on this
 * type or a super type, before any property placed in it. Queries walk the super chain, and
 * attribute set views are created lazily, one per set ID per object type, in a synchronized cache.
 */
package com.velrevia.repository.implementation.chassis;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.attributeset.RepositoryAttributeSetTypeConflictType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.IParentRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeAttributeSetTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * An object type loaded by the chassis. Its attribute sets are those declared for it and its
 * super types; each holds the properties this type and its super types declare in it.
 */
class ObjectType implements IRepositoryObjectType {

	private final ModuleType moduleType;
	private final IRepositoryNoneBaseObjectTypeDeclaration declaration;
	private final boolean concrete;
	private ObjectType superType;
	/**
	 * Filled by the sub types' setSuperType calls and read downwards by getDirectSubObjectTypes
	 * and the instantiable-type search.
	 */
	private final IListRW_<ObjectType> subTypes = new ArrayList_<ObjectType>();
	/** attribute sets declared for this type, by ID */
	private final Map<String, RepositoryAttributeSetTypeConflictType> declaredAttributeSets = new LinkedHashMap<String, RepositoryAttributeSetTypeConflictType>();
	/**
	 * The ID objects for each key of declaredAttributeSets, so views can be built from the ID
	 * itself rather than its string; both maps are written together.
	 */
	private final Map<String, IRepositoryAttributeSetTypeID> declaredAttributeSetIDs = new LinkedHashMap<String, IRepositoryAttributeSetTypeID>();
	/** properties declared by this type, by the ID of their attribute set */
	private final Map<String, List<PropertyType>> declaredProperties = new LinkedHashMap<String, List<PropertyType>>();
	/**
	 * Cache of views by set ID; only getAttributeSetTypeView touches it, under this object's lock.
	 */
	private final Map<String, AttributeSetType> attributeSetTypes = new HashMap<String, AttributeSetType>();
	private final IListRW_<ParentRelationContributionType> parentRelationContributionTypes = new ArrayList_<ParentRelationContributionType>();
	private final IListRW_<CrossLinkRelationContributionType> crossLinkRelationContributionTypes = new ArrayList_<CrossLinkRelationContributionType>();

	ObjectType(final ModuleType moduleType, final IRepositoryNoneBaseObjectTypeDeclaration declaration, final boolean concrete) {
		this.moduleType = moduleType;
		this.declaration = declaration;
		this.concrete = concrete;
	}

	IRepositoryNoneBaseObjectTypeDeclaration getDeclaration() {
		return this.declaration;
	}

	void setSuperType(final ObjectType superType) {
		this.superType = superType;
		// Links both ways; calling it twice for the same pair lists the sub type twice in the
		// super type's list.
		superType.subTypes.add(this);
	}

	void declareAttributeSet(final IRepositoryAttributeSetTypeID attributeSetTypeID, final RepositoryAttributeSetTypeConflictType conflictType) {
		final String id = attributeSetTypeID.toCanonicalString();
		// Declaring the same set again overwrites its conflict type; a declaration on a sub type
		// shadows the super type's for findDeclaringType.
		this.declaredAttributeSets.put(id, conflictType);
		this.declaredAttributeSetIDs.put(id, attributeSetTypeID);
	}

	PropertyType declareProperty(final IRepositoryPropertyTypeDeclaration propertyTypeDeclaration, final IRepositoryDataType dataType) throws RepositoryTypeManager.EXInconsistentDeclaration {
		// The set may be declared on this type or any super type; a set that is not yet reachable
		// throws EXInconsistentDeclaration, so sets must be declared and super types linked before
		// properties are declared.
		final AttributeSetType attributeSetType = findAttributeSetType(propertyTypeDeclaration.getAttributeSetTypeID());
		if (attributeSetType == null) {
			throw new RepositoryTypeManager.EXInconsistentDeclaration("unknown attribute set of a property: " + propertyTypeDeclaration.getAttributeSetTypeID().toCanonicalString());
		}
		final PropertyType propertyType = new PropertyType(attributeSetType, propertyTypeDeclaration, dataType);
		// Keyed by the set's canonical ID so that collectPropertyTypes and findAttributeSetType
		// can look it up; the list is created with the set's first property.
		List<PropertyType> propertyTypes = this.declaredProperties.get(attributeSetType.getRepositoryAttributeSetTypeID().toCanonicalString());
		if (propertyTypes == null) {
			propertyTypes = new ArrayList<PropertyType>();
			this.declaredProperties.put(attributeSetType.getRepositoryAttributeSetTypeID().toCanonicalString(), propertyTypes);
		}
		propertyTypes.add(propertyType);
		return propertyType;
	}

	void addParentRelationContributionType(final ParentRelationContributionType parentRelationContributionType) {
		this.parentRelationContributionTypes.add(parentRelationContributionType);
	}

	void addCrossLinkRelationContributionType(final CrossLinkRelationContributionType contributionType) {
		this.crossLinkRelationContributionTypes.add(contributionType);
	}

	/**
	 * The properties this type and its super types declare in an attribute set, super types'
	 * first.
	 */
	void collectPropertyTypes(final String attributeSetTypeID, final IListRW_<PropertyType> propertyTypes) {
		// Recurses before adding, so if A declares p1 in S and its sub type B declares p2 in S, B
		// collects [p1, p2].
		if (this.superType != null) {
			this.superType.collectPropertyTypes(attributeSetTypeID, propertyTypes);
		}
		final List<PropertyType> declared = this.declaredProperties.get(attributeSetTypeID);
		if (declared != null) {
			for (final PropertyType propertyType : declared) {
				propertyTypes.add(propertyType);
			}
		}
	}

	private ObjectType findDeclaringType(final String attributeSetTypeID) {
		ObjectType declaringType = null;
		// The nearest declaration wins: the loop stops at the first type in the chain, starting
		// with this one, that declares the set, and yields null if none does.
		for (ObjectType type = this; type != null && declaringType == null; type = type.superType) {
			if (type.declaredAttributeSets.containsKey(attributeSetTypeID)) {
				declaringType = type;
			}
		}
		return declaringType;
	}

	/**
	 * The view is built on the first request, from the declaring type that request passes, and is
	 * then reused for the same set ID whichever declaring type later callers pass. Synchronization
	 * makes concurrent first requests create a single view.
	 */
	private synchronized AttributeSetType getAttributeSetTypeView(final ObjectType declaringType, final String attributeSetTypeID) {
		AttributeSetType attributeSetType = this.attributeSetTypes.get(attributeSetTypeID);
		if (attributeSetType == null) {
			attributeSetType = new AttributeSetType(this, declaringType.declaredAttributeSetIDs.get(attributeSetTypeID), declaringType.declaredAttributeSets.get(attributeSetTypeID));
			this.attributeSetTypes.put(attributeSetTypeID, attributeSetType);
		}
		return attributeSetType;
	}

	@Override
	public String getCanonicalDeclarationItemID() {
		return "objecttype:" + getRepositoryObjectTypeID().toCanonicalString();
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManagerRO() {
		return this.moduleType.getRepositoryTypeManagerRO();
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return this.declaration.getObjectTypeID();
	}

	@Override
	public IRepositoryModuleType getModuleType() {
		return this.moduleType;
	}

	@Override
	public boolean canBeInstanciated() {
		return this.concrete;
	}

	@Override
	public boolean canBeDerivedFrom() {
		// Exactly the non-concrete types can be derived from.
		return !this.concrete;
	}

	@Override
	public boolean isCategorySupported() {
		final boolean categorySupported;
		// YES gives true, SUPERTYPE defers to the super type and gives false without one, and any
		// other value gives false. Example: if A has YES and its sub type B has SUPERTYPE, B gives
		// true.
		switch (this.declaration.getCategorySupportTypeDeclaration()) {
			case YES:
				categorySupported = true;
				break;
			case SUPERTYPE:
				categorySupported = this.superType != null && this.superType.isCategorySupported();
				break;
			default:
				categorySupported = false;
				break;
		}
		return categorySupported;
	}

	@Override
	public IRepositoryObjectType getAbstractSuperObjectType() {
		return this.superType;
	}

	@Override
	public ICollection_<? extends IRepositoryObjectType> getDirectSubObjectTypes() {
		return this.subTypes;
	}

	@Override
	public ICollection_<? extends IRepositoryObjectType> getAllInstanciableObjectTypesOfThisType() {
		final IListRW_<ObjectType> instanciableTypes = new ArrayList_<ObjectType>();
		collectInstanciableTypes(instanciableTypes);
		return instanciableTypes;
	}

	private void collectInstanciableTypes(final IListRW_<ObjectType> instanciableTypes) {
		if (this.concrete) {
			instanciableTypes.add(this);
		}
		for (final ObjectType subType : this.subTypes) {
			subType.collectInstanciableTypes(instanciableTypes);
		}
	}

	@Override
	public boolean isSubTypeOf(final IRepositoryObjectType objectType) {
		// Reflexive and compared by ID; the walk ends only when the super chain reaches null.
		for (ObjectType type = this; type != null; type = type.superType) {
			if (IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(type.getRepositoryObjectTypeID(), objectType.getRepositoryObjectTypeID())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isSuperTypeOf(final IRepositoryObjectType objectType) {
		// Delegates so that both directions share the same ID comparison.
		return objectType.isSubTypeOf(this);
	}

	@Override
	public ICollection_<? extends IRepositoryAttributeSetType> getAttributeSetTypes() {
		final IListRW_<AttributeSetType> result = new ArrayList_<AttributeSetType>();
		final List<ObjectType> typesFromTheTop = new ArrayList<ObjectType>();
		// Inserting each type at the front puts the top type first, so its sets are listed before
		// those of sub types, and each type's sets follow declaration order.
		for (ObjectType type = this; type != null; type = type.superType) {
			typesFromTheTop.add(0, type);
		}
		for (final ObjectType type : typesFromTheTop) {
			for (final String attributeSetTypeID : type.declaredAttributeSets.keySet()) {
				// A set declared on more than one type of the chain is added once per declaring
				// type, each time as the same cached view.
				result.add(getAttributeSetTypeView(type, attributeSetTypeID));
			}
		}
		return result;
	}

	@Override
	public IRepositoryAttributeSetType getAttributeSetType(final IRepositoryAttributeSetTypeID attributeSetTypeID) {
		final IRepositoryAttributeSetType attributeSetType = findAttributeSetType(attributeSetTypeID);
		Assert.checkArgument(attributeSetType != null, "unknown attribute set " + attributeSetTypeID.toCanonicalString());
		return attributeSetType;
	}

	@Override
	public AttributeSetType findAttributeSetType(final IRepositoryAttributeSetTypeID attributeSetTypeID) {
		final String id = attributeSetTypeID.toCanonicalString();
		final ObjectType declaringType = findDeclaringType(id);
		// Null only when no type in the chain declares the set.
		return declaringType == null ? null : getAttributeSetTypeView(declaringType, id);
	}

	@Override
	public IRepositoryAttributeSetType getAttributeSetType(final IRepositoryPropertyTypeID propertyTypeID) {
		final IRepositoryAttributeSetType attributeSetType = findAttributeSetType(propertyTypeID);
		Assert.checkArgument(attributeSetType != null, "unknown property " + propertyTypeID.toCanonicalString());
		return attributeSetType;
	}

	@Override
	public IRepositoryAttributeSetType findAttributeSetType(final IRepositoryPropertyTypeID propertyTypeID) {
		// Searches property declarations from the nearest type first and returns the view of the
		// set the first matching property was declared in. findDeclaringType cannot return null
		// here, because declareProperty only accepts sets reachable from a type in this chain.
		for (ObjectType type = this; type != null; type = type.superType) {
			for (final Map.Entry<String, List<PropertyType>> entry : type.declaredProperties.entrySet()) {
				for (final PropertyType propertyType : entry.getValue()) {
					if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyType.getRepositoryPropertyTypeID(), propertyTypeID)) {
						return getAttributeSetTypeView(findDeclaringType(entry.getKey()), entry.getKey());
					}
				}
			}
		}
		return null;
	}

	@Override
	public IRepositoryAttributeSetType getIDAttributeSetType() {
		// Throws through the argument check if no type in the chain declares the ID attribute set.
		return getAttributeSetType(BaseRepositoryObjectTypeAttributeSetTypes.NonInherited.ID_ID);
	}

	@Override
	public ICollection_<? extends IParentRepositoryRelationContributionType> getParentRelationContributionTypesToParentObjectTypes() {
		final IListRW_<ParentRelationContributionType> result = new ArrayList_<ParentRelationContributionType>();
		// Own parent roles first, then those of each super type in turn.
		for (ObjectType type = this; type != null; type = type.superType) {
			for (final ParentRelationContributionType parentRelationContributionType : type.parentRelationContributionTypes) {
				result.add(parentRelationContributionType);
			}
		}
		return result;
	}

	@Override
	public IParentRepositoryRelationContributionType getParentRelationContributionTypeOfChildObjectType(final IRepositoryObjectType childObjectType) {
		final IParentRepositoryRelationContributionType parentRelationContributionType = findParentRelationContributionTypeOfChildObjectType(childObjectType);
		Assert.checkArgument(parentRelationContributionType != null, "no parent of " + childObjectType.getRepositoryObjectTypeID().toCanonicalString());
		return parentRelationContributionType;
	}

	@Override
	public IParentRepositoryRelationContributionType findParentRelationContributionTypeOfChildObjectType(final IRepositoryObjectType childObjectType) {
		// Scans the child's parent roles, nearest child type first, and returns the first whose
		// related object type is this type or one of its super types. For example, if the child's
		// role points to type P and this type derives from P, that role is returned.
		for (final IParentRepositoryRelationContributionType parentRelationContributionType : childObjectType.getParentRelationContributionTypesToParentObjectTypes()) {
			if (isSubTypeOf(parentRelationContributionType.getRelatedObjectType())) {
				return parentRelationContributionType;
			}
		}
		return null;
	}

	@Override
	public ICollection_<? extends ICrossLinkRepositoryRelationContributionType> getCrossLinkRelationContributionTypes() {
		final IListRW_<CrossLinkRelationContributionType> result = new ArrayList_<CrossLinkRelationContributionType>();
		// Nearest type first, as for parent roles; a role added to several types of the chain
		// appears once per type.
		for (ObjectType type = this; type != null; type = type.superType) {
			for (final CrossLinkRelationContributionType contributionType : type.crossLinkRelationContributionTypes) {
				result.add(contributionType);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return getRepositoryObjectTypeID().toCanonicalString();
	}
}
