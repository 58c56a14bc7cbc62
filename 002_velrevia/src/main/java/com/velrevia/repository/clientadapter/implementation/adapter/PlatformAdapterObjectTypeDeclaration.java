/*
 * Adapts platform object type descriptions into repository object type declarations. It takes a
 * data manager root adapter, a general object type declaration, a base object type declaration or
 * a data manager adapter. Each constructor copies the type, super type and category support IDs.
 * Most constructors also turn every parent relationship adapter into a pair: an attribute set
 * declaration and a relation contribution declaration. Property declarations come from the
 * source's fixed property types, followed by the user-defined attribute types that the project
 * agent reports for the type's cockpit data type. Inner classes read the outer object type ID.
 * Data type parameters are looked up in the module manager on each call.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterDataType;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterDataTypeID;
import com.velrevia.repository.clientadapter.implementation.manager.PlatformAdapterModuleManager;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IDataManagerRootAdapter;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.attributeset.RepositoryAttributeSetTypeConflictType;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IAbstractDerivedRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IChildParentChildRepositoryRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IConcreteChildRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IConcreteRepositoryObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryRootObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeUserID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.RepositoryRelationContributionTypeCardinality;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.property.RepositoryPropertyTypeIDType;
import com.velrevia.repository.lib.high.declaration.type.object.BaseRepositoryObjectTypeAttributeSetTypes;

import java.util.Collection;
import java.util.Iterator;

/**
 * One instance can stand for any of the five implemented declaration kinds. Which constructor
 * built it decides which collections are filled. Every field is final and set once during
 * construction, and each getter returns the stored field itself.
 */
public class PlatformAdapterObjectTypeDeclaration implements IAbstractDerivedChildRepositoryObjectTypeDeclaration, IAbstractDerivedRepositoryObjectTypeDeclaration, IConcreteChildRepositoryObjectTypeDeclaration, IConcreteRepositoryObjectTypeDeclaration, IRepositoryRootObjectTypeDeclaration {

	/**
	 * Used by createCustomPropertyTypeDeclarations to reach the project agent when converting
	 * user-defined attribute data types, so it must be assigned before that method runs.
	 */
	private final PlatformAdapterModuleManager platformAdapterModuleManager;
	/**
	 * Read by the inner attribute set and relation contribution classes and by custom property
	 * IDs. It is therefore assigned first in every constructor, before any of those objects are
	 * created.
	 */
	private final IRepositoryObjectTypeID objectTypeID;
	private final IRepositoryObjectTypeID superObjectTypeID;
	/**
	 * Copied unchanged from the source adapter or declaration and handed out by
	 * getCategorySupportTypeDeclaration.
	 */
	private final IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration categorySupportTypeDeclaration;
	/**
	 * Only the base object type constructor puts a real entry here: one properties attribute set
	 * declaration owned by this object type.
	 */
	private final ICollection_<IRepositoryAttributeSetTypeDeclaration> attributeSetTypeDeclarations;
	/**
	 * Holds the fixed (standard) property declarations first and any custom ones after them, in
	 * the order they were created.
	 */
	private final ICollection_<IRepositoryPropertyTypeDeclaration> propertyTypeDeclarations;
	/**
	 * In the base object type constructor this holds only the non-inherited ID attribute set ID,
	 * the same set that the leading ID property is placed in.
	 */
	private final ICollection_<IRepositoryAttributeSetTypeID> finalAttributeSetTypeIDs;
	/**
	 * One entry per parent relationship adapter of the source, in the adapter collection's
	 * iteration order.
	 */
	private final ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> childParentChildRepositoryRelationTypeDeclarations;

	/**
	 * Builds the attribute set ID under which a child type is held by its parent by appending "s"
	 * to the child's canonical ID. For a child whose canonical ID is "Task", the result is
	 * "Tasks". A new ID object is created on every call.
	 */
	public static IRepositoryAttributeSetTypeID createParentAttributeSetTypeID(final IRepositoryObjectTypeID childObjectTypeID) {
		final String attributeSetTypeIDAsString = childObjectTypeID.toCanonicalString() + "s";
		// The anonymous ID overrides only toCanonicalString, so the string captured at creation is
		// all it carries.
		return new IRepositoryAttributeSetTypeID() {

			@Override
			public String toCanonicalString() {
				return attributeSetTypeIDAsString;
			}
		};
	}

	/**
	 * Builds a declaration from a data manager root adapter. The properties are the fixed ones
	 * plus any custom ones, and all of them are placed in the given property attribute set.
	 */
	public PlatformAdapterObjectTypeDeclaration(final IDataManagerRootAdapter dataManagerRootAdapter, final PlatformAdapterModuleManager moduleManager, final IRepositoryAttributeSetTypeID propertyAttributeSetTypeID) {
		this.platformAdapterModuleManager = moduleManager;
		this.objectTypeID = dataManagerRootAdapter.getRepositoryObjectTypeID();
		this.superObjectTypeID = dataManagerRootAdapter.getRepositorySuperObjectTypeID();
		this.categorySupportTypeDeclaration = dataManagerRootAdapter.getCategorySupportTypeDeclaration();
		this.attributeSetTypeDeclarations = new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(0);
		// Runs after objectTypeID and platformAdapterModuleManager are set, because building
		// custom property declarations reads both through this.
		this.propertyTypeDeclarations = createPropertyTypeDeclarationsWithCustomProperties(dataManagerRootAdapter, moduleManager, propertyAttributeSetTypeID);
		this.childParentChildRepositoryRelationTypeDeclarations = null;
		this.finalAttributeSetTypeIDs = new ArrayList_<IRepositoryAttributeSetTypeID>(0);
	}

	/**
	 * Builds a declaration from a general object type declaration. It fills the parent relations
	 * and the fixed and custom properties, and places every property in the given attribute set.
	 */
	public PlatformAdapterObjectTypeDeclaration(final PlatformAdapterModuleManager moduleManager, final IObjectTypeDeclaration objectTypeDeclaration, final IRepositoryAttributeSetTypeID propertyAttributeSetTypeID) {
		this.platformAdapterModuleManager = moduleManager;
		this.objectTypeID = objectTypeDeclaration.getRepositoryObjectTypeID();
		this.superObjectTypeID = objectTypeDeclaration.getRepositorySuperObjectTypeID();
		this.categorySupportTypeDeclaration = objectTypeDeclaration.getCategorySupportTypeDeclaration();

		/*
		 * createChildParentChildRepositoryRelationTypeDeclaration
		 */
		final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = objectTypeDeclaration.getParentRelationshipAdapters();

		// Each parent relationship adapter yields one entry. An adapter with a cardinality the
		// inner switches reject throws IllegalArgumentException here and aborts construction.
		final ICollectionRW_<IChildParentChildRepositoryRelationTypeDeclaration> childParentChildRepositoryRelationTypeDeclarationsRW = new ArrayList_<IChildParentChildRepositoryRelationTypeDeclaration>(parentRelationshipAdapters.size());
		for (final IParentRelationshipAdapter parentRelationshipAdapter : parentRelationshipAdapters) {
			// Both halves are built from the same adapter, so they share the parent object type
			// ID, the "<child>s" attribute set string and a matching cardinality.
			childParentChildRepositoryRelationTypeDeclarationsRW.add(new ChildParentChildRepositoryRelationTypeDeclaration(new ParentAttributeSetTypeDeclaration(parentRelationshipAdapter), new PlatformAdapterParentRelationContributionTypeDeclaration(parentRelationshipAdapter)));
		}
		this.childParentChildRepositoryRelationTypeDeclarations = childParentChildRepositoryRelationTypeDeclarationsRW;

		/*
		 * createAttributeSetTypeDeclarations
		 */
		this.attributeSetTypeDeclarations = new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(0);

		/*
		 * createPropertyTypeDeclarationsWithCustomProperties
		 */
		this.propertyTypeDeclarations = createPropertyTypeDeclarationsWithCustomProperties(objectTypeDeclaration, moduleManager, propertyAttributeSetTypeID);

		/*
		 * createFinalAttributeSetTypeIDs
		 */
		this.finalAttributeSetTypeIDs = new ArrayList_<IRepositoryAttributeSetTypeID>(0);
	}

	/**
	 * Pairs the attribute set declaration with the relation contribution declaration for one
	 * parent relationship. It only stores and returns the two values it receives.
	 */
	private static class ChildParentChildRepositoryRelationTypeDeclaration implements IChildParentChildRepositoryRelationTypeDeclaration {

		/**
		 * Always set by this file's constructors, even though the getter name marks it as optional
		 * in the interface.
		 */
		private final IRepositoryAttributeSetTypeDeclaration optionalParentAttributeSetTypeDeclaration;
		private final IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole parentRelationContributionTypeDeclaration;

		public ChildParentChildRepositoryRelationTypeDeclaration(final IRepositoryAttributeSetTypeDeclaration optionalParentAttributeSetTypeDeclaration, final IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole parentRelationContributionTypeDeclaration) {
			this.optionalParentAttributeSetTypeDeclaration = optionalParentAttributeSetTypeDeclaration;
			this.parentRelationContributionTypeDeclaration = parentRelationContributionTypeDeclaration;
		}

		@Override
		public IRepositoryAttributeSetTypeDeclaration getOptionalParentAttributeSetTypeDeclaration() {
			return this.optionalParentAttributeSetTypeDeclaration;
		}

		@Override
		public IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole getParentRelationContributionTypeDeclaration() {
			return this.parentRelationContributionTypeDeclaration;
		}
	}

	/**
	 * Builds the declaration for a base object type. Unlike the other constructors, it adds the
	 * type's own properties attribute set declaration, an explicit ID property and a final
	 * attribute set list.
	 */
	public PlatformAdapterObjectTypeDeclaration(final PlatformAdapterModuleManager moduleManager, final IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
		this.platformAdapterModuleManager = moduleManager;
		this.objectTypeID = baseObjectTypeDeclaration.getRepositoryObjectTypeID();
		this.superObjectTypeID = baseObjectTypeDeclaration.getRepositorySuperObjectTypeID();
		this.categorySupportTypeDeclaration = baseObjectTypeDeclaration.getCategorySupportTypeDeclaration();

		/*
		 * createChildParentChildRepositoryRelationTypeDeclaration
		 */
		final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = baseObjectTypeDeclaration.getParentRelationshipAdapters();

		// Same parent relation construction as in the other constructors, one pair per adapter.
		final ICollectionRW_<IChildParentChildRepositoryRelationTypeDeclaration> childParentChildRepositoryRelationTypeDeclarationsRW = new ArrayList_<IChildParentChildRepositoryRelationTypeDeclaration>(parentRelationshipAdapters.size());
		for (final IParentRelationshipAdapter parentRelationshipAdapter : parentRelationshipAdapters) {
			childParentChildRepositoryRelationTypeDeclarationsRW.add(new ChildParentChildRepositoryRelationTypeDeclaration(new ParentAttributeSetTypeDeclaration(parentRelationshipAdapter), new PlatformAdapterParentRelationContributionTypeDeclaration(parentRelationshipAdapter)));
		}
		this.childParentChildRepositoryRelationTypeDeclarations = childParentChildRepositoryRelationTypeDeclarationsRW;

		/*
		 * createAttributeSetTypeDeclarations
		 */
		this.attributeSetTypeDeclarations = new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(new PropertiesAttributeSetTypeDeclaration(baseObjectTypeDeclaration));

		/*
		 * createPropertyTypeDeclarationsWithCustomProperties
		 */
		final ICollectionRW_<IRepositoryPropertyTypeDeclaration> propertyTypeDeclarationsRW = new ArrayList_<IRepositoryPropertyTypeDeclaration>();
		{
			/*
			 * createStandardPropertyTypeDeclaration
			 */
			final IPropertyType idPropertyType = baseObjectTypeDeclaration.getIDPropertyType();
			// The ID property is declared on its own in the non-inherited ID attribute set rather
			// than in the properties set. PropertyTypeDeclaration still compares it with the base
			// type's name and ID declarations to decide its ID type.
			final IRepositoryPropertyTypeDeclaration propertyTypeDeclaration = new PropertyTypeDeclaration(moduleManager, idPropertyType, baseObjectTypeDeclaration, BaseRepositoryObjectTypeAttributeSetTypes.NonInherited.ID_ID);
			// Added before all other properties, so the ID property is always the first element of
			// the resulting collection.
			propertyTypeDeclarationsRW.add(propertyTypeDeclaration);
		}
		// The fixed and custom properties go into the base type's own properties attribute set,
		// the same ID used by the PropertiesAttributeSetTypeDeclaration above. If the fixed types
		// also contain the ID property, it appears twice, in two different attribute sets.
		propertyTypeDeclarationsRW.addAll(createPropertyTypeDeclarationsWithCustomProperties(baseObjectTypeDeclaration, moduleManager, baseObjectTypeDeclaration.getPropertiesAttributeSetTypeID()));
		this.propertyTypeDeclarations = propertyTypeDeclarationsRW;

		/*
		 * createFinalAttributeSetTypeIDs
		 */
		this.finalAttributeSetTypeIDs = new ArrayList_<IRepositoryAttributeSetTypeID>(BaseRepositoryObjectTypeAttributeSetTypes.NonInherited.ID_ID);
	}

	/**
	 * Builds a declaration from a data manager adapter, with parent relations and fixed plus
	 * custom properties in the given attribute set.
	 */
	public PlatformAdapterObjectTypeDeclaration(final IDataManagerAdapter dataManagerAdapter, final PlatformAdapterModuleManager moduleManager, final IRepositoryAttributeSetTypeID propertyAttributeSetTypeID) {
		this.platformAdapterModuleManager = moduleManager;
		this.objectTypeID = dataManagerAdapter.getRepositoryObjectTypeID();
		this.superObjectTypeID = dataManagerAdapter.getRepositorySuperObjectTypeID();
		this.categorySupportTypeDeclaration = dataManagerAdapter.getCategorySupportTypeDeclaration();

		/*
		 * createChildParentChildRepositoryRelationTypeDeclaration
		 */
		final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = dataManagerAdapter.getParentRelationshipAdapters();
		final ICollectionRW_<IChildParentChildRepositoryRelationTypeDeclaration> childParentChildRepositoryRelationTypeDeclarationsRW = new ArrayList_<IChildParentChildRepositoryRelationTypeDeclaration>(parentRelationshipAdapters.size());
		for (final IParentRelationshipAdapter parentRelationshipAdapter : parentRelationshipAdapters) {
			childParentChildRepositoryRelationTypeDeclarationsRW.add(new ChildParentChildRepositoryRelationTypeDeclaration(new ParentAttributeSetTypeDeclaration(parentRelationshipAdapter), new PlatformAdapterParentRelationContributionTypeDeclaration(parentRelationshipAdapter)));
		}
		this.childParentChildRepositoryRelationTypeDeclarations = childParentChildRepositoryRelationTypeDeclarationsRW;

		/*
		 * createAttributeSetTypeDeclarations
		 */
		this.attributeSetTypeDeclarations = new ArrayList_<IRepositoryAttributeSetTypeDeclaration>(0);

		/*
		 * createPropertyTypeDeclarationsWithCustomProperties
		 */
		this.propertyTypeDeclarations = createPropertyTypeDeclarationsWithCustomProperties(dataManagerAdapter, moduleManager, propertyAttributeSetTypeID);

		/*
		 * createFinalAttributeSetTypeIDs
		 */
		this.finalAttributeSetTypeIDs = null;
	}

	/**
	 * Concatenates the standard declarations with the custom ones for the same attribute set.
	 * Custom properties are looked up only when the source names a cockpit type that provides
	 * them.
	 */
	private ICollection_<IRepositoryPropertyTypeDeclaration> createPropertyTypeDeclarationsWithCustomProperties(final IObjectTypeDeclaration objectTypeDeclaration, final PlatformAdapterModuleManager moduleManager, final IRepositoryAttributeSetTypeID propertyAttributeSetTypeID) {
		final ICollectionRW_<IRepositoryPropertyTypeDeclaration> propertyTypeDeclarationsWithCustomProperties = new ArrayList_<IRepositoryPropertyTypeDeclaration>();
		final ICollection_<IRepositoryPropertyTypeDeclaration> standardPropertyTypeDeclarations = createStandardPropertyTypeDeclarations(moduleManager, objectTypeDeclaration, propertyAttributeSetTypeID);
		propertyTypeDeclarationsWithCustomProperties.addAll(standardPropertyTypeDeclarations);
		// A null cockpit type means the result holds only the fixed property types.
		if (objectTypeDeclaration.getCockpitTypeThatProvidesCustomProperties() != null) {
			final ICollection_<IRepositoryPropertyTypeDeclaration> customPropertyTypeDeclarations = this
					.createCustomPropertyTypeDeclarations(objectTypeDeclaration.getCockpitTypeThatProvidesCustomProperties(), moduleManager, propertyAttributeSetTypeID);
			propertyTypeDeclarationsWithCustomProperties.addAll(customPropertyTypeDeclarations);
		}
		return propertyTypeDeclarationsWithCustomProperties;
	}

	/**
	 * Wraps each fixed property type in a PropertyTypeDeclaration, keeping the array order. An
	 * empty array gives an empty collection.
	 */
	private ICollection_<IRepositoryPropertyTypeDeclaration> createStandardPropertyTypeDeclarations(final PlatformAdapterModuleManager moduleManager, final IObjectTypeDeclaration objectTypeDeclaration, final IRepositoryAttributeSetTypeID propertyAttributeSetTypeID) {
		final IPropertyType[] propertyTypes = objectTypeDeclaration.getFixPropertyTypes();
		final ICollectionRW_<IRepositoryPropertyTypeDeclaration> propertyTypeDeclarationsWithoutCustomProperties = new ArrayList_<IRepositoryPropertyTypeDeclaration>(propertyTypes.length);
		for (final IPropertyType propertyType : propertyTypes) {
			final IRepositoryPropertyTypeDeclaration propertyTypeDeclaration = new PropertyTypeDeclaration(moduleManager, propertyType, objectTypeDeclaration, propertyAttributeSetTypeID);
			propertyTypeDeclarationsWithoutCustomProperties.add(propertyTypeDeclaration);
		}
		return propertyTypeDeclarationsWithoutCustomProperties;
	}

	/**
	 * Turns each user-defined attribute type of the given cockpit data type into a non-ID property
	 * declaration in the given attribute set. Attributes whose data type cannot be converted are
	 * skipped, so the result may be shorter than the attribute list.
	 */
	private ICollection_<IRepositoryPropertyTypeDeclaration> createCustomPropertyTypeDeclarations(final String cockpitDataTypeID, final PlatformAdapterModuleManager moduleManager, final IRepositoryAttributeSetTypeID propertyAttributeSetTypeID) {
		final ICollectionRW_<IRepositoryPropertyTypeDeclaration> propertyTypeDeclarationsWithCustomProperties = new ArrayList_<IRepositoryPropertyTypeDeclaration>();

		final IFrameProjectAgent projectAgent = moduleManager.getProjectAgent();
		// The project agent's user-defined attribute manager supplies every attribute type defined
		// for this cockpit data type.
		final Collection<IAttributeType> userDefinedAttributes = projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(cockpitDataTypeID);

		for (final IAttributeType userDefinedAttributeType : userDefinedAttributes) {

			// The property ID combines this object type's ID with the attribute type, so the same
			// attribute type on different object types yields different property IDs.
			final IRepositoryPropertyTypeID propertyTypeID = new CustomPropertyTypeID(this.objectTypeID, userDefinedAttributeType);
			// The user ID reads the attribute's human-readable ID on every call rather than
			// copying it once.
			final IRepositoryPropertyTypeUserID propertyTypeUserID = new IRepositoryPropertyTypeUserID() {

				@Override
				public String toCanonicalString() {
					return userDefinedAttributeType.getHumanReadableID();
				}
			};

			FrameDataConverter.DataTypeIDWithParameters dataTypeIDWithParameters;
			// The converter maps the cockpit data type and value range to a repository data type
			// ID and default parameters.
			try {
				dataTypeIDWithParameters = FrameDataConverter.convertCockpitAttributeTypeDataTypeToRepositoryDataType(this.platformAdapterModuleManager.getProjectAgent(), userDefinedAttributeType.getDataType(), userDefinedAttributeType.getValueRange());
			} catch (final UnsupportedOperationException e) {
				dataTypeIDWithParameters = null;
			}
			if (dataTypeIDWithParameters != null) {

				final IRepositoryDataTypeID dataTypeID = dataTypeIDWithParameters.repositoryDataTypeID;
				// Custom properties are never name or ID properties.
				final RepositoryPropertyTypeIDType idType = RepositoryPropertyTypeIDType.IS_NOT_AN_ID;
				final IRepositoryDataTypeParameters defaultDataTypeParameters = dataTypeIDWithParameters.repositoryDataTypeParameters;

				// The anonymous declaration captures the locals computed above, so each custom
				// property keeps its own ID, user ID, data type and default parameters.
				final IRepositoryPropertyTypeDeclaration propertyTypeDeclaration = new IRepositoryPropertyTypeDeclaration() {

					@Override
					public IRepositoryPropertyTypeID getPropertyTypeID() {
						return propertyTypeID;
					}

					@Override
					public IRepositoryPropertyTypeUserID getPropertyTypeUserID() {
						return propertyTypeUserID;
					}

					@Override
					public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
						return propertyAttributeSetTypeID;
					}

					@Override
					public RepositoryPropertyTypeIDType getIDType() {
						return idType;
					}

					@Override
					public IRepositoryDataTypeID getDataTypeID() {
						return dataTypeID;
					}

					@Override
					public IRepositoryDataTypeParameters getDataTypeParameters() {
						// The lookup happens on each call rather than at construction, so it
						// relies on the module manager's map holding an entry for this data type
						// ID when the parameters are requested.
						final PlatformAdapterDataTypeID platformAdapterDataTypeID = new PlatformAdapterDataTypeID(dataTypeID);
						final PlatformAdapterDataType dataType = moduleManager.getDataTypeIDsToDataTypes().get(platformAdapterDataTypeID);

						final IRepositoryDataTypeParameters dataTypeParameters;
						// Parameters registered for the data type in the module manager take
						// precedence. Only when those are null are the converter's defaults for
						// this attribute returned.
						if (dataType.getRepositoryDataTypeParameters() != null) {
							dataTypeParameters = dataType.getRepositoryDataTypeParameters();
						} else {
							dataTypeParameters = defaultDataTypeParameters;
						}
						return dataTypeParameters;
					}

					@Override
					public boolean isCategoryIndependentlyFixProperty() {
						// Custom properties differ from fixed ones here: fixed
						// PropertyTypeDeclaration instances return true.
						return false;
					}

					@Override
					public IRepositoryObjectTypeID getOccuringObjectTypeID() {
						// Custom properties carry no occurring object type, unlike fixed
						// properties that have a matching occurrence manager.
						return null;
					}

				};

				propertyTypeDeclarationsWithCustomProperties.add(propertyTypeDeclaration);
			}
		}

		return propertyTypeDeclarationsWithCustomProperties;
	}

	@Override
	public IRepositoryObjectTypeID getSuperObjectTypeID() {
		return this.superObjectTypeID;
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		return this.categorySupportTypeDeclaration;
	}

	@Override
	public ICollection_<IRepositoryAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations() {
		return this.attributeSetTypeDeclarations;
	}

	@Override
	public ICollection_<IRepositoryPropertyTypeDeclaration> getPropertyTypeDeclarations() {
		return this.propertyTypeDeclarations;
	}

	@Override
	public ICollection_<IRepositoryAttributeSetTypeID> getFinalAttributeSetTypeIDs() {
		return this.finalAttributeSetTypeIDs;
	}

	@Override
	public ICollection_<IChildParentChildRepositoryRelationTypeDeclaration> getChildParentChildRepositoryRelationTypeDeclarations() {
		return this.childParentChildRepositoryRelationTypeDeclarations;
	}

	/**
	 * Describes the attribute set through which a parent holds this child type. The owning object
	 * type is the parent's, but the set ID is derived from the child, the outer object type. With
	 * child "Task" and parent "Project", the set "Tasks" belongs to "Project".
	 */
	private class ParentAttributeSetTypeDeclaration implements IRepositoryAttributeSetTypeDeclaration {

		private final IRepositoryObjectTypeID parentObjectTypeID;
		private final IRepositoryAttributeSetTypeID attributeSetTypeID;
		private final RepositoryAttributeSetTypeConflictType conflictType;

		public ParentAttributeSetTypeDeclaration(final IParentRelationshipAdapter parentRelationshipAdapter) {
			this.parentObjectTypeID = parentRelationshipAdapter.getRepositoryParentObjectTypeID();
			// Reads the outer objectTypeID, which each constructor has already assigned before
			// creating this object.
			this.attributeSetTypeID = createParentAttributeSetTypeID(objectTypeID);

			// An anonymous subclass cannot assign an enclosing local variable, so the chosen case
			// writes its result into this one-element array.
			final RepositoryAttributeSetTypeConflictType[] tempConflictType = new RepositoryAttributeSetTypeConflictType[1];
			// Five cardinalities are accepted. Only the 0..n not-conflicting case yields a
			// non-conflicting set, and the other four accepted ones mark the set as conflicting.
			new CardinalityType.Switch(parentRelationshipAdapter.getCardinality()) {

				@Override
				public void case0_0() {
					// A 0..0 cardinality describes no parent relation at all and is rejected.
					throw new IllegalArgumentException();
				}

				@Override
				public void case0_1() {
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case0_n() {
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case1_1() {
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case1_n() {
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
				}

				@Override
				public void case0_nNotConflicting() {
					tempConflictType[0] = RepositoryAttributeSetTypeConflictType.IS_NOT_CONFLICTING;
				}

				@Override
				public void case0_1AsProperty() {
					// Property-style cardinalities are rejected here and are not turned into
					// parent attribute sets.
					throw new IllegalArgumentException();
				}

				@Override
				public void case1_1AsProperty() {
					throw new IllegalArgumentException();
				}
			};
			// The slot is read right after the Switch is created, so the stored value is whatever
			// the selected case wrote during that creation.
			this.conflictType = tempConflictType[0];
		}

		@Override
		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.parentObjectTypeID;
		}

		@Override
		public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
			return this.attributeSetTypeID;
		}

		@Override
		public RepositoryAttributeSetTypeConflictType getConflictType() {
			return this.conflictType;
		}
	}

	/**
	 * The base object type's own properties attribute set: owned by the outer object type, using
	 * the ID the base declaration provides, and always conflicting.
	 */
	private class PropertiesAttributeSetTypeDeclaration implements IRepositoryAttributeSetTypeDeclaration {

		private final IRepositoryAttributeSetTypeID attributeSetTypeID;
		private final RepositoryAttributeSetTypeConflictType conflictType;

		public PropertiesAttributeSetTypeDeclaration(final IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
			this.attributeSetTypeID = baseObjectTypeDeclaration.getPropertiesAttributeSetTypeID();
			this.conflictType = RepositoryAttributeSetTypeConflictType.IS_CONFLICTING;
		}

		@Override
		public IRepositoryObjectTypeID getObjectTypeID() {
			// Returns the outer object type ID, not a parent's, since these properties belong to
			// the type itself.
			return objectTypeID;
		}

		@Override
		public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
			return this.attributeSetTypeID;
		}

		@Override
		public RepositoryAttributeSetTypeConflictType getConflictType() {
			return this.conflictType;
		}
	}

	/**
	 * Describes this child type's contribution to a parent relation: which parent type it attaches
	 * to, under which attribute set, and with which cardinality.
	 */
	private class PlatformAdapterParentRelationContributionTypeDeclaration implements IConcreteRepositoryRelationContributionTypeDeclarationWithoutRole {

		private final IRepositoryObjectTypeID parentObjectTypeID;
		private final IRepositoryAttributeSetTypeID attributeSetTypeID;
		private final RepositoryRelationContributionTypeCardinality cardinaltiy;

		public PlatformAdapterParentRelationContributionTypeDeclaration(final IParentRelationshipAdapter parentRelationshipAdapter) {
			this.parentObjectTypeID = parentRelationshipAdapter.getRepositoryParentObjectTypeID();
			// Builds the same "<child>s" string that createParentAttributeSetTypeID produces, so
			// this contribution and the paired attribute set declaration share one attribute set
			// ID string.
			final String attributeSetTypeIDAsString = objectTypeID.toCanonicalString() + "s";
			this.attributeSetTypeID = new IRepositoryAttributeSetTypeID() {

				@Override
				public String toCanonicalString() {
					return attributeSetTypeIDAsString;
				}
			};
			final RepositoryRelationContributionTypeCardinality[] tempCardinality = new RepositoryRelationContributionTypeCardinality[1];
			// Maps the platform cardinality one-to-one onto the repository cardinality, with the
			// same rejected cases as the attribute set switch.
			new CardinalityType.Switch(parentRelationshipAdapter.getCardinality()) {

				@Override
				public void case0_0() {
					throw new IllegalArgumentException();
				}

				@Override
				public void case0_1() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C0_1;
				}

				@Override
				public void case0_n() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C0_n;
				}

				@Override
				public void case1_1() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C1_1;
				}

				@Override
				public void case1_n() {
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C1_n;
				}

				@Override
				public void case0_nNotConflicting() {
					// Both 0..n and 0..n not-conflicting map to C0_n. The not-conflicting
					// distinction survives only in the paired attribute set's conflict type.
					tempCardinality[0] = RepositoryRelationContributionTypeCardinality.C0_n;
				}

				@Override
				public void case0_1AsProperty() {
					throw new IllegalArgumentException();
				}

				@Override
				public void case1_1AsProperty() {
					throw new IllegalArgumentException();
				}
			};
			// As in the attribute set switch, the value comes from the case that ran while the
			// Switch was being created.
			this.cardinaltiy = tempCardinality[0];
		}

		@Override
		public IRepositoryObjectTypeID getObjectTypeID() {
			return this.parentObjectTypeID;
		}

		@Override
		public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
			return this.attributeSetTypeID;
		}

		@Override
		public RepositoryRelationContributionTypeCardinality getCardinality() {
			return this.cardinaltiy;
		}
	}

	/**
	 * Wraps one fixed property type. It decides at construction whether the property is the type's
	 * name or ID property and which object type its values occur on. Data type parameters are
	 * resolved on each call.
	 */
	private class PropertyTypeDeclaration implements IRepositoryPropertyTypeDeclaration {

		private final IPropertyType propertyType;
		private final RepositoryPropertyTypeIDType iDType;
		private final IRepositoryAttributeSetTypeID attributeSetTypeID;
		private final PlatformAdapterModuleManager moduleManager;
		private final IRepositoryObjectTypeID occuringObjectTypeID;

		public PropertyTypeDeclaration(final PlatformAdapterModuleManager moduleManager, final IPropertyType propertyType, final IObjectTypeDeclaration objectTypeDeclaration, final IRepositoryAttributeSetTypeID attributeSetTypeID) {
			this.propertyType = propertyType;
			final INameOrIDPropertyTypeDeclaration namePropertyTypeDeclaration = objectTypeDeclaration.getNamePropertyTypeDeclaration();
			final INameOrIDPropertyTypeDeclaration idPropertyTypeDeclaration = objectTypeDeclaration.getIDPropertyTypeDeclaration();

			// The name check runs first, so a property whose ID matches both the name and the ID
			// declarations is classified as a name property. Either declaration may be null and is
			// then skipped.
			if ((namePropertyTypeDeclaration != null) && IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyType.getPropertyTypeID(), namePropertyTypeDeclaration.getPropertyTypeID())) {
				// The comparator of the matching declaration is carried into the ID type.
				this.iDType = new RepositoryPropertyTypeIDType(RepositoryPropertyTypeIDType.Type.IS_NAME, namePropertyTypeDeclaration.getCanonicalizedValueComparator());
			} else if ((idPropertyTypeDeclaration != null) && IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyType.getPropertyTypeID(), idPropertyTypeDeclaration.getPropertyTypeID())) {
				this.iDType = new RepositoryPropertyTypeIDType(RepositoryPropertyTypeIDType.Type.IS_ID, idPropertyTypeDeclaration.getCanonicalizedValueComparator());
			} else {
				// Properties matching neither declaration get the shared not-an-ID value.
				this.iDType = RepositoryPropertyTypeIDType.IS_NOT_AN_ID;
			}
			this.attributeSetTypeID = attributeSetTypeID;
			this.moduleManager = moduleManager;

			// Stays null when no occurrence manager is registered for this property.
			IRepositoryObjectTypeID occuringObjectTypeIDRW = null;
			for (final Iterator<? extends IEntry_<? extends IRepositoryPropertyTypeID, ? extends IOccurrenceManager>> iterator = objectTypeDeclaration.getOccurrenceManagers().iterator(); iterator.hasNext();) {
				final IEntry_<? extends IRepositoryPropertyTypeID, ? extends IOccurrenceManager> entry = iterator.next();
				final IRepositoryPropertyTypeID propertyTypeID = entry.getKey();

				// The first entry whose key equals this property's ID wins, and the loop stops, so
				// any later entries with the same key are ignored.
				if (IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER.isEqual(propertyTypeID, propertyType.getPropertyTypeID())) {
					final IOccurrenceManager occurenceManager = entry.getValue();
					occuringObjectTypeIDRW = occurenceManager.getObjectTypeIDOfOccurringObjects();
					break;
				}
			}
			this.occuringObjectTypeID = occuringObjectTypeIDRW;
		}

		@Override
		public IRepositoryPropertyTypeID getPropertyTypeID() {
			return this.propertyType.getPropertyTypeID();
		}

		@Override
		public IRepositoryPropertyTypeUserID getPropertyTypeUserID() {
			// Fixed properties have no user ID. Only custom properties derive one from the
			// attribute's human-readable ID.
			return null;
		}

		@Override
		public IRepositoryDataTypeID getDataTypeID() {
			return this.propertyType.getDataTypeID();
		}

		@Override
		public IRepositoryDataTypeParameters getDataTypeParameters() {

			// Resolves the data type through the module manager on every call, so parameters
			// registered there after construction are still seen.
			final PlatformAdapterDataTypeID platformAdapterDataTypeID = new PlatformAdapterDataTypeID(this.propertyType.getDataTypeID());
			final PlatformAdapterDataType dataType = this.moduleManager.getDataTypeIDsToDataTypes().get(platformAdapterDataTypeID);

			final IRepositoryDataTypeParameters repositoryDataTypeParameters;
			// Module-level parameters for the data type override the property type's own. The
			// property type's parameters are used only when the module entry has none.
			if (dataType.getRepositoryDataTypeParameters() != null) {
				repositoryDataTypeParameters = dataType.getRepositoryDataTypeParameters();
			} else {
				repositoryDataTypeParameters = this.propertyType.getRepositoryDataTypeParameters();
			}

			return repositoryDataTypeParameters;
		}

		@Override
		public RepositoryPropertyTypeIDType getIDType() {
			return this.iDType;
		}

		@Override
		public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
			return this.attributeSetTypeID;
		}

		@Override
		public boolean isCategoryIndependentlyFixProperty() {
			// Every fixed property reports true, while custom properties built in
			// createCustomPropertyTypeDeclarations report false.
			return true;
		}

		@Override
		public IRepositoryObjectTypeID getOccuringObjectTypeID() {
			return this.occuringObjectTypeID;
		}
	}

}
