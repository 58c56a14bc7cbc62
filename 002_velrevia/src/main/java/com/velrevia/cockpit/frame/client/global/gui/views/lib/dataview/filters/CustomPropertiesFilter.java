/*
 * Filters tree elements on one user-defined attribute. The attribute's data type supplies an
 * IAttributeFilter, and the current filter value, an encodable object, is matched against each
 * element's attribute. The constructor resolves the attribute type once and starts from the data
 * type's standard value. setFilterValue and getFilterValue move that value to and from an XML
 * string, and resetValue restores the standard value. isValidObjectType checks class, attribute
 * ownership and cockpit type ID, while doesItemPassFilter reads the attribute through the model
 * access.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters.ClientMessageDataFactory;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;

import org.eclipse.jface.viewers.Viewer;

public class CustomPropertiesFilter <ContentType> extends AbstractFilter {
	private static final ILogger logger = Logger.getLogger(CustomPropertiesFilter.class);

	private final IAttributeTypeID attributeTypeID;
	/**
	 * The only mutable state; it is replaced by setFilterValue and resetValue and read by
	 * doesItemPassFilter and getFilterValue.
	 */
	private EOEncodableObject value;
	private final ICustomPropertyFiltersModelAccess <ContentType> modelAccess;
	private final String cockpitTypeID;

	private final IAttributeFilter filter;
	private final Class<ContentType> typeClass; 
	
	
	/**
	 * The decoder and the message factory are static, so every instance shares them.
	 */
	private static final XMLDecoder decoder = new XMLDecoder();
	private static final ClientMessageDataFactory messageDataFactory = ClientMessageDataFactory.getInstance();

	public CustomPropertiesFilter(IFrameUserDefinedAttributeTypesManager typesManager, IAttributeTypeID attributeTypeID,
			String cockpitTypeID, ICustomPropertyFiltersModelAccess<ContentType> modelAccess, Class<ContentType> typeClass) {
		
		assert typesManager != null : "typesManager must not be null"; //$NON-NLS-1$
		assert attributeTypeID != null : "attributeTypeID must not be null"; //$NON-NLS-1$
		assert cockpitTypeID != null : "dataTypeID must not be null"; //$NON-NLS-1$
		assert modelAccess != null : "model must not be null"; //$NON-NLS-1$
		
		this.attributeTypeID = attributeTypeID;
		this.cockpitTypeID = cockpitTypeID;
		this.modelAccess = modelAccess;
		this.typeClass = typeClass;

		// The manager must know attributeTypeID, because the returned type is dereferenced
		// directly to obtain its data type and filter.
		IAttributeType attributeType = typesManager.getUserDefinedAttributeType(attributeTypeID);
		filter = attributeType.getDataType().getFilter();
		value = filter.getStandardFilterValue();
	}
	
	@Override
	public String getFilterID() {
		// For example, a cockpitTypeID of "task" with an attribute UID of 42 gives
		// "customFilter.task.42".
		return "customFilter." + cockpitTypeID + "." + attributeTypeID.getUID(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@SuppressWarnings("unchecked")
	protected boolean isValidObjectType(Object element) {
		// The element must be non-null, since getClass is called on it before any other check.
		if ( !typeClass.isAssignableFrom(element.getClass()) ) return false;

		ContentType item = (ContentType) element;
		if (!modelAccess.isAttributeOwner(item)) return false;

		// Any element that reaches this line must also implement ICockpitProjectData, or the cast
		// throws ClassCastException.
		if (!((ICockpitProjectData) element).getTypeID().equals(cockpitTypeID)) return false;
		
		return true;
	}
	
	
	public boolean doesItemPassFilter(@SuppressWarnings("unused") Viewer viewer, @SuppressWarnings("unused") Object parentElement, Object element) {
		
		IAttributeOwner attributeOwner;
		IAttribute attribute;
		try {
			@SuppressWarnings("unchecked")
			ContentType contentType = (ContentType)element;
			// The element is rejected in three cases: the owner lacks the attribute type (which
			// also trips the assertion), the category rules hide the attribute for this item, or
			// lookup throws ExInvalidAttributeType (which is logged).
			attributeOwner = modelAccess.getAttributeOwner(contentType);
			IAttributeType attributeType = attributeOwner.getAttributeType(attributeTypeID);
			if (attributeType == null){
				assert false;
				return false;
			}
			
			if(ObjectTypeCategories.isUserDefinedAttributeTypeVisibleForItem(attributeOwner,attributeType)){
				attribute = attributeOwner.getAttribute(attributeTypeID);
			}
			else{
				return false;
			}
			
			
		} catch (ExInvalidAttributeType e) {
			logger.error(e);
			return false;
		} 

		// Only a visible attribute reaches this line, where it is matched against the current
		// filter value.
		return filter.select(value, attribute);
	}

	
	@Override
	public String getFilterValue() {
		try {
			// On an encoding failure the error is logged and null is returned instead of an XML
			// string.
			return convertToXMLString(value);
		} catch (ExInvalidDataType e) {
			logger.error(e);
			return null;
		} catch (EXEncoderException e) {
			logger.error("Could not set filter Value", e); //$NON-NLS-1$
			return null;
		}
	}


	private String convertToXMLString(EOEncodableObject encodableValue) throws EXEncoderException {
		return encodableValue.toXMLString(false);
	}

	
	/**
	 * If decoding fails, value falls back to the data type's standard value. The raw string is
	 * still handed to the superclass either way.
	 */
	@Override
	public void setFilterValue(String valueString) {
		try {
			// Decoder errors are already handled inside convertFromXMLString, so this catch sees
			// only ExInvalidDataType.
			value = convertFromXMLString(valueString);
		} catch (ExInvalidDataType e) {
			logger.error(e);
			value = filter.getStandardFilterValue();
		}
		super.setFilterValue(valueString);
	}
	
	
	/**
	 * A decoding error is logged and yields the standard filter value instead of an exception.
	 */
	private EOEncodableObject convertFromXMLString(String valueString) {
		try {
			return (EOEncodableObject)decoder.decodeXML(valueString, messageDataFactory, true);
		} catch (EXDecoderException e) {
			logger.error(e);
			return filter.getStandardFilterValue();
		}
	}

	@Override
	public void resetValue() {
		// Restores the data type's standard value, the same one the constructor starts from.
		value = filter.getStandardFilterValue();
	}

}
