/*
 * Maps entries of object class "inetOrgPerson" onto EOUser objects: uid becomes the user name, cn
 * the display name and mail the email address.
 */
package de.welreren.psc.server.realm.ldap.objectclasses;

import de.welreren.psc.server.realm.ldap.LDAPQueryHelper;
import de.welreren.psc.server.realm.ldap.UserEntryHelper;
import de.welreren.psc.shared.message.EOUser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class InetOrgPerson implements UserEntryHelper.IUserEntryObjectClass {
	private static final String LDAP_ATTR_NAME_uid = "uid";
	private static final String LDAP_ATTR_NAME_cn = "cn";
	private static final String LDAP_ATTR_NAME_mail = "mail";

	/**
	 * The three attributes the mapping reads; a caller fetching an entry should request these so
	 * the EOUser fields can be filled.
	 */
	private static final Set<String> LDAP_ATTR_ID_uid_cn_mail_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_NAME_uid, LDAP_ATTR_NAME_cn, LDAP_ATTR_NAME_mail));

	@Override
	public String getObjectClassName() {
		return "inetOrgPerson";
	}

	@Override
	public Set<String> getAttributeNamesRelevantForDefaultAttributeMapping() {
		return LDAP_ATTR_ID_uid_cn_mail_;
	}

	@Override
	public EOUser createEOUserBasedOnDefaultAttributeMappings(Attributes attrs) throws NamingException {
		EOUser eoUser = new EOUser();
		eoUser.setUserName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_NAME_uid, attrs));
		eoUser.setDisplayName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_NAME_cn, attrs));
		eoUser.setEmail(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_NAME_mail, attrs));
		// No attribute in the set supplies a description, so it is set to an empty string instead
		// of being read from the entry.
		eoUser.setDescription("");

		return eoUser;
	}
}
