/*
 * Reads a user entry from an LDAP directory and turns it into an EOUser, using the attribute names
 * set in the realm config. Any mapping left null or empty makes the code also read the entry's
 * objectClass values and hand the attributes to a matching IUserEntryObjectClass adapter for
 * default values. The static table of adapters, keyed by object class name, is shared by the
 * lookup, the attribute request and isUserEntry. Explicitly configured attributes are then applied
 * over those defaults, and missing display name and description are filled in.
 */
package de.welreren.psc.server.realm.ldap;

import de.welreren.psc.server.realm.ldap.objectclasses.InetOrgPerson;
import de.welreren.psc.server.realm.ldap.objectclasses.User;
import de.welreren.psc.server.requesthandlers.EOUserRealmConfig;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class UserEntryHelper {

    private static final IUserEntryObjectClass[] SupportedUserObjectClasses = {
    	new User(),
    	new InetOrgPerson()
    };
	/**
	 * Keys are compared as exact, case-sensitive strings against the objectClass values the
	 * directory returns.
	 */
	private static final HashMap<String, IUserEntryObjectClass> LDAP_UserObjectClass_IDs__hs;
    static {

    	LDAP_UserObjectClass_IDs__hs = new HashMap<String, IUserEntryObjectClass>();
    	for (final IUserEntryObjectClass supportedUserObjectClass : SupportedUserObjectClasses) {
    		LDAP_UserObjectClass_IDs__hs.put(supportedUserObjectClass.getObjectClassName(), supportedUserObjectClass);
    	}
    }

	/**
	 * True as soon as any one of the given object classes has a registered adapter.
	 */
	public static boolean isUserEntry(final Collection<String> entriesObjectClasses) {

		if (getUserEntryObjectClassAdapter(entriesObjectClasses) != null)
			return true;
		else
			return false;
	}

	@SuppressWarnings("unchecked")
	public static EOUser retrieveEOUserAttributes(final EOUserRealmConfig urc, final Name userDN, final DirContext ldapContext) throws NamingException, EXServerException {

		final String userUsername = urc.getUserUsername();
		final String userDisplayname = urc.getUserDisplayname();
		final String userEmail = urc.getUserEmail();
		final String userDescription = urc.getUserDescription();

		// getAttributes resolves names relative to the context, so the context's own name is cut
		// off the absolute DN; for userDN "cn=a,ou=u,dc=x" and context "dc=x" this gives
		// "cn=a,ou=u".
		final Name rucDN = LDAPQueryHelper.calculateContextRelativeDN(ldapContext, userDN);
		final Attributes attrs = ldapContext.getAttributes(rucDN, getAttrIDsToRetrieveFromUserEntry(urc));

		EOUser eoUser;

		// Same test as in getAttrIDsToRetrieveFromUserEntry, so objectClass and the adapters'
		// attributes were requested exactly when this branch reads them.
		if (isNullOrEmpty(userUsername) || isNullOrEmpty(userDisplayname) || isNullOrEmpty(userEmail) || isNullOrEmpty(userDescription)) {

			final HashSet<String> entriesObjectClasses = new HashSet<String>();
			final Attribute attr = attrs.get("objectClass"); //$NON-NLS-1$
			final NamingEnumeration e = attr.getAll();
			while (e.hasMore()) {
				final Object singleValue = e.next();
				entriesObjectClasses.add(singleValue.toString());
			}

			// The adapter is the first entry class found in the table while iterating the HashSet,
			// whose order is unspecified.
			eoUser = getUserEntryObjectClassAdapter(entriesObjectClasses).createEOUserBasedOnDefaultAttributeMappings(attrs);

		} else {

			eoUser = new EOUser();
		}


		// Explicit mappings are applied after the defaults and replace them.
		if (userUsername != null) {
			// This config value selects the sAMAccountName attribute instead of naming an
			// attribute directly.
			if (("PATTERN" + "PreWin2000UserID").equals(userUsername)) {
				eoUser.setUserName(LDAPQueryHelper.getAttributeValue("sAMAccountName", attrs)); //$NON-NLS-1$
			} else {
				eoUser.setUserName(LDAPQueryHelper.getAttributeValue(userUsername, attrs));
			}
		}
		if (userDisplayname != null) {
			eoUser.setDisplayName(LDAPQueryHelper.getAttributeValue(userDisplayname, attrs));
		}
		if (userEmail != null) {
			eoUser.setEmail(LDAPQueryHelper.getAttributeValue(userEmail, attrs));
		}
		if (userDescription != null) {
			eoUser.setDescription(LDAPQueryHelper.getAttributeValue(userDescription, attrs));
		}

		// The user name is the only value without a fallback, so an empty one ends the lookup.
		if (isNullOrEmpty(eoUser.getUserName()))
			throw new EXMessageException(
					"UnknownException",
					"Invalid LDAP configuration. Parameter \"UserUsername\" is either not configured or is configured to be an attribute whose value may be empty.");

		// Display name falls back to the user name, description to the full DN string.
		if (isNullOrEmpty(eoUser.getDisplayName())) eoUser.setDisplayName(eoUser.getUserName());

		if (isNullOrEmpty(eoUser.getDescription())) eoUser.setDescription(userDN.toString());

		return eoUser;
	}

	/**
	 * Collects each configured attribute once; the set removes names that several mappings share.
	 */
	private static String[] getAttrIDsToRetrieveFromUserEntry(final EOUserRealmConfig urc) {

		final String userUsername = urc.getUserUsername();
		final String userDisplayname = urc.getUserDisplayname();
		final String userEmail = urc.getUserEmail();
		final String userDescription = urc.getUserDescription();

		final Set<String> attrIDSet = new HashSet<String>();

		if (!isNullOrEmpty(userUsername)) {
			if (("PATTERN" + "PreWin2000UserID").equals(userUsername)) {
				attrIDSet.add("sAMAccountName"); //$NON-NLS-1$
			} else {
				attrIDSet.add(userUsername);
			}
		}
		if (!isNullOrEmpty(userDisplayname)) attrIDSet.add(userDisplayname);
		if (!isNullOrEmpty(userEmail)) attrIDSet.add(userEmail);
		if (!isNullOrEmpty(userDescription)) attrIDSet.add(userDescription);

		// Any missing mapping adds objectClass and every adapter's attribute names, since the
		// adapter is unknown until objectClass is read.
		if (isNullOrEmpty(userUsername) || isNullOrEmpty(userDisplayname) || isNullOrEmpty(userEmail) || isNullOrEmpty(userDescription)) {

			attrIDSet.add("objectClass"); //$NON-NLS-1$
			for (final IUserEntryObjectClass supportedUserObjectClass : SupportedUserObjectClasses) {
				attrIDSet.addAll(supportedUserObjectClass.getAttributeNamesRelevantForDefaultAttributeMapping());
			}
		}

		return attrIDSet.toArray(new String[attrIDSet.size()]);
	}

	/**
	 * Returns null when none of the entry's classes has an adapter.
	 */
	private static IUserEntryObjectClass getUserEntryObjectClassAdapter(final Collection<String> entriesObjectClasses) {
		final Iterator<String> iterator = entriesObjectClasses.iterator();
		while (iterator.hasNext()) {
			final String className = iterator.next();
			final IUserEntryObjectClass userEntryObjectClassAdapter = LDAP_UserObjectClass_IDs__hs.get(className);
			if (userEntryObjectClassAdapter != null)
				return userEntryObjectClassAdapter;
		}
		return null;
	}

	private static boolean isNullOrEmpty(final String s) {
		if (s == null || s.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Adapter for one object class: its name keys the table, its attribute names are requested,
	 * and it builds the default EOUser from them.
	 */
	public interface IUserEntryObjectClass {

		public String getObjectClassName();
		public Set<String> getAttributeNamesRelevantForDefaultAttributeMapping();
		public EOUser createEOUserBasedOnDefaultAttributeMappings(final Attributes attrs) throws NamingException;
	}
}
