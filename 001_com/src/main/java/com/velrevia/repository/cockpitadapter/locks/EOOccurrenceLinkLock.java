/*
 * Defines an occurrence link lock whose fields and XML handling all come from AbstractEOLinkLock.
 * Each constructor passes the tag lock.occurence upward, together with explicit relation values,
 * an XMLContext, or a commit UID and attribute map.
 */
package com.velrevia.repository.cockpitadapter.locks;

import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Map;

public class EOOccurrenceLinkLock extends AbstractEOLinkLock {
	public static final String XML_TAG_LINKLOCK = "lock.occurence";
	
	public EOOccurrenceLinkLock(final String commitUID, final IRepositoryRelationTypeID relationTypeID, final IList_<IRepositoryRelationContributionRoleID> roleIDs, final IList_<String> cockpitDataUIDs){
		super(XML_TAG_LINKLOCK, commitUID, relationTypeID, roleIDs, cockpitDataUIDs);
		
	}
	
	public EOOccurrenceLinkLock(final XMLContext xmlContext){
		super(XML_TAG_LINKLOCK, xmlContext);
	}	

	/**
	 * Package-private, so only code in this package builds this lock from a commit UID and a raw
	 * attribute map.
	 */
	EOOccurrenceLinkLock(final String commitUID, final Map attributes){
		super(XML_TAG_LINKLOCK, commitUID, attributes);
	}

}
