/*
 * Holds the types of a type manager as plain values: object types with the property types of all
 * their attribute sets, and cross-link relation types with their roles. There are two ways to fill
 * it: from a live type manager, optionally with labels from the frontend type manager, or from
 * ready-made lists, as the codec reader does. findDataTypeIDOfPropertyType then answers lookups by
 * scanning the object type samples.
 */
package com.velrevia.repository.interFace.importexport.schema;

import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;

/**
 * The object types (with their property types and the data types of these) and the cross-link
 * relation types (with their roles) of a type manager; with labels, the names the types are
 * shown with, in the language of the frontend type manager.
 */
public class RepositorySchemaSample implements IRepositorySchemaSampleRO {

	/**
	 * One property type: its ID, the ID of its data type and an optional label.
	 */
	public static class PropertyTypeSample {

		private final IRepositoryPropertyTypeID propertyTypeID;
		private final IRepositoryDataTypeID dataTypeID;
		private final String label;

		public PropertyTypeSample(final IRepositoryPropertyTypeID propertyTypeID, final IRepositoryDataTypeID dataTypeID, final String label) {
			this.propertyTypeID = propertyTypeID;
			this.dataTypeID = dataTypeID;
			this.label = label;
		}

		public IRepositoryPropertyTypeID getPropertyTypeID() {
			return this.propertyTypeID;
		}

		public IRepositoryDataTypeID getDataTypeID() {
			return this.dataTypeID;
		}

		/**
		 * Null in a schema without labels.
		 */
		public String getLabel() {
			return this.label;
		}
	}

	/**
	 * One object type as the constructor of the outer class derives it: ID, super type ID, whether
	 * it can be instantiated, label and property types.
	 */
	public static class ObjectTypeSample {

		private final IRepositoryObjectTypeID objectTypeID;
		private final IRepositoryObjectTypeID superObjectTypeID;
		/**
		 * True when the type is among its own instanciable object types; see the constructor.
		 */
		private final boolean instanciable;
		private final String label;
		private final IList_<PropertyTypeSample> propertyTypes;

		public ObjectTypeSample(final IRepositoryObjectTypeID objectTypeID, final IRepositoryObjectTypeID superObjectTypeID, final boolean instanciable, final String label,
				final IList_<PropertyTypeSample> propertyTypes) {
			this.objectTypeID = objectTypeID;
			this.superObjectTypeID = superObjectTypeID;
			this.instanciable = instanciable;
			this.label = label;
			this.propertyTypes = propertyTypes;
		}

		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.objectTypeID;
		}

		/**
		 * Null for the base object type.
		 */
		public IRepositoryObjectTypeID getSuperObjectTypeID() {
			return this.superObjectTypeID;
		}

		public boolean isInstanciable() {
			return this.instanciable;
		}

		public String getLabel() {
			return this.label;
		}

		/**
		 * Those of all attribute sets, the inherited included.
		 */
		public IList_<PropertyTypeSample> getPropertyTypes() {
			return this.propertyTypes;
		}
	}

	/**
	 * One role of a cross-link relation type: the role ID and the object type of the objects that
	 * may take it.
	 */
	public static class RoleSample {

		private final IRepositoryRelationContributionRoleID roleID;
		private final IRepositoryObjectTypeID objectTypeID;

		public RoleSample(final IRepositoryRelationContributionRoleID roleID, final IRepositoryObjectTypeID objectTypeID) {
			this.roleID = roleID;
			this.objectTypeID = objectTypeID;
		}

		public IRepositoryRelationContributionRoleID getRoleID() {
			return this.roleID;
		}

		/**
		 * The type of the objects that may take the role.
		 */
		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.objectTypeID;
		}
	}

	/**
	 * One cross-link relation type with its label and the roles of all its contribution types.
	 */
	public static class RelationTypeSample {

		private final IRepositoryRelationTypeID relationTypeID;
		private final String label;
		private final IList_<RoleSample> roles;

		public RelationTypeSample(final IRepositoryRelationTypeID relationTypeID, final String label, final IList_<RoleSample> roles) {
			this.relationTypeID = relationTypeID;
			this.label = label;
			this.roles = roles;
		}

		public IRepositoryRelationTypeID getRelationTypeID() {
			return this.relationTypeID;
		}

		public String getLabel() {
			return this.label;
		}

		public IList_<RoleSample> getRoles() {
			return this.roles;
		}
	}

	/**
	 * Both lists keep the order in which the type manager, or the caller, supplied them.
	 */
	private final IList_<ObjectTypeSample> objectTypes;
	private final IList_<RelationTypeSample> relationTypes;

	/**
	 * Without labels, the frontend type manager is never looked up.
	 */
	public RepositorySchemaSample(final IRepositoryTypeManagerRO typeManager) {
		this(typeManager, false);
	}

	public RepositorySchemaSample(final IRepositoryTypeManagerRO typeManager, final boolean withLabels) {
		// The frontend type manager is fetched only when labels are asked for; each label lookup
		// below checks for null first, so none is done without it.
		final IFrontendTypeManager frontendTypeManager = withLabels ? FrontendTypeManager.getFrontendTypeManager(typeManager) : null;
		final IListRW_<ObjectTypeSample> objectTypeSamples = new ArrayList_<ObjectTypeSample>();
		for (final IRepositoryObjectType objectType : typeManager.getObjectTypes()) {
			final IListRW_<PropertyTypeSample> propertyTypeSamples = new ArrayList_<PropertyTypeSample>();
			// Property types from every attribute set of the type are placed in one flat list, in
			// attribute set order.
			for (final IRepositoryAttributeSetType attributeSetType : objectType.getAttributeSetTypes()) {
				for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
					propertyTypeSamples.add(new PropertyTypeSample(propertyType.getRepositoryPropertyTypeID(), propertyType.getDataType().getRepositoryDataTypeID(),
							frontendTypeManager == null ? null : frontendTypeManager.getFrontendPropertyType(propertyType).getLabel().getText()));
				}
			}
			// The super type comes from getAbstractSuperObjectType and is null when there is none.
			// A type counts as instanciable only if it is listed among its own
			// getAllInstanciableObjectTypesOfThisType.
			objectTypeSamples.add(new ObjectTypeSample(objectType.getRepositoryObjectTypeID(), objectType.getAbstractSuperObjectType() == null ? null : objectType
					.getAbstractSuperObjectType().getRepositoryObjectTypeID(), objectType.getAllInstanciableObjectTypesOfThisType().contains(objectType),
					frontendTypeManager == null ? null : frontendTypeManager.getFrontendObjectType(objectType).getLabel().getText(), propertyTypeSamples));
		}
		final IListRW_<RelationTypeSample> relationTypeSamples = new ArrayList_<RelationTypeSample>();
		// Only cross-link relation types are taken; other relation types do not appear in the
		// sample.
		for (final ICrossLinkRepositoryRelationType relationType : typeManager.getCrossLinkRelationTypes()) {
			final IListRW_<RoleSample> roleSamples = new ArrayList_<RoleSample>();
			// Each contribution type becomes one role, with the type of the object related through
			// it.
			for (final ICrossLinkRepositoryRelationContributionType contributionType : relationType.getAllRelationContributionTypes()) {
				roleSamples.add(new RoleSample(contributionType.getRepositoryRelationContributionRoleID(), contributionType.getRelatedObjectType().getRepositoryObjectTypeID()));
			}
			relationTypeSamples.add(new RelationTypeSample(relationType.getRepositoryRelationTypeID(),
					frontendTypeManager == null ? null : frontendTypeManager.getFrontendRelationType(relationType).getLabel().getText(), roleSamples));
		}
		this.objectTypes = objectTypeSamples;
		this.relationTypes = relationTypeSamples;
	}

	/**
	 * Used when reading a sample back through its codec data type; the lists are kept as given,
	 * not copied.
	 */
	public RepositorySchemaSample(final IList_<ObjectTypeSample> objectTypes, final IList_<RelationTypeSample> relationTypes) {
		this.objectTypes = objectTypes;
		this.relationTypes = relationTypes;
	}

	@Override
	public IList_<ObjectTypeSample> getObjectTypes() {
		return this.objectTypes;
	}

	@Override
	public IList_<RelationTypeSample> getRelationTypes() {
		return this.relationTypes;
	}

	@Override
	public IRepositoryDataTypeID findDataTypeIDOfPropertyType(final IRepositoryPropertyTypeID propertyTypeID) {
		// Linear scan over all object types and their property types; the first match wins. A
		// property type that several object types list, for example one they inherit, gives the
		// data type from the first object type that lists it.
		for (final ObjectTypeSample objectType : this.objectTypes) {
			for (final PropertyTypeSample propertyType : objectType.getPropertyTypes()) {
				if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyType.getPropertyTypeID(), propertyTypeID)) {
					return propertyType.getDataTypeID();
				}
			}
		}
		// Null when no object type lists the property type, as the interface requires.
		return null;
	}
}
