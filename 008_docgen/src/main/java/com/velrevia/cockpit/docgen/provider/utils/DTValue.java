/*
 * Describes any single value held in a record: null, a nested IRecord, or an instance of one of
 * the classes registered in the static block. Static tables, built once, map each class to its
 * codec data type and role key, and each role back to its data type. A value is encoded as a
 * structure with exactly one property whose role names its kind. Decoding resolves the data type
 * from that role, and the factory keeps the value handed to it. DTRecord uses the static helpers
 * to tell which record values can be encoded and to filter out the rest.
 */
package com.velrevia.cockpit.docgen.provider.utils;

import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.lib.codec.data.EXDataAssemblingFailed;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.IStructuredDataFactory;
import com.velrevia.lib.codec.data.IStructuredDataType;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.SubDataType;
import com.velrevia.lib.codec.data.lib.DTBoolean;
import com.velrevia.lib.codec.data.lib.DTDateUTC64Bitmsec;
import com.velrevia.lib.codec.data.lib.DTFile;
import com.velrevia.lib.codec.data.lib.DTFloat64BitIEEE745;
import com.velrevia.lib.codec.data.lib.DTInteger32Bit;
import com.velrevia.lib.codec.data.lib.DTInteger64Bit;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.DTURL;
import com.velrevia.lib.codec.xml.DTXMLProcessingInstruction;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DTValue implements IStructuredDataType {
	/**
	 * These names become the role keys written for each value, and decoding resolves them by equal
	 * keys. Renaming one means data written under the old name no longer matches.
	 */
	public static final String KEY_NULL = "Null";
	public static final String KEY_STRING = "String";
	public static final String KEY_BOOLEAN = "Boolean";
	public static final String KEY_INTEGER = "Integer";
	public static final String KEY_LONG = "Long";	
	public static final String KEY_DATE = "Date";	
	public static final String KEY_DOUBLE = "Double";
	public static final String KEY_URL = "URL";
	public static final String KEY_FILE = "File";
	public static final String KEY_PROCESSING_INSTRUCTION = "ProcessingInstruction";	
	public static final String KEY_RECORD = "Record";	

	/**
	 * The null and record roles are handled directly in determineKeyForData and getDataTypeForKey.
	 * They are not entered in the class tables.
	 */
	public static final IKey ROLE_NULL = Key.getCanonicalKeyInstance(KEY_NULL);
	public static final IKey ROLE_RECORD = Key.getCanonicalKeyInstance(KEY_RECORD);

	
	/**
	 * A value written under the null role is read back with the string data type.
	 */
	private static final IDataType DATA_TYPE_NULL = DTString.getInstance();	
	/**
	 * Scanned with isInstance in HashMap order, and the first match wins. A subclass such as
	 * java.sql.Date therefore resolves to the Date entry.
	 */
	private static final Map<Class<?>, IDataType> CLASS_2_DATATYPE = new HashMap<Class<?>, IDataType>();
	private static final Map<IDataType, IKey> DATATYPE_2_ROLE = new HashMap<IDataType, IKey>();
	/**
	 * Keyed with the same IKey.IS_EQUAL_IKEY_HASHER that getDataTypeForKey uses to compare against
	 * the null and record roles.
	 */
	private static final IMapRW_<IKey, IDataType> ROLE_2_DATATYPE = new HashMap_<IKey, IDataType>(IKey.IS_EQUAL_IKEY_HASHER);
	
	/**
	 * Fills all three tables at once. Reusing a role, data type or class overwrites the earlier
	 * entry in the table it shares.
	 */
	private static void registerStandardDataType(final String role, final IDataType dataType, final Class<?> valueType){
		final IKey key = Key.getCanonicalKeyInstance(role);
		CLASS_2_DATATYPE.put(valueType, dataType);
		DATATYPE_2_ROLE.put(dataType, key);
		ROLE_2_DATATYPE.put(key, dataType);
	}
	
	static{
		registerStandardDataType(KEY_STRING, DTString.getInstance(), String.class);
		registerStandardDataType(KEY_BOOLEAN, DTBoolean.getInstance(), Boolean.class);
		registerStandardDataType(KEY_INTEGER, DTInteger32Bit.getInstance(), Integer.class);
		registerStandardDataType(KEY_LONG, DTInteger64Bit.getInstance(), Long.class);		
		registerStandardDataType(KEY_DATE, DTDateUTC64Bitmsec.getInstance(), Date.class);		
		registerStandardDataType(KEY_DOUBLE, DTFloat64BitIEEE745.getInstance(), Double.class);
		registerStandardDataType(KEY_URL, DTURL.getInstance(), URL.class);
		registerStandardDataType(KEY_FILE, DTFile.getInstance(), File.class);
		registerStandardDataType(KEY_PROCESSING_INSTRUCTION, DTXMLProcessingInstruction.getInstance(), XMLProcessingInstruction.class);
	}
	
	/**
	 * Passes true, so an unknown class yields false here instead of an exception.
	 */
	private static boolean isOfSupportedDataType(final Object data){
		if(determineKeyForData(data, true) != null){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Strict variant: an unregistered class throws UnsupportedOperationException rather than
	 * returning null.
	 */
	private static IKey determineKeyForData(final Object data){
		final boolean nullForUnknown = false;
		return determineKeyForData(data, nullForUnknown);
	}

	private static IKey determineKeyForData(final Object data, final boolean nullForUnknown){
		final IKey key;
		// Null and IRecord are tested before the class table, so a null value never reaches
		// data.getClass() in the error message.
		if(data == null){
			key = ROLE_NULL;
		}else if(data instanceof IRecord){
			key = ROLE_RECORD;
		}else{
			final IDataType standardDataType = determineStandardDataType(data, nullForUnknown);
			if(standardDataType != null){
				key = DATATYPE_2_ROLE.get(standardDataType);
			}else{
				key = null;
			}
		}

		return key;
	}	
	
	/**
	 * Linear scan over the registered classes. With nullForUnknown false, no match throws; with
	 * true, it returns null.
	 */
	private static IDataType determineStandardDataType(final Object data, final boolean nullForUnknown){
		IDataType dataType = null;
		for (final Map.Entry<Class<?>, IDataType> class2datatype : CLASS_2_DATATYPE.entrySet()) {
			final Class<?> clazz = class2datatype.getKey();
			if(clazz.isInstance(data)){
				dataType = class2datatype.getValue();
				break;
			}
		}
		
		if(dataType == null && nullForUnknown == false){
			// For example, a StringBuilder value produces the message Cannot handle data of type
			// StringBuilder.
			throw new UnsupportedOperationException("Cannot handle data of type "+data.getClass().getSimpleName());
		}
		
		return dataType;
	}

	/**
	 * Null and record roles are compared first. A record role returns the given DTRecord, so
	 * nested records decode through it. Any other role is looked up in the registry filled by the
	 * static block.
	 */
	public static IDataType getDataTypeForKey(final IKey role, final DTRecord dataTypeRecord){
		final IDataType dataType;
		if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_NULL)){
			dataType = DATA_TYPE_NULL;
		}else if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_RECORD)){
			dataType = dataTypeRecord;
		}else{
			dataType = ROLE_2_DATATYPE.getByKey(role);
		}

		return dataType;
	}
	
	
	
	/**
	 * Stops at the first supported value, and an empty list gives false. Null counts as supported
	 * because it maps to the null role, so a list holding a StringBuilder and a null gives true.
	 */
	public static boolean containsValuesOfSupportedDataTypes(final List<Object> values) {
		boolean containsValuesOfSupprtedTypes = false;
		for(final Object value:values){
			if(isOfSupportedDataType(value)){
				containsValuesOfSupprtedTypes = true;
				break;
			}
		}
		return containsValuesOfSupprtedTypes;
	}
	
	/**
	 * Keeps the original order and drops only unregistered types. Null entries are kept.
	 */
	public static IList_<? extends Object> getValuesOfSupportedDataTypes(final List<Object> values) {
		final IListRW_<Object> children = new ArrayList_<Object>(values.size());
		for(final Object value:values){
			if(isOfSupportedDataType(value)){
				children.add(value);
			}
		}
		return children;
	}	
	
	/**
	 * Handed back for the record role so nested records can be described.
	 */
	private final DTRecord dataTypeRecord;

	public DTValue(final DTRecord dataTypeRecord) {
		this.dataTypeRecord = dataTypeRecord;
	}

	public Class<? extends IDataType> getStructureType() {
		return IStructuredDataType.class;
	}

	public IDataType getConcreteDataType() {
		return this;
	}

	public boolean isNull(final Object data) {
		if(data == null){
			return true;
		}else{
			return false;
		}
	}

	public Object createNullDataElement() throws EXDataCreationFailed {
		return null;
	}

	/**
	 * Exactly one role per value, naming its kind. An unregistered value throws here, which is why
	 * DTRecord filters values first.
	 */
	public IList_<IKey> getFlagAndPropertyAndChildRoles(final Object data) {
		final IKey key = determineKeyForData(data);
		return new ArrayList_<IKey>(key);
	}

	public SubDataType getSubDataType(final IKey role) {
		final IDataType dataType = getDataTypeForKey(role, dataTypeRecord);
		// Every known role is a property, because a value has no flags or children. A role that
		// resolves to no data type gives null.
		final SubDataType subDataType = dataType == null ? null : SubDataType.IS_PROPERTY;	
		return subDataType;
	}

	public IDataType getDataTypeOfPropertyOrChildren(final Object data, final IKey role) {
		final IDataType dataType = getDataTypeForKey(role, dataTypeRecord);		
		return dataType;
	}

	/**
	 * Values have no flags, and isSet and getChildren both throw.
	 */
	public boolean isSet(final Object data, final IKey role) {		
		throw new IllegalArgumentException();
	}

	/**
	 * The value is its own single property, whatever the role.
	 */
	public Object getProperty(final Object data, final IKey role) {
		return data;
	}

	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}


	/**
	 * Each factory holds one value. isSet tells an explicitly added null apart from nothing added.
	 * A later addPropertyOrChild replaces the earlier value.
	 */
	public IStructuredDataFactory createDataFactory() {
		return new IStructuredDataFactory() {
			
			private Object value = null;
			private boolean isSet = false;
			
			public IDataType getDataTypeOfPropertyOrChildren(final IKey role) {
				final IDataType dataType = getDataTypeForKey(role, dataTypeRecord);	
				return dataType;
			}

			public void setFlag(final IKey role) {
				throw new IllegalArgumentException();
			}

			public void addPropertyOrChild(final IKey role, final Object propertyOrChild) throws EXDataAssemblingFailed {
				value = propertyOrChild;
				isSet = true;
			}

			public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
				return false;
			}

			public Object createDataElement() throws EXDataCreationFailed {
				// Nothing was added, so creation fails with EXDataCreationFailed wrapping a
				// NullPointerException instead of returning null.
				if(isSet == false){
					throw new EXDataCreationFailed(new NullPointerException());
				}else{
					return value;
				}
			}
		};
	}

	
}
