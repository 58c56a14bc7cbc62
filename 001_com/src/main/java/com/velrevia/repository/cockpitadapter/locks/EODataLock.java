/*
 * Holds the state shared by the data-lock subclasses: an object type ID and a cockpit data UID, on
 * top of what EOPlatformLock keeps. Values arrive either through the public constructor, which
 * rejects nulls, or through setAttributeFromXML. Subclasses extend that method by matching their
 * own attribute names first and delegating the rest here. appendAttributesToList writes the same
 * two names back, so a lock that was written can be read again into the same strings.
 */
package com.velrevia.repository.cockpitadapter.locks;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.List;
import java.util.Map;

public abstract class EODataLock extends EOPlatformLock {

	public static final String XML_TAG_DATALOCK = "lock.data";
	private static final String XML_ATTRIBUTE_REPOSITORYOBJECTTYPEID = "repositoryobjecttypeid"; //$NON-NLS-1$
	private static final String XML_ATTRIBUTE_COCKPITDATAUID = "cockpitdatauid"; //$NON-NLS-1$


	private IRepositoryObjectTypeID repositoryObjectTypeID;
	private String cockpitDataUID;

	public EODataLock(final String xmlName, final String commitUID, final IRepositoryObjectTypeID repositoryObjectTypeID, final String cockpitDataUID){
		super(xmlName, commitUID);
		
		Assert.checkArgumentBeeingNotNull(repositoryObjectTypeID);
		Assert.checkArgumentBeeingNotNull(cockpitDataUID);
		
		this.repositoryObjectTypeID = repositoryObjectTypeID;
		this.cockpitDataUID = cockpitDataUID;
	}

	/**
	 * Sets neither field itself; they stay null unless setAttributeFromXML assigns them.
	 */
	EODataLock(final String xmlName, final XMLContext xmlContext){
		super(xmlName, xmlContext);		
	}

	EODataLock(final String xmlName, final String commitUID, final Map attributes){
		super(xmlName, commitUID, attributes);		
	}


	public IRepositoryObjectTypeID getObjectTypeID(){
		return this.repositoryObjectTypeID;
	}
	public String getCockpitDataUID(){
		return this.cockpitDataUID;
	}


	protected boolean setAttributeFromXML(final String name, final String value) {
		boolean success;
		if(name.equals(XML_ATTRIBUTE_REPOSITORYOBJECTTYPEID)){
			// The decoded ID is an anonymous wrapper that only returns the raw string, so it is
			// written back unchanged.
			this.repositoryObjectTypeID = new IRepositoryObjectTypeID(){
				public String toCanonicalString() {return value;}
			};
			success = true;   
		}else if(name.equals(XML_ATTRIBUTE_COCKPITDATAUID)){
			this.cockpitDataUID = value;
			success = true;
		}else
			success = super.setAttributeFromXML(name, value);
		return success;
	}

	protected void appendAttributesToList(final List attributes) {
		super.appendAttributesToList(attributes);
		// toCanonicalString is called on the type ID, so both fields must be set before the lock
		// is written.
		attributes.add(new KeyValue(XML_ATTRIBUTE_REPOSITORYOBJECTTYPEID,this.repositoryObjectTypeID.toCanonicalString()));
		attributes.add(new KeyValue(XML_ATTRIBUTE_COCKPITDATAUID,this.cockpitDataUID));
	}

}
