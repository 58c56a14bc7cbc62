/*
 * Converts data values described by an IDataType to and from a memento tree, recursing through
 * structured types. An elementary value becomes the memento's text, or an empty child named "null"
 * when the value is null. A structured value becomes one child per flag, property and child
 * element, each named by the role's canonical string, while a null structured value is written as
 * the text "null". decodeFromMemento reverses this by checking the structure type and dispatching
 * to the elementary or structured decoder, which call back into it for nested values.
 */
package com.velrevia.cockpit.frame.client.project.settings;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.IElementaryDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.IStructuredDataFactory;
import com.velrevia.lib.codec.data.IStructuredDataType;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.SubDataType;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.collections.IListIterator_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectSettingsCoDecForData {
	
	/**
	 * The same marker is used two ways: as a child name for null elementary values and as text
	 * data for null structured values.
	 */
	private final static String NULL="null";

	public static void encodeIntoMemento(
		final Object data,
		final IDataType dataType,
		final IVelreviaMemento targetMemento
	) {
		// The structure type picks the encoding; a type that is neither elementary nor structured
		// leaves the target memento untouched.
		final Class<? extends IDataType> type = dataType.getStructureType();
		
		if(IElementaryDataType.class.isAssignableFrom(type)) {
			if(dataType.isNull(data)) {
				// Marking null with a child rather than text keeps it distinct from a value whose
				// string form is "null", because the decoder checks for the child before reading
				// text.
				targetMemento.createChild(NULL);
			}
			else {
				final IElementaryDataType elementaryDataType = (IElementaryDataType)dataType.getConcreteDataType();
				final String valueAsString = elementaryDataType.getValueAsString(data);
				targetMemento.putTextData(valueAsString);
			}
		}
		if(IStructuredDataType.class.isAssignableFrom(type)) {
			
			if(!dataType.isNull(data)) {
				final IStructuredDataType structuredDataType = (IStructuredDataType)dataType.getConcreteDataType();
				// Only the roles present in this value are visited, and the kind of each role
				// decides how it is written.
				final ICollection_<IKey> propertyAndChildRoles = structuredDataType.getFlagAndPropertyAndChildRoles(data);
				for (IIterator_<IKey> i = propertyAndChildRoles.iterator(); i.hasNext();) {
					IKey flagOrPropertyOrChildRole = (IKey) i.next();		
					String flagOrPropertyOrChildRoleAsString = flagOrPropertyOrChildRole.toCanonicalString();
						
					final SubDataType subDataType = structuredDataType.getSubDataType(flagOrPropertyOrChildRole);
					if(subDataType.isFlag()) {
						// A flag is encoded only by the presence of an empty child with the role
						// name.
						targetMemento.createChild(flagOrPropertyOrChildRoleAsString);
					}
					else if(subDataType.isProperty() || subDataType.isChild()) {
						// The nested type is looked up with the value itself, so it can differ
						// from one data instance to another.
						final IDataType childDataType = structuredDataType.getDataTypeOfPropertyOrChildren(data, flagOrPropertyOrChildRole);
						if(subDataType.isProperty()) {
							final Object property = structuredDataType.getProperty(data, flagOrPropertyOrChildRole);
							final IVelreviaMemento propertyTargetMemento = targetMemento.createChild(flagOrPropertyOrChildRoleAsString);
							encodeIntoMemento(property, childDataType, propertyTargetMemento);
						}
						else {
							final IList_<? extends Object> children = structuredDataType.getChildren(data, flagOrPropertyOrChildRole);
							for (IListIterator_ iterator_ = children.iterator(); iterator_.hasNext();) {
								Object child = iterator_.next();
								// Each list element gets its own sibling child with the same name;
								// for example, a role holding three children writes three
								// same-named children in list order.
								final IVelreviaMemento childTargetMemento = targetMemento.createChild(flagOrPropertyOrChildRoleAsString);
								encodeIntoMemento(child, childDataType, childTargetMemento);
							}	
						}
					}
					else {
						// A role that is neither flag, property nor child aborts encoding, and
						// children already written to the memento stay there.
						throw new IllegalArgumentException();
					}
				}						
			}
			else {
				targetMemento.putTextData(NULL);
			}
		}
	}
	
	/**
	 * Any type that is not elementary is decoded as structured here.
	 */
	public static Object decodeFromMemento(
		final IVelreviaMemento sourceMemento,
		final IDataType dataType
	) throws Exception {
		
		final Class<? extends IDataType> type = dataType.getStructureType();
		Object data;
		if(IElementaryDataType.class.isAssignableFrom(type)) {
			final IElementaryDataType elementaryDataType = (IElementaryDataType)dataType.getConcreteDataType();
			data = decodeElementaryDataFromMemento(sourceMemento, dataType, elementaryDataType);
			
		}
		else {
			final IStructuredDataType structuredDataType = (IStructuredDataType)dataType.getConcreteDataType();
			data = decodeStructuredDataFromMemento(sourceMemento, dataType, structuredDataType);
		}

		return data;
	}
	
	private static Object decodeElementaryDataFromMemento(
		final IVelreviaMemento sourceMemento,
		final IDataType dataType,
		final IElementaryDataType elementaryDataType
	) throws Exception {
		try {
			final Object elementaryData;
			// The null child is checked first, so it takes precedence over any text data in the
			// memento.
			if(sourceMemento.getChild(NULL) != null) {
				elementaryData = dataType.createNullDataElement();
			}
			else {
				final IElementaryDataFactory elementaryDataFactory = elementaryDataType.createDataFactory();
				final String characters = sourceMemento.getTextData();
				// Parsing the text into a value is left to the factory of this elementary type.
				elementaryDataFactory.setCharacters(characters);
				elementaryData = elementaryDataFactory.createDataElement();
			}
			return elementaryData;
		} catch(EXDataCreationFailed e) {
			// Creation failures are rethrown as their underlying cause, so callers see the
			// original exception rather than the wrapper.
			throw e.getCausingException();
		}
	}
	
	
	private static Object decodeStructuredDataFromMemento(
		final IVelreviaMemento sourceMemento,
		final IDataType dataType,
		final IStructuredDataType structuredDataType
	) throws Exception {
		try {
			final Object structuredData;		
			// Only text equal to "null" marks a null structured value; any other text, including
			// none, leads to decoding the children.
			if(!StringUtil.equals(sourceMemento.getTextData(), NULL)) {
				final IStructuredDataFactory structuredDataFactory = structuredDataType.createDataFactory();
				// Collects the distinct child names in first-seen order: the set does the
				// duplicate check and the list keeps memento order, so a role written several
				// times is handled once.
				List<String> childKeys_sorted = new ArrayList<>();
				IVelreviaMemento[] children = sourceMemento.getChildren();
				Set<String> childKeys = new HashSet<>();
				for (IVelreviaMemento child : children) {
					String type = child.getType();
					if(!childKeys.contains(type)) {
						childKeys.add(type);
						childKeys_sorted.add(type);
					}
				}
				for(final String flagOrPropertyOrChildRoleAsString : childKeys_sorted) {
					// Names are turned back into keys through their canonical form, matching
					// toCanonicalString in the encoder.
					final IKey flagOrPropertyOrChildRole = Key.getCanonicalKeyInstance(flagOrPropertyOrChildRoleAsString);	
					final SubDataType subDataType = structuredDataType.getSubDataType(flagOrPropertyOrChildRole);
					if(subDataType.isFlag()) {
						// Every name in the list came from an existing child, so this check holds
						// and each listed flag is set.
						if(sourceMemento.getChild(flagOrPropertyOrChildRoleAsString)!=null) {
							structuredDataFactory.setFlag(flagOrPropertyOrChildRole);
						}
					}
					else if(subDataType.isProperty() || subDataType.isChild()) {
						final IDataType dataTypeOfPropertyOrChildren = structuredDataFactory.getDataTypeOfPropertyOrChildren(flagOrPropertyOrChildRole);
						// All children with this name are decoded: normally one for a property,
						// and one per element for a child role, added in memento order.
						final IVelreviaMemento[] propertiesAndChildern = sourceMemento.getChildren(flagOrPropertyOrChildRoleAsString);
						for (final IVelreviaMemento propertyOrChildMemento : propertiesAndChildern) {
							final Object propertyOrChild = decodeFromMemento(propertyOrChildMemento, dataTypeOfPropertyOrChildren);
							structuredDataFactory.addPropertyOrChild(flagOrPropertyOrChildRole, propertyOrChild);
						}
					}
				}
				// The value is built only after all flags, properties and children have been given
				// to the factory.
				structuredData = structuredDataFactory.createDataElement();
			}
			else {
				structuredData = dataType.createNullDataElement();
			}
			return structuredData;
		} catch(EXDataCreationFailed e) {
			throw e.getCausingException();
		}
	}
}
