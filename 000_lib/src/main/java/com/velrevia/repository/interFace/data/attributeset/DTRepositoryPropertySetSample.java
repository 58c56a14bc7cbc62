/*
 * Builds codec data types that write and load property set samples as structured data, with one
 * optional, nullable property role per property type. The public getInstance methods gather
 * property types and hand them to a private getInstance, which gives RepositoryRelatedDataTypes a
 * factory for the instance. The constructor turns each property type into a role. Writing reads
 * values through getProperty. Loading goes through a DataFactory that collects values by role and
 * builds a RepositoryPropertySetSample in createDataElement.
 */
package com.velrevia.repository.interFace.data.attributeset;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet.MessageLevel;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.importexport.imporT.InterpretationMessageCollector;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Codec data type of the values of the properties of one attribute set type, or of all
 * attribute sets of one object type: one property role per property type, named by its ID.
 * Properties that are not set are left out and read back as not set. With portable loading,
 * properties the types do not know are left out and told to the InterpretationMessageCollector.
 */
public class DTRepositoryPropertySetSample extends AbstractRepositoryStructuredDataType {

	/**
	 * Copies the attribute set's property types into a list in iteration order and uses the
	 * attribute set type itself as the type part of the key.
	 */
	public static synchronized DTRepositoryPropertySetSample getInstance(final IRepositoryAttributeSetType attributeSetType, final boolean withPortableLoading) {
		final List<IRepositoryPropertyType> propertyTypes = new ArrayList<IRepositoryPropertyType>();
		for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
			propertyTypes.add(propertyType);
		}
		return getInstance(attributeSetType.getRepositoryTypeManagerRO(), attributeSetType, propertyTypes, withPortableLoading, false);
	}

	/**
	 * The properties of all attribute sets of the object type.
	 */
	public static synchronized DTRepositoryPropertySetSample getInstance(final IRepositoryObjectType objectType, final boolean withPortableLoading) {
		// Collects the property types of every attribute set, one attribute set after the other,
		// into one flat list.
		final List<IRepositoryPropertyType> propertyTypes = new ArrayList<IRepositoryPropertyType>();
		for (final IRepositoryAttributeSetType attributeSetType : objectType.getAttributeSetTypes()) {
			for (final IRepositoryPropertyType propertyType : attributeSetType.getPropertyTypes()) {
				propertyTypes.add(propertyType);
			}
		}
		return getInstance(objectType.getRepositoryTypeManagerRO(), objectType, propertyTypes, withPortableLoading, false);
	}

	/**
	 * Knows no property: reads any properties as none, without telling. For the properties of
	 * objects whose type the type manager does not know.
	 */
	public static synchronized DTRepositoryPropertySetSample getInstanceForUnknownProperties(final IRepositoryTypeManagerRO typeManager, final boolean withPortableLoading) {
		// Passes an empty list, so the type has no roles, and uses the type manager itself as the
		// type part of the key. The last argument turns off the warning in
		// isErroneousFlagOrPropertyOrChildToIgnore.
		return getInstance(typeManager, typeManager, new ArrayList<IRepositoryPropertyType>(), withPortableLoading, true);
	}

	private static DTRepositoryPropertySetSample getInstance(final IRepositoryTypeManagerRO typeManager, final Object typeKey, final List<IRepositoryPropertyType> propertyTypes,
			final boolean withPortableLoading, final boolean ignoringUnknownPropertiesSilently) {
		// The key pairs the type object with the loading mode, so portable and non-portable
		// loading give different keys for the same type. The same key also goes to the constructor
		// and from there to the super class.
		final Tuple<Object, Boolean> key = new Tuple<Object, Boolean>(typeKey, Boolean.valueOf(withPortableLoading));
		// The anonymous factory builds the instance with the type manager it is handed, and with
		// the property list and flags captured from this call.
		return RepositoryRelatedDataTypes.getInstance(DTRepositoryPropertySetSample.class, typeManager, key, new IRepositoryRelatedDataTypeSingletonFactory<DTRepositoryPropertySetSample>() {
			@Override
			public DTRepositoryPropertySetSample createInstance(final IRepositoryTypeManagerRO typeManager_) {
				return new DTRepositoryPropertySetSample(typeManager_, key, propertyTypes, withPortableLoading, ignoringUnknownPropertiesSilently);
			}
		});
	}

	/**
	 * Maps each role to its property type. Only the constructor fills it, and it is read when
	 * values are written or loaded, so any role not in it is rejected with
	 * IllegalArgumentException.
	 */
	private final IMapRW_<IKey, IRepositoryPropertyType> propertyTypes = new HashMap_<IKey, IRepositoryPropertyType>(IKey.IS_EQUAL_IKEY_HASHER);
	/**
	 * When true, a property value that fails to load is skipped instead of failing the whole
	 * sample.
	 */
	private final boolean withPortableLoading;
	/**
	 * When true, skipped properties are not reported; only getInstanceForUnknownProperties sets
	 * it.
	 */
	private final boolean ignoringUnknownPropertiesSilently;

	private DTRepositoryPropertySetSample(final IRepositoryTypeManagerRO typeManager, final Object key, final List<IRepositoryPropertyType> propertyTypes,
			final boolean withPortableLoading, final boolean ignoringUnknownPropertiesSilently) {
		super(DTRepositoryPropertySetSample.class, typeManager, key);
		this.withPortableLoading = withPortableLoading;
		this.ignoringUnknownPropertiesSilently = ignoringUnknownPropertiesSilently;
		for (final IRepositoryPropertyType propertyType : propertyTypes) {
			final IKey role = Key.getCanonicalKeyInstance(propertyType.getRepositoryPropertyTypeID().toCanonicalString());
			this.propertyTypes.put(role, propertyType);
			// Each role's data type is the one the property's data type gives for its parameters
			// and the loading mode. Declaring it optional and nullable lets a value be missing or
			// null.
			addPropertyType(role, propertyType.getDataType().getDataTypeOfRepositoryData(propertyType.getDataTypeParameters(), withPortableLoading),
					PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
		}
	}

	/**
	 * Only properties are declared, never children, so every call is rejected.
	 */
	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public Object getProperty(final Object data, final IKey role) {
		final IRepositoryPropertyType propertyType = this.propertyTypes.getByKey(role);
		if (propertyType == null) {
			throw new IllegalArgumentException();
		}
		// A property missing from the sample gives null, the same as a property whose value is
		// null.
		final IRepositoryPropertySample propertySample = ((IRepositoryPropertySetSample) data).getPropertySample(propertyType.getRepositoryPropertyTypeID());
		return propertySample == null ? null : propertySample.getValue();
	}

	/**
	 * Like getChildren, every call is rejected.
	 */
	@Override
	public boolean isSet(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}

	/**
	 * Collects the loaded values of one sample. Each createStructuredDataFactory call makes a new
	 * one, so two loads never share values.
	 */
	private class DataFactory extends AbstractStructuredDataFactory {

		private final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> propertySamples = new HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample>(
				IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);

		/**
		 * No flags are declared, so every flag is rejected.
		 */
		@Override
		public void setFlag(final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			final IRepositoryPropertyType propertyType = DTRepositoryPropertySetSample.this.propertyTypes.getByKey(role);
			if (propertyType == null) {
				throw new IllegalArgumentException();
			}
			// A null value is not stored, so the property stays absent from the map;
			// createDataElement may fill it in later.
			if (propertyOrChild != null) {
				this.propertySamples.put(propertyType.getRepositoryPropertyTypeID(), new RepositoryPropertySample((IRepositoryData) propertyOrChild));
			}
		}

		/**
		 * Without portable loading, a failed property is not ignored and the error stands. With
		 * it, the property is skipped and, unless silent, a warning naming the role goes to the
		 * InterpretationMessageCollector.
		 */
		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			if (!DTRepositoryPropertySetSample.this.withPortableLoading) {
				return false;
			}
			if (!DTRepositoryPropertySetSample.this.ignoringUnknownPropertiesSilently) {
				InterpretationMessageCollector.addInterpretationMessage(new MessageSet.Message(MessageLevel.WARNING, null, "DTRepositoryPropertySetSample.PropertyNotRead", //$NON-NLS-1$
						role.toCanonicalString()));
			}
			return true;
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			for (final IRepositoryPropertyType propertyType : DTRepositoryPropertySetSample.this.propertyTypes.values()) {
				// A property that was not loaded, or was loaded as null, gets the value of
				// createData(null) when its data type is an AbstractRepositoryDataType. For other
				// data types it stays absent from the sample.
				if (!this.propertySamples.containsKey(propertyType.getRepositoryPropertyTypeID()) && propertyType.getDataType() instanceof AbstractRepositoryDataType) {
					this.propertySamples.put(propertyType.getRepositoryPropertyTypeID(), new RepositoryPropertySample(((AbstractRepositoryDataType<?>) propertyType.getDataType()).createData(null)));
				}
			}
			return new RepositoryPropertySetSample(this.propertySamples);
		}
	}
}
