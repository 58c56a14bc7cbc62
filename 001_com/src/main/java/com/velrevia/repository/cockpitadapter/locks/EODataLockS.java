/*
 * Gives the base data lock the tag lock.data.s and adds nothing else. Its constructors only fix
 * the tag, and both XML hooks forward directly to EODataLock.
 */
package com.velrevia.repository.cockpitadapter.locks;

import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.List;
import java.util.Map;

public class EODataLockS extends EODataLock {

	public static final String XML_TAG_DATALOCKS = "lock.data.s";

	public EODataLockS(final String commitUID, final IRepositoryObjectTypeID repositoryObjectTypeID, final String cockpitDataUID){
		super(XML_TAG_DATALOCKS, commitUID, repositoryObjectTypeID, cockpitDataUID);
		
	}

	public EODataLockS(final XMLContext xmlContext){
		super(XML_TAG_DATALOCKS, xmlContext);		
	}

	EODataLockS(final String commitUID, final Map attributes){
		super(XML_TAG_DATALOCKS, commitUID, attributes);		
	}


	/**
	 * Delegates every attribute name to EODataLock, which handles its two names and passes the
	 * rest up.
	 */
	protected boolean setAttributeFromXML(final String name, final String value) {
		return super.setAttributeFromXML(name, value);
	}

	protected void appendAttributesToList(final List attributes) {
		super.appendAttributesToList(attributes);
	}

}
