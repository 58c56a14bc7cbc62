/*
 * Holds the state of one client session: its HTTP session ID and creation time, login state, the
 * logged-in user and permissions, request and touch timestamps, a notification buffer, a map of
 * application data, and a request table keyed by a newly generated protocol session ID. The
 * session moves from INITIAL to LOGGEDIN through loginCompletedsuccessfully and to INVALIDATED
 * through either invalidatePSCSession overload. The no-argument overload also removes the context
 * from its manager and disposes the request table, while the overload that takes the manager only
 * changes the state.
 */
package de.welreren.psc.server.context;

import com.velrevia.lib.UUIDGenerator;

import de.welreren.psc.server.scheduler.RequestTable;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserContext{
    
    /**
     * States are compared by reference; these three constants are the only instances, and their
     * names serve only toString.
     */
    private static final PSCSessionState SESSION_STATE_INITIAL = new PSCSessionState("INITIAL");
    private static final PSCSessionState SESSION_STATE_LOGGEDIN = new PSCSessionState("LOGGEDIN");
    private static final PSCSessionState SESSION_STATE_INVALIDATED = new PSCSessionState("INVALIDATED");
  
    private PSCSessionState pscSessionState = SESSION_STATE_INITIAL;
  
    private final UserContextManager userContextManager;

    private final String httpSessionID;
    private final long httpSessionCreationTime;
    private String clientName = "unknown";
    private String licenseHandle = null;

    private long lastRequestTime = 0L;
    private long lastTouchTime = 0L;

    private final NotificationBuffer notificationBuffer;
    private final Map<String, IApplicationContextElement> applicationContextData;

    /**
     * Starts as a fresh EOUser rather than null, so getUser returns an uninitialized user before
     * login.
     */
    private EOUser user = new EOUser();

    /**
     * Final list whose contents setPermissions replaces; getPermissions returns this same list, so
     * changes a caller makes to it show up here.
     */
    private final List<EOPermission> permissions = new ArrayList<EOPermission>();
    
    private final RequestTable requestTable;


    /**
     * Constructor for true UserContext.
     * 
     * @param httpSessionID
     * @param httpSessionCreationTime
     * @param clientName
     * @param userContextManager
     */
    public UserContext(
        String httpSessionID,
        long httpSessionCreationTime,
        String clientName,
        UserContextManager userContextManager)
    {
        this.httpSessionID = httpSessionID;
        this.httpSessionCreationTime = httpSessionCreationTime;
        this.clientName = clientName;
        this.userContextManager = userContextManager;

        notificationBuffer = new NotificationBuffer(this);        
        applicationContextData = new HashMap<String, IApplicationContextElement>();
    	// The protocol session ID is generated for each context and differs from the HTTP session
    	// ID.
    	String protocolSessionID = UUIDGenerator.getUniqueID();
        requestTable = new RequestTable(protocolSessionID, this);  
    }
    
    public String getUserName() {
        return user.getUserName();
    }
    
    public void setPermissions(List<? extends EOPermission> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }
    
    public String getSessionID() {
        return httpSessionID;
    }
    
    public String getClientName() {
        return clientName;
    }
    
    public List<? extends EOPermission> getPermissions() {
        return permissions;
    }

    public void setLicenseHandle(String handle){
        this.licenseHandle = handle;
    }
    
    public String getLicenseHandle(){
        return licenseHandle;
    }
    
    public NotificationBuffer getNotificationBuffer() {
        return notificationBuffer;
    }

    /**
     * Returns the user that is associated with this UserContext. If this is not yet the case, we return an
     * "uninitialized user"-EOUser, not null!<br>
     * <strong>Important: </strong> the UserContext must no longer be in its initial state when this method is called!<br>
     * 
     * @return the user that is associated with this UserContext
     */
    public EOUser getUser(){
        // The check only runs when assertions are enabled; otherwise the call still returns the
        // current user.
        assert(pscSessionState != SESSION_STATE_INITIAL):"Suspicious call to getUser() - no User is currently associated with this user context";
        return user;
    }
  
    public void loginCompletedsuccessfully(EOUser p_user) {
        pscSessionState = SESSION_STATE_LOGGEDIN;
        user = p_user;
    }
   
    public boolean isLoggedIn() {
        if(pscSessionState == SESSION_STATE_LOGGEDIN) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidatePSCSession(){
        // The state is set before the manager removes the context by its HTTP session ID, and the
        // request table is disposed after that.
        pscSessionState = SESSION_STATE_INVALIDATED;
        userContextManager.removeContext(httpSessionID);
        requestTable.dispose();
    }
    
    /**
     * For the owning manager, which asserts that it is the one passed in; the context is neither
     * removed nor is the request table disposed here.
     */
    public void invalidatePSCSession(UserContextManager p_userContextManager){
        assert(userContextManager == p_userContextManager);
        pscSessionState = SESSION_STATE_INVALIDATED;
    }
          
    public long getCreationTime() {
        return httpSessionCreationTime;
    }

    public void updateLastRequestTime() {
        // Both timestamps are milliseconds since the epoch and stay 0 until first set.
        lastRequestTime = System.currentTimeMillis();
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }

    public boolean isAdminUser(){
        // Scans from the end and returns true at the first permission whose subset type and subset
        // UID are both "SERVER" and whose operation is "adminServer"; an empty list gives false.
        for (int i = permissions.size()-1; i >= 0; i--){
            EOPermission permission = permissions.get(i);
            //Schnelle Rueckgabe, wenn das Recht gefunden wurde.
            if ( permission.getSubSetType().equals("SERVER") && 
                permission.getSubSetUID().equals("SERVER") &&
                permission.getOperation().equals("adminServer")
                ){
                return true;
            }
        }    
        return false;        
    }           
      
    public Map<String, IApplicationContextElement>  getApplicationContextData() {        
        // Returns the live map, so entries a caller adds or removes change this context.
        return applicationContextData;
    }

    public RequestTable getRequestTable(){
        return requestTable;
    }
    
    
    /**
     * Does not override equals, so the reference comparisons against the constants decide the
     * state.
     */
    private static class PSCSessionState {
        private final String name;
        
        public PSCSessionState(String name) {
            this.name = name;
        }
        
        @Override
        public String toString() {
            return this.name;
        }
    }
}
