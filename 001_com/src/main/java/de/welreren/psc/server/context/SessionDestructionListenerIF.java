package de.welreren.psc.server.context;

public interface SessionDestructionListenerIF{
    /** Callback function for a PSCSession that is beeing destroyed.
     *
     * @param sessionID
     * @param userContext
    */
    void sessionDestroyed(String sessionID,UserContext userContext);
}
