package de.welreren.psc.server.webinterface;

import de.welreren.psc.server.PSCAbstractServlet;
import de.welreren.psc.server.PSCServerFacade;
import de.welreren.psc.server.context.UserContext;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Prints the server info and login page, and looks up the user context that belongs to an HTTP
 * session.
 */
public class WebLoginMgr
{

	private PSCServerFacade serverFacade;
	private PSCAbstractServlet servlet;

	private String applicationVersion = "";
	private String applicationBuildNr = "";

	protected void construct(PSCAbstractServlet servlet, PSCServerFacade serverFacade, String applicationVersion, String applicationBuildNr)
	{
		this.servlet                = servlet;
		this.serverFacade           = serverFacade;
		this.applicationVersion     = applicationVersion;
		this.applicationBuildNr     = applicationBuildNr;
	}



	
	
	/**
	 * Returns the user context of an existing session. A null result means the login page has
	 * already been written to out.
	 */
	protected UserContext getUserContext(HttpServletRequest req, PrintWriter out, String servletURI)
	{
		UserContext ucon;
		
		// getSession() creates a session when none exists. A new session therefore cannot have a
		// user context yet.
		HttpSession session = req.getSession();
		if (session.isNew()) 
		{											//new session means: no corresponding cockpit-session
			//ReturnPage: login-page
			printLoginPageNew(out, servletURI, servletURI, null);
			return null;
		}
		else 
		{ 										//not new session means existing http-session:
			ucon = serverFacade.getUserContextManager().getContext(session);
			
			if (ucon==null) 
			{										
				//existing http-session but missing cockpit-session
				//ReturnPage: login-page
				printLoginPageNew(out, servletURI, servletURI, null);				
				return null;
			}
			else 
			{									//existing cockpit-session
				return ucon;					//return cockpit-session
			}
		}
	}
	
	
	
	

	/**
	 * print a Login-Page to deliver to the Client
	 *
	 * @param out
	 * @param servletURI
	 * @param loginHandlerUrl
	 * @param errMsg
	 */
	public void printLoginPageNew(PrintWriter out, String servletURI, String loginHandlerUrl, String errMsg)
	{
		//calculate uri of the webserver's document root (for the servlet-container)
		String CockpitWebAppRootURI = "";
		// The web app root is the servlet URI up to its second slash. "/cockpit/servlet" gives
		// "/cockpit" and the logo URI "/cockpit/Logo.gif". "/cockpit" has no second slash
		// and is used whole. A null URI or "/" leaves the root empty, giving "/Logo.gif".
		if (servletURI!=null && servletURI.length()>1 && servletURI.indexOf("/", 1)>0)
		{
			CockpitWebAppRootURI = servletURI.substring(0, servletURI.indexOf("/", 1));
		}
		else 
		if (servletURI!=null && servletURI.length()>1)
		{
			CockpitWebAppRootURI = servletURI;
		}
		
		
		String LogoURI      = CockpitWebAppRootURI        + "/" + "Logo.gif";
		
		out.print(
		            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Strict//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n"
		          + "<html>\n"   
		          + "     <head>\n" 
		          + "\t        <title>VELREVIA COCKPIT Server Info Page</title>\n" 
		          + "           <style type=\"text/css\"><!--p,h1,h2,h3,h4,h5,ul,ol,li,div,td,th,body { font-family:Arial,Helvetica,sans-serif}td,th { font-size:10}--></style>\n"
		          + "     </head>\n" 
		          + "\n"
		          + "     <body>\n" 
		          + "           <p align=\"center\"><img src=\""+ escapeHTML(LogoURI) +"\"  alt=\"VELREVIA\" border=\"0\" align=\"middle\"></p>" 
		          + "\n           <h1>VELREVIA COCKPIT Server Info Page</h1>"
		          + "\n"
		          + "\n           <h4>"
		          + "\n           The fact that you can see this page indicates that this Server is up and running. <br><br>" 
		          + "\n" 
		          + "\n           <TABLE>"
		          + "\n                 <TR><TD align=\"left\">Server Version:    </TD><TD>"+ applicationVersion +"</TD></TR>"
		          + "\n                 <TR><TD align=\"left\">Build ID:          </TD><TD>"+ applicationBuildNr +"</TD></TR>"
		          + "\n                 <TR><TD align=\"left\">Servlet:           </TD><TD>"+ escapeHTML(servletURI) +"</TD></TR>"
		          + "\n           </TABLE>"
		          + "\n           <br><br>"
		          + "\n           </h4>"
		          );

				// The message is printed only when non-null, after the info table and before the
				// closing body tag.
				if (errMsg!=null) 
				{
					out.print("\n\t \t\t<font color=\"ff0000\">"+ errMsg +"</font><br>");
				}
		
	    out.print(
		          "\n\n     </body>\n"
		        + "</html>\n" );
	}

	/**
	 * Null returns null, which string concatenation prints as "null". Already escaped text is
	 * escaped again.
	 */
	private static String escapeHTML(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	
	
}
