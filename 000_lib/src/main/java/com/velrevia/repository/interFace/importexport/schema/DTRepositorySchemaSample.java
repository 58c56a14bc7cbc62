/*
 * Converts repository schema samples to and from the codec's structured data. The top level has no
 * properties or flags, only two child roles, object types and relation types; each entry is
 * written by a record data type whose fields are strings, a boolean or nested child lists. Writing
 * reads the roles through getChildren and each field through a record's getValue, which turns IDs
 * into their canonical strings. Reading goes the other way: each record's createRecord parses the
 * strings back into IDs, and the factory from createStructuredDataFactory collects the records by
 * role and builds a RepositorySchemaSample in createDataElement.
 */
package com.velrevia.repository.interFace.importexport.schema;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTBoolean;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.registration.data.AbstractRecordDataType;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

/**
 * Codec data type of repository schema samples: the object types with their property types, and
 * the relation types with their roles; IDs are written as their canonical strings.
 */
public class DTRepositorySchemaSample extends AbstractRepositoryStructuredDataType {

	/**
	 * The two child role keys of the top level; the constructor, getChildren and
	 * addPropertyOrChild must all use these same keys, compared with IS_EQUAL_IKEY_HASHER, or a
	 * role written by one is rejected by another with IllegalArgumentException.
	 */
	private static final IKey ROLE_OBJECT_TYPES = Key.getCanonicalKeyInstance("objecttypes"); //$NON-NLS-1$
	private static final IKey ROLE_RELATION_TYPES = Key.getCanonicalKeyInstance("relationtypes"); //$NON-NLS-1$

	/**
	 * The constructor is private, so this factory is the only way an instance is created;
	 * RepositoryRelatedDataTypes calls it with the type manager as key.
	 */
	private static final IRepositoryRelatedDataTypeSingletonFactory<DTRepositorySchemaSample> INSTANCE_FACTORY = new IRepositoryRelatedDataTypeSingletonFactory<DTRepositorySchemaSample>() {
		@Override
		public DTRepositorySchemaSample createInstance(final IRepositoryTypeManagerRO key) {
			return new DTRepositorySchemaSample(key);
		}
	};

	/**
	 * Hands the class, the type manager and the factory to RepositoryRelatedDataTypes, which
	 * decides whether a new instance is built; synchronized on the class.
	 */
	public static synchronized DTRepositorySchemaSample getInstance(final IRepositoryTypeManagerRO typeManager) {
		return RepositoryRelatedDataTypes.getInstance(DTRepositorySchemaSample.class, typeManager, INSTANCE_FACTORY);
	}

	/**
	 * Field names, data types and constraints are parallel arrays: index 0 is "id", 1 is
	 * "datatypeid", 2 is "label". getValue and createRecord use the same indexes. This field must
	 * be declared before DT_OBJECT_TYPE, because static fields are set in text order and
	 * DT_OBJECT_TYPE would otherwise get null for its child type.
	 */
	private static final AbstractRecordDataType<RepositorySchemaSample.PropertyTypeSample> DT_PROPERTY_TYPE = new AbstractRecordDataType<RepositorySchemaSample.PropertyTypeSample>(
			new String[] {"id", "datatypeid", "label"}, new IDataType[] {DTString.getInstance(), DTString.getInstance(), DTString.getInstance()}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY, AbstractRecordDataType.OPTIONAL}) {
		@Override
		protected Object getValue(final RepositorySchemaSample.PropertyTypeSample record, final int index) {
			// The default case serves index 2, the label, which stays null for a sample built
			// without labels.
			switch (index) {
			case 0:
				return record.getPropertyTypeID().toCanonicalString();
			case 1:
				return record.getDataTypeID().toCanonicalString();
			default:
				return record.getLabel();
			}
		}

		@Override
		protected RepositorySchemaSample.PropertyTypeSample createRecord(final Object[] values) {
			// The casts to String hold because all three fields are declared as DTString; the
			// optional label may come back as null.
			return new RepositorySchemaSample.PropertyTypeSample(RepositoryPropertyTypeID.createFromCanonicalString((String) values[0]),
					RepositoryDataTypeID.createFromCanonicalString((String) values[1]), (String) values[2]);
		}
	};

	/**
	 * Index 0 "id", 1 "supertypeid", 2 "instanciable", 3 "label", 4 "propertytypes". The super
	 * type ID is optional because the base object type has none, and the property types are
	 * children written with DT_PROPERTY_TYPE.
	 */
	private static final AbstractRecordDataType<RepositorySchemaSample.ObjectTypeSample> DT_OBJECT_TYPE = new AbstractRecordDataType<RepositorySchemaSample.ObjectTypeSample>(
			new String[] {"id", "supertypeid", "instanciable", "label", "propertytypes"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			new IDataType[] {DTString.getInstance(), DTString.getInstance(), DTBoolean.getInstance(), DTString.getInstance(), DT_PROPERTY_TYPE},
			new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.OPTIONAL, AbstractRecordDataType.MANDATORY, AbstractRecordDataType.OPTIONAL, AbstractRecordDataType.CHILDREN}) {
		@Override
		protected Object getValue(final RepositorySchemaSample.ObjectTypeSample record, final int index) {
			switch (index) {
			case 0:
				return record.getObjectTypeID().toCanonicalString();
			case 1:
				// Null is passed on rather than dereferenced for the base object type, which has
				// no super type.
				return record.getSuperObjectTypeID() == null ? null : record.getSuperObjectTypeID().toCanonicalString();
			case 2:
				// Boxed, because the field is a DTBoolean.
				return Boolean.valueOf(record.isInstanciable());
			case 3:
				return record.getLabel();
			default:
				// Index 4 returns the whole list, which is written as child records of
				// DT_PROPERTY_TYPE.
				return record.getPropertyTypes();
			}
		}

		// The values array is Object[], so the property type list needs an unchecked cast.
		@SuppressWarnings("unchecked")
		@Override
		protected RepositorySchemaSample.ObjectTypeSample createRecord(final Object[] values) {
			// Boolean.TRUE.equals turns null or any non-true value into false, for example an
			// absent value. A missing super type string stays null, not an ID.
			return new RepositorySchemaSample.ObjectTypeSample(RepositoryObjectTypeID.createFromCanonicalString((String) values[0]),
					values[1] == null ? null : RepositoryObjectTypeID.createFromCanonicalString((String) values[1]), Boolean.TRUE.equals(values[2]),
					(String) values[3], (IList_<RepositorySchemaSample.PropertyTypeSample>) values[4]);
		}
	};

	/**
	 * Both fields are mandatory: index 0 is the role ID and 1 is the object type ID, each written
	 * as its canonical string.
	 */
	private static final AbstractRecordDataType<RepositorySchemaSample.RoleSample> DT_ROLE = new AbstractRecordDataType<RepositorySchemaSample.RoleSample>(
			new String[] {"id", "objecttypeid"}, new IDataType[] {DTString.getInstance(), DTString.getInstance()}, new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY}) { //$NON-NLS-1$ //$NON-NLS-2$
		@Override
		protected Object getValue(final RepositorySchemaSample.RoleSample record, final int index) {
			// Any index other than 0 returns the object type ID, which is correct only because the
			// record has exactly two fields.
			return index == 0 ? record.getRoleID().toCanonicalString() : record.getObjectTypeID().toCanonicalString();
		}

		@Override
		protected RepositorySchemaSample.RoleSample createRecord(final Object[] values) {
			return new RepositorySchemaSample.RoleSample(RepositoryRelationContributionRoleID.createFromCanonicalString((String) values[0]),
					RepositoryObjectTypeID.createFromCanonicalString((String) values[1]));
		}
	};

	/**
	 * Index 0 "id", 1 "label", 2 "roles". The roles are children written with DT_ROLE, which is
	 * declared above so that it is already set here.
	 */
	private static final AbstractRecordDataType<RepositorySchemaSample.RelationTypeSample> DT_RELATION_TYPE = new AbstractRecordDataType<RepositorySchemaSample.RelationTypeSample>(
			new String[] {"id", "label", "roles"}, new IDataType[] {DTString.getInstance(), DTString.getInstance(), DT_ROLE}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.OPTIONAL, AbstractRecordDataType.CHILDREN}) {
		@Override
		protected Object getValue(final RepositorySchemaSample.RelationTypeSample record, final int index) {
			switch (index) {
			case 0:
				return record.getRelationTypeID().toCanonicalString();
			case 1:
				return record.getLabel();
			default:
				// The default case serves index 2 and hands out the role list as children.
				return record.getRoles();
			}
		}

		// The roles arrive in the Object[] values, so the list needs an unchecked cast.
		@SuppressWarnings("unchecked")
		@Override
		protected RepositorySchemaSample.RelationTypeSample createRecord(final Object[] values) {
			return new RepositorySchemaSample.RelationTypeSample(RepositoryRelationTypeID.createFromCanonicalString((String) values[0]),
					(String) values[1], (IList_<RepositorySchemaSample.RoleSample>) values[2]);
		}
	};

	/**
	 * The top level is registered as two optional child roles, whose record types hold all the
	 * field level detail.
	 */
	private DTRepositorySchemaSample(final IRepositoryTypeManagerRO typeManager) {
		super(DTRepositorySchemaSample.class, typeManager);
		addChildType(ROLE_OBJECT_TYPES, DT_OBJECT_TYPE, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_RELATION_TYPES, DT_RELATION_TYPE, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
	}

	/**
	 * The data is read through IRepositorySchemaSampleRO, so any implementation of it can be
	 * written, not just RepositorySchemaSample; for example, role "objecttypes" yields
	 * getObjectTypes().
	 */
	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		final IRepositorySchemaSampleRO schema = (IRepositorySchemaSampleRO) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPES)) {
			return schema.getObjectTypes();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_RELATION_TYPES)) {
			return schema.getRelationTypes();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * The top level declares no properties, so every role is rejected.
	 */
	@Override
	public Object getProperty(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	/**
	 * With no properties or flags at the top level, no role can be asked about.
	 */
	@Override
	public boolean isSet(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	/**
	 * Each call returns a new factory with its own empty lists, so reading one sample leaves no
	 * state behind for the next. Children are appended in the order they arrive.
	 */
	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new AbstractStructuredDataFactory() {
			private final IListRW_<RepositorySchemaSample.ObjectTypeSample> objectTypes = new ArrayList_<RepositorySchemaSample.ObjectTypeSample>();
			private final IListRW_<RepositorySchemaSample.RelationTypeSample> relationTypes = new ArrayList_<RepositorySchemaSample.RelationTypeSample>();

			// The top level declares no flags.
			@Override
			public void setFlag(final IKey role) {
				throw new IllegalArgumentException();
			}

			@Override
			public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
				// The cast follows from the role: "objecttypes" children are built by
				// DT_OBJECT_TYPE and "relationtypes" children by DT_RELATION_TYPE.
				if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OBJECT_TYPES)) {
					this.objectTypes.add((RepositorySchemaSample.ObjectTypeSample) propertyOrChild);
				} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_RELATION_TYPES)) {
					this.relationTypes.add((RepositorySchemaSample.RelationTypeSample) propertyOrChild);
				} else {
					throw new IllegalArgumentException();
				}
			}

			// Returning false means no failed child is skipped.
			@Override
			public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
				return false;
			}

			// The new sample gets the factory's own lists as they stand, without copying them.
			@Override
			public Object createDataElement() throws EXDataCreationFailed {
				return new RepositorySchemaSample(this.objectTypes, this.relationTypes);
			}
		};
	}
}
