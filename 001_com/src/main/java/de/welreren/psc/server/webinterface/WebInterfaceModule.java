/*
 * Answers web requests for the server and keeps a registry of web managers keyed by the query IDs
 * they report. construct must run first because it creates the login manager that processRequest
 * writes its page through. The two-argument processRequest reads the query parameter and passes it
 * to the three-argument form, which answers with the login page.
 */
package de.welreren.psc.server.webinterface;

import de.welreren.psc.server.PSCAbstractServerFactory;
import de.welreren.psc.server.PSCAbstractServlet;
import de.welreren.psc.server.PSCServerFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebInterfaceModule
{

	public static final String QUERY_LOGIN = "login";

	private PSCAbstractServerFactory serverFactory;

	private WebLoginMgr          loginMgr;
	

	private final List webManagers   = new ArrayList();
	/**
	 * Maps each query ID to the manager that registered it. A later registration of the same ID
	 * replaces the earlier entry.
	 */
	private final HashMap queryHandlers = new HashMap();

	

	/**
	 * @param servlet
	 * @param serverFactory
	 * @param serverFacade
	 */
	public void construct(PSCAbstractServlet servlet, PSCAbstractServerFactory serverFactory, PSCServerFacade serverFacade)
	{
		this.serverFactory = serverFactory;
		
		loginMgr      = new WebLoginMgr();
		// The version and build number are read from the factory once, here, and are shown on the
		// login page.
		loginMgr     .construct(servlet, serverFacade, serverFactory.getApplicationVersion(), serverFactory.getApplicationBuildNr());
	}



	/**
		 * @param webMgr
		 */
		public void registerWebManager(WebMgrIF webMgr)
		{
			 //fill webManagers List
			 webManagers.add(webMgr);
			 
			 //fill queryHandlers HashMap
			 String[] queryIDs = webMgr.getQueryIDs();
			 for (String queryID : queryIDs) 
			 {
			 	queryHandlers.put(queryID, webMgr);
			 }
		}
	
		

		/**
		 * @param req
		 * @param resp
		 * @throws IOException
		 */
		public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			// This is null when the request has no "query" parameter, and it is passed on
			// unchanged.
			String qry = req.getParameter("query");
			processRequest(req, resp, qry);
		}

		/**
		 * @param req
		 * @param resp
		 * @param qry
		 * @throws IOException
		 */
		public void processRequest(HttpServletRequest req, HttpServletResponse resp, String qry) throws IOException
		{
			//		WEB - Request
			resp.setContentType("text/html");

			String servletURI = req.getRequestURI();

			//jetzt einfach Login Seite ausgeben
			loginMgr.printLoginPageNew(resp.getWriter(), servletURI, servletURI, null);
		}

	



}
