/*
 * Adds three values to the data-lock fields under the tag lock.data.n: a second object type ID, a
 * property type ID and a plain name string. The public field constructor lets EODataLock validate
 * its two arguments, then rejects a null in any of the three. On the XML path, setAttributeFromXML
 * matches the three attribute names before handing the others to EODataLock.
 * appendAttributesToList writes them after the inherited attributes, in the order
 * namedobjecttypeid, namepropertytypeid, name.
 */
package com.velrevia.repository.cockpitadapter.locks;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.List;
import java.util.Map;

public class EODataLockN extends EODataLock {

	public static final String XML_TAG_DATALOCKN = "lock.data.n";
	private static final String XML_ATTRIBUTE_NAMEDOBJECTTYPEID = "namedobjecttypeid";
	private static final String XML_ATTRIBUTE_NAMEPROPERTYTYPEID = "namepropertytypeid";
	private static final String XML_ATTRIBUTE_NAME = "name";

	private IRepositoryObjectTypeID namedObjectTypeID;
	private IRepositoryPropertyTypeID namePropertyTypeID;
	private String name;

	public EODataLockN(final String commitUID, final IRepositoryObjectTypeID repositoryObjectTypeID, final String cockpitDataUID, final IRepositoryObjectTypeID namedObjectTypeID,final IRepositoryPropertyTypeID namePropertyTypeID, final String name){
		super(XML_TAG_DATALOCKN, commitUID, repositoryObjectTypeID, cockpitDataUID);
		
		Assert.checkArgumentBeeingNotNull(namedObjectTypeID);
		Assert.checkArgumentBeeingNotNull(namePropertyTypeID);
		Assert.checkArgumentBeeingNotNull(name);
		
		this.namedObjectTypeID = namedObjectTypeID;
		this.namePropertyTypeID = namePropertyTypeID;
		this.name = name;
	}

	/**
	 * Leaves the three added fields null until setAttributeFromXML assigns them.
	 */
	public EODataLockN(final XMLContext xmlContext){
		super(XML_TAG_DATALOCKN, xmlContext);		
	}

	EODataLockN(final String commitUID, final Map attributes){
		super(XML_TAG_DATALOCKN, commitUID, attributes);		
	}


	public IRepositoryObjectTypeID getNamedObjectTypeID(){
		return this.namedObjectTypeID;
	}

	public IRepositoryPropertyTypeID getNamePropertyTypeID(){
		return this.namePropertyTypeID;
	}

	public String getName(){
		return this.name;
	}

	/**
	 * The parameter name shadows the field: inside this method, name is the attribute key, and the
	 * field is reached only as this.name.
	 */
	protected boolean setAttributeFromXML(final String name, final String value) {
		boolean success;
		if(name.equals(XML_ATTRIBUTE_NAMEDOBJECTTYPEID)){
			// Both type IDs are rebuilt as anonymous wrappers that return the raw attribute string
			// unchanged.
			this.namedObjectTypeID = new IRepositoryObjectTypeID() {
				public String toCanonicalString() {
					return value;
				}
			};
			success = true;   
		} else if(name.equals(XML_ATTRIBUTE_NAMEPROPERTYTYPEID)){
			this.namePropertyTypeID = new IRepositoryPropertyTypeID(){
				public String toCanonicalString() {
					return value;
				}
			};
			success = true;   
		} else if(name.equals(XML_ATTRIBUTE_NAME)){
			this.name = value; 
			success = true;   
		} else
			success = super.setAttributeFromXML(name, value);
		return success;
	}

	/**
	 * Both type IDs are dereferenced here, so they must be set; name is added as it is.
	 */
	protected void appendAttributesToList(final List attributes) {
		super.appendAttributesToList(attributes);
		attributes.add(new KeyValue(XML_ATTRIBUTE_NAMEDOBJECTTYPEID,this.namedObjectTypeID.toCanonicalString()));
		attributes.add(new KeyValue(XML_ATTRIBUTE_NAMEPROPERTYTYPEID,this.namePropertyTypeID.toCanonicalString()));
		attributes.add(new KeyValue(XML_ATTRIBUTE_NAME,this.name));
	}

}
