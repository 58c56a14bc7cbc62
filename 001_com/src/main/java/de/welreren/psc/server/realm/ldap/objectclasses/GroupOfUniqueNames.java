/*
 * Maps entries of object class "groupOfUniqueNames" onto EOGroup objects from cn and description,
 * and lists their members as DNs read from the "uniqueMember" attribute. Apart from that member
 * attribute it follows the same steps as the "groupOfNames" handling. The member-attribute set and
 * the mapping-attribute set are static, built once and returned by reference, and tell callers
 * which attributes each step reads from an entry.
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
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/** Implements a helper class for handling objects of class "groupOfUniqueNames" */
public class GroupOfUniqueNames implements GroupEntryHelper.IGroupEntryObjectClass {
	private static final String LDAP_ATTR_ID_cn = "cn";
	private static final String LDAP_ATTR_ID_description = "description";
	/**
	 * The member constant holds "uniqueMember"; the member-determination set and retrieveMemberDNs
	 * both use it.
	 */
	private static final String LDAP_ATTR_ID_member = "uniqueMember";
	/**
	 * Attributes read by the EOGroup mapping, with cn serving both as group name and as display
	 * name.
	 */
	private static final Set<String> LDAP_ATTR_ID_cn_description_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_ID_cn, LDAP_ATTR_ID_description));
	private static final Set<String> LDAP_ATTR_ID_member_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_ID_member));

	@Override
	public String getObjectClassName() {
		return "groupOfUniqueNames";
	}

	@Override
	public Set<String> getAttributeNamesRelevantForMemberDetermination() {
		return LDAP_ATTR_ID_member_;
	}

	/**
	 * Reads "uniqueMember" values as DNs. The known user data goes unused.
	 */
	@Override
	public List<Name> retrieveMemberDNs(DirContext aLDAPContext, Attributes anAttributeSetOfGroup, IDAndDNIndexedMap<CachedUserData> aSetOfAlreadyKnownUserData) throws NamingException {
		// A new list each call; it is passed to addNameAttributeValues and replaced by that
		// helper's return value.
		List<Name> lMemberDNs = new ArrayList<Name>();

		// Retrieve "uniqueMember" attributes from group entry and add these to result
		lMemberDNs = LDAPQueryHelper.addNameAttributeValues(aLDAPContext, LDAP_ATTR_ID_member, anAttributeSetOfGroup, lMemberDNs);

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
