/*
 * Adds an attribute set type ID to the data-lock fields, under the tag lock.data.a. The public
 * field constructor checks this ID for null after EODataLock has checked its own two arguments. On
 * the XML path the ID is filled by setAttributeFromXML, which tests its one attribute name before
 * delegating. appendAttributesToList writes it after the inherited attributes.
 */
package com.velrevia.repository.cockpitadapter.locks;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.List;
import java.util.Map;

public class EODataLockA extends EODataLock {

	public static final String XML_TAG_DATALOCKA = "lock.data.a";
	private static final String XML_ATTRIBUTE_ATTRIBUTESETTYPEID = "attributesettypeid"; //$NON-NLS-1$

	private IRepositoryAttributeSetTypeID attributeSetTypeID;

	public EODataLockA(final String commitUID, final IRepositoryObjectTypeID repositoryObjectTypeID, final String cockpitDataUID, final IRepositoryAttributeSetTypeID attributeSetTypeID){
		super(XML_TAG_DATALOCKA, commitUID, repositoryObjectTypeID, cockpitDataUID);
		
		Assert.checkArgumentBeeingNotNull(attributeSetTypeID);
		this.attributeSetTypeID = attributeSetTypeID;
	}

	/**
	 * Leaves attributeSetTypeID null until setAttributeFromXML receives attributesettypeid.
	 */
	public EODataLockA(final XMLContext xmlContext){
		super(XML_TAG_DATALOCKA, xmlContext);		
	}

	EODataLockA(final String commitUID, final Map attributes){
		super(XML_TAG_DATALOCKA, commitUID, attributes);		
	}

	public IRepositoryAttributeSetTypeID getAttributeSetTypeID(){
		return this.attributeSetTypeID;
	}
	protected boolean setAttributeFromXML(final String name, final String value) {
		boolean success;
		if(name.equals(XML_ATTRIBUTE_ATTRIBUTESETTYPEID)){
			// Wraps the raw string so that toCanonicalString returns exactly what was read.
			this.attributeSetTypeID = new IRepositoryAttributeSetTypeID() {
				public String toCanonicalString() {
					return value;
				}
			};
			success = true;   
		} else
			success = super.setAttributeFromXML(name, value);
		return success;
	}

	protected void appendAttributesToList(final List attributes) {
		super.appendAttributesToList(attributes);
		// Written last, after the parent's object type ID and cockpit data UID; attributeSetTypeID
		// must be non-null at this point.
		attributes.add(new KeyValue(XML_ATTRIBUTE_ATTRIBUTESETTYPEID,this.attributeSetTypeID.toCanonicalString()));
	}

}
