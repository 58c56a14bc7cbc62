/*
 * Adapts IRecord objects to the codec's structured data type, so records can be written out and
 * rebuilt. Each record key is exposed as a role key with a flag, property or child prefix. The
 * reading methods strip that prefix to reach the record entry. The factory from createDataFactory
 * rebuilds a Record from the same prefixes. Every property or child value is described by one
 * shared DTValue, which returns this DTRecord again for nested records. getSubDataType, isSet,
 * getProperty, getChildren and the factory throw IllegalArgumentException for a role that lacks
 * the prefix they expect.
 */
package com.velrevia.cockpit.docgen.provider.utils;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.Record;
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
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import java.util.List;
import java.util.Locale;

public class DTRecord implements IStructuredDataType {
	
	/**
	 * Roles are classified by startsWith on these strings, and the separator ends each one, so
	 * none can be a prefix of another.
	 */
	public static final String FLAG_PREFIX = "flag"+IKey.KEY_SPERARTOR;
	public static final String PROPERTY_PREFIX = "property"+IKey.KEY_SPERARTOR;
	public static final String CHILD_PREFIX = "child"+IKey.KEY_SPERARTOR;
	
	private final GraphicsAndFilesHelper graphicsAndFilesHelper;
	private final Locale locale;
	/**
	 * Built with this DTRecord, so a value that is itself an IRecord is described by this type
	 * again, and nesting recurses.
	 */
	private final DTValue dataTypeValue = new DTValue(this);
	

	public DTRecord(final GraphicsAndFilesHelper graphicsAndFilesHelper, final Locale locale) {
		this.graphicsAndFilesHelper = graphicsAndFilesHelper;
		this.locale = locale;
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

	/**
	 * A null element matches isNull, which treats only null as the null value.
	 */
	public Object createNullDataElement() throws EXDataCreationFailed {
		return null;
	}

	/**
	 * Keys are handled in record order. A key that is true becomes a flag role. Any other key
	 * yields a role only if at least one of its values is a type DTValue supports, and
	 * record.isProperty then picks property or child. Keys with no supported value get no role.
	 * For example, a key title whose only value is a String, with isProperty true, yields
	 * PROPERTY_PREFIX followed by title.
	 */
	public IList_<IKey> getFlagAndPropertyAndChildRoles(final Object data) {
		final IRecord record = (IRecord) data;

		final List<String> keySet = record.getKeySet();
		final IListRW_<IKey> roles = new ArrayList_<IKey>(keySet.size());
		for(final String key: keySet){
			// The flag test comes first, so a true key is reported only as a flag, never as a
			// property or child as well.
			if(record.isTrue(key)){
				roles.add(Key.getCanonicalKeyInstance(FLAG_PREFIX+key));
			}else{
				final List<Object> values = record.getAll(key);
				final boolean containsValuesOfSupportedDataTypes = DTValue.containsValuesOfSupportedDataTypes(values);
				if(containsValuesOfSupportedDataTypes){
					if(record.isProperty(key)){
						roles.add(Key.getCanonicalKeyInstance(PROPERTY_PREFIX+key));
					}else{
						roles.add(Key.getCanonicalKeyInstance(CHILD_PREFIX+key));
					}
				}
				
			}
		}
		return roles;
	}

	/**
	 * Only the prefix decides the kind. The rest of the role string is not checked here.
	 */
	public SubDataType getSubDataType(final IKey role) {
		final String keyWithPrefix = role.toCanonicalString();
		final SubDataType subDataType;
		if(keyWithPrefix.startsWith(FLAG_PREFIX)){
			subDataType = SubDataType.IS_FLAG;
		}else if(keyWithPrefix.startsWith(PROPERTY_PREFIX)){
			subDataType = SubDataType.IS_PROPERTY;
		}else if(keyWithPrefix.startsWith(CHILD_PREFIX)){
			subDataType = SubDataType.IS_CHILD;
		}else{
			throw new IllegalArgumentException();
		}
		return subDataType;
	}

	/**
	 * Only flag roles may be asked. The answer is record.isTrue of the bare key, so a key that is
	 * absent or not true reads as unset.
	 */
	public boolean isSet(final Object data, final IKey role) {
		final IRecord record = (IRecord) data;
		final String keyWithPrefix = role.toCanonicalString();
		if(keyWithPrefix.startsWith(FLAG_PREFIX)){
			// Strips the prefix: FLAG_PREFIX followed by draft gives the record key draft.
			final String key = keyWithPrefix.substring(FLAG_PREFIX.length());
			boolean isSet;
			isSet = record.isTrue(key);
			return isSet;
		}else{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Every property and child has the same value type, so data and role are ignored.
	 */
	public IDataType getDataTypeOfPropertyOrChildren(final Object data, final IKey role) {		
		return dataTypeValue;
	}

	public Object getProperty(final Object data, final IKey role) {
		final IRecord record = (IRecord) data;
		final String keyWithPrefix = role.toCanonicalString();
		if(keyWithPrefix.startsWith(PROPERTY_PREFIX)){
			final String key = keyWithPrefix.substring(PROPERTY_PREFIX.length());
			// A property reads one value with get. Children read all values with getAll below.
			return record.get(key);
		}else{
			throw new IllegalArgumentException();
		}
	}

	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		final IRecord record = (IRecord) data;
		final String keyWithPrefix = role.toCanonicalString();
		if(keyWithPrefix.startsWith(CHILD_PREFIX)){
			final String key = keyWithPrefix.substring(CHILD_PREFIX.length());
			final List<Object> values = record.getAll(key);
			// Unsupported values are dropped here, matching getFlagAndPropertyAndChildRoles, which
			// offers a child role only when a supported value exists.
			final IList_<? extends Object> children = DTValue.getValuesOfSupportedDataTypes(values);
			return children;
		}else{
			throw new IllegalArgumentException();
		}
	}


	/**
	 * Each call gives a new factory that owns a fresh Record, built with the helper and locale
	 * passed to the constructor. Callers feed it flags, properties and children, then call
	 * createDataElement, which returns that same record.
	 */
	public IStructuredDataFactory createDataFactory() {
		return new IStructuredDataFactory() {
			
			private final IRecord record; 
			
			{
				record = new Record(graphicsAndFilesHelper, locale);
			}

			public void setFlag(final IKey role) {
				final String keyWithPrefix = role.toCanonicalString();
				if(keyWithPrefix.startsWith(FLAG_PREFIX)){
					final String key = keyWithPrefix.substring(FLAG_PREFIX.length());
					record.set(key);
				}else{
					throw new IllegalArgumentException();
				}						
			}

			public IDataType getDataTypeOfPropertyOrChildren(final IKey role) {
				return dataTypeValue;
			}

			public void addPropertyOrChild(final IKey role, final Object propertyOrChild) throws EXDataAssemblingFailed {
				final String keyWithPrefix = role.toCanonicalString();
				if(keyWithPrefix.startsWith(PROPERTY_PREFIX)){
					final String key = keyWithPrefix.substring(PROPERTY_PREFIX.length());
					// Properties are stored with set and children with add, mirroring the single
					// get and the getAll used when reading.
					record.set(key, propertyOrChild);
				}else if(keyWithPrefix.startsWith(CHILD_PREFIX)){
					final String key = keyWithPrefix.substring(CHILD_PREFIX.length());
					record.add(key, propertyOrChild);
				}else{
					throw new IllegalArgumentException();
				}		
			}

			public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
				// Returning false means no loading error on a flag, property or child is skipped.
				return false;
			}

			public Object createDataElement() throws EXDataCreationFailed {
				return record;
			}
		};
	}

}
