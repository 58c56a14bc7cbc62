/*
 * Holds the user realm settings, with the repository set to either PSCDB or LDAP, and maps them to
 * and from one flat XML element named UserRealmConfig. When encoding, appendAttributesToXML writes
 * every field as an attribute. When decoding, setAttributeFromXML sends each attribute by name to
 * its setter. String setters trim their input and turn blank text into null. The connection
 * password is held as plain text in memory but written Base64-encoded behind a marker prefix, and
 * the element never has child elements.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.codec.Base64;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;

public class EOUserRealmConfig extends EOParameterSet{


	/**
	 * Used only to report a connection password whose Base64 text cannot be decoded.
	 */
	private static final ILogger LOGGER = Logger.getLogger(EOUserRealmConfig.class);

	/**
	 * Element name passed to both superclass constructors. The ATTR_TAG constants below are the
	 * attribute names both written and matched on read, so renaming one makes stored XML with the
	 * old name go unrecognised by setAttributeFromXML.
	 */
	protected static final String XML_NAME = "UserRealmConfig";

	protected static final String ATTR_TAG_REALM_REPOSITORY = "RealmRepository";

	protected static final String ATTR_TAG_CONNECTION_URL = "ConnectionURL";
	protected static final String ATTR_TAG_ALTERNATE_URL = "AlternateURL";

	protected static final String ATTR_TAG_CONNECTION_NAME = "ConnectionName";
	protected static final String ATTR_TAG_CONNECTION_PASSWORD = "ConnectionPassword";
	protected static final String ATTR_TAG_CONTEXT_FACTORY = "ContextFactory";
	protected static final String ATTR_TAG_REFERRALS = "Referrals";
	protected static final String ATTR_TAG_DEREF_ALIASES = "DerefAliases";

	protected static final String ATTR_TAG_ADDITIONAL_CONTEXT_PROPERTIES_FILE = "AdditionalContextPropertiesFile";
	
	protected static final String ATTR_TAG_LDAPCACHE_MINHOLDINTERVAL = "LdapCacheMinHoldInterval";
	protected static final String ATTR_TAG_LDAPCACHE_MAXHOLDINTERVAL = "LdapCacheMaxHoldInterval";
	
	protected static final String ATTR_TAG_ADMIN_USERDN = "AdminUserDN";
	protected static final String ATTR_TAG_ADMINS_GROUPDN = "AdminsGroupDN";

	
	protected static final String ATTR_TAG_ALLUSERS_EVERYONEGROUPDN = "AllUsersEveryoneGroupDN";
	protected static final String ATTR_TAG_ALLUSERS_BASE = "AllUsersBase";
	protected static final String ATTR_TAG_ALLUSERS_SEARCHFILTER = "AllUsersSearchFilter";
	protected static final String ATTR_TAG_ALLUSERS_SUBTREE = "AllUsersSubtree";
	protected static final String ATTR_TAG_USER_USERNAME = "UserUsername";
	protected static final String ATTR_TAG_USER_DISPLAYNAME = "UserDisplayname";
	protected static final String ATTR_TAG_USER_EMAIL = "UserEmail";
	protected static final String ATTR_TAG_USER_DESCRIPTION = "UserDescription";

	
	protected static final String ATTR_TAG_ALLGROUPS_ALLGROUPSGROUPDN = "AllGroupsAllGroupsGroupDN";
	protected static final String ATTR_TAG_ALLGROUPS_BASE = "AllGroupsBase";
	protected static final String ATTR_TAG_ALLGROUPS_SEARCHFILTER = "AllGroupsSearchFilter";
	protected static final String ATTR_TAG_ALLGROUPS_SUBTREE = "AllGroupsSubtree";
	protected static final String ATTR_TAG_GROUP_GROUPNAME = "GroupGroupname";
	protected static final String ATTR_TAG_GROUP_DISPLAYNAME = "GroupDisplayname";
	protected static final String ATTR_TAG_GROUP_DESCRIPTION = "GroupDescription";

	
	
	/**
	 * Defaults to PSCDB, but a blank value passed to setRealmRepository becomes null rather than
	 * falling back to this default.
	 */
	private String realmRepository = ATTR_VALUE_REALM_REPOSITORY_PSCDB;
	protected static final String ATTR_VALUE_REALM_REPOSITORY_PSCDB = "PSCDB";
	protected static final String ATTR_VALUE_REALM_REPOSITORY_LDAP = "LDAP";
	
	private String connectionURL;
	protected String alternateURL;

	private String connectionName;
	private String connectionPassword;
	/**
	 * These three defaults are kept as plain strings and written verbatim. A blank value passed to
	 * their setters replaces the default with null.
	 */
	private String contextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
	private String referrals = "follow";
	private String derefAliases = "always";

	private String additionalContextPropertiesFile;
	
	/**
	 * Both intervals are in milliseconds. Their setters store any long without a range check or a
	 * check that min stays at or below max.
	 */
	private long minCacheHoldInterval = 300000;		// 5 minutes
	private long maxCacheHoldInterval = 3600000;	// 60 minutes
	
	private String adminUserDN;
	private String adminsGroupDN;
	
	private String allUsersEveryoneGroupDN;
	private String allUsersBase;
	private String allUsersSearchFilter;
	/**
	 * The subtree flags default to false. On read they are parsed with Boolean.valueOf, so any
	 * text other than true (in any case) yields false.
	 */
	private boolean allUsersSubtree = false;
	private String userUsername;
	private String userDisplayname;
	private String userEmail;
	private String userDescription;
	
	private String allGroupsAllGroupsGroupDN;
	private String allGroupsBase;
	private String allGroupsSearchFilter;
	private boolean allGroupsSubtree = false;
	private String groupGroupname;
	private String groupDisplayname;
	private String groupDescription;
	


	public EOUserRealmConfig(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOUserRealmConfig() {
		super(XML_NAME);
	}

	/**
	 * Writes attributes in a fixed order that follows the field groups. Null string fields are
	 * handed to appendAttrToXML as they are, the two intervals go through Long.toString, and the
	 * subtree flags use the boolean overload.
	 */
	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_REALM_REPOSITORY, realmRepository);

		appendAttrToXML(writeContext, ATTR_TAG_CONNECTION_URL, connectionURL);
		appendAttrToXML(writeContext, ATTR_TAG_ALTERNATE_URL, alternateURL);

		appendAttrToXML(writeContext, ATTR_TAG_CONNECTION_NAME, connectionName);
		// The password is written as it is when it is null, empty or already prefixed, so a value
		// that failed decoding on set is not encoded a second time. Otherwise it is Base64-encoded
		// and prefixed, so secret is written as ===c2VjcmV0.
		if (connectionPassword == null ||
				connectionPassword.isEmpty() ||
				connectionPassword.startsWith(BASE64_PREFIX)) {
			appendAttrToXML(writeContext, ATTR_TAG_CONNECTION_PASSWORD, connectionPassword);
		} else {
			String b64 = new String(Base64.encodeString(connectionPassword));
			appendAttrToXML(writeContext, ATTR_TAG_CONNECTION_PASSWORD, BASE64_PREFIX + b64);
		}

		appendAttrToXML(writeContext, ATTR_TAG_CONTEXT_FACTORY, contextFactory);
		appendAttrToXML(writeContext, ATTR_TAG_REFERRALS, referrals);
		appendAttrToXML(writeContext, ATTR_TAG_DEREF_ALIASES, derefAliases);
		appendAttrToXML(writeContext, ATTR_TAG_ADDITIONAL_CONTEXT_PROPERTIES_FILE, additionalContextPropertiesFile);
		
		appendAttrToXML(writeContext, ATTR_TAG_LDAPCACHE_MINHOLDINTERVAL, Long.toString(minCacheHoldInterval));
		appendAttrToXML(writeContext, ATTR_TAG_LDAPCACHE_MAXHOLDINTERVAL, Long.toString(maxCacheHoldInterval));

		appendAttrToXML(writeContext, ATTR_TAG_ADMIN_USERDN, adminUserDN);
			
		appendAttrToXML(writeContext, ATTR_TAG_ADMINS_GROUPDN, adminsGroupDN);
		
		appendAttrToXML(writeContext, ATTR_TAG_ALLUSERS_EVERYONEGROUPDN, allUsersEveryoneGroupDN);
		appendAttrToXML(writeContext, ATTR_TAG_ALLUSERS_BASE, allUsersBase);
		appendAttrToXML(writeContext, ATTR_TAG_ALLUSERS_SEARCHFILTER, allUsersSearchFilter);
		appendAttrToXML(writeContext, ATTR_TAG_ALLUSERS_SUBTREE, allUsersSubtree);
		appendAttrToXML(writeContext, ATTR_TAG_USER_USERNAME, userUsername);
		appendAttrToXML(writeContext, ATTR_TAG_USER_DISPLAYNAME, userDisplayname);
		appendAttrToXML(writeContext, ATTR_TAG_USER_EMAIL, userEmail);
		appendAttrToXML(writeContext, ATTR_TAG_USER_DESCRIPTION, userDescription);
		
		appendAttrToXML(writeContext, ATTR_TAG_ALLGROUPS_ALLGROUPSGROUPDN, allGroupsAllGroupsGroupDN);
		appendAttrToXML(writeContext, ATTR_TAG_ALLGROUPS_BASE, allGroupsBase);
		appendAttrToXML(writeContext, ATTR_TAG_ALLGROUPS_SEARCHFILTER, allGroupsSearchFilter);
		appendAttrToXML(writeContext, ATTR_TAG_ALLGROUPS_SUBTREE, allGroupsSubtree);
		appendAttrToXML(writeContext, ATTR_TAG_GROUP_GROUPNAME, groupGroupname);
		appendAttrToXML(writeContext, ATTR_TAG_GROUP_DISPLAYNAME, groupDisplayname);
		appendAttrToXML(writeContext, ATTR_TAG_GROUP_DESCRIPTION, groupDescription);

	}

	/**
	 * Returns true when p_Name exactly matches one of the tags and false for any other name,
	 * leaving that attribute unhandled here. The interval tags use Long.parseLong, which throws
	 * NumberFormatException for blank, non-numeric or untrimmed text such as " 300000", because
	 * that text does not pass through trimNull first.
	 */
	@Override
	protected boolean setAttributeFromXML(String p_Name, String p_Value) {
		if (ATTR_TAG_REALM_REPOSITORY.equals(p_Name))
			setRealmRepository(p_Value);
		else if (ATTR_TAG_CONNECTION_URL.equals(p_Name))
			setConnectionURL(p_Value);
		else if (ATTR_TAG_ALTERNATE_URL.equals(p_Name))
			setAlternateURL(p_Value);
		else if (ATTR_TAG_CONNECTION_NAME.equals(p_Name))
			setConnectionName(p_Value);
		else if (ATTR_TAG_CONNECTION_PASSWORD.equals(p_Name))
			setConnectionPassword(p_Value);
		else if (ATTR_TAG_CONTEXT_FACTORY.equals(p_Name))
			setContextFactory(p_Value);
		else if (ATTR_TAG_REFERRALS.equals(p_Name))
			setReferrals(p_Value);
		else if (ATTR_TAG_DEREF_ALIASES.equals(p_Name))
			setDerefAliases(p_Value);
		else if (ATTR_TAG_ADDITIONAL_CONTEXT_PROPERTIES_FILE.equals(p_Name))
			setAdditionalContextPropertiesFile(p_Value);
		else if (ATTR_TAG_LDAPCACHE_MINHOLDINTERVAL.equals(p_Name))
			setMinCacheHoldInterval(Long.parseLong(p_Value));
		else if (ATTR_TAG_LDAPCACHE_MAXHOLDINTERVAL.equals(p_Name))
			setMaxCacheHoldInterval(Long.parseLong(p_Value));
		else if (ATTR_TAG_ADMIN_USERDN.equals(p_Name))
			setAdminUserDN(p_Value);
		else if (ATTR_TAG_ADMINS_GROUPDN.equals(p_Name))
			setAdminsGroupDN(p_Value);
		else if (ATTR_TAG_ALLUSERS_EVERYONEGROUPDN.equals(p_Name))
			setAllUsersEveryoneGroupDN(p_Value);
		else if (ATTR_TAG_ALLUSERS_BASE.equals(p_Name))
			setAllUsersBase(p_Value);
		else if (ATTR_TAG_ALLUSERS_SEARCHFILTER.equals(p_Name))
			setAllUsersSearchFilter(p_Value);
		else if (ATTR_TAG_ALLUSERS_SUBTREE.equals(p_Name))
			setAllUsersSubtree(Boolean.valueOf(p_Value));
		else if (ATTR_TAG_USER_USERNAME.equals(p_Name))
			setUserUsername(p_Value);
		else if (ATTR_TAG_USER_DISPLAYNAME.equals(p_Name))
			setUserDisplayname(p_Value);
		else if (ATTR_TAG_USER_EMAIL.equals(p_Name))
			setUserEmail(p_Value);
		else if (ATTR_TAG_USER_DESCRIPTION.equals(p_Name))
			setUserDescription(p_Value);
		else if (ATTR_TAG_ALLGROUPS_ALLGROUPSGROUPDN.equals(p_Name))
			setAllGroupsAllGroupsGroupDN(p_Value);
		else if (ATTR_TAG_ALLGROUPS_BASE.equals(p_Name))
			setAllGroupsBase(p_Value);
		else if (ATTR_TAG_ALLGROUPS_SEARCHFILTER.equals(p_Name))
			setAllGroupsSearchFilter(p_Value);
		else if (ATTR_TAG_ALLGROUPS_SUBTREE.equals(p_Name))
			setAllGroupsSubtree(Boolean.valueOf(p_Value));
		else if (ATTR_TAG_GROUP_GROUPNAME.equals(p_Name))
			setGroupGroupname(p_Value);
		else if (ATTR_TAG_GROUP_DISPLAYNAME.equals(p_Name))
			setGroupDisplayname(p_Value);
		else if (ATTR_TAG_GROUP_DESCRIPTION.equals(p_Name))
			setGroupDescription(p_Value);
		else
			return false;

		return true;
	}

	/**
	 * The configuration is flat, so nothing is written as a child element, and addChildFromXML
	 * rejects every child by returning false.
	 */
	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}


	
	
	public String getRealmRepository() {
		return realmRepository;
	}
	/**
	 * Every string setter goes through trimNull, so each string getter returns either null or
	 * trimmed, non-empty text.
	 */
	public void setRealmRepository(String p_realmRepository) {
		this.realmRepository = trimNull(p_realmRepository);
	}
	public String getConnectionURL() {
		return connectionURL;
	}
	public void setConnectionURL(String p_ConnectionURL) {
		this.connectionURL = trimNull(p_ConnectionURL);
	}
	public String getAlternateURL() {
		return alternateURL;
	}
	public void setAlternateURL(String p_AlternateURL) {
		this.alternateURL = trimNull(p_AlternateURL);
	}
	public String getConnectionName() {
		return connectionName;
	}
	public void setConnectionName(String p_ConnectionName) {
		this.connectionName = trimNull(p_ConnectionName);
	}
	public String getConnectionPassword() {
		return connectionPassword;
	}
	/**
	 * Accepts either plain text or the encoded form that appendAttributesToXML produces. After
	 * trimming, a value that starts with the prefix has the prefix removed and the rest
	 * Base64-decoded, so ===c2VjcmV0 becomes secret. A plain-text password that happens to begin
	 * with the prefix is handled the same way.
	 */
	public void setConnectionPassword(String p_ConnectionPassword) {
		this.connectionPassword = trimNull(p_ConnectionPassword);
		if (this.connectionPassword != null && this.connectionPassword.startsWith(BASE64_PREFIX)) {
			// A bare prefix such as === leaves nothing to decode, so b64 is null and the field
			// keeps the prefix string itself.
			String b64 = trimNull(this.connectionPassword.substring(BASE64_PREFIX.length()));
			if (b64 != null) {
				try {
					this.connectionPassword = new String(Base64.decode(b64));
				} catch (EXDecoderException e) {
					// On failure the field keeps the prefixed value, and appendAttributesToXML
					// later writes that value back unchanged.
					LOGGER.error("Cannot decode LDAP connection password", new Exception());
				}
			}
		}
	}
	public String getContextFactory() {
		return contextFactory;
	}
	public void setContextFactory(String p_ContextFactory) {
		this.contextFactory = trimNull(p_ContextFactory);
	}
	public String getReferrals() {
		return referrals;
	}
	public void setReferrals(String p_Referrals) {
		this.referrals = trimNull(p_Referrals);
	}
	public String getDerefAliases() {
		return derefAliases;
	}
	public void setDerefAliases(String p_DerefAliases) {
		this.derefAliases = trimNull(p_DerefAliases);
	}
	
	public String getAdditionalContextPropertiesFile() {
		return additionalContextPropertiesFile;
	}
	public void setAdditionalContextPropertiesFile(String p_AdditionalContextPropertiesFile) {
		this.additionalContextPropertiesFile = trimNull(p_AdditionalContextPropertiesFile);
	}
	public long getMinCacheHoldInterval() {
		return minCacheHoldInterval;
	}
	/**
	 * Stored directly with no trimming or null mapping, since the value is already a number parsed
	 * by the caller.
	 */
	public void setMinCacheHoldInterval(long p_MinCacheHoldInterval) {
		this.minCacheHoldInterval = p_MinCacheHoldInterval;
	}
	public long getMaxCacheHoldInterval() {
		return maxCacheHoldInterval;
	}
	public void setMaxCacheHoldInterval(long p_MaxCacheHoldInterval) {
		this.maxCacheHoldInterval = p_MaxCacheHoldInterval;
	}
	public String getAdminUserDN() {
		return adminUserDN;
	}
	public void setAdminUserDN(String p_AdminUserDN) {
		this.adminUserDN = trimNull(p_AdminUserDN);
	}
	public String getAdminsGroupDN() {
		return adminsGroupDN;
	}
	public void setAdminsGroupDN(String p_AdminsGroupDN) {
		this.adminsGroupDN = trimNull(p_AdminsGroupDN);
	}
	public String getAllUsersEveryoneGroupDN() {
		return allUsersEveryoneGroupDN;
	}
	public void setAllUsersEveryoneGroupDN(String p_AllUsersEveryoneGroupDN) {
		this.allUsersEveryoneGroupDN = trimNull(p_AllUsersEveryoneGroupDN);
	}
	public String getAllUsersBase() {
		return allUsersBase;
	}
	public void setAllUsersBase(String p_UserBase) {
		this.allUsersBase = trimNull(p_UserBase);
	}
	public String getAllUsersSearchFilter() {
		return allUsersSearchFilter;
	}
	public void setAllUsersSearchFilter(String p_UserSearch) {
		this.allUsersSearchFilter = trimNull(p_UserSearch);
	}
	public boolean getAllUsersSubtree() {
		return allUsersSubtree;
	}
	/**
	 * Stored as given. When the value comes from XML it has already passed through Boolean.valueOf
	 * in setAttributeFromXML.
	 */
	public void setAllUsersSubtree(boolean p_UserSubtree) {
		this.allUsersSubtree = p_UserSubtree;
	}
	public String getUserUsername() {
		return userUsername;
	}
	public void setUserUsername(String p_UserUsername) {
		this.userUsername = trimNull(p_UserUsername);
	}
	public String getUserDisplayname() {
		return userDisplayname;
	}
	public void setUserDisplayname(String p_UserDisplayname) {
		this.userDisplayname = trimNull(p_UserDisplayname);
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String p_UserEmail) {
		this.userEmail = trimNull(p_UserEmail);
	}
	public String getUserDescription() {
		return userDescription;
	}
	public void setUserDescription(String p_UserDescription) {
		this.userDescription = trimNull(p_UserDescription);
	}
	public String getAllGroupsAllGroupsGroupDN() {
		return allGroupsAllGroupsGroupDN;
	}
	public void setAllGroupsAllGroupsGroupDN(String p_AllGroupsAllGroupsGroupDN) {
		this.allGroupsAllGroupsGroupDN = trimNull(p_AllGroupsAllGroupsGroupDN);
	}
	public String getAllGroupsBase() {
		return allGroupsBase;
	}
	public void setAllGroupsBase(String p_GroupBase) {
		this.allGroupsBase = trimNull(p_GroupBase);
	}
	public String getAllGroupsSearchFilter() {
		return allGroupsSearchFilter;
	}
	public void setAllGroupsSearchFilter(String p_setAllGroupsSearchFilter) {
		this.allGroupsSearchFilter = trimNull(p_setAllGroupsSearchFilter);
	}
	public boolean getAllGroupsSubtree() {
		return allGroupsSubtree;
	}
	public void setAllGroupsSubtree(boolean p_GroupSubtree) {
		this.allGroupsSubtree = p_GroupSubtree;
	}
	public String getGroupGroupname() {
		return groupGroupname;
	}
	public void setGroupGroupname(String p_GroupGroupname) {
		this.groupGroupname = trimNull(p_GroupGroupname);
	}
	public String getGroupDisplayname() {
		return groupDisplayname;
	}
	public void setGroupDisplayname(String p_GroupDisplayname) {
		this.groupDisplayname = trimNull(p_GroupDisplayname);
	}
	public String getGroupDescription() {
		return groupDescription;
	}
	public void setGroupDescription(String p_GroupDescription) {
		this.groupDescription = trimNull(p_GroupDescription);
	}

	/**
	 * Leaves every field as it is, so defaults are not restored and settings read earlier remain.
	 */
	@Override
	public void reset() {
	}
	
	/**
	 * Returns null for null or whitespace-only input and the trimmed text otherwise. For example,
	 * "  LDAP " gives LDAP and "   " gives null.
	 */
	private static String trimNull(String s) {
		if (s == null) {
			return null;
		} else {
			s = s.trim();
			if ("".equals(s)) {
				return null;
			} else
				return s;
		}
	}

	/**
	 * Marker that tells setConnectionPassword the value is Base64-encoded, and tells
	 * appendAttributesToXML it must not encode the value again.
	 */
	private static final String BASE64_PREFIX = "===";
}
