/*
 * Pairs a user's DN and EOUser with a HashSet of group Names.
 */
package de.welreren.psc.server.realm.ldap.cache;

import de.welreren.psc.shared.message.EOUser;

import java.util.HashSet;

import javax.naming.Name;

public class CachedUserData {
	public Name userDN;
	public EOUser eoUser;

	public HashSet<Name> groupsOfUser;
}
