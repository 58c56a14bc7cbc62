/*
 * Codec data type of object samples, with instances obtained from RepositoryRelatedDataTypes for
 * each pair of type manager and portable-loading flag. Writing goes through getProperty, with
 * getDataTypeOfPropertyOrChildren taking the values' data type from the sample's own object type.
 * Reading uses a DataFactory that records each property as it arrives and picks the values' data
 * type from the type ID already read. createDataElement then builds a RepositoryObjectSample,
 * rebuilding the category ID from its string. With portable loading on and a source schema set on
 * the thread, it drops values whose data type in the source differs from this repository's.
 */
package com.velrevia.repository.interFace.data.object;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.repository.interFace.data.attributeset.DTRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.declaration.type.object.DTRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet.MessageLevel;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.importexport.imporT.InterpretationMessageCollector;
import com.velrevia.repository.interFace.importexport.schema.IRepositorySchemaSampleRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

/**
 * Codec data type of object samples: the object type ID, the category ID and the values of all
 * properties of the type. With portable loading, the values of an object of a type the type
 * manager does not know are left out, and so are, if the schema of the source is given in
 * CONTEXT_HACK, the values of properties the source had another data type for (told to the
 * InterpretationMessageCollector).
 */
public class DTRepositoryObjectSample extends AbstractRepositoryStructuredDataType {

	/**
	 * The schema of the repository the samples read on this thread come from; null if unknown.
	 */
	public static final ThreadLocal<IRepositorySchemaSampleRO> CONTEXT_HACK = new ThreadLocal<IRepositorySchemaSampleRO>();

	private static final IKey ROLE_OBJECT_TYPE_ID = Key.getCanonicalKeyInstance("objecttypeid"); //$NON-NLS-1$
	/**
	 * The category ID is carried as its canonical string and may be null.
	 */
	private static final IKey ROLE_OBJECT_TYPE_CATEGORY_ID = Key.getCanonicalKeyInstance("objecttypecategoryid"); //$NON-NLS-1$
	private static final IKey ROLE_PROPERTIES = Key.getCanonicalKeyInstance("properties"); //$NON-NLS-1$

	public static synchronized DTRepositoryObjectSample getInstance(final IRepositoryTypeManagerRO typeManager, final boolean withPortableLoading) {
		// The flag goes both into the lookup key and into the factory, which captures it for the
		// constructor.
		return RepositoryRelatedDataTypes.getInstance(DTRepositoryObjectSample.class, typeManager, Boolean.valueOf(withPortableLoading),
				new IRepositoryRelatedDataTypeSingletonFactory<DTRepositoryObjectSample>() {
					@Override
					public DTRepositoryObjectSample createInstance(final IRepositoryTypeManagerRO key) {
						return new DTRepositoryObjectSample(key, withPortableLoading);
					}
				});
	}

	/**
	 * Fixed at construction. It is passed to every property set type this instance picks, and
	 * checked again before filtering by the source schema.
	 */
	private final boolean withPortableLoading;

	private DTRepositoryObjectSample(final IRepositoryTypeManagerRO typeManager, final boolean withPortableLoading) {
		// The flag is given to the super constructor too, matching the key used in getInstance.
		super(DTRepositoryObjectSample.class, typeManager, Boolean.valueOf(withPortableLoading));
		this.withPortableLoading = withPortableLoading;
		addPropertyType(ROLE_OBJECT_TYPE_ID, DTRepositoryObjectTypeID.getInstance(), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		addPropertyType(ROLE_OBJECT_TYPE_CATEGORY_ID, DTString.getInstance(), PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
		// the data type of the values is the one of the type read before them
		addPropertyType(ROLE_PROPERTIES, getPropertiesDataType(null), PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
	}

	private IDataType getPropertiesDataType(final IRepositoryObjectTypeID objectTypeID) {
		// A null ID, as at construction, or a type this manager does not know both use the
		// property set type for unknown properties, so the values always get some data type.
		final IRepositoryObjectType objectType = objectTypeID == null ? null : getRepositoryTypeManager().findObjectType(objectTypeID);
		if (objectType == null) {
			return DTRepositoryPropertySetSample.getInstanceForUnknownProperties(getRepositoryTypeManager(), this.withPortableLoading);
		}
		return DTRepositoryPropertySetSample.getInstance(objectType, this.withPortableLoading);
	}

	@Override
	public IDataType getDataTypeOfPropertyOrChildren(final Object data, final IKey role) {
		if (data != null && IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROPERTIES)) {
			// On writing, the values' type follows the sample's own object type. With null data or
			// other roles, the type registered in the constructor is used.
			return getPropertiesDataType(((IRepositoryObjectSample) data).getObjectTypeID());
		}
		return super.getDataTypeOfPropertyOrChildren(data, role);
	}

	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public Object getProperty(final Object data, final IKey role) {
		// Assumes the data is an IRepositoryObjectSample; anything else throws ClassCastException.
		final IRepositoryObjectSample sample = (IRepositoryObjectSample) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_ID)) {
			return sample.getObjectTypeID();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_CATEGORY_ID)) {
			// A missing category is written as null; otherwise its canonical string is written,
			// which createCategoryID turns back into an ID when reading.
			return sample.getObjectTypeCategoryID() == null ? null : sample.getObjectTypeCategoryID().toCanonicalString();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROPERTIES)) {
			return sample.getPropertySetSample();
		}
		throw new IllegalArgumentException();
	}

	@Override
	public boolean isSet(final Object data, final IKey role) {
		// isSet, getChildren and setFlag are not supported for any role and throw
		// IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}

	/**
	 * Rebuilds a category ID from its canonical string. equals, hashCode and toString all rest on
	 * that string alone, so this ID equals any IRepositoryObjectTypeCategoryID with the same
	 * canonical string.
	 */
	private static IRepositoryObjectTypeCategoryID createCategoryID(final String canonicalString) {
		return new IRepositoryObjectTypeCategoryID() {
			@Override
			public String toCanonicalString() {
				return canonicalString;
			}

			@Override
			public int hashCode() {
				return canonicalString.hashCode();
			}

			@Override
			public boolean equals(final Object obj) {
				return obj instanceof IRepositoryObjectTypeCategoryID && ((IRepositoryObjectTypeCategoryID) obj).toCanonicalString().equals(canonicalString);
			}

			@Override
			public String toString() {
				return canonicalString;
			}
		};
	}

	private class DataFactory extends AbstractStructuredDataFactory {

		/**
		 * All three fields stay null until their role arrives. The category ID stays null when the
		 * source has none, since that property is optional.
		 */
		private IRepositoryObjectTypeID objectTypeID;
		private String objectTypeCategoryID;
		private IRepositoryPropertySetSample properties;

		@Override
		public IDataType getDataTypeOfPropertyOrChildren(final IKey role) {
			// The values' data type depends on the object type ID read so far, which is null if
			// the values arrived first.
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROPERTIES)) {
				return getPropertiesDataType(this.objectTypeID);
			}
			return super.getDataTypeOfPropertyOrChildren(role);
		}

		@Override
		public void setFlag(final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_ID)) {
				this.objectTypeID = (IRepositoryObjectTypeID) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPE_CATEGORY_ID)) {
				this.objectTypeCategoryID = (String) propertyOrChild;
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROPERTIES)) {
				this.properties = (IRepositoryPropertySetSample) propertyOrChild;
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			return false;
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			// The type and the values are required, but the category is optional.
			if (this.objectTypeID == null || this.properties == null) {
				throw new EXDataCreationFailed(new IllegalArgumentException("object sample without object type or values")); //$NON-NLS-1$
			}
			// For example, type T, category "c" and values P give a sample of T with a category ID
			// whose canonical string is "c", holding P after filtering by the source schema.
			return new RepositoryObjectSample(this.objectTypeID, this.objectTypeCategoryID == null ? null : createCategoryID(this.objectTypeCategoryID), filterBySourceSchema());
		}

		/**
		 * Leaves out the values the source had another data type for.
		 */
		private IRepositoryPropertySetSample filterBySourceSchema() {
			// Reads the schema the caller set for the current thread; null means the source schema
			// is unknown.
			final IRepositorySchemaSampleRO sourceSchema = CONTEXT_HACK.get();
			final IRepositoryObjectType objectType = getRepositoryTypeManager().findObjectType(this.objectTypeID);
			// No filtering happens when no source schema is set, when this type manager does not
			// know the type, or when portable loading is off; in each of these cases the values
			// are returned unchanged.
			if (sourceSchema == null || objectType == null || !DTRepositoryObjectSample.this.withPortableLoading) {
				return this.properties;
			}
			// The map is keyed by property type ID equality through its hasher, not by object
			// identity.
			final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
					IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
			for (final IRepositoryPropertyTypeID propertyTypeID : this.properties.getPropertyTypeIDs()) {
				// This lookup is null when the source schema does not know the property type, and
				// the attribute set lookup is null when this object type has no such property.
				final IRepositoryDataTypeID sourceDataTypeID = sourceSchema.findDataTypeIDOfPropertyType(propertyTypeID);
				final IRepositoryAttributeSetType attributeSetType = objectType.findAttributeSetType(propertyTypeID);
				// A value is dropped only when both lookups succeed and the data type IDs differ.
				// For example, if the source says A and the property here has B, a warning is
				// logged and the value is left out. If the source type is unknown, or the property
				// is not in this type, the value is kept.
				if (sourceDataTypeID != null && attributeSetType != null && !IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual(sourceDataTypeID,
						attributeSetType.getPropertyType(propertyTypeID).getDataType().getRepositoryDataTypeID())) {
					// The warning names the property type by its canonical string and goes to the
					// thread's interpretation messages.
					InterpretationMessageCollector.addInterpretationMessage(new MessageSet.Message(MessageLevel.WARNING, null, "DTRepositoryObjectSample.OtherDataTypeInSource", //$NON-NLS-1$
							propertyTypeID.toCanonicalString()));
				} else {
					propertySamples.put(propertyTypeID, this.properties.getPropertySample(propertyTypeID));
				}
			}
			// A new property set sample holds only the kept values, and the set that was read is
			// left unchanged.
			return new RepositoryPropertySetSample(propertySamples);
		}
	}
}
