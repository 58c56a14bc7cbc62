package de.welreren.psc.server;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.RequestContextManager;
import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.server.scheduler.RequestScheduler;
import de.welreren.psc.shared.message.CompressionType;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOLoginResponse;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXNeedReloginException;

import java.io.InputStream;

import javax.servlet.http.HttpSession;

/**
 * Facade object to hide Servlet 
 * Single point of entrance for Servlet to server-functionality. 
 */

public class PSCServerFacade {

  private static final ILogger logger = Logger.getLogger(PSCServerFacade.class);

  RequestScheduler requestScheduler;
  protected RequestContextManager requestContextManager;
  private UserContextManager userContextManager;

  public void destroy() {
    // construct may not have run, e.g. after a failed initialization, so the scheduler can be null
    // here.
    if (requestScheduler!=null) {
      requestScheduler.destroy();
    }
  }

  /**
   * Must be called before any request is processed; the request scheduler exists only from here
   * on.
   */
  public void construct(RequestBroker p_requestbroker, RequestContextManager p_reqConPool,
                          UserContextManager  p_userContextManager, FileTransferServer p_fileTransferServer) {
    this.requestContextManager = p_reqConPool;
    this.userContextManager = p_userContextManager;
    requestScheduler = new RequestScheduler(p_reqConPool, p_requestbroker, p_fileTransferServer);
  }
  
  protected RequestContextManager getRequestContextPool() {
    return requestContextManager;
  }

  public UserContextManager getUserContextManager() {
    return userContextManager;
  }

  /**
   * Process a request to start a new session (either relogin due to
   * timeout or login).
   *
   * @param inp input stream containing the request as serialized EncodableObject XML
   * @param requestCompressionType the compression type used for the request
   * @param session HTTP Servlet session object  
   * @param clientName description of the client
   * @param preAuthenticatedUser user authenticated by the servlet container, or <code>null</code>
   * @return the server response
   */
  protected EOServerResponse processNewSessionRequest(InputStream inp, CompressionType requestCompressionType,  HttpSession session, String clientName, String preAuthenticatedUser) throws EXNeedReloginException {
    EOServerResponse toReturn;
    // Entry point for a raw request stream; the request is decoded from it.
    toReturn = processNewSessionRequest(null, inp, requestCompressionType, session,clientName,preAuthenticatedUser);
    return toReturn;
  }

  /**
   * Process a request to start a new session (either relogin due to
   * timeout or login).
   *
   * @param req the (decoded) client request.
   * @param session HTTP Servlet session object
   * @param clientName description of the client
   * @return the server response
   */
  public EOServerResponse processNewSessionRequest(EOClientRequest req, HttpSession session, String clientName) throws EXNeedReloginException {
    EOServerResponse toReturn;
    // Entry point for an already decoded request; no stream, compression type or container user is
    // involved.
    toReturn = processNewSessionRequest(req, null, null, session, clientName, null);
    return toReturn;
  }

    /**
     * Either req is given, or the request is decoded from inp using requestCompressionType. A
     * decoding failure is only logged and yields null, which the servlet replaces with an error
     * response.
     */
    private EOServerResponse processNewSessionRequest(EOClientRequest req, InputStream inp, CompressionType requestCompressionType,HttpSession httpSession, String clientName, String preAuthenticatedUser) throws EXNeedReloginException {
    EOClientRequest clientRequest;
    if (req == null) {
      EncodableObjectBase rootObject = null;
      try {
        rootObject = requestContextManager.decodeRequestInputStream(inp, requestCompressionType);
      } catch (EXDecoderException ex) {
        logger.error("could not decode xml", ex);
      }
      if( rootObject == null) {
        return null;
      }
      clientRequest = (EOClientRequest) rootObject;
    } else {
      clientRequest = req;
    }
    // Only the User/Login request creates a user context; every other request on a new session
    // raises EXNeedReloginException.
    if("User".equals(clientRequest.getReqGroup()) && "Login".equals(clientRequest.getReqSubID())){
      //  Login Request

      UserContext ucon = userContextManager.createNewUserContext(httpSession, clientName);
      EOGenericMessage eoParams;
      EOServerResponse toReturn;
      eoParams = (EOGenericMessage) clientRequest.getReqParam();
      // The attribute is added even when the value is null, i.e. when the container authenticated
      // no one.
      eoParams.addAttribute("userAuthententicatedByServletContainer", preAuthenticatedUser);
      toReturn = processRequest(clientRequest, inp, requestCompressionType, ucon);
      EOLoginResponse loginResponse = (EOLoginResponse) toReturn.getResponseData();
      // Any status other than "loginOk", or a missing login response, invalidates the session; the
      // notification serial is cleared only when a login response with a failed status exists.
      if (loginResponse != null && loginResponse.getLoginStatus().equals("loginOk")) {
        if (logger.isDebugEnabled())
          logger.debug("processNewSessionRequest() - " +
              "Successfull logged in user " + ucon.getUserName() + ". SessionID: " + httpSession.getId());
      } else {
        try {
          httpSession.invalidate();
        } catch (IllegalStateException ise) {
          logger.debug("Error when invalidating session.\n", ise);
        }
        //render latestSerial obsolete
        if (loginResponse != null && !loginResponse.getLoginStatus().equals("loginOk"))
          toReturn.attachLatestNotificationPacketSerial(null);
      }
      return toReturn;
    }
    else{ //Not Login Request; send exception (client will relogin)
      throw new EXNeedReloginException("NeedReloginException",
          "Session timed out or invalid please try to relogin.");
    }
  }

  protected EOServerResponse processRequest(InputStream inp, CompressionType requestCompressionType, UserContext ucon) {
    return this.processRequest(null, inp, requestCompressionType, ucon);
  }

  private EOServerResponse processRequest(EOClientRequest req, InputStream inp, CompressionType requestCompressionType, UserContext ucon) {
    Thread currentThread = Thread.currentThread();
    String originalThreadName = null;
    originalThreadName = currentThread.getName();
    // The session ID is appended to the thread name for the duration of the request, e.g. "http-1"
    // becomes "http-1-ABC".
    if (originalThreadName != null && ucon != null && ucon.getSessionID() != null)
      currentThread.setName(originalThreadName + "-" + ucon.getSessionID());
    try {
      return requestScheduler.scheduleRequest(req, inp, requestCompressionType, ucon);
    } finally {
      // The original name is restored in all cases, so a reused container thread does not keep the
      // previous session's ID.
      if (originalThreadName != null)
        currentThread.setName(originalThreadName);
    }
  }

}
