/*
 * Represents a lock on a repository relation as a relation type ID plus two parallel lists: role
 * IDs, and at the same index the cockpit data UID held for that role. A lock is built from values,
 * from an XML context, or from a parsed attribute map whose entries are routed through
 * setAttributeFromXML. Reading and writing mirror each other. appendAttributesToList emits
 * commitUID (via the superclass), then relationtypeid, then one cockpitdatauid.<role> attribute
 * per role in list order. Reading such keys back rebuilds the lists in the order the keys arrive.
 */
package com.velrevia.repository.cockpitadapter.locks;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AbstractEOLinkLock extends EOPlatformLock {

	private static final String XML_ATTRIBUTE_RELATIONTYPEID	= "relationtypeid";
	/**
	 * This is a prefix, not a full name: the role's canonical string follows it, so role a is
	 * stored under key cockpitdatauid.a.
	 */
	private static final String XML_ATTRIBUTE_UID				= "cockpitdatauid.";
	
	private IRepositoryRelationTypeID							relationTypeID;
	/**
	 * Index i here pairs with index i in cockpitDataUIDs, and appendAttributesToList relies on
	 * that pairing to emit each role with its UID.
	 */
	private final IListRW_<IRepositoryRelationContributionRoleID>	roleIDs			= new ArrayList_<IRepositoryRelationContributionRoleID>();
	private final IListRW_<String>								cockpitDataUIDs		= new ArrayList_<String>();
	
	public AbstractEOLinkLock(String xmlTag, String commitUID, IRepositoryRelationTypeID relationTypeID, IList_<IRepositoryRelationContributionRoleID> roleIDs, IList_<String> cockpitDataUIDs) {
		super(xmlTag, commitUID);
		Assert.checkArgumentBeeingNotNull(relationTypeID);
		Assert.checkArgumentBeeingNotNull(roleIDs);
		Assert.checkArgumentBeeingNotNull(cockpitDataUIDs);
		
		this.relationTypeID = relationTypeID;
		this.roleIDs.addAll(roleIDs);
		this.cockpitDataUIDs.addAll(cockpitDataUIDs);
	}
	
	public AbstractEOLinkLock(String xmlTag, XMLContext xmlContext) {
		super(xmlTag, xmlContext);
	}

	/**
	 * Sets the attributes itself rather than through the superclass's constructor, as the role and
	 * UID lists exist only once that constructor has returned.
	 */
	AbstractEOLinkLock(String xmlTag, String commitUID, Map attributes) {
		super(xmlTag, commitUID);
		for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			// setAttributeFromXML returns false for any key that is not commitUID, relationtypeid
			// or cockpitdatauid.-prefixed, so such a map is rejected.
			if (!setAttributeFromXML((String) entry.getKey(), (String) entry.getValue())) throw new IllegalArgumentException();
		}
	}

	public IRepositoryRelationTypeID getRelationTypeID() {
		return relationTypeID;
	}

	public IList_<IRepositoryRelationContributionRoleID> getRoleIDs() {
		return roleIDs;
	}

	public IList_<String> getCockpitDataUIDs() {
		return cockpitDataUIDs;
	}

	protected boolean setAttributeFromXML(String name, String value) {
		boolean success;
		if (name.equals(XML_ATTRIBUTE_RELATIONTYPEID)) {
			
			final String relationTypeIDStr = value;
			// Only the canonical string is kept; the anonymous ID answers it with the raw
			// attribute value.
			relationTypeID = new IRepositoryRelationTypeID(){
				public String toCanonicalString() {
					return relationTypeIDStr;
				}
			};
			success = true;
			
		} else if (name.startsWith(XML_ATTRIBUTE_UID)) {
			String role = name.substring(XML_ATTRIBUTE_UID.length());
			String cockpitDataUID = value;
			// Finds or appends the role so its UID lands at the matching position: with roles [a],
			// key cockpitdatauid.b gives role b index 1, and the UID is added at index 1.
			int i = getRoleIndex(role);
			cockpitDataUIDs.add(cockpitDataUID, i);
			success = true;
		} else {
			success = super.setAttributeFromXML(name, value);;
		}
		return success;
	}






	/**
	 * Searches linearly by canonical string, and if several roles match, the last index wins. An
	 * unknown role is appended, so roles [a, b] and role c yield 2 and the list becomes [a, b, c].
	 */
	private int getRoleIndex(String role) {
		int roleIdx = -1;
		for (int i = 0; i < roleIDs.size(); i++) {
			IRepositoryRelationContributionRoleID currentRoleID = roleIDs.get(i);
			String currentRole = currentRoleID.toCanonicalString();
			
			if (currentRole.equals(role)) {
				roleIdx = i;
			}
		}
		
		if (roleIdx == -1) {
			roleIdx = roleIDs.size(); 
			final String roleCopy = role;
			roleIDs.add(new IRepositoryRelationContributionRoleID(){
				public String toCanonicalString() {
					return roleCopy;
				}
			}, roleIdx);
		}
		return roleIdx;
	}



	protected void appendAttributesToList(List attributes) {
		super.appendAttributesToList(attributes);
		
		attributes.add(new KeyValue(AbstractEOLinkLock.XML_ATTRIBUTE_RELATIONTYPEID, relationTypeID.toCanonicalString()));
		
		// Role order decides attribute order, and with it the canonical string that equals()
		// compares.
		for (int i = 0; i < roleIDs.size(); i++) {
			String role = (roleIDs.get(i)).toCanonicalString();
			attributes.add(new KeyValue(AbstractEOLinkLock.XML_ATTRIBUTE_UID + role, cockpitDataUIDs.get(i)));
		}
	}
}
