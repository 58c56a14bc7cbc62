package de.welreren.psc.server.context;

/**
 * Implementing elements will be registered at the UserContext filled with application-specific client session data.
 * UserContext needs information about clients holding session data, so it can invalidate the session as a whole or
 * a part of it.
 */
public interface IApplicationContextElement {
	/**
	 * called from UserContext, when the client's session has expired.
	 */
	void sessionLost();
}
