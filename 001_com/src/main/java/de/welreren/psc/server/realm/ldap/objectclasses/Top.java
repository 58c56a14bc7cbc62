/*
 * Holds the objectClass attribute name, singly and as one-element array.
 */
package de.welreren.psc.server.realm.ldap.objectclasses;

public class Top {
	public static final String LDAP_ATTR_ID_ObjectClass = "objectClass";
	public static final String[] LDAP_ATTR_ID_ObjectClass_ = new String[] { LDAP_ATTR_ID_ObjectClass };
}
