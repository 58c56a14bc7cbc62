package de.welreren.psc.server;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.psc.server.context.UserContext;
import de.welreren.psc.server.scheduler.ServerSegment;
import de.welreren.psc.server.webinterface.PSCWebInterfaceFactory;
import de.welreren.psc.server.webinterface.WebInterfaceModule;
import de.welreren.psc.shared.message.CompressionType;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXIllegalServerStateException;
import de.welreren.psc.shared.serverexceptions.EXNeedReloginException;
import de.welreren.psc.shared.serverexceptions.EXSeriousServerErrorException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.PropertyConfigurator;

/**
 * Generic superclass for all PSC Servlet implementations.
 * 
 * <p>
 * subclasses need implement the abstract method {@link PSCAbstractServlet#getServerFactory()}.
 * This factory is used to initialize the server and provides the server facade
 * and the log manager of the application.
 */

public abstract class PSCAbstractServlet extends HttpServlet {

  private static final ILogger LOGGER = Logger.getLogger(PSCAbstractServlet.class);

  private static final String FORGETAUTH_NO_LONGER_SUPPORTED_RESPONSE_CONTENT = "Requesting \"HTTP Error 401 - Unauthorized\" is no longer supported.";

  PSCServerLogMgr  logMgr;
  private FileTransferServer fileTransferMgr;

  private PSCAbstractServerFactory factory;

  private PSCServerFacade serverFacade;

  /** the webInterfaceModule is only accessed inside synchronized(this) */
  private volatile WebInterfaceModule webModuleSynchronized;

  public void destroy() {
    factory.destroy();
  }

  /**
   * Utility method to determine the hostname and username for display
   * in log messages.
   *
   * @param req the servlet request whose hostname and username
   * is to be determined.
   * @return description of client (used in message logs)
   */
  public String determineClientDescription(HttpServletRequest req) {
    String clientDesc = req.getRemoteAddr();
    if (!clientDesc.equals(req.getRemoteHost()))
      clientDesc = clientDesc + "(" + req.getRemoteHost() + ")";
    if (req.getRemoteUser() != null && !req.getRemoteUser().equals(""))
      clientDesc = req.getRemoteUser() + ":" + clientDesc;
    return clientDesc;
  }

  /**
   * Initializes the servlet. Sets up the internal components of the
   * server. This method should only be called once per server.
   * @param config the servlet configuration object
   * @exception throws a servlet exception if the server initialization fails
   *    while the server is in run level 0.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);

    // init log4j by file property
    String prefix = getServletContext().getRealPath("/");
    String file = getInitParameter("log4j-init-file");
    if(file != null) {
      // The log4j file name is resolved against the web application's real root directory, so a
      // relative init parameter works.
      File log4jInitFile = new File(new File(prefix), file);
      PropertyConfigurator.configure(log4jInitFile.getAbsolutePath());
    }

    try {
     factory = this.getServerFactory();
      // check if the initparam set in servlet contain jndi information for direct conection to a database outside of the servlets class
      String pFileName=getInitParameter(factory.getApplicationID()+ ".param");
      // With "jndi:" the entries under java:/comp/env/AC1 are written to an XML file
      // (JDBC-<application name>.xml), and that file's path becomes the parameter file.
      if( "jndi:".equals(pFileName)){
        // extract the necessary Jndi-Parameters and write them to XML-File format
        pFileName = getXMLtempParameterFileName();
        JndiConfigToXmlConverter.writeXMLConfigFile(pFileName,"java:/comp/env/AC1" , "ServerParameter", this);
      }
      // Without the init parameter, <web root>/<servlet name>/<application name>.xml is used, e.g.
      // servlet "psc" and application "Foo" give <web root>/psc/Foo.xml.
      if(pFileName==null){
        pFileName=getDefaultParameterFileName();
      }
      // Initializing the servlet
      fileTransferMgr = new FileTransferServer();
      String servletContextRealPath = getServletContext().getRealPath("/");
      File servletContextPath = new File(servletContextRealPath);
    // The server directory is the servlet-name folder under the web root, the same folder that
    // holds the default and JNDI-derived parameter files.
    File  path= new File(servletContextPath, getServletName());
      factory.initializeServlet(path.getAbsolutePath(),pFileName,fileTransferMgr);
      serverFacade = factory.getServerFacade();

      logMgr = factory.getLogMgr();

      PSCWebInterfaceFactory webInterfaceFactory = new PSCWebInterfaceFactory();
      webInterfaceFactory.construct(this, factory, serverFacade);

      // Published under the servlet's lock; doGet and doPost read it under the same lock so
      // request threads see the module set up here.
      synchronized (this) {
        webModuleSynchronized = webInterfaceFactory.getWebInterfaceModule();
      }
    } catch (de.welreren.psc.shared.serverexceptions.EXServerException ex) {
      // A failure in run level 0 aborts deployment; in higher run levels the servlet stays up, and
      // doPost answers client requests with error responses for run levels 1 to 3.
      if (factory.getRunLevel()==0)
        throw new ServletException("Error on servlet initialization: " + ex.getMessage() +
                                   "\n" + ex.getServerStackTrace());
      LOGGER.info("Error on servlet initialization: ", ex);
    }
  }

  protected abstract PSCAbstractServerFactory getServerFactory();

  /**
   * Handles an HTTP GET request.
   * @param req the servlet request
   * @param res the servlet response
   */
  protected void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {

    WebInterfaceModule webModule;
    // Takes a snapshot of the module under the lock and processes the request outside it, so
    // requests are not serialized.
    synchronized (this) {
      webModule = webModuleSynchronized;
    }
    if (webModule == null) {
      res.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
      return;
    }
    webModule.processRequest(req, res);
      
  }

  /**
   * Handle an HTTP POST request. Client requests, client segments, snoop and
   * forget-auth requests are dispatched by content type; all other requests
   * are handled by the web interface module.
   * @param req the request to handle
   * @param res the response to the request
   * @exception ServletException
   * @exception IOException
   */
  protected void doPost(HttpServletRequest req,
                        HttpServletResponse res)
      throws ServletException, IOException {
    HttpSession session = req.getSession(true);
    String contentType = req.getContentType();
    if (contentType == null) contentType = "";
		
    if (contentType.equals("psc-file-transfer")) {
      assert false:"Out of service";

      LOGGER.debug("Received old style file transfer request contentType=psc-file-transfer");
    } else if (contentType.equals("psc-client-request") ||
               contentType.equals("application/psc-client-request")) {
      // Normal client request for server operations
      switch(factory.getRunLevel()){
       case 1:
         {
      EXServerException ex = new EXIllegalServerStateException("NoConfigFile",
        "Cannot find configuration file");
           EOServerResponse toReturn;
           try {
             toReturn = new EOServerResponse(ex.convertToEOException());
             serializeResponseIntoResponseStreamAndCloseIt(toReturn, res,
                 CompressionType.NO_COMPRESSION);
           } catch (EXEncoderException ex1) {
             LOGGER.error("doPost() - Unexpected exception - probably I/O Problem - network  failure?", ex1);
           }
         return;}
         case 2:
         case 3:
         {
           EXServerException ex = new EXIllegalServerStateException("NoDatabase",
                   "Cannot access database");
           EOServerResponse toReturn;
           try {
             toReturn = new EOServerResponse(ex.convertToEOException());
             serializeResponseIntoResponseStreamAndCloseIt(toReturn, res,
                 CompressionType.NO_COMPRESSION);
           } catch (EXEncoderException ex1) {
             LOGGER.error("doPost() - Unexpected exception - probably I/O Problem - network  failure?", ex1);
           }
           return;}
      }
      try {
        InputStream is = req.getInputStream();
        EOServerResponse eosr = null;
        String requestCompressionHeader = req.getHeader("CompressionType");
        CompressionType requestCompressionType;
        // A missing header means an uncompressed request; an unknown name raises an IOException,
        // which the catch below turns into an invalidated session with no response written.
        if(requestCompressionHeader == null) {
          requestCompressionType = CompressionType.NO_COMPRESSION;
        }
        else {
          requestCompressionType = CompressionType.getCompressionTypeByName(requestCompressionHeader.trim());
          if(requestCompressionType == null) {
            throw new IOException("Unsupported Compression Type \"" + requestCompressionHeader + "\". Unable to decode client request.");
          }
        }              

        UserContext ucon;
        // A freshly created session never has a user context, so only a login request can succeed
        // on it.
        if (session.isNew()) {
          /* No actual processing; Return exception unless LoginRequest
            or create UserContext on positive LoginRequest */
          ucon = null;
        } else {
          /* Processing by server; retrieve associated UserContext */
          ucon = serverFacade. getUserContextManager().getContext(session);
        }
        if (ucon == null) {
          // Handles login request (no UserContext must exist); For all other requests creates EXNeedReloginException
          eosr = processNewSessionRequest(is, requestCompressionType, req);
        } else {
          eosr = serverFacade.processRequest(is, requestCompressionType, ucon);
        }

        /*
         * Determine the compression type to use for the response.
         * 
         * If the request was NOT compressed, the compression type for the response is
         * negotiated with the client using the PreferredCompressionTypes request headers.
         * Without such headers no compression is used.
         * 
         * If the request was already compressed, the response uses the same compression type
         * as the request.
         * 
         */
        CompressionType responseCompressionType;
        // For an uncompressed request the response uses the first type the client lists in
        // PreferredCompressionTypes; an empty list or undecodable headers keep NO_COMPRESSION. A
        // compressed request is answered in the same compression.
        if(requestCompressionType == CompressionType.NO_COMPRESSION) {
          responseCompressionType = CompressionType.NO_COMPRESSION;

          final Enumeration<String> compressionTypeHttpHeaderValues = req.getHeaders("PreferredCompressionTypes");
          if(compressionTypeHttpHeaderValues == null) {
            LOGGER.error("Unable to negotiate request/response CompressionType's different from " + CompressionType.NO_COMPRESSION.getName() + " because container does not allow access to header information.");
          }
          else {
            try {
              final List<CompressionType> decodedCompressionTypeHeaders = CompressionType.decodeCompressionTypeHttpHeaderValuesAsList(compressionTypeHttpHeaderValues);
              if(decodedCompressionTypeHeaders.size() > 0) {
                responseCompressionType = decodedCompressionTypeHeaders.get(0);
              }
            } catch (CompressionType.CompressionTypeHttpHeaderDecodingException e) {
              logCompressionTypeDecodingError(req, e);
            }
          }
        }
        else {
          responseCompressionType = requestCompressionType;
        }
          
        serializeResponseIntoResponseStreamAndCloseIt(eosr, res, responseCompressionType);
      } catch (Exception ex) {
        LOGGER.error("doPost() - Unexpected exception - probably I/O Problem - network  failure?", ex);
        try {
          // The session may already have been invalidated, e.g. by a failed login.
          session.invalidate();
        } catch (IllegalStateException e) {
          // no more treatment possible
        }
      }
    } else if (contentType.equals("application/psc-client-segment")) {
	  
     // Segments are refused in run levels 1 to 3; nothing is written to the response.
     switch(factory.getRunLevel()){
      case 1:
      case 2:
      case 3:
        LOGGER.error("received Request of type \"application/psc-client-segment\" "
            +"but the server was not yet ready for serving normal requests."
           + " Current runlevel:" + factory.getRunLevel());
        assert false;
        return;
     }

     try {
        UserContext ucon = serverFacade.getUserContextManager().getContext(session);
        
        assert req.getContentLength() > 0:"actually intended to check is the client sent a valid content length.";
        ServerSegment response = serverFacade.requestScheduler.processSegment(req.getInputStream(), ucon);
        
        res.setContentType("application/psc-server-segment");
        // The content length comes from the segment and must be set before the body is written,
        // while headers can still be changed.
        res.setContentLength(response.getTotalSegmentSize());
        ServletOutputStream outputStream = res.getOutputStream();
        try {
          response.serializeIntoStream(outputStream);
          outputStream.flush();
        } finally {
          outputStream.close();
        }
     } catch (Exception ex) {
       LOGGER.error("doPost() - Unexpected exception while processing segment - probably I/O Problem - network  failure?", ex);
     }
    } else if(contentType.equals("psc-client-snoop")) {
      try {
        // Snoop request used to trigger AutheticatedUser request --> sent authenticated user information to client (if any)
        if(req.getUserPrincipal() != null && req.getUserPrincipal().getName() != null && !"".equals(req.getUserPrincipal().getName())) {
          String username = req.getUserPrincipal().getName();
          String encodedUsername = java.net.URLEncoder.encode(username, "UTF-8");
          res.setHeader("AuthenticatedUser", encodedUsername);
        }
        // additionally -sent to client the AuthType exposed - then configuration on client
        String authType = req.getAuthType();
        // The servlet API auth type constants are mapped to client-side names; no auth type
        // becomes "NO_AUTH", and any other value is sent unchanged.
        if (authType == null ) authType="NO_AUTH";
        else if(authType.equals("BASIC")) authType="BASIC_AUTH";
        else if(authType.equals("FORM")) authType="FORM_AUTH";
        else if(authType.equals("CLIENT_CERT")) authType="CLIENT_CERT_AUTH";
        else if(authType.equals("DIGEST")) authType="DIGEST_AUTH";
        
        String encodedAuthType = java.net.URLEncoder.encode(authType, "UTF-8");
        res.setHeader("ObservedAuthType", encodedAuthType);
        
        OutputStream os = res.getOutputStream();
        os.write("SNOOP_RESPONSE_CONTENT".getBytes("UTF-8"));
        os.flush();
      }	catch (Exception ex) {
        LOGGER.error("doPost() - Unexpected exception while processing Snoop request - probably IOException - is client-connection ok?", ex);
      } 
    } else if (contentType.equals("psc-client-forgetauth")) {
      
      // The answer is a fixed text body only; no 401 status is set.
      OutputStream os = res.getOutputStream();
      os.write(FORGETAUTH_NO_LONGER_SUPPORTED_RESPONSE_CONTENT.getBytes("UTF-8"));
      os.flush();
    } else { // treat request as Web Browser (default) Request
      WebInterfaceModule webModule;
      synchronized (this) {
        webModule = webModuleSynchronized;
      }
      if (webModule == null) {
        res.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        return;
      }
      webModule.processRequest(req, res);
    }
  }

  /**
   * Serialize a server response into supplied OutputStream and close stream.
   * 
   * Utility method encapsulating part of the HTTP response creation for client request.
   * Used in doPost.
   *
   * @param p_toReturn the response; if <code>null</code>, an error response is sent instead
   * @param response
   * @param compression the Compression Type to use for the response. 
   * @throws EXEncoderException
   * @throws IOException
   */
  private static void serializeResponseIntoResponseStreamAndCloseIt(final EOServerResponse p_toReturn,
      final HttpServletResponse response, final CompressionType compression)
      throws IOException, EXEncoderException {

    final EOServerResponse toReturn;
    // A null response, e.g. from a request that could not be decoded, is replaced by a
    // serious-error response, so the client always receives a decodable body.
    if (p_toReturn == null) {
      final EXSeriousServerErrorException ex = new EXSeriousServerErrorException("UnknownException",
        "Request  processing produced <null> response", new Exception());
      toReturn = new EOServerResponse(ex.convertToEOException());
    } else {
      toReturn = p_toReturn;
    }
    // The header is set before the output stream is written, so it is sent ahead of the body.
    response.setHeader("CompressionType", compression.getName());
    if (compression == CompressionType.ZIP_COMPRESSION) {
      // A zip response holds a single entry "content.xml"; closing the zip stream writes the zip
      // trailer and closes the response stream.
      final ZipOutputStream zipOutputStream = new ZipOutputStream(response.getOutputStream());
      final ZipEntry e = new ZipEntry("content.xml");
      zipOutputStream.putNextEntry(e);
      toReturn.writeToXMLStream(zipOutputStream, false);
      zipOutputStream.close();
    }
    else {
      assert (compression == CompressionType.NO_COMPRESSION);
      // fall back to NO COMPRESSION as default compression for HTTP response.
      final ServletOutputStream responseStream = response.getOutputStream();
      toReturn.writeToXMLStream(responseStream, false);
      responseStream.close();
    }
  }

  /**
   * Determine the filename of the default configuration file (<Application-Name>.xml) using the default directory (the servlet name).
   * @return absolute filename of the default configuration file
   */
  private String getDefaultParameterFileName() {
    String configFilename= factory.getApplicationName() +".xml";
    String path = getServletContext().getRealPath("/");
    File servletContextPath = new File(path);
    File defaultParameterFile = new File( new File(servletContextPath, getServletName()), configFilename);
    return defaultParameterFile.getAbsolutePath();
  }

  /**
   * Determine the filename of the temporery Filename with the XML-Parameters of a JDBConnection(JDBC-<Application-Name>.xml) using the default directory (the servlet name).
   * @return filename
   */
  private String getXMLtempParameterFileName() {
    String configFilename= "JDBC-" + factory.getApplicationName() +".xml";
    String servletContextRealPath = getServletContext().getRealPath("/");
    File servletContextPath = new File(servletContextRealPath);
    File xmlTempParameterFile = new File( new File(servletContextPath, getServletName()), configFilename);
    return xmlTempParameterFile.getAbsolutePath();
  }

  /**
   * Process a request to start a new session (either relogin due to
   * timeout or login). Called by doPost.
   *
   * @param inp the input stream containing the request in serialized
   *   EncodableObject XML format
   * @param requestCompressionType the compression type used for transmitting the client request. 
   * @param req the servlet request
   * @return the server response
   */
  private EOServerResponse processNewSessionRequest(InputStream inp, CompressionType requestCompressionType, HttpServletRequest req) {
    EOServerResponse toReturn;
    String clientDesc = determineClientDescription(req);
    // Returns the session already created in doPost for this request.
    HttpSession httpSession = req.getSession(true);
    if(LOGGER.isDebugEnabled()) {
      String msg = "processNewSessionRequest() - " +
          "Created new session for client " + clientDesc +
          " (timeout interval = " + httpSession.getMaxInactiveInterval() + "secs)";
      LOGGER.debug(msg);
    }
    String preAuthenticatedUser = null;
    // A user authenticated by the container is passed on to the login handling; null when the
    // container authenticated no one.
    if(req.getUserPrincipal() != null) {
      preAuthenticatedUser = req.getUserPrincipal().getName();
    }
    try {
      toReturn = serverFacade.processNewSessionRequest(inp, requestCompressionType, httpSession, clientDesc, preAuthenticatedUser);
    } catch (EXNeedReloginException ex) {
      try {
        httpSession.invalidate();
      } catch (IllegalStateException ise) {
        LOGGER.debug("Error when invalidating session.\n", ise);
      }
      toReturn = new EOServerResponse(ex.convertToEOException());
    }

    return toReturn;
  }

  /**
   * Helper method to handle errors during compression type decoding.
   * 
   * @param request original HTTP servlet request
   * @param e the decoding exception
   */
  private static void logCompressionTypeDecodingError(HttpServletRequest request, CompressionType.CompressionTypeHttpHeaderDecodingException e) {
    final StringBuilder message = new StringBuilder();
    
    message.append("Unable to negotiate request/response CompressionType's because \"");
    message.append("PreferredCompressionTypes");
    message.append("\" HTTP Headers are invalid or garbeled. ");
    message.append("Falling back to Compression Type: ");
    message.append(CompressionType.NO_COMPRESSION.getName());
    message.append(".");
    
    message.append(" \"");
    message.append("PreferredCompressionTypes");
    message.append("\" HTTP Header contained the folowing: ");
    // Reads the headers again from the request instead of reusing the enumeration passed to the
    // decoder. Example result: ... contained the following: "a", "b".
    final Enumeration<String> compressionTypeHttpHeaderValues = request.getHeaders("PreferredCompressionTypes");
    boolean isFirst = true;
    while(compressionTypeHttpHeaderValues.hasMoreElements()) {
      final String header = compressionTypeHttpHeaderValues.nextElement();
      
      if(isFirst) {
        message.append(" ");
        isFirst = false;
      }
      else {
        message.append(", ");
      }
      
      message.append("\"");
      message.append(header);
      message.append("\"");
    }
    message.append(".");
    
    LOGGER.error(message.toString(), e);
  }

}
