/*
 * Owns the single EOUserRealmConfig object and exposes it to the server parameter manager in three
 * roles: subtree root, factory for its XML tag, and configurable component. Because the factory
 * always hands back that same object, decoding and getEffectiveConfiguration work on one shared
 * instance. getEffectiveConfiguration runs a capability check before returning it and throws when
 * the check reports missing queries. getEncodableParameters describes the editable fields.
 * setEncodableParameters, commitNewParameters and rollbackNewParameters keep no staged state.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.server.IConfigurableComponent;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserRealmConfigManager implements IConfigurableComponent, IEncodableObjectFactory {
    private static final ILogger logger = Logger.getLogger(UserRealmConfigManager.class);

    /**
     * Identifier passed to the EOConfigurableComponent built in getEncodableParameters.
     */
    private final static String COMPONENT_ID = "RHUserRequestHandler";

    /**
     * Final and created once, so every registration and every decode refers to this same object.
     */
    private final EOUserRealmConfig userRealmConfig = new EOUserRealmConfig();

    public UserRealmConfigManager() {
    }

    public void registerParameterSets(ServerParameterMgr parameterMgr) {
        parameterMgr.addSubtreeRootElement(this.userRealmConfig);
        // The factory is keyed by the config object's own tag, so XML elements with that tag are
        // created by this manager.
        parameterMgr.registerEncodableObjectFactory(this.userRealmConfig.getTag(), this);
    	parameterMgr.registerConfigurableComponent(this);
    }
    
	/**
	 * Returns the live shared object rather than a copy, and only after checkConfiguration returns
	 * without throwing.
	 */
	protected EOUserRealmConfig getEffectiveConfiguration() throws EXServerException {
        checkConfiguration(this.userRealmConfig);
    	
    	return this.userRealmConfig;
    }
    
    private static void checkConfiguration(EOUserRealmConfig userRealmConfig) throws EXServerException {
        final String LookupAllUsers = "LookupAllUsers";
        final String LookupAllGroups = "LookupAllGroups";
        final String LookupUserByName = "LookupUserByName";
        // The "(not mandatory)" suffix is part of the string itself, so it appears verbatim in the
        // error message. It is still a member of the required set.
        final String LookupGroupByName = "LookupGroupByName (not mandatory)";
        final String LookupGroupsOfUser = "LookupGroupsOfUser";
        final String LookupMembersOfGroup = "LookupMembersOfGroup";
        
        // The full set of required queries; the reached set below is compared against its size.
        Set<String> allCapabilities = new HashSet<>();
        allCapabilities.add(LookupAllUsers);
        allCapabilities.add(LookupAllGroups);
        allCapabilities.add(LookupUserByName);
        allCapabilities.add(LookupGroupByName);
        allCapabilities.add(LookupGroupsOfUser);
        allCapabilities.add(LookupMembersOfGroup);
        
        Set<String> capabiltySet = new HashSet<>();
        int previousSetSize;
        int currentSetSize = 0;
        // Repeats the adds until a pass no longer grows the set. With these six fixed adds, the
        // first pass goes from 0 to 6 and the second stays at 6, so the loop ends after two
        // passes.
        do {
            previousSetSize = currentSetSize;

            capabiltySet.add(LookupAllUsers);
            capabiltySet.add(LookupAllGroups);
            capabiltySet.add(LookupUserByName);
            capabiltySet.add(LookupGroupByName);
            capabiltySet.add(LookupGroupsOfUser);
            capabiltySet.add(LookupMembersOfGroup);
            
            currentSetSize = capabiltySet.size();
        } while(previousSetSize != currentSetSize);
        
        // Comparing sizes is enough because capabiltySet only receives members of allCapabilities,
        // so equal sizes mean every required query was reached.
        if(currentSetSize == allCapabilities.size()){ // total success
        	return;
        } else { // partial success
        	
            // The message lists every required query, then the ones that were not reached, each
            // sorted and joined with ", ".
            StringBuffer mb = new StringBuffer();
            mb.append("Unuseable LDAP Configuration.\n");
            mb.append("A useable Configuration MUST enable the server to do the following queries:\n");
            mb.append("    ");
        	String[] allSorted = allCapabilities.toArray(new String[allCapabilities.size()]);
        	// Sorting makes the listing independent of HashSet iteration order, so the same
        	// configuration always yields the same text.
        	Arrays.sort(allSorted);
        	for (int i = 0; i < allSorted.length; i++) {
				if (i > 0){
					mb.append(", ");
				}
				mb.append(allSorted[i]);
			}
            mb.append("\n");
            mb.append("The following queries can NOT (unambiguously!) be done using this configuration:\n");
            mb.append("    ");
        	// Copies the required set before removing, so allCapabilities itself stays intact. For
        	// example, with six required and five reached, one name remains.
        	Set<String> missing = new HashSet<>(allCapabilities);
        	missing.removeAll(capabiltySet);
        	String[] missingSorted = missing.toArray(new String[missing.size()]);
        	Arrays.sort(missingSorted);
        	for (int i = 0; i < missingSorted.length; i++) {
				if (i > 0){
					mb.append(", ");
				}
				mb.append(missingSorted[i]);
			}
        	
        	String message = mb.toString();
            // Logged before the throw, so the text reaches the log even if a caller catches the
            // exception.
            logger.fatal(message);
            throw new EXMessageException("UnknownException", message);
        }
    }

    @Override
    public EOConfigurableComponent getEncodableParameters() {
        // Each field uses the same string for both name arguments and an empty final argument. The
        // boolean is true for every field except AdditionalContextPropertiesFile.
        List<EOConfigField> fieldList = new ArrayList<>();
        
        fieldList.add(new EOConfigField(0, "RealmRepository", "RealmRepository", true, ""));
        fieldList.add(new EOConfigField(0, "ConnectionURL", "ConnectionURL", true, ""));
        fieldList.add(new EOConfigField(0, "AlternateURL", "AlternateURL", true, ""));
        fieldList.add(new EOConfigField(0, "ConnectionName", "ConnectionName", true, ""));
        fieldList.add(new EOConfigField(0, "ConnectionPassword", "ConnectionPassword", true, ""));
        fieldList.add(new EOConfigField(0, "ContextFactory", "ContextFactory", true, ""));
        fieldList.add(new EOConfigField(0, "Referrals", "Referrals", true, ""));
        fieldList.add(new EOConfigField(0, "DerefAliases", "DerefAliases", true, ""));
        fieldList.add(new EOConfigField(0, "AdditionalContextPropertiesFile", "AdditionalContextPropertiesFile", false, ""));
        
        // These two cache intervals and the two Subtree fields pass a different first argument (2
        // and 4) from the rest, which all pass 0.
        fieldList.add(new EOConfigField(2, "LdapCacheMinHoldInterval", "LdapCacheMinHoldInterval", true, ""));
        fieldList.add(new EOConfigField(2, "LdapCacheMaxHoldInterval", "LdapCacheMaxHoldInterval", true, ""));
        
        fieldList.add(new EOConfigField(0, "AdminUserDN", "AdminUserDN", true, ""));
        fieldList.add(new EOConfigField(0, "AdminsGroupDN", "AdminsGroupDN", true, ""));
        fieldList.add(new EOConfigField(0, "AllUsersEveryoneGroupDN", "AllUsersEveryoneGroupDN", true, ""));
        fieldList.add(new EOConfigField(0, "AllUsersBase", "AllUsersBase", true, ""));
        fieldList.add(new EOConfigField(0, "AllUsersSearchFilter", "AllUsersSearchFilter", true, ""));
        fieldList.add(new EOConfigField(4, "AllUsersSubtree", "AllUsersSubtree", true, ""));
        fieldList.add(new EOConfigField(0, "UserUsername", "UserUsername", true, ""));
        fieldList.add(new EOConfigField(0, "UserDisplayname", "UserDisplayname", true, ""));
        fieldList.add(new EOConfigField(0, "UserEmail", "UserEmail", true, ""));
        fieldList.add(new EOConfigField(0, "UserDescription", "UserDescription", true, ""));
        
        fieldList.add(new EOConfigField(0, "AllGroupsAllGroupsGroupDN", "AllGroupsAllGroupsGroupDN", true, ""));
        fieldList.add(new EOConfigField(0, "AllGroupsBase", "AllGroupsBase", true, ""));
        fieldList.add(new EOConfigField(0, "AllGroupsSearchFilter", "AllGroupsSearchFilter", true, ""));
        fieldList.add(new EOConfigField(4, "AllGroupsSubtree", "AllGroupsSubtree", true, ""));
        fieldList.add(new EOConfigField(0, "GroupGroupname", "GroupGroupname", true, ""));
        fieldList.add(new EOConfigField(0, "GroupDisplayname", "GroupDisplayname", true, ""));
        fieldList.add(new EOConfigField(0, "GroupDescription", "GroupDescription", true, ""));

        // Every field is grouped under COMPONENT_ID with the label "User Request Handler".
        return new EOConfigurableComponent(COMPONENT_ID, "User Request Handler", fieldList);
    }

    @Override
    public boolean setEncodableParameters(EOConfigurableComponent parameters) {
        // The parameters are not read or stored; success is reported for any input.
        return true;
    }

    @Override
    public void commitNewParameters() {
    }

    @Override
    public void rollbackNewParameters() {
    }


    /**
     * Called when the userRealmConfig object is decoded from XML; always returns
     * the one shared configuration object.
     */
    @Override
    public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
        // Both arguments are ignored; the returned instance is the one getEffectiveConfiguration
        // later hands out.
        return userRealmConfig;
    }
}
