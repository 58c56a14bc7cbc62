/*
 * Maps entries of object class "user" onto EOUser objects: sAMAccountName becomes the user name,
 * displayName the display name and mail the email address.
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

public class User implements UserEntryHelper.IUserEntryObjectClass {
	/**
	 * Public, unlike the other attribute names, so code outside this class can refer to the
	 * account-name attribute.
	 */
	public final static String LDAP_ATTR_NAME_sAMAccountName = "sAMAccountName";
	private final static String LDAP_ATTR_NAME_displayName = "displayName";
	private final static String LDAP_ATTR_NAME_mail = "mail";

	/**
	 * The attributes the mapping reads, so they should be requested when a user entry is fetched.
	 */
	private final static Set<String> LDAP_ATTR_ID_sAMAccountName_displayName_mail_ = new HashSet<String>(Arrays.asList(LDAP_ATTR_NAME_sAMAccountName, LDAP_ATTR_NAME_displayName, LDAP_ATTR_NAME_mail));

	@Override
	public String getObjectClassName() {
		return "user";
	}

	@Override
	public Set<String> getAttributeNamesRelevantForDefaultAttributeMapping() {
		return LDAP_ATTR_ID_sAMAccountName_displayName_mail_;
	}

	@Override
	public EOUser createEOUserBasedOnDefaultAttributeMappings(Attributes attrs) throws NamingException {
		EOUser eoUser = new EOUser();
		eoUser.setUserName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_NAME_sAMAccountName, attrs));
		eoUser.setDisplayName(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_NAME_displayName, attrs));
		eoUser.setEmail(LDAPQueryHelper.getAttributeValue(LDAP_ATTR_NAME_mail, attrs));
		// The description is fixed to an empty string, since none of the three mapped attributes
		// supplies one.
		eoUser.setDescription("");

		return eoUser;
	}
}
