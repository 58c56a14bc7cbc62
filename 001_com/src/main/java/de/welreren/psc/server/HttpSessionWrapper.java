/*
 * Stores an HTTP session's ID and creation time together with the startup timestamp of the
 * UserContextManager that is current at construction, so that a session can later be matched
 * against it with attributesMatch. One manager is held statically for all instances. It is told
 * when an instance is unbound from its session, and when the container serializes or deserializes
 * one. An instance whose startup timestamp differs from that manager's counts as stale, and only a
 * debug line is logged for it.
 */
package de.welreren.psc.server;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.server.context.UserContextManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class HttpSessionWrapper implements Serializable, HttpSessionBindingListener {
   
	private final static ILogger        logger          = Logger.getLogger(HttpSessionWrapper.class);
    public   static final String        SESSION         = "session";
   
    /**
     * Because it is static, it is never serialized and is shared by all instances; only the first
     * constructor call sets it, and managers passed in later are ignored.
     */
    private static UserContextManager userContextManager           = null;
    private final String              httpSessionID;
    private final long                httpSessionCreationTime;
    private final String              startupTimeStamp;

    public HttpSessionWrapper(String  anHttpSessionID,
                              long    anHttpSessionCreationTime,
                              UserContextManager userContextManagerToWrap){
       super();

       httpSessionID               =  anHttpSessionID;
       httpSessionCreationTime     =  anHttpSessionCreationTime;
       this.startupTimeStamp       =  userContextManagerToWrap.getStartupTimeStamp();
       
       synchronized (HttpSessionWrapper.class) {
          if (HttpSessionWrapper.userContextManager == null){
             HttpSessionWrapper.userContextManager = userContextManagerToWrap;
          }
       }
    }

    /**
     * All three values must agree, and a null stored ID or timestamp never matches;
     * refUserContextManager is only dereferenced once the ID and creation time have matched.
     */
    public boolean attributesMatch(String refHttpSessionID, long refHttpSessionCreationTime, UserContextManager refUserContextManager){
       if (httpSessionID               == null ||
           httpSessionID.equals(refHttpSessionID) == false) return false;
       if (httpSessionCreationTime     != refHttpSessionCreationTime) return false;
       if (startupTimeStamp            == null ||
           startupTimeStamp.equals(refUserContextManager.getStartupTimeStamp()) == false) return false;
       return true;
    }

    public String getHttpSessionID(){
       return httpSessionID;
    }

    public String getStartupTimeStamp(){
       return startupTimeStamp;
    }

    /**
     * Nulls print as "-", e.g. (httpSessionID="abc", startupTimeStamp="-",
     * httpSessionCreationTime="5").
     */
    public String getAttributeTupleForLog(){
       return "(httpSessionID=\"" + (httpSessionID != null ? httpSessionID : "-") + "\", " +
              "startupTimeStamp=\"" + (startupTimeStamp != null ? startupTimeStamp : "-") + "\", " +
              "httpSessionCreationTime=\"" + httpSessionCreationTime + "\")";
    }

    public void valueBound(HttpSessionBindingEvent event) {
    }

    /**
     * <code>valueUnbound</code> method of implementation of
     * <code>HttpSessionBindingListener</code> used for removing
     * UserContext after closing current session.
     *
     * @param event an <code>HttpSessionBindingEvent</code> value
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
       // This is null only while no instance has been constructed in this class loader, e.g. when
       // instances exist only through deserialization.
       if (userContextManager != null ) {
          userContextManager.removeContext(this);
       }
       else{
          logger.debug("Stale session" + getAttributeTupleForLog() + " deleted.");
       }
    }

    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        synchronized (HttpSessionWrapper.class){
           // The stream holds only the three instance fields, and the manager is notified only
           // when the timestamp shows that this instance belongs to it.
           if (userContextManager != null && startupTimeStamp.equals(userContextManager.getStartupTimeStamp())){
              userContextManager.sessionSerializationTriggered(this);
           }
           else {
              logger.debug("Re-Serialization of stale session" + getAttributeTupleForLog() + ".");
           }
        }
	}

    private void readObject(ObjectInputStream in)throws IOException,  ClassNotFoundException{
        // The fields are restored first, so the comparison below uses the deserialized timestamp.
        in.defaultReadObject();  
        synchronized (HttpSessionWrapper.class){
           if (userContextManager != null && startupTimeStamp.equals(userContextManager.getStartupTimeStamp())){
              userContextManager.sessionDeSerializationTriggered(this);
           }
           else {
              logger.debug("De-Serialization of stale session" + getAttributeTupleForLog() + ".");
           }
		}
    }
    
}
