/*
 * Gives the base data lock the tag lock.data.x and holds no extra fields. Each constructor only
 * supplies that tag, and both XML hooks hand off unchanged to EODataLock.
 */
package com.velrevia.repository.cockpitadapter.locks;

import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.List;
import java.util.Map;

public class EODataLockX extends EODataLock {
	public static final String XML_TAG_DATALOCKX = "lock.data.x";
	

	public EODataLockX(final String commitUID, final IRepositoryObjectTypeID repositoryObjectTypeID, final String cockpitDataUID){
		super(XML_TAG_DATALOCKX, commitUID, repositoryObjectTypeID, cockpitDataUID);
		
	}
	
	public EODataLockX(final XMLContext xmlContext){
		super(XML_TAG_DATALOCKX, xmlContext);		
	}	

	EODataLockX(final String commitUID, final Map attributes){
		super(XML_TAG_DATALOCKX, commitUID, attributes);		
	}


	
	
	/**
	 * Forwards every attribute to EODataLock, which handles its own two names and sends the others
	 * to EOPlatformLock.
	 */
	protected boolean setAttributeFromXML(final String name, final String value) {
		return super.setAttributeFromXML(name, value);
	}


	protected void appendAttributesToList(final List attributes) {
		super.appendAttributesToList(attributes);
	}
	 
}
