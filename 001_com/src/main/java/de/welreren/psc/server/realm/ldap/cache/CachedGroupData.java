package de.welreren.psc.server.realm.ldap.cache;

import de.welreren.psc.shared.message.EOGroup;

import java.util.HashSet;

import javax.naming.Name;

/**
 * Cache entry for one group: its DN, the mapped EOGroup and the DNs of its member users.
 */
public class CachedGroupData {
	public Name		groupDN;
	public EOGroup	eoGroup;

	/** Note: We only store distinguishedName of users */
	public HashSet<Name> usersOfGroup;
}
