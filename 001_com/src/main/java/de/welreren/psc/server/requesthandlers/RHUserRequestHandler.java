/*
 * Handles the "User" request group: it builds one handler per sub ID, registers them with the
 * RequestBroker, and registers itself as the IUserService. Login takes two requests. Phase 1
 * checks the client version and credentials, marks the user context as logged in and stores its
 * permissions. Phase 2 reloads the permissions, adds groups and role permissions, and decides the
 * license status. Most group and user administration requests are forwarded unchanged to a realm
 * agent, which construct picks from the RealmRepository setting. registerParameterSets must run
 * before construct, and construct must run before any request is handled.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.PasswordEncoder2;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.ServerParameterMgr;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.server.database.DBUserTableMgr;
import de.welreren.psc.server.licensing.ILicenseManager;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOLicenseInfo;
import de.welreren.psc.shared.message.EOLoginResponse;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerInfo;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RHUserRequestHandler extends RHAbstractRequestHandler implements IUserService{
    private static final ILogger logger = Logger.getLogger(RHUserRequestHandler.class);

    /**
     * Created only in registerParameterSets; construct dereferences it, so calling construct first
     * fails.
     */
    private UserRealmConfigManager userRealmConfigManager;
    /**
     * Set once in construct to the PSCDB or the LDAP handler; every forwarded request, password
     * check and group lookup goes through it.
     */
    private IRealmAcessAgent realmAcessAgent;
    private RHPermissionRequestHandler permissionRequestHandler;
    /**
     * Consulted only in phase 2, and only when the client sends no licensedAppl.
     */
    private ILicenseManager    licenseManager = null;
    private String serverApplicationVersion;
    /**
     * Matched against the client's clientVersion with exact equals; an empty collection makes
     * every login "incompatibleClient".
     */
    private Collection<String> compatibleClientVersions;
    /**
     * Holds each accepted ID after PasswordEncoder2.encodePassword; phase 2 looks up the client's
     * licensedAppl as sent, so only a value already in this encoded form matches.
     */
    private Set<String> encodedAcceptedLicenseApplicationIDs;

    /**
     * Creates the realm config manager and registers its parameters, so the RealmRepository value
     * exists when construct reads it.
     */
    public void registerParameterSets(final ServerParameterMgr parameterMgr) {
        userRealmConfigManager = new UserRealmConfigManager();
        userRealmConfigManager.registerParameterSets(parameterMgr);
    }
    
    /**
     * Binds each sub ID under group "User" to a handler. Login, LoginPhase2, Logout and
     * GetUserDetails are handled in this class. The rest forward getReqGroup and getReqSubID, so
     * the realm agent dispatches on the same IDs. A new list is built on each call; construct
     * calls it once.
     */
    private List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
        return Arrays.asList(new SingleTransactionConcreteRequestHandlerImpl("User", "Login") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        // The request parameter must be an EOGenericMessage, or the cast throws
                        // ClassCastException before any login logic runs.
                        return checkLoginPhase1((EOGenericMessage) requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "LoginPhase2") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return checkLoginPhase2((EOGenericMessage) requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "Logout") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        // The request parameter is ignored; only the session in the context
                        // matters.
                        return logout(context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "GetAllUsers") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        // Forwards the pair, for example "User"/"GetAllUsers", plus the raw
                        // parameter; the entries below follow the same pattern.
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "GetAllUsersWithGroups") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "AddUser") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "DelUser") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "UpdateUserData") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "ChangePassword") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "GetUserDetails") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        // Reads only the session's current user and ignores the request parameter.
                        return getUserDetails(context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "GetAllGroups") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "AddGroup") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "DeleteGroup") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "UpdateGroup") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "AddUsersToGroup") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "RemoveUsersFromGroup") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "AddUserToGroups") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "RemoveUserFromGroups") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "GetAllGroupsWithUsers") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("User", "GetGroupsOfUser") {
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
                        return realmAcessAgent.handleRequest(getReqGroup(), getReqSubID(), requestParameter, context);
                    }
                });
    }

    /**
     * Steps run in this order: store collaborators, encode the accepted license IDs, choose the
     * realm agent, then register handlers and the service. Registering comes last, so forwarded
     * handlers never run with a null realmAcessAgent.
     */
    public void construct(final UserContextManager newUserContextManager,
            final DBUserTableMgr newTableManager, final RequestBroker requestBroker,
            final ILicenseManager currentLicenseManager,
            final RHPermissionRequestHandler newPermissionRequestHandler,
            final String newServerApplicationVersion, 
            final Collection<String> newCompatibleClientVersions,
            final Set<String> acceptedLicenseApplicationIDs) throws EXServerException {
        licenseManager = currentLicenseManager;        
        permissionRequestHandler = newPermissionRequestHandler;
        serverApplicationVersion = newServerApplicationVersion;
        compatibleClientVersions = newCompatibleClientVersions;
        // A HashSet, so duplicate IDs collapse and the phase 2 lookup is a hash lookup.
        encodedAcceptedLicenseApplicationIDs = new HashSet<String>();
        for (String acceptedLicenseApplicationID : acceptedLicenseApplicationIDs) {
            encodedAcceptedLicenseApplicationIDs.add(PasswordEncoder2.encodePassword(acceptedLicenseApplicationID));
        }
        
        
        // The comparison is exact and case-sensitive; any value other than "PSCDB" or "LDAP",
        // including null, takes the error branch.
        String realmRepository = userRealmConfigManager.getEffectiveConfiguration().getRealmRepository();
        if ("PSCDB".equals(realmRepository)) {
            RHUserRequestHandlerPSCDB rhUserRequestHandlerPSCDB =new RHUserRequestHandlerPSCDB();
            // Only the PSCDB agent receives the table manager; both agents get this handler and
            // the permission handler.
            rhUserRequestHandlerPSCDB.construct(newUserContextManager, newTableManager, this, newPermissionRequestHandler);
            realmAcessAgent = rhUserRequestHandlerPSCDB;
        }else if ("LDAP".equals(realmRepository)) {
            RHUserRequestHandlerLDAP rhUserRequestHandlerLDAP = new RHUserRequestHandlerLDAP();
            rhUserRequestHandlerLDAP.construct(newUserContextManager, this, newPermissionRequestHandler);
            realmAcessAgent = rhUserRequestHandlerLDAP;
        }else {
            logger.error("Invalid confguration parameter value for RealmRepository.");
            // Thrown before registration, so a bad setting leaves no "User" handlers and no
            // IUserService registered.
            throw new EXServerException("SeriousErrorException", "ConfigurationError", "Invalid confguration parameter value for RealmRepository: " + realmRepository);
        }
        
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
        
        // Makes this instance available to other services through the broker under the
        // IUserService interface.
        requestBroker.registerService(IUserService.class, this);
    }

    /**
     * Lets the realm agents, which are given this handler in construct, read the effective realm
     * configuration.
     */
    protected EOUserRealmConfig getEffectiveConfiguration() throws EXServerException {
        return userRealmConfigManager.getEffectiveConfiguration();
    }

    /**
     * The result comes from the admin flag on the session's user context, not from a realm lookup.
     */
    protected boolean isUserAdmin(final IRequestContext context) {
        return context.getUserContext().isAdminUser();
    }
    


    /**
     * Performes a user login for the session context.
     *
     * @param req        the user name and password to login with
     * @param context     the current user context
     * @return LoginResponse indicating success or failing of the login request
     * @throws EXServerException no user data access possible
     */
    private EOLoginResponse checkLoginPhase1(final EOGenericMessage req, final IRequestContext context) throws EXServerException {
        // Not final: it is later replaced by the name the realm returns.
        String username = req.getAttribute("username");
        // When present, a valid alias authenticates the user without the password.
        final String preAuthenticatedUser = req.getAttribute("userAuthententicatedByServletContainer");
        final String password2 = req.getAttribute("password2");
        final String licensedAppl = req.getAttribute("licensedAppl");
        final String clientVersion = req.getAttribute("clientVersion");
        final String clientBuild = req.getAttribute("clientBuild");
        logger.debug("Login request: Client version: "+clientVersion+" Build: "+clientBuild+" licensed application: "+licensedAppl);
        final EOServerInfo serverInfo = getServerInfo();
        
        // The version check runs before the null checks, so an incompatible client without a
        // username gets "incompatibleClient" instead of an exception.
        boolean compatibleClient = false;
        for(String compatibleClientVersion:compatibleClientVersions){
            if(compatibleClientVersion.equals(clientVersion)){
                compatibleClient = true;
                break;
            }
        }
        
        if(!compatibleClient){
            logger.debug("Login denied: Incompatible server version: "+serverApplicationVersion);
            // An empty session ID and no user data; the server info is still sent so the client
            // can show what it reached.
            return new EOLoginResponse("", null, serverInfo, null, "incompatibleClient");
        }
        
        EOLoginResponse response;
        // Only null is rejected here; empty strings go on to the realm agent.
        if (username == null) {
            throw new EXMessageException("InvalidRequestException", "Bad request: userName was null in a LoginRequest");
        }
        // password2 must be present even when the servlet container has already authenticated the
        // user.
        if (password2 == null) {
            throw new EXMessageException("InvalidRequestException", "Bad request: userPwd was null in a LoginRequest");
        }
        
        final EOUser user = realmAcessAgent.getUserData(username, context);
        if (user != null) {
            // Uses the name as stored in the realm, not as typed, for the alias check, the
            // password check and the permission lookups.
            username = user.getUserName();
            // Short-circuit: a valid alias skips checkPassword. A missing or invalid alias falls
            // back to the password check.
            final boolean isAuthenticated = (preAuthenticatedUser != null && realmAcessAgent.isValidUserAliasName(username, preAuthenticatedUser, context))
                    || realmAcessAgent.checkPassword(username, password2, context);
            
            if (isAuthenticated) {
                final UserContext uc = context.getUserContext();
                // The context is marked logged in before permissions are collected; phase 2 later
                // reads the user set here.
                uc.loginCompletedsuccessfully(user);
                
                final List<EOPermission> permissions = collectPermissionsOfUser(username, context);
                // Stored in the session so later requests, and GetUserDetails, can use them
                // without another lookup.
                uc.setPermissions(permissions);

                // Phase 1 returns the session ID but no user data; phase 2 adds that.
                response = new EOLoginResponse(context.getUserContext().getSessionID(), null, serverInfo, null, "loginOk"); //$NON-NLS-1$
                // Also sends the request table's protocol session ID, which the client needs for
                // the segment exchange protocol.
                response.setSegmentExchangeProtocolSessionID(uc.getRequestTable().getProtocolSessionID());
            }else{
                // Uses the same status as an unknown user, so the client cannot tell which check
                // failed; only the debug log differs.
                response = new EOLoginResponse("", null, serverInfo, null, "invalidUserNameOrPassword"); //$NON-NLS-1$ //$NON-NLS-2$
                if (logger.isDebugEnabled()) {
                    logger.debug("checkLogin() - Invalid password for: "+username);
                }
            }
        }else{
            // Same status as a wrong password; see the branch above.
            response = new EOLoginResponse("", null, serverInfo, null, "invalidUserNameOrPassword"); //$NON-NLS-1$ //$NON-NLS-2$
            if (logger.isDebugEnabled()) {
                logger.debug("checkLogin() - Invalid user: "+username);
            }
        }
        return response;
    }

    /**
     * Expects phase 1 to have set the user on the context. Permissions are gathered again, so
     * changes since phase 1 take effect. The status starts as "loginOk" and may become
     * "noLicenseAvailable". In that case the response still carries the session ID and full user
     * data.
     */
    private EncodableObjectBase checkLoginPhase2(final EOGenericMessage req, final IRequestContext context) throws EXServerException {
        final String licensedAppl = req.getAttribute("licensedAppl");
        final String requestedLicensedAppl = req.getAttribute("requestedLicensedAppl");
        final EOServerInfo serverInfo = getServerInfo();
        
        final UserContext uc = context.getUserContext();
        final EOUser user = uc.getUser();
        final String username = context.getUserContext().getUser().getUserName();
        
        final List<EOPermission> permissions = collectPermissionsOfUser(username, context);
        uc.setPermissions(permissions);
        // Groups are fetched separately from collectPermissionsOfUser, so the realm is asked for
        // this user's groups twice per request.
        final List<EOGroup> groups = realmAcessAgent.getGroupsOfUser(username, context);
        // Bundles the user, their groups, their effective permissions and the permissions of all
        // roles for the client.
        final EOUserAndGroupAndPermissions userData = new EOUserAndGroupAndPermissions(
                user, groups, permissions, permissionRequestHandler.getAllRolesPermissions(context));

            
        final EOLoginResponse response = new EOLoginResponse(context.getUserContext().getSessionID(), userData, serverInfo, null, "loginOk"); //$NON-NLS-1$
            
            
        // A non-empty licensedAppl means the client brings its own license. It is checked only
        // against the encoded set: licenseManager is not called and no license handle is stored. A
        // null or empty value uses the server's license manager instead.
        if((licensedAppl!=null) && (licensedAppl.length()>0)){
            if(encodedAcceptedLicenseApplicationIDs.contains(licensedAppl)){
                final EOLicenseInfo licenseInfo = new EOLicenseInfo();
                licenseInfo.setLicenseAvailable(true);
                response.setLicenseInfo(licenseInfo);
                
                if (logger.isDebugEnabled()) {
                    logger.debug("checkLogin() - Use license from client for application: "+licensedAppl);
                }
                
            }else{
                final EOLicenseInfo licenseInfo = new EOLicenseInfo();
                licenseInfo.setLicenseAvailable(false);
                response.setLicenseInfo(licenseInfo);
                
                // Overrides "loginOk"; the session stays valid on the server.
                response.setLoginStatus("noLicenseAvailable");//$NON-NLS-1$ 

                
                if (logger.isDebugEnabled()) {
                    logger.debug("checkLogin() - Can not use license from client for application: "+licensedAppl);
                }
            }
            
        }else{
            // Identifies the requester to the license manager, for example "u1 (User One) @ pc7"
            // for user name u1, display name User One and client name pc7.
            String requesterInfo = user.getUserName()+" ("+user.getDisplayName()+")";
            requesterInfo += " @ "+context.getUserContext().getClientName();
            
            EOLicenseInfo licenseInfo = null;
            // A non-empty requestedLicensedAppl selects the overload that asks for that
            // application's license; otherwise the overload without an application is used.
            if((requestedLicensedAppl!=null)&&(requestedLicensedAppl.length()>0)){
                licenseInfo = licenseManager.verifyLicenseForUser(requesterInfo, requestedLicensedAppl);
            }else{
                licenseInfo = licenseManager.verifyLicenseForUser(requesterInfo);
            }
        
            response.setLicenseInfo(licenseInfo);
        
  
        
            // A handle is stored in the user context only when a license was granted.
            if (licenseInfo.isLicenseAvailable()) {
                    context.getUserContext().setLicenseHandle(licenseInfo.getHandle());
                    if (logger.isDebugEnabled()) {
                        logger.debug("checkLogin() - Successfully logged in user "+username+". SessionID: "+context.getSessionID());
                    }

            }else{
                // Same override as in the client-license branch.
                response.setLoginStatus("noLicenseAvailable");//$NON-NLS-1$ 

                if (logger.isDebugEnabled()) {
                    logger.debug("checkLogin() - No license available for user "+username);
                }
            } 
        }       

        return response;
    }
    

    /**
     * Builds a new object on each call from the realm type and its name or URL; every login
     * response, including "incompatibleClient", carries one.
     */
    public EOServerInfo getServerInfo() {
        return new EOServerInfo(realmAcessAgent.getRealmRepositoryType(), realmAcessAgent.getRealmRepositoryNameOrURL());
    }
    
    /**
     * Performes a user logout for the session context.
     *
     * @param context The request context
     * @return Null message
     */
    private EncodableObjectBase logout(final IRequestContext context) {
        // Ends the server session; the handler's response message is null.
        context.invalidateSession();
        return null;
    }
    
    /**
     * This method retrieves the user object for the username
     *stored in the current session context and sends it to the client.
     */
    private EncodableObjectBase getUserDetails(final IRequestContext context) throws EXServerException {
        // The user is copied and the groups are fetched fresh, but the permissions are those
        // cached in the session at the last login phase.
        final UserContext userContext = context.getUserContext();
        EOUserAndGroupAndPermissions userPrivs = null;

        try {

            userPrivs = new EOUserAndGroupAndPermissions(
                    userContext.getUser().copy(), getGroupsOfUser(userContext.getUser(), context), userContext.getPermissions(), permissionRequestHandler.getAllRolesPermissions(context));
        } catch (final EXServerException ex) {
            // Any EXServerException from these lookups is rethrown as
            // SeriousErrorException/DatabaseError, keeping only its localized message.
            throw new EXServerException("SeriousErrorException", "DatabaseError", ex.getLocalizedMessage());
        }
        return userPrivs;
    }
    
    
    /**
     * Dump, clear and restore are delegated entirely to the realm agent, so what they cover
     * depends on the chosen repository.
     */
    public void dumpData(final File dumpDirectory, final IRequestContext context) throws EXServerException{
        realmAcessAgent.dumpData(dumpDirectory, context);
    }

    protected void clearData(final IRequestContext context)throws EXServerException {
        realmAcessAgent.clearData(context);
    }

    public void restoreData(final ServerDumpFileAccess_ForServer dumpFile, final IRequestContext context) throws EXServerException {
        realmAcessAgent.restoreData(dumpFile, context);
    }

	@Override
	public EOList<EOGroup> getGroupsOfUser(EOUser user, IRequestContext context) throws EXServerException {
		// Only the user's name is passed to the realm; the agent's list is wrapped in an EOList
		// for encoding.
		return new EOList<EOGroup>(realmAcessAgent.getGroupsOfUser(user.getUserName(), context));
	}

	@Override
	public boolean userExists(String userName, IRequestContext context) throws EXServerException {
		// Delegates to the realm agent, so the answer depends on the configured repository.
		return realmAcessAgent.userExists(userName, context);
	}

	public boolean groupExists(String groupName, IRequestContext context) throws EXServerException {
	    return realmAcessAgent.groupExists(groupName, context);
	}

    /**
     * The user's direct permissions come first, then each group's permissions in the order the
     * realm returns the groups. Nothing is removed as a duplicate. For example, 2 direct
     * permissions and groups A with 1 and B with 3 give a list of 6 entries. A permission held
     * both directly and through a group appears twice.
     */
    private List<EOPermission> collectPermissionsOfUser(String userName,
            IRequestContext context) throws EXServerException {
        List<EOPermission> permissions = new ArrayList<EOPermission>();
        final List<EOPermission> userPermissions = permissionRequestHandler.getPermissionsOfUser(userName, context);
        permissions.addAll(userPermissions);
        final List<EOGroup> groups = realmAcessAgent.getGroupsOfUser(userName, context);
        final Iterator<EOGroup> iGroups = groups.iterator();
        while(iGroups.hasNext()) {
              final EOGroup group = iGroups.next();
              final List<EOPermission> groupPermissions = permissionRequestHandler.getPermissionsOfGroup(group.getGroupName(), context);
              permissions.addAll(groupPermissions);
        }
        return permissions;
    }
}
