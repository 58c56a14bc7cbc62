/*
 * Recognizes LDAP group entries by their object classes and reads group data through one adapter
 * per supported group object class. A static table maps each adapter's object-class name to the
 * adapter, and a lookup returns the first class of an entry that has an adapter. To find members,
 * the code fetches the attributes the adapter names and lets the adapter turn them into member
 * DNs; reduceToGroupDNs then keeps only the DNs whose entries are groups themselves.
 * retrieveEOGroupAttributes builds an EOGroup from the configured attribute names and uses the
 * adapter's default mappings when any of those names is null or empty.
 */
package de.welreren.psc.server.realm.ldap;

import de.welreren.psc.server.realm.ldap.cache.CachedUserData;
import de.welreren.psc.server.realm.ldap.objectclasses.Group;
import de.welreren.psc.server.realm.ldap.objectclasses.GroupOfNames;
import de.welreren.psc.server.realm.ldap.objectclasses.GroupOfUniqueNames;
import de.welreren.psc.server.realm.ldap.objectclasses.PosixGroup;
import de.welreren.psc.server.realm.ldap.objectclasses.Top;
import de.welreren.psc.server.requesthandlers.EOUserRealmConfig;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.serverexceptions.EXMessageException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class GroupEntryHelper {

    /**
     * Feeds both the lookup table and the attribute lists, which are merged from every adapter
     * because the class of an entry is not known before its attributes are read.
     */
    private static final IGroupEntryObjectClass[] SupportedGroupObjectClasses = new IGroupEntryObjectClass[] { new Group(), new GroupOfNames(), new GroupOfUniqueNames(), new PosixGroup() };
    private static final HashMap<String, IGroupEntryObjectClass> LDAP_GROUPObjectClass_IDs__hs;
    static {
        LDAP_GROUPObjectClass_IDs__hs = new HashMap<String, IGroupEntryObjectClass>();

        // Keys are the exact, case-sensitive names from getObjectClassName. If two adapters
        // reported the same name, the later one in the array would replace the earlier one.
        for (IGroupEntryObjectClass supportedGroupObjectClass : SupportedGroupObjectClasses) {
            LDAP_GROUPObjectClass_IDs__hs.put(supportedGroupObjectClass.getObjectClassName(), supportedGroupObjectClass);
        }
    }

    /**
     * Determines whether an LDAP entry is a group based on the object classes of the LDAP entry.
     */
    public static boolean isGroupEntry(Collection<String> entriesObjectClasses) {
        // True as soon as at least one of the given object classes has an adapter.
        if (getGroupEntryObjectClassAdapter(entriesObjectClasses) != null) {
            return true;
        }
        return false;
    }

    /**
     * Retrieves the members of the group entry identified by rdnName and returns the distinguished names of those members.
     *
     * @param entriesObjectClasses
     *            The object classes of the group entry.
     * @param ldapContext
     *            The LDAP context used to query for entries.
     * @param rdnName
     *            The name of the group entry relative to the ldapContext.
     * @param userMap
     *            The known users.
     */
    public static List<Name> retrieveMemberDNs (
            Set<String> entriesObjectClasses,
            DirContext ldapContext,
            Name rdnName,
            IDAndDNIndexedMap<CachedUserData> userMap) throws NamingException {
        IGroupEntryObjectClass groupEntryObjectClassAdapter = getGroupEntryObjectClassAdapter (entriesObjectClasses);
        // Precondition: the object classes must include a supported group class. This assert only
        // checks it when assertions are enabled.
        assert groupEntryObjectClassAdapter != null : "Method must be called for supported group entry types only!";

        Set<String> attrIDSet = groupEntryObjectClassAdapter.getAttributeNamesRelevantForMemberDetermination();

        // Requests only the attributes this adapter uses for membership, and the adapter then
        // reads the member DNs from them.
        Attributes attrs = ldapContext.getAttributes (rdnName, attrIDSet.toArray(new String[attrIDSet.size()]));

        return groupEntryObjectClassAdapter.retrieveMemberDNs(ldapContext, attrs, userMap);
    }

    /**
     * Retrieves the members of the group entry identified by groupDN which are groups themselves and returns their distinguished names.
     *
     * @param ldapContext
     *            The LDAP context used to query for entries.
     * @param groupDN
     *            The distinguished name of the group entry.
     */
    public static HashSet<Name> getDirectMemberGroupDNs (DirContext ldapContext, Name groupDN ) throws NamingException {
        // getAttributes resolves names against ldapContext, so the absolute DN is first made
        // relative to it.
        Name rdnName = LDAPQueryHelper.calculateContextRelativeDN(ldapContext, groupDN);

        // One query fetches objectClass together with the membership attributes of every adapter,
        // since the group type is decided only after the read.
        Set<String> attrIDSet = new HashSet<String>();
        attrIDSet.add("objectClass");

        for (IGroupEntryObjectClass supportedGroupObjectClass : SupportedGroupObjectClasses) {
            attrIDSet.addAll(supportedGroupObjectClass.getAttributeNamesRelevantForMemberDetermination());
        }

        Attributes attrs = null;

        attrs = ldapContext.getAttributes (rdnName, attrIDSet.toArray(new String[attrIDSet.size()]));

        Attribute attr = attrs.get("objectClass");
        NamingEnumeration e = attr.getAll();

        Set<String> entriesObjectClasses = new HashSet<String>();
        while (e.hasMore()) {
            Object singleValue = e.next();
            entriesObjectClasses.add(singleValue.toString());
        }

        List<Name> memberDNs;

        IGroupEntryObjectClass groupEntryObjectClassAdapter = getGroupEntryObjectClassAdapter (entriesObjectClasses);

        if (groupEntryObjectClassAdapter != null) {
            // No user map is passed on this path.
            memberDNs = groupEntryObjectClassAdapter.retrieveMemberDNs(ldapContext, attrs, null);
        } else {
            // An entry without a supported group class gives no members, so the method returns an
            // empty set.
            memberDNs = new ArrayList<Name>();
        }

        // Only members that are groups themselves remain, which gives the direct subgroups of
        // groupDN.
        return GroupEntryHelper.reduceToGroupDNs(ldapContext, memberDNs);
    }

    /**
     * For each DN, reads that entry's objectClass values and keeps the DN if a supported group
     * class is among them. The original absolute DN is stored, not the relative one, and
     * duplicates collapse in the HashSet.
     */
    public static HashSet<Name> reduceToGroupDNs (DirContext ldapContext, Collection<Name> potentialGroupDNs ) throws NamingException {
        HashSet<Name> groupDNs = new HashSet<Name>();

        for (Name mdnName : potentialGroupDNs) {
            Name rmdnName = LDAPQueryHelper.calculateContextRelativeDN(ldapContext, mdnName);

            boolean isGroupEntry = false;

            try {
                Attributes attrs = null;

                attrs = ldapContext.getAttributes (rmdnName, Top.LDAP_ATTR_ID_ObjectClass_);

                Attribute attr = attrs.get("objectClass");
                NamingEnumeration e = attr.getAll();

                Set<String> entriesObjectClasses = new HashSet<String>();
                while (e.hasMore()) {
                    Object singleValue = e.next();
                    entriesObjectClasses.add(singleValue.toString());
                }

                isGroupEntry = GroupEntryHelper.isGroupEntry(entriesObjectClasses);

            } catch (NameNotFoundException e) {
                // IGNORE
            }

            if (isGroupEntry) {
                groupDNs.add(mdnName);
            }
        }
        return groupDNs;
    }

    /**
     * Example: groupname "cn", displayname null and description "description". Because one name is
     * null, the adapter defaults are built first; then the group name and description are
     * overwritten from cn and description, and the default display name stays.
     */
    public static EOGroup retrieveEOGroupAttributes(EOUserRealmConfig urc, Name groupDN, DirContext ldapContext) throws NamingException, EXMessageException {
        String groupGroupname = urc.getGroupGroupname();
        String groupDisplayname = urc.getGroupDisplayname();
        String groupDescription = urc.getGroupDescription();

        Name rgcDNName = LDAPQueryHelper.calculateContextRelativeDN(ldapContext, groupDN);
        // The attribute list covers exactly what the rest of this method reads, including
        // objectClass and the default attributes when the fallback branch runs.
        Attributes attrs = ldapContext.getAttributes (rgcDNName, getAttrIDsToRetrieveFromGroupEntry(urc));

        EOGroup eoGroup;

        if (isNullOrEmpty(groupGroupname) || isNullOrEmpty(groupDisplayname) || isNullOrEmpty(groupDescription)) {
            HashSet<String> entriesObjectClasses = new HashSet<String>();

            Attribute attr = attrs.get("objectClass");
            NamingEnumeration e = attr.getAll();

            while (e.hasMore()) {
                Object singleValue = e.next();
                entriesObjectClasses.add(singleValue.toString());
            }

            // Relies on the entry having a supported group object class, since that is where the
            // adapter comes from.
            eoGroup = getGroupEntryObjectClassAdapter(entriesObjectClasses).createEOGroupBasedOnDefaultAttributeMappings(attrs);
        } else {
            eoGroup = new EOGroup();
        }

        // Only null is skipped here, so a configured but empty name is still used to look up a
        // value.
        if (groupGroupname != null) {
            eoGroup.setGroupName      (LDAPQueryHelper.getAttributeValue (groupGroupname,      attrs));
        }

        if (groupDisplayname != null) {
            eoGroup.setDisplayName    (LDAPQueryHelper.getAttributeValue (groupDisplayname,    attrs));
        }

        if (groupDescription != null) {
            eoGroup.setDescription    (LDAPQueryHelper.getAttributeValue (groupDescription,    attrs));
        }

        // The group name is mandatory: if it is still empty after the defaults and overrides, the
        // request fails with this exception.
        if (isNullOrEmpty(eoGroup.getGroupName())) {
            throw new EXMessageException("UnknownException", "Invalid LDAP configuration. Parameter \"GroupGroupname\" is either not configured or is configured to be an attribute whose value may be empty.");
        }

        // The display name falls back to the group name and the description to an empty string, so
        // neither is returned empty or null.
        if (isNullOrEmpty(eoGroup.getDisplayName())) {
            eoGroup.setDisplayName(eoGroup.getGroupName());
        }

        if (isNullOrEmpty(eoGroup.getDescription())) {
            eoGroup.setDescription("");
        }

        return eoGroup;
    }

    /**
     * With several supported classes on one entry, the adapter chosen depends on the collection's
     * iteration order, which for a HashSet is not specified.
     */
    private static IGroupEntryObjectClass getGroupEntryObjectClassAdapter (Collection<String> entriesObjectClasses) {
        for ( String className : entriesObjectClasses ) {
            IGroupEntryObjectClass groupEntryObjectClassAdapter = GroupEntryHelper.LDAP_GROUPObjectClass_IDs__hs.get(className);

            if (groupEntryObjectClassAdapter != null) {
                return groupEntryObjectClassAdapter;
            }
        }

        return null;
    }

    private static String[] getAttrIDsToRetrieveFromGroupEntry (EOUserRealmConfig urc) {
        String groupGroupname = urc.getGroupGroupname();
        String groupDisplayname = urc.getGroupDisplayname();
        String groupDescription = urc.getGroupDescription();

        Set<String> attrIDSet = new HashSet<String>();

        if (groupGroupname != null)   attrIDSet.add(groupGroupname);
        if (groupDisplayname != null) attrIDSet.add(groupDisplayname);
        if (groupDescription != null) attrIDSet.add(groupDescription);

        // Mirrors the fallback condition in retrieveEOGroupAttributes, so objectClass and the
        // default-mapping attributes are fetched exactly when that branch needs them. The set
        // drops a name that is both configured and a default.
        if (isNullOrEmpty(groupGroupname) || isNullOrEmpty(groupDisplayname) || isNullOrEmpty(groupDescription)) {
            attrIDSet.add("objectClass");

            for (IGroupEntryObjectClass supportedGroupObjectClass : SupportedGroupObjectClasses) {
                attrIDSet.addAll(supportedGroupObjectClass.getAttributeNamesRelevantForDefaultAttributeMapping());
            }
        }

        return attrIDSet.toArray(new String[attrIDSet.size()]);
    }

    private static boolean isNullOrEmpty(String s) {
        if (s == null || s.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Adapter contract, one per supported group object class. retrieveMemberDNs may get a null
     * userMap, as it does from getDirectMemberGroupDNs.
     */
    public interface IGroupEntryObjectClass {
        public String getObjectClassName ();
        public Set<String> getAttributeNamesRelevantForMemberDetermination();
        public List<Name> retrieveMemberDNs (DirContext ldapContext, Attributes attrs, IDAndDNIndexedMap<CachedUserData> userMap) throws NamingException;
        public Set<String> getAttributeNamesRelevantForDefaultAttributeMapping();
        public EOGroup createEOGroupBasedOnDefaultAttributeMappings (Attributes attrs) throws NamingException;
    }
}
