/*
 * Every lookup goes through getUsers or getGroups, which call read. read decides from the age of
 * the last read, and from whether the caller is missing an entry, whether to load the directory
 * again. A fresh load opens one JNDI connection, builds the user map, then builds the group map
 * while linking each member's groupsOfUser back to the group. It then publishes both maps under
 * this object's lock. Lookups by name first try the cached maps. Only if the name is absent do
 * they ask again with missingEntry set, so a new entry shows up once the minimum hold interval has
 * passed. Password checks open a second, short-lived connection bound as the user.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.PasswordEncoder2;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.server.realm.ldap.GroupEntryHelper;
import de.welreren.psc.server.realm.ldap.IDAndDNIndexedMap;
import de.welreren.psc.server.realm.ldap.LDAPQueryHelper;
import de.welreren.psc.server.realm.ldap.UserEntryHelper;
import de.welreren.psc.server.realm.ldap.cache.CachedGroupData;
import de.welreren.psc.server.realm.ldap.cache.CachedUserData;
import de.welreren.psc.shared.PSCUserAndGroupConstants;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOGroupAndUsers;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroups;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXPermissionException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * The user realm kept in an LDAP directory and read through JNDI. The users and groups are the
 * entries found below the configured bases (or the members of the configured everyone group);
 * a password is checked by binding as the user. The user at AdminUserDN is the realm's
 * "Administrator", the group at AdminsGroupDN its "Administrators" and the group at
 * AllUsersEveryoneGroupDN its "Everyone", so the server's permissions of these apply. The
 * directory is only read: requests that change users or groups are refused. What was read is
 * kept for the minimum hold interval, and read again after the maximum one or when a user or
 * group is missing.
 */
public class RHUserRequestHandlerLDAP implements IRealmAcessAgent {

	private static final ILogger logger = Logger.getLogger(RHUserRequestHandlerLDAP.class);

	/**
	 * Set by construct. Every configuration lookup goes through it, so the handler cannot read the
	 * directory before construct.
	 */
	private RHUserRequestHandler userRequestHandler;

	/**
	 * Only read replaces the two maps, and it replaces both together under the lock. Once
	 * published, a map is not changed, so a reference taken under the lock stays consistent.
	 */
	private IDAndDNIndexedMap<CachedUserData> users;
	private IDAndDNIndexedMap<CachedGroupData> groups;
	/**
	 * Time in milliseconds of the last successful read. It starts at 0, but a null users map
	 * forces the first read anyway.
	 */
	private long readTime;

	public void construct(UserContextManager newUserContextManager, RHUserRequestHandler newUserRequestHandler, RHPermissionRequestHandler newPermissionRequestHandler) {
		this.userRequestHandler = newUserRequestHandler;
	}

	public String getRealmRepositoryType() {
		return "LDAP";
	}

	public String getRealmRepositoryNameOrURL() {
		try {
			// Returns null instead of failing when no configuration can be obtained.
			return getConfiguration().getConnectionURL();
		}
		catch (EXServerException e) {
			return null;
		}
	}

	private EOUserRealmConfig getConfiguration() throws EXServerException {
		return userRequestHandler.getEffectiveConfiguration();
	}

	public EncodableObjectBase handleRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
		if (reqSubID == null) {
			throw new EXMessageException("InvalidRequestException", "RequestSubID is null");
		}
		if (reqSubID.equals("GetAllUsers")) {
			EOList<EOUser> result = new EOList<EOUser>();
			// The cache is refreshed only if the maximum hold interval has passed. The
			// missingEntry flag is false here.
			for (CachedUserData user : getUsers(false).values()) {
				result.add(user.eoUser);
			}
			return result;
		}
		else if (reqSubID.equals("GetAllUsersWithGroups")) {
			EOList<EOUserAndGroups> result = new EOList<EOUserAndGroups>();
			// Holding the lock keeps a refresh from replacing groups between the users read here
			// and the group lookups for each user.
			synchronized (this) {
				for (CachedUserData user : getUsers(false).values()) {
					result.add(new EOUserAndGroups(user.eoUser, getGroupsOfUser(user)));
				}
			}
			return result;
		}
		else if (reqSubID.equals("GetAllGroups")) {
			EOList<EOGroup> result = new EOList<EOGroup>();
			for (CachedGroupData group : getGroups(false).values()) {
				result.add(group.eoGroup);
			}
			return result;
		}
		else if (reqSubID.equals("GetAllGroupsWithUsers")) {
			EOList<EOGroupAndUsers> result = new EOList<EOGroupAndUsers>();
			IDAndDNIndexedMap<CachedUserData> allUsers;
			IDAndDNIndexedMap<CachedGroupData> allGroups;
			// Both maps are taken under the lock, so they come from the same read. The loop below
			// runs outside the lock on these references, and a later refresh does not change them.
			synchronized (this) {
				allUsers = getUsers(false);
				allGroups = groups;
			}
			for (CachedGroupData group : allGroups.values()) {
				List<EOUser> members = new ArrayList<EOUser>();
				// readGroups keeps only member DNs found in the users map of the same read, so
				// getByDN finds each one.
				for (Name userDN : group.usersOfGroup) {
					members.add(allUsers.getByDN(userDN).eoUser);
				}
				result.add(new EOGroupAndUsers(group.eoGroup, members));
			}
			return result;
		}
		else if (reqSubID.equals("GetGroupsOfUser")) {
			// A parameter of any other type gives an empty list, not an error.
			if (reqParam instanceof EOValue) {
				return new EOList<EOGroup>(getGroupsOfUser(((EOValue) reqParam).getValue(), context));
			}
			return new EOList<EOGroup>();
		}
		else if (reqSubID.equals("AddUser") || reqSubID.equals("DelUser") || reqSubID.equals("UpdateUserData") || reqSubID.equals("ChangePassword")
			|| reqSubID.equals("AddGroup") || reqSubID.equals("DeleteGroup") || reqSubID.equals("UpdateGroup") || reqSubID.equals("AddUsersToGroup")
			|| reqSubID.equals("RemoveUsersFromGroup") || reqSubID.equals("AddUserToGroups") || reqSubID.equals("RemoveUserFromGroups")) {
			// Every modifying request is refused before the directory is contacted.
			throw new EXPermissionException("ForbiddenModification", "Users and groups of the LDAP realm are changed in the directory only.");
		}
		throw new EXMessageException("InvalidRequestException", "Unknown requestID " + reqSubID);
	}

	/**
	 * The users and groups stay in the directory: a dump holds none of them.
	 */
	public void dumpData(File dumpDir, IRequestContext context) {
	}

	/**
	 * Nothing is kept locally except the cache, and that is left as it is.
	 */
	public void clearData(IRequestContext context) {
	}

	/**
	 * Nothing is restored, because the users and groups are read from the directory.
	 */
	public void restoreData(ServerDumpFileAccess_ForServer serverDumpFileAccess, IRequestContext context) {
	}

	public boolean userExists(String userAliasName, IRequestContext context) throws EXServerException {
		// May force a re-read if the name is not in the cache. See findUser.
		return findUser(userAliasName) != null;
	}

	public boolean isValidUserAliasName(String userAliasName, String online_UserName, IRequestContext context) throws EXServerException {
		// The realm is not consulted. The alias is valid only if it matches the login name,
		// ignoring case: "Alice" and "alice" pass.
		return userAliasName != null && userAliasName.equalsIgnoreCase(online_UserName);
	}

	public EOUser getUserData(String userAliasName, IRequestContext context) throws EXServerException {
		CachedUserData user = findUser(userAliasName);
		return user == null ? null : user.eoUser;
	}

	/**
	 * Binds to the directory as the user with the given password, decoded if the client sent it
	 * encoded; an empty password is refused, since a directory takes a bind without one as
	 * anonymous.
	 */
	public boolean checkPassword(String userAliasName, String password2, IRequestContext context) throws EXServerException {
		CachedUserData user = findUser(userAliasName);
		// Decoded before the checks below, so the empty-password refusal applies to the decoded
		// value.
		String password = PasswordEncoder2.decodePassword(password2);
		if (user == null || password == null || password.isEmpty()) {
			return false;
		}
		// Starts from the realm's connection environment, then replaces the service account's
		// principal and credentials with the user's DN and password.
		Hashtable<String, Object> environment = createEnvironment(getConfiguration());
		environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		environment.put(Context.SECURITY_PRINCIPAL, user.userDN.toString());
		environment.put(Context.SECURITY_CREDENTIALS, password);
		try {
			// A bind that succeeds is the only test. The context is closed right away and used for
			// nothing else.
			new InitialLdapContext(environment, null).close();
			return true;
		}
		catch (NamingException e) {
			// Failures are logged only at debug level. The caller just receives false.
			if (logger.isDebugEnabled()) {
				logger.debug("checkPassword() - bind as " + user.userDN + " failed", e);
			}
			return false;
		}
	}

	public boolean groupExists(String groupName, IRequestContext context) throws EXServerException {
		// Checks the cache first. Only if the group is absent is a read forced, and that read is
		// still subject to the minimum hold interval.
		return getGroups(false).containsIDKey(groupName) || getGroups(true).containsIDKey(groupName);
	}

	public synchronized List<EOGroup> getGroupsOfUser(String userAliasName, IRequestContext context) throws EXServerException {
		CachedUserData user = findUser(userAliasName);
		// An unknown user gives an empty list, not an error.
		return user == null ? new ArrayList<EOGroup>() : getGroupsOfUser(user);
	}

	private synchronized List<EOGroup> getGroupsOfUser(CachedUserData user) throws EXServerException {
		List<EOGroup> result = new ArrayList<EOGroup>();
		// Callers reach this under the lock, after getUsers has run in the same locked section.
		// The user and this map therefore come from one read, and every DN in groupsOfUser is a
		// key here.
		IDAndDNIndexedMap<CachedGroupData> allGroups = groups;
		for (Name groupDN : user.groupsOfUser) {
			result.add(allGroups.getByDN(groupDN).eoGroup);
		}
		return result;
	}

	private CachedUserData findUser(String userAliasName) throws EXServerException {
		// A null name counts as not found, and no read is triggered.
		if (userAliasName == null) {
			return null;
		}
		CachedUserData user = getUsers(false).getByIDIgnoreCase(userAliasName);
		// The second call re-reads the directory only if the minimum hold interval has passed.
		// Otherwise it repeats the same cached lookup.
		return user != null ? user : getUsers(true).getByIDIgnoreCase(userAliasName);
	}

	private synchronized IDAndDNIndexedMap<CachedUserData> getUsers(boolean missingEntry) throws EXServerException {
		read(missingEntry);
		return users;
	}

	private synchronized IDAndDNIndexedMap<CachedGroupData> getGroups(boolean missingEntry) throws EXServerException {
		read(missingEntry);
		return groups;
	}

	/**
	 * With a minimum of 60000 and a maximum of 600000: a missing entry at age 30000 keeps the
	 * cache, a missing entry at age 90000 re-reads, and any call at age 700000 re-reads. A null
	 * users map always re-reads.
	 */
	private synchronized void read(boolean missingEntry) throws EXServerException {
		EOUserRealmConfig config = getConfiguration();
		long age = System.currentTimeMillis() - readTime;
		if (users != null && age < config.getMaxCacheHoldInterval() && (!missingEntry || age < config.getMinCacheHoldInterval())) {
			return;
		}
		try {
			// One connection serves both the user and the group reads and is closed in the finally
			// block.
			LdapContext ldapContext = new InitialLdapContext(createEnvironment(config), null);
			try {
				IDAndDNIndexedMap<CachedUserData> newUsers = readUsers(config, ldapContext);
				// readGroups fills the groupsOfUser sets of newUsers before that map is published.
				// If it throws, neither map is replaced and readTime is unchanged, so the next
				// call tries again.
				groups = readGroups(config, ldapContext, newUsers);
				users = newUsers;
				readTime = System.currentTimeMillis();
			}
			finally {
				ldapContext.close();
			}
		}
		catch (NamingException e) {
			// The previous cache stays in place. The caller receives the server exception, and the
			// next call retries.
			throw new EXServerException("SeriousErrorException", "LDAPError", "Could not read the users and groups of the LDAP realm: " + e.getMessage(), e);
		}
	}

	private static Hashtable<String, Object> createEnvironment(EOUserRealmConfig config) throws EXServerException {
		Hashtable<String, Object> environment = new Hashtable<String, Object>();
		// The properties file is applied first, so the settings set below override the same keys
		// from the file.
		if (config.getAdditionalContextPropertiesFile() != null) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(config.getAdditionalContextPropertiesFile())) {
				properties.load(in);
			}
			catch (IOException e) {
				throw new EXMessageException("UnknownException", "Could not read " + config.getAdditionalContextPropertiesFile(), e);
			}
			for (String name : properties.stringPropertyNames()) {
				environment.put(name, properties.getProperty(name));
			}
		}
		environment.put(Context.INITIAL_CONTEXT_FACTORY, config.getContextFactory());
		// An alternate URL is appended after a space. The JNDI LDAP provider reads a
		// space-separated PROVIDER_URL as a list of servers to try.
		environment.put(Context.PROVIDER_URL, config.getAlternateURL() == null ? config.getConnectionURL() : config.getConnectionURL() + " " + config.getAlternateURL());
		if (config.getReferrals() != null) {
			environment.put(Context.REFERRAL, config.getReferrals());
		}
		if (config.getDerefAliases() != null) {
			environment.put("java.naming.ldap.derefAliases", config.getDerefAliases());
		}
		// Without a connection name, no authentication is set here. The bind is then anonymous,
		// unless the properties file supplied these keys.
		if (config.getConnectionName() != null) {
			environment.put(Context.SECURITY_AUTHENTICATION, "simple");
			environment.put(Context.SECURITY_PRINCIPAL, config.getConnectionName());
			// A missing password is sent as an empty string.
			environment.put(Context.SECURITY_CREDENTIALS, config.getConnectionPassword() == null ? "" : config.getConnectionPassword());
		}
		return environment;
	}

	/**
	 * @return the DNs of the entries below the base that pass the filter
	 */
	private static List<Name> search(LdapContext ldapContext, String base, String filter, boolean subtree) throws NamingException {
		final List<Name> found = new ArrayList<Name>();
		SearchControls controls = new SearchControls();
		controls.setSearchScope(subtree ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
		// An empty attribute list asks the server to return names only. Object classes are read
		// separately, per entry.
		controls.setReturningAttributes(new String[0]);
		// The configured base is turned into a Name and made relative to the context's own DN
		// before searching.
		String relativeBase = LDAPQueryHelper.calculateContextRelativeDN(ldapContext, LDAPQueryHelper.convertDNString2Name(ldapContext, base)).toString();
		// A null filter becomes "(objectClass=*)", which matches every entry in scope. The full DN
		// of each result is collected as a Name.
		LDAPQueryHelper.searchTryUsingPagedResultsControl(ldapContext, relativeBase, filter == null ? "(objectClass=*)" : filter, controls,
			(ctx, result) -> found.add(LDAPQueryHelper.convertDNString2Name(ctx, result.getNameInNamespace())));
		return found;
	}

	private static Set<String> getObjectClasses(LdapContext ldapContext, Name dn) throws NamingException {
		Set<String> objectClasses = new HashSet<String>();
		// Only objectClass is requested. An entry without that attribute gives an empty set.
		Attribute attribute = ldapContext.getAttributes(LDAPQueryHelper.calculateContextRelativeDN(ldapContext, dn), new String[] {"objectClass"}).get("objectClass");
		if (attribute != null) {
			NamingEnumeration<?> values = attribute.getAll();
			while (values.hasMore()) {
				objectClasses.add(values.next().toString());
			}
		}
		return objectClasses;
	}

	private static boolean isDN(LdapContext ldapContext, Name dn, String configuredDN) throws NamingException {
		// A null configured DN never matches. The comparison is between Name objects, not DN
		// strings.
		return configuredDN != null && dn.equals(LDAPQueryHelper.convertDNString2Name(ldapContext, configuredDN));
	}

	private static IDAndDNIndexedMap<CachedUserData> readUsers(EOUserRealmConfig config, LdapContext ldapContext) throws NamingException, EXServerException {
		List<Name> userDNs;
		// A configured users base takes precedence. Otherwise the members of the everyone group
		// are the candidate users.
		if (config.getAllUsersBase() != null) {
			userDNs = search(ldapContext, config.getAllUsersBase(), config.getAllUsersSearchFilter(), config.getAllUsersSubtree());
		}
		else {
			Name everyoneDN = LDAPQueryHelper.convertDNString2Name(ldapContext, config.getAllUsersEveryoneGroupDN());
			userDNs = GroupEntryHelper.retrieveMemberDNs(getObjectClasses(ldapContext, everyoneDN), ldapContext,
				LDAPQueryHelper.calculateContextRelativeDN(ldapContext, everyoneDN), null);
		}
		IDAndDNIndexedMap<CachedUserData> newUsers = new IDAndDNIndexedMap<CachedUserData>();
		for (Name userDN : userDNs) {
			// Entries that are not user objects are skipped, whichever way the candidates were
			// found.
			if (!UserEntryHelper.isUserEntry(getObjectClasses(ldapContext, userDN))) {
				continue;
			}
			CachedUserData user = new CachedUserData();
			user.userDN = userDN;
			user.eoUser = UserEntryHelper.retrieveEOUserAttributes(config, userDN, ldapContext);
			if (isDN(ldapContext, userDN, config.getAdminUserDN())) {
				// The administrator's read name is replaced by the constant, so the map's ID key
				// for this user is that constant.
				user.eoUser.setUserName(PSCUserAndGroupConstants.USER_NAME_ADMINISTRATOR);
			}
			// Starts empty. readGroups fills it as it links each group to its members.
			user.groupsOfUser = new HashSet<Name>();
			newUsers.put(user.eoUser.getUserName(), userDN, user);
		}
		return newUsers;
	}

	private static IDAndDNIndexedMap<CachedGroupData> readGroups(EOUserRealmConfig config, LdapContext ldapContext, IDAndDNIndexedMap<CachedUserData> allUsers) throws NamingException, EXServerException {
		List<Name> groupDNs = new ArrayList<Name>();
		if (config.getAllGroupsBase() != null) {
			groupDNs.addAll(search(ldapContext, config.getAllGroupsBase(), config.getAllGroupsSearchFilter(), config.getAllGroupsSubtree()));
		}
		// The admins group and the everyone group are added if the search did not find them, so
		// they count even outside the groups base.
		for (String configuredDN : new String[] {config.getAdminsGroupDN(), config.getAllUsersEveryoneGroupDN()}) {
			if (configuredDN != null && !groupDNs.contains(LDAPQueryHelper.convertDNString2Name(ldapContext, configuredDN))) {
				groupDNs.add(LDAPQueryHelper.convertDNString2Name(ldapContext, configuredDN));
			}
		}
		IDAndDNIndexedMap<CachedGroupData> newGroups = new IDAndDNIndexedMap<CachedGroupData>();
		for (Name groupDN : groupDNs) {
			Set<String> objectClasses = getObjectClasses(ldapContext, groupDN);
			if (!GroupEntryHelper.isGroupEntry(objectClasses)) {
				continue;
			}
			CachedGroupData group = new CachedGroupData();
			group.groupDN = groupDN;
			group.eoGroup = GroupEntryHelper.retrieveEOGroupAttributes(config, groupDN, ldapContext);
			group.usersOfGroup = new HashSet<Name>();
			if (isDN(ldapContext, groupDN, config.getAllUsersEveryoneGroupDN())) {
				group.eoGroup.setGroupName(EOGroup.GROUP_NAME_EVERYONE);
				// The everyone group gets every user of this read, whatever the directory lists as
				// its members.
				group.usersOfGroup.addAll(allUsers.dnKeySet());
			}
			else {
				if (isDN(ldapContext, groupDN, config.getAdminsGroupDN())) {
					group.eoGroup.setGroupName(EOGroup.GROUP_NAME_ADMINS);
				}
				// Members not in the user map are dropped. This keeps every DN in usersOfGroup
				// resolvable through getByDN.
				for (Name memberDN : GroupEntryHelper.retrieveMemberDNs(objectClasses, ldapContext, LDAPQueryHelper.calculateContextRelativeDN(ldapContext, groupDN), allUsers)) {
					if (allUsers.containsDNKey(memberDN)) {
						group.usersOfGroup.add(memberDN);
					}
				}
			}
			for (Name memberDN : group.usersOfGroup) {
				// Links the group back into each member's groupsOfUser, on the new user map before
				// it is published.
				allUsers.getByDN(memberDN).groupsOfUser.add(groupDN);
			}
			// Indexed by the possibly renamed group name. The everyone and admins groups are
			// therefore found under their constant names.
			newGroups.put(group.eoGroup.getGroupName(), groupDN, group);
		}
		return newGroups;
	}
}
