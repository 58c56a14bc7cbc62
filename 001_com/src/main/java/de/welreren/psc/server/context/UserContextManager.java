package de.welreren.psc.server.context;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.server.HttpSessionState;
import de.welreren.psc.server.HttpSessionWrapper;
import de.welreren.psc.server.PSCAbstractServerFactory;
import de.welreren.psc.server.requesthandlers.RHUserRequestHandler;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This class manages all {@link UserContext}s that are referenced by
 * {@link SessionTableEntry}s.
 */
public class UserContextManager {

	private static final ILogger logger = Logger.getLogger(UserContextManager.class);
	
	/**
	 * The ID and context are fixed per entry. Only the state changes, through the serialization
	 * callbacks.
	 */
	private static class SessionTableEntry {
		public final String httpSessionID;
		public final UserContext userContext;
		public HttpSessionState state;
		
		public SessionTableEntry(String httpSessionID, UserContext userContext, HttpSessionState state) {
			this.httpSessionID = httpSessionID;
			this.userContext = userContext;
			this.state = state;
		}
	}
	
	/**
	 * Table mapping HTTP session IDs to UserContext (and a status indicator of type {@link HttpSessionState})
	 */
	private final Map<String, SessionTableEntry> sessionTable = Collections.synchronizedMap(new HashMap<String, SessionTableEntry>());

	/**
	 * The global factory for all server objects.
	 */
	private PSCAbstractServerFactory sf;

	/**
	 * Vector for those objects that have registered as
	 * SessionDestructionListeners and that thus will be notified when
	 * a session (i.e. a UserContext) is destroyed.
	 */
	private final Vector<SessionDestructionListenerIF> sessionListeners = new Vector<SessionDestructionListenerIF>();
	
	/**
	 * A timestamp representing the time when this manager was created. It is used to check
	 * whether a {@link HttpSessionWrapper} belongs to the current server instance or to a previous one.
	 */
	public final String startupTimeStamp = new Timestamp(System.currentTimeMillis()).toString();
	
	/**
	 * Value that is used to indicate an unknown/uninitialized field value in a Session Table exzerpt.
	 */
	private static final String VALUE_UNKNOWN = "-";
	
	/**
	 * String that is used to separate columns in a Session Table exzerpt.
	 */
	private static final String COLUMN_SEPARATOR = ", ";

	/**
	 * String that is used to separate rows in a Session Table exzerpt.
	 */
	private static final String ROW_SEPARATOR = "\n";
	
	
	/**
	 * Stores the server factory.
	 */
	public void construct(PSCAbstractServerFactory serverFactory, RHUserRequestHandler userManager){
		// Removal uses this factory for the license manager and the notification bus, so this must
		// be called before any context is removed.
		this.sf = serverFactory;
	}
	
	/**
	 * Logs the UserContexts that still exist at shutdown.
	 */
	public void destroy() {
		// Only logs; contexts still present are not removed or destroyed here.
		logger.debug("The following UserContexts existed at server shutdown:\n" +
				 this.getSessionTableContentsAsString());
	}

	/**
	 * Returns a timestamp representing the time when this manager was created. It is used to check
	 * whether a {@link HttpSessionWrapper} belongs to the current server instance or to a previous one.
	 * @return  a String representing the time-stamp
	 */
	public String getStartupTimeStamp() {
		return startupTimeStamp;
	}

	/**
	 * Creates a new UserContext for the provided {@link HttpSession} and adds a new mapping of
	 * the ID of the provided {@link HttpSession} to the new UserContext to the session table.
	 * 
	 * An existing value of the session attribute "session" is removed and replaced
	 * by a new {@link HttpSessionWrapper}. A value that is not a {@link HttpSessionWrapper} is logged as an error.
	 * 
	 * @param httpSession  the {@link HttpSession} associated with the new UserContext to be created
	 * @param clientName  the name of the client
	 * @return  a reference to the new UserContext
	 */
	public UserContext createNewUserContext(HttpSession httpSession, String clientName){
		String httpSessionID = httpSession.getId();
		
		UserContext userContext = null;

		// A duplicate is only logged. The put below replaces the existing entry without the
		// cleanup that removeContext performs.
		if(this.sessionTable.get(httpSessionID) != null){
			logger.error("A new UserContext for HttpSession (httpSessionID=\"" + httpSessionID +
					"\") was requested, although a UserContext for this HttpSession already exists." + ", " +
					"Current SessionTable entry for the above httpSessionID:" + ROW_SEPARATOR +
					this.getSessionTableExzerptForEntryAsString(this.sessionTable.get(httpSessionID)) + ROW_SEPARATOR
			);
		}
		
		Object attrValue = httpSession.getAttribute("session");
		if(attrValue != null && !(attrValue instanceof HttpSessionWrapper)){
			logger.error("UserContextManager: HttpSession attributename conflict detected for attribute \"" + "session" + "\". " +
					"This attribute was detected to have the following unknown/alien Object bound to it: " +
					attrValue
			);
		}
		// Remove the current HttpSessionWrapper (if existing) before registering a new one
		httpSession.removeAttribute("session");
		
		// create new UserContext
		userContext = new UserContext(httpSessionID, httpSession.getCreationTime(), clientName, this );
		
		synchronized(sessionTable){
			// A new entry starts as CREATED, so getContext returns it immediately.
			this.sessionTable.put(httpSessionID, new SessionTableEntry(httpSessionID, userContext, HttpSessionState.CREATED));
	    }
		//register the new HttpSessionWrapper
		httpSession.setAttribute("session", new HttpSessionWrapper(httpSessionID, httpSession.getCreationTime(), this));

		logger.debug("UserContext() - Created new user context for client " + clientName);
		return userContext;
	}
	
	/**
	 * Removes the UserContext referenced by the provided {@link HttpSessionWrapper},
	 * but only if the wrapper was created by the current server instance.
	 */
	public void removeContext(HttpSessionWrapper httpSessionWrapper){
		// Wrappers carry the startup stamp of the manager that created them. A wrapper restored
		// after a server restart has a different stamp, and its session ID is not in this
		// instance's table, so it is silently ignored.
		if(this.getStartupTimeStamp().equals(httpSessionWrapper.getStartupTimeStamp())) {
			String httpSessionID = httpSessionWrapper.getHttpSessionID();
			this.removeSessionTableEntryAndDestroyAssociatedUserContext(httpSessionID);
		}
	}
	
	/**
	 * Removes the UserContext associated with the provided httpSessionID.
	 * An error is logged if no such UserContext exists.
	 * 
	 * On removal, all registered {@link SessionDestructionListenerIF}s are notified,
	 * the license handle of the session is released and the notification buffer is
	 * unsubscribed from the notification bus.
	 */
	public void removeContext(String httpSessionID){
		SessionTableEntry sessionTableEntry = this.sessionTable.get(httpSessionID);
		
		if(sessionTableEntry == null){
			// Removal still proceeds; for a missing entry it only removes nothing from the table.
			logger.error("Removal of non-existing UserContext for HttpSession (httpSessionID=\"" + httpSessionID + "\") was requested.");
		}
		this.removeSessionTableEntryAndDestroyAssociatedUserContext(httpSessionID);
	}
	
	/**
	 * Removes and destroys the {@link SessionTableEntry} with the provided httpSessionID
	 * and the associated UserContext.
	 */
	private void removeSessionTableEntryAndDestroyAssociatedUserContext(String httpSessionID){
		
		SessionTableEntry sessionTableEntry = this.sessionTable.get(httpSessionID);
		
		if(sessionTableEntry != null){
			UserContext userContext = sessionTableEntry.userContext;
			try{
				// Notify registered SessionDestructionListeners
				for(Iterator<SessionDestructionListenerIF> iter = this.sessionListeners.iterator(); iter.hasNext();){
					// Each listener is wrapped separately so one failing listener neither blocks
					// the others nor skips the license release and unsubscription that follow.
					// Listeners run in registration order.
					try{
						iter.next().sessionDestroyed(httpSessionID, userContext);
					}
					catch(Throwable t){
						logger.error("UserContextManager() - Error while informing SessionDestructionListener.", t);
					}
				}

				// Release License Handle
				if(userContext.getLicenseHandle() != null){
					try{
						sf.getLicenseManager().releaseLicense(
							userContext.getLicenseHandle()
						);
					}
					catch(Throwable t){
						logger.error("UserContextManager() - Error while releasing License.", t);
					}
				}
				
				// Unsubscribe from ServerNotificationBus
				try{
					sf.getNotificationBus().unsubscribeEverything(
							userContext.getNotificationBuffer()
					);
				}
				catch(Throwable t){
					logger.error("UserContextManager() - Error while unsubscribing from ServerNotificationBus.", t);
				}

				// Notify and remove the application context elements
				for (Iterator<IApplicationContextElement> it = userContext.getApplicationContextData().values().iterator(); it.hasNext();) {
					// Each element is notified before it is removed from the user context's
					// application data, so the map ends up empty.
					it.next().sessionLost();
					it.remove();
				}
			}
			finally{
				// Runs even if one of the steps above throws, so the PSC session is always
				// invalidated once the entry is found.
				userContext.invalidatePSCSession(this);
				logger.debug("UserContextManager() - Removed the following Session:" + ROW_SEPARATOR +
			    	this.getSessionTableExzerptForEntryAsString(sessionTableEntry)
				);
			}
		}
		
		// The entry is removed only after all cleanup has run, so listeners and application
		// context elements still find the session through getContext while they are notified. For
		// an unknown ID this remove is the only effect.
		this.sessionTable.remove(httpSessionID);
	}

	/**
	 * Returns a list of all session IDs that are currently managed
	 * by the {@link UserContextManager}.
	 * @return a copy of the session IDs
	 */
	public List<String> getSessionIDs(){
		synchronized(sessionTable){
			// The copy is taken under the lock, so callers can iterate it freely. It does not
			// reflect later changes.
			return new ArrayList<String>(sessionTable.keySet());
	    }
	}
	
	/**
	 * Returns the {@link UserContext} associated with the provided {@link HttpSession}
	 * if the {@link HttpSession} is valid and its session table entry is in the state
	 * {@link HttpSessionState#CREATED} or {@link HttpSessionState#RECONSTRUCTED}.
	 * A corrupt session attribute is logged as an error.
	 * @param  httpSession  the httpSession whose associated UserContext is to be returned 
	 * @return  the associated UserContext (or null if the {@link HttpSession} is invalid or
	 *          if no associated UserContext could be found)
	 */
	public UserContext getContext(HttpSession httpSession){
		
		UserContextToReturnHolder: ;
		UserContext userContextToReturn = null;
		
		String httpSessionID = null;
		
		try{
			// getId throws IllegalStateException on an invalidated session. That case, like a null
			// session, is treated as having no context.
			httpSessionID =  (httpSession != null ? httpSession.getId() : null);
		}
		catch(IllegalStateException e){
			// happens when httpSession has been invalidated
			httpSessionID =  null;
		}

		if(httpSessionID != null){
			SessionTableEntry sessionTableEntry = this.sessionTable.get(httpSessionID);
			// A request for a session still marked SERIALIZED is reported here. The entry is not
			// returned below.
			if(sessionTableEntry != null && sessionTableEntry.state == HttpSessionState.SERIALIZED){
				logger.error("Possibly incorrect SessionTableEntry found:" + ROW_SEPARATOR +
						this.getSessionTableExzerptForEntryAsString(sessionTableEntry)
					);
			}
			
			// Check whether HttpSession is corrupted
			// (i.e. the HttpSession has no associated HttpSessionWrapper that matches the session table data anymore)
			Object attrValue = httpSession.getAttribute("session");
			// The corruption check applies only to entries that would be returned. The wrapper
			// must exist, have the right type and match this session's ID, creation time and
			// manager.
			if(sessionTableEntry != null &&
					(sessionTableEntry.state == HttpSessionState.CREATED || sessionTableEntry.state == HttpSessionState.RECONSTRUCTED) &&
					(attrValue == null || 
					 !(attrValue instanceof HttpSessionWrapper) ||
					 !((HttpSessionWrapper) attrValue).attributesMatch(httpSessionID, httpSession.getCreationTime(), this)
				    )
			){
				StringBuffer msg = new StringBuffer();
				msg.append("UserContext was detected to be associated with a corrupt HttpSession." + ROW_SEPARATOR +
						   "Session table Entry:" + ROW_SEPARATOR +
						   this.getSessionTableExzerptForEntryAsString(sessionTableEntry) +
						   "HttpSessionWrapper-Attribute:" + ROW_SEPARATOR);
				if(attrValue != null){
					if(attrValue instanceof HttpSessionWrapper){
						msg.append(
							((HttpSessionWrapper) attrValue).getAttributeTupleForLog() + ROW_SEPARATOR
						);
					}
					else{
						msg.append(
							attrValue.toString() + ROW_SEPARATOR
						);
					}
				}
				else{
					msg.append("<no value for this attribute>" + ROW_SEPARATOR);
				}
				
				logger.error(msg.toString());
			}
			
			// Only CREATED and RECONSTRUCTED entries yield a context. A SERIALIZED or missing
			// entry yields null. A context is returned even when the corruption check above has
			// just logged an error.
			if(sessionTableEntry != null && (sessionTableEntry.state == HttpSessionState.CREATED || sessionTableEntry.state == HttpSessionState.RECONSTRUCTED)){
				userContextToReturn = sessionTableEntry.userContext;
			}
		}
		return userContextToReturn;
	}

	/** 
	 * Returns a set of all license handles for which
	 * there exists a Session in the Session table.
	 * @return a set of all active LicenseHandle values
	 */
	public Set<String> getActiveLicenseHandles() {
		// A set, so a license handle shared by several sessions is listed once.
		Set<String> activeLicenseHandles = new HashSet<String>();
		// Iterating a view of a Collections.synchronizedMap requires holding the map's own lock.
		// Otherwise a concurrent put or remove can break the iteration.
		synchronized(this.sessionTable){
			for(
					Iterator<SessionTableEntry> iter = this.sessionTable.values().iterator();
					iter.hasNext();
			){
				SessionTableEntry sessionTableEntry = iter.next();
				String licenseHandle = sessionTableEntry.userContext.getLicenseHandle();
				if(licenseHandle != null){
					activeLicenseHandles.add(
							licenseHandle
					);
				}
			}
			return activeLicenseHandles;
			}
	}
		
	/** 
	 * Checks whether the Session table contains a SessionTableEntry
	 * which is associated with the given user name.
	 * @param userName
	 * @return true in case there already exists a Session for the given 
	 *             user, false otherwise
	 */
	public boolean userAlreadyLoggedIn(String userName) {
		synchronized(this.sessionTable){
			
			for(
					Iterator<SessionTableEntry> iter = this.sessionTable.values().iterator();
					iter.hasNext();
			){
				SessionTableEntry sessionTableEntry = iter.next();
				if(sessionTableEntry.userContext != null){
					// The user name must match exactly; the comparison is case-sensitive.
					if(sessionTableEntry.userContext.getUserName().equals(userName)){
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Registers a SessionDestructionListener that is notified via
	 * {@link SessionDestructionListenerIF#sessionDestroyed(String, UserContext)}
	 * when a UserContext is removed.
	 *  
	 * @param sessionDestructionListener  the SessionDestructionListenerIF that is to be registered.
	 */
	public void registerSessionListener(SessionDestructionListenerIF sessionDestructionListener){
		// Vector allows duplicates, so a listener added twice is notified twice. Unregistering
		// removes only the first occurrence.
		this.sessionListeners.add(sessionDestructionListener);
	}
	
	/**
	 * @see #registerSessionListener(de.welreren.psc.server.context.SessionDestructionListenerIF)
	 * @param sessionDestructionListener
	 */
	public void unregisterSessionListener(SessionDestructionListenerIF sessionDestructionListener){
		this.sessionListeners.remove(sessionDestructionListener);
	}

	
	/**
	 * Is called when a user has been deleted. Invalidates all
	 * UserContexts associated with the given user name.
	 * @param userName
	 */
	public void userDeleted(String userName) {
		// Collect the affected UserContexts first and invalidate them outside the lock
		List<UserContext> userContextsOfDeletedUser = new LinkedList<UserContext>();  
		synchronized(this.sessionTable){
			for(Iterator<SessionTableEntry> iter = this.sessionTable.values().iterator(); iter.hasNext(); ){
				SessionTableEntry sessionTableEntry = iter.next();
				if((sessionTableEntry.userContext != null) &&
				   (sessionTableEntry.userContext.getUserName() != null) &&
				   (sessionTableEntry.userContext.getUserName().equals(userName)))
				{
					userContextsOfDeletedUser.add(sessionTableEntry.userContext);
				}
			}
		}
		//invalidate all the UserContexts which are associated with this user
		for(Iterator<UserContext> iter = userContextsOfDeletedUser.iterator(); iter.hasNext(); ){
			UserContext ctx = iter.next();
			// Invalidation runs outside the lock on the collected list, so it cannot block other
			// table access.
			ctx.invalidatePSCSession();
		}
		
	}


	/**
	 * Does nothing.
	 * @param userName  the name of the user whose data has changed
	 * @param context   the {@link IRequestContext} of the request
	 */
	@Deprecated
	public void userDataChanged(String userName, IRequestContext context){
	}
	
	/**
	 * Sets the session table entry referenced by the provided {@link HttpSessionWrapper}
	 * into the state {@link HttpSessionState#SERIALIZED}, if the wrapper was created by
	 * the current server instance.
	 * @param httpSessionWrapper  the {@link HttpSessionWrapper} which we are prompted to set into the state {@link HttpSessionState#SERIALIZED} 
	 */
	public void sessionSerializationTriggered(HttpSessionWrapper httpSessionWrapper){
		// Same stamp check as in removeContext; wrappers of an earlier server instance are
		// ignored.
		if(this.getStartupTimeStamp().equals(httpSessionWrapper.getStartupTimeStamp())) {
			String httpSessionID = httpSessionWrapper.getHttpSessionID();
			SessionTableEntry sessionTableEntry = this.sessionTable.get(httpSessionID);
			
			if(sessionTableEntry != null){
				HttpSessionState oldstate = sessionTableEntry.state;
				// From now on getContext returns null for this session until deserialization sets
				// RECONSTRUCTED.
				sessionTableEntry.state = HttpSessionState.SERIALIZED;
				HttpSessionState newstate = sessionTableEntry.state;
				
				logger.debug("UserContextManager: Serialization of HTTP Session (ID=\"" + httpSessionID +
						"\") with associated PSC Session requested (oldstate=\"" + oldstate + "\", newstate=\"" + newstate + "\").");
			}
			else{
				logger.error("UserContextManager: Serialization of HTTP Session (ID=\"" + httpSessionID +
						"\") requested. No related PSC Session found!");
			}
		}
	}
	
	/**
	 * Sets the session table entry referenced by the provided {@link HttpSessionWrapper}
	 * into the state {@link HttpSessionState#RECONSTRUCTED}, if the wrapper was created by
	 * the current server instance.
	 *      
	 * @param httpSessionWrapper  the {@link HttpSessionWrapper} which we are prompted to set into the state {@link HttpSessionState#RECONSTRUCTED} 
	 */
	public void sessionDeSerializationTriggered(HttpSessionWrapper httpSessionWrapper){
		if(this.getStartupTimeStamp().equals(httpSessionWrapper.getStartupTimeStamp())) {
			String httpSessionID = httpSessionWrapper.getHttpSessionID();
			
			SessionTableEntry sessionTableEntry = this.sessionTable.get(httpSessionID);
			if(sessionTableEntry != null){
				HttpSessionState oldstate = sessionTableEntry.state;
				// Makes the context visible to getContext again.
				sessionTableEntry.state = HttpSessionState.RECONSTRUCTED;
				HttpSessionState newstate = sessionTableEntry.state;
				
				logger.debug("UserContextManager: De-Serialization of HTTP Session (ID=\"" + httpSessionID +
						"\") with associated PSC Session requested (oldstate=\"" + oldstate + "\", newstate=\"" + newstate + "\").");
			}
			else{
				logger.error("UserContextManager: Deserialization of HTTP Session (ID=\"" + httpSessionID +
						"\") requested. No related PSC Session information found!");
			}
		}
	}

	private String getSessionTableHeaderAsString(){
		
		StringBuffer result = new StringBuffer();
	
		// row header
		result.append(
				"HttpSessionID" + COLUMN_SEPARATOR +
				"SessionState" + COLUMN_SEPARATOR +
				"UserName" + COLUMN_SEPARATOR +
				"ClientName" + COLUMN_SEPARATOR +
				"CreationTime" + COLUMN_SEPARATOR +
				"LastRequestTime" + COLUMN_SEPARATOR +
				"LicenseHandle"
		);

		return result.toString();
	}

	/**
	 * Columns must stay in the same order as the header. Missing values print as "-". Times use
	 * java.sql.Timestamp's text form, yyyy-mm-dd hh:mm:ss.f.
	 */
	private String getSessionTableEntryAsString(SessionTableEntry sessionTableEntry){
		
		StringBuffer result = new StringBuffer();
		
		UserContext userContext = sessionTableEntry.userContext;
		
		// httpSessionID
		String paramHttpSessionID = sessionTableEntry.httpSessionID;
		if(paramHttpSessionID == null){
			paramHttpSessionID = VALUE_UNKNOWN;
		}
		result.append(paramHttpSessionID);
		result.append(COLUMN_SEPARATOR);
		
		// httpSessionState
		String paramHttpSessionState = VALUE_UNKNOWN;
		if(sessionTableEntry.state != null){
			paramHttpSessionState = sessionTableEntry.state.toString();
		}
		result.append(paramHttpSessionState);
		result.append(COLUMN_SEPARATOR);
		
		// UserName
		String paramUserName = VALUE_UNKNOWN;
		if(userContext != null && userContext.getUserName() != null){
			paramUserName = userContext.getUserName();
		}
		result.append(paramUserName);
		result.append(COLUMN_SEPARATOR);
	
		// ClientName
		String paramClientName = VALUE_UNKNOWN;
		if(userContext != null && userContext.getClientName() != null){
			paramClientName = userContext.getClientName();
		}
		result.append(paramClientName);
		result.append(COLUMN_SEPARATOR);
	
		// CreationTime
		String paramCreationTime = VALUE_UNKNOWN;
		if(userContext != null){
			paramCreationTime = new Timestamp(userContext.getCreationTime()).toString();
		}
		result.append(paramCreationTime);
		result.append(COLUMN_SEPARATOR);
		
		// LastRequestTime
		String paramLastRequestTime = VALUE_UNKNOWN;
		if(userContext != null){
			paramLastRequestTime = new Timestamp(userContext.getLastRequestTime()).toString();
		}
		result.append(paramLastRequestTime);
		result.append(COLUMN_SEPARATOR);
		
		// LicenseHandle
		String paramLicenseHandle = VALUE_UNKNOWN;
		if(userContext != null && userContext.getLicenseHandle() != null){
			paramLicenseHandle = userContext.getLicenseHandle();
		}
		result.append(paramLicenseHandle);
		
		return result.toString();
	}

	/**
	 * A header line and one row, each ending with ROW_SEPARATOR, so text appended afterwards
	 * starts on a new line.
	 */
	private String getSessionTableExzerptForEntryAsString(SessionTableEntry sessionTableEntry){
		
		StringBuffer result = new StringBuffer();
		
		result.append(
				this.getSessionTableHeaderAsString() + ROW_SEPARATOR
		);
		result.append(
				this.getSessionTableEntryAsString(sessionTableEntry) + ROW_SEPARATOR
		);
		
		return result.toString();
	}

	private String getSessionTableContentsAsString(){
		
		StringBuffer result = new StringBuffer();
		
		result.append(
			this.getSessionTableHeaderAsString() + ROW_SEPARATOR
		);
		
		// The lock is held for the whole table, so the dump is a consistent snapshot.
		synchronized(this.sessionTable){
			for(Iterator<SessionTableEntry> iterator = this.sessionTable.values().iterator(); iterator.hasNext();){
				SessionTableEntry sessionTableEntry = iterator.next();
				result.append(
						this.getSessionTableEntryAsString(sessionTableEntry) + ROW_SEPARATOR
				);
			}
		}
		
		return result.toString();
	}
}
