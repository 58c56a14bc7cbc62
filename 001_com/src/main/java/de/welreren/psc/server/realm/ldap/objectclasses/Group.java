/*
 * Maps directory entries of object class "group" onto EOGroup objects and lists their members as
 * DNs taken from the multi-valued "member" attribute. The two attribute-name sets say which
 * attributes retrieveMemberDNs and createEOGroupBasedOnDefaultAttributeMappings read from an
 * entry, so an Attributes passed to either of them should hold those attributes. Both sets are
 * static, built once and returned by reference to every caller.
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

/** Implements a helper class for handling objects of class "group" */
public class Group implements GroupEntryHelper.IGroupEntryObjectClass {
	private static final String LDAP_ATTR_ID_sAMAccountName = "sAMAccountName";
	private static final String LDAP_ATTR_ID_description = "description";
	private static final String LDAP_ATTR_ID_member = "member";

	/**
	 * Read by the EOGroup mapping; sAMAccountName feeds both the group name and the display name.
	 */
	private static final Set<String> LDAP_ATTR_ID_sAMAccountName_description_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_ID_sAMAccountName, LDAP_ATTR_ID_description));
	private static final Set<String> LDAP_ATTR_ID_member_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_ID_member));

	@Override
	public String getObjectClassName() {
		return "group";
	}

	@Override
	public Set<String> getAttributeNamesRelevantForMemberDetermination() {
		return LDAP_ATTR_ID_member_;
	}

	/**
	 * The known user data goes unused; members come only from this entry's "member" values, which
	 * LDAPQueryHelper turns into Name objects.
	 */
	@Override
	public List<Name> retrieveMemberDNs(DirContext aLDAPContext, Attributes anAttributeSetOfGroup, IDAndDNIndexedMap<CachedUserData> aSetOfAlreadyKnownUserData) throws NamingException {
		List<Name> lMemberDNs = new ArrayList<Name>();

		// Retrieve "member" attributes from group entry and add these to result
		lMemberDNs = LDAPQueryHelper.addNameAttributeValues(aLDAPContext, LDAP_ATTR_ID_member, anAttributeSetOfGroup, lMemberDNs);

		return lMemberDNs;
	}

	@Override
	public Set<String> getAttributeNamesRelevantForDefaultAttributeMapping() {
		return LDAP_ATTR_ID_sAMAccountName_description_;
	}

	@Override
	public EOGroup createEOGroupBasedOnDefaultAttributeMappings(Attributes attrs) throws NamingException {
		EOGroup eoGroup = new EOGroup();
		// Group name and display name read the same attribute, so for this object class they carry
		// the same value.
		eoGroup.setGroupName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_ID_sAMAccountName, attrs));
		eoGroup.setDisplayName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_ID_sAMAccountName, attrs));
		eoGroup.setDescription(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_ID_description, attrs));
		return eoGroup;
	}
}
