/*
 * Wraps one module data object as the single child of a generic XML message. It carries an index
 * string as an XML attribute, written on encode and read back on decode.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Collections;
import java.util.List;

public class EOModuleDataAttributeWrapper extends EOGenericMessage {
	
	public static final String XML_NAME = "moduleLib.ModuleDataWrapper"; //$NON-NLS-1$

	private static final String ATTR_TAG_INDEX = "index"; //$NON-NLS-1$
	private String index;
	
	public EOModuleDataAttributeWrapper () {
		super(XML_NAME);
	}

	public EOModuleDataAttributeWrapper (final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	/**
	 * Puts the module data in as the only child, which is the shape getModuleData expects.
	 */
	public EOModuleDataAttributeWrapper (final EOModuleData eo, final String index) {
		this();
		final List children = Collections.singletonList(eo);
		setChilds(children);
		this.index = index;
	}
	
	@Override
	protected void appendAttributesToXML (final EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		
		appendAttrToXML(writeContext, ATTR_TAG_INDEX, index);
	}
	
	/**
	 * Takes the index attribute for itself and passes every other attribute name to the base
	 * class.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		
		if(name.equals(ATTR_TAG_INDEX)) {
			index = value;
			return true;
		}
		
		return super.setAttributeFromXML(name, value);
	}
	
	/**
	 * Returns the first child cast to module data. It returns null when there are no children or
	 * when the first child is of another type, and any further children are ignored.
	 */
	public EOModuleData getModuleData() {
		final List children = getChilds();
		if (!children.isEmpty()) {
			EOModuleData moduleData = null;
			try {
				moduleData = (EOModuleData) children.get(0);
			} catch (final ClassCastException cc) {
				// first child is not module data
			}
			return moduleData;
		} else {
			return null;
		}
	}
	
	public String getIndex() {
		return index;
	}
	
}
