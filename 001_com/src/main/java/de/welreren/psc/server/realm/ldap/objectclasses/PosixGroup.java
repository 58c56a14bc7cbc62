/*
 * Maps entries of object class "posixGroup" onto EOGroup objects from cn and description. Unlike
 * the other group classes, its members are listed in "memberUid" as user IDs rather than DNs, so
 * retrieveMemberDNs resolves each ID against already-loaded user data and returns the userDN
 * stored there. Users have to be loaded into that map before membership is worked out, or their
 * IDs find no match and are left out.
 */
package de.welreren.psc.server.realm.ldap.objectclasses;

import de.welreren.psc.server.realm.ldap.GroupEntryHelper;
import de.welreren.psc.server.realm.ldap.IDAndDNIndexedMap;
import de.welreren.psc.server.realm.ldap.LDAPQueryHelper;
import de.welreren.psc.server.realm.ldap.cache.CachedUserData;
import de.welreren.psc.shared.message.EOGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/** Implements a helper class for handling objects of class "posixGroup" */
public class PosixGroup implements GroupEntryHelper.IGroupEntryObjectClass {
	private static final String LDAP_ATTR_ID_cn = "cn";
	private static final String LDAP_ATTR_ID_description = "description";
	private static final String LDAP_ATTR_ID_memberUid = "memberUid";

	private final static Set<String> LDAP_ATTR_ID_cn_description_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_ID_cn, LDAP_ATTR_ID_description));
	private final static Set<String> LDAP_ATTR_ID_memberUid_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_ID_memberUid));

	@Override
	public String getObjectClassName() {
		return "posixGroup";
	}

	@Override
	public Set<String> getAttributeNamesRelevantForMemberDetermination() {
		return LDAP_ATTR_ID_memberUid_;
	}

	/**
	 * Returns an empty list when the known user map is null or the entry has no memberUid
	 * attribute. Each value is looked up with getByIDIgnoreCase, and IDs with no cached user are
	 * skipped without error. Example: values "u1", "u2", "u3" with only u1 and u2 cached give a
	 * list of two DNs, and u3 is dropped.
	 */
	@Override
	public List<Name> retrieveMemberDNs(DirContext aLDAPContext, Attributes anAttributeSetOfGroup, IDAndDNIndexedMap<CachedUserData> aSetOfAlreadyKnownUserData) throws NamingException {
		ArrayList<Name> lMemberDNs = new ArrayList<Name>();

		if (aSetOfAlreadyKnownUserData != null) {
			// Retrieve "memberUid" attributes from group entry
			Attribute attr = anAttributeSetOfGroup.get(LDAP_ATTR_ID_memberUid);
			if (attr != null) {
				// A value that is not a String makes the cast below throw a ClassCastException.
				NamingEnumeration ne = attr.getAll();
				while (ne.hasMore()) {
					String memberUIDAttrValue = (String) ne.next();

					// Lookup user and add userDN to result list
					CachedUserData lCachedUserData = aSetOfAlreadyKnownUserData.getByIDIgnoreCase(memberUIDAttrValue);
					if (lCachedUserData != null)
						lMemberDNs.add(lCachedUserData.userDN);
				}
			}
		}
		return lMemberDNs;
	}

	@Override
	public Set<String> getAttributeNamesRelevantForDefaultAttributeMapping() {
		return LDAP_ATTR_ID_cn_description_;
	}

	@Override
	public EOGroup createEOGroupBasedOnDefaultAttributeMappings(Attributes attrs) throws NamingException {
		EOGroup eoGroup = new EOGroup();
		eoGroup.setGroupName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_ID_cn, attrs));
		eoGroup.setDisplayName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_ID_cn, attrs)); // Note: cn is not "displayName", but it's the only attribute we have for displayName
		eoGroup.setDescription(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_ID_description, attrs));
		return eoGroup;
	}
}
