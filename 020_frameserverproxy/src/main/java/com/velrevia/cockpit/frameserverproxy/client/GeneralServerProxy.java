/*
 * Handles client-side server administration: listing and looking up connections, disconnecting and
 * status listeners are all passed to the service facade from PSCServices, while adding or deleting
 * a server also edits the persisted "serverList" parameter subtree. Both edits copy that subtree
 * into a local list, change the copy, write it back with setNewElements and commit. Workspace
 * setup reads numbered system properties to create default server configurations, and for each new
 * server up to ten default projects registered through ProjectMgr. The capability queries return
 * fixed true values, and licensing goes to the local singleton manager.
 */
package com.velrevia.cockpit.frameserverproxy.client;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.WorkspaceInitializer;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IGeneralServerProxy;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.xml.parameter.EOParameterSetList;
import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;
import de.welreren.psc.client.communication.IServerStatusChangedListener;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.shared.message.EOServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.ui.IWorkbenchPage;

public class GeneralServerProxy implements IGeneralServerProxy {
	
	/**
	 * Property keys are built as prefix, then an optional server number, then a suffix, e.g.
	 * server 0's name is "cockpit.defaultserver.name" and server 3's URL is
	 * "cockpit.defaultserver3.url".
	 */
	private static final String SYS_PROP_COCKPIT_DEFAULTSERVER_PREFIX = "cockpit.defaultserver";
	private static final String DEFAULTSERVER_NAME_SUFFIX = ".name";
	private static final String DEFAULTSERVER_URL_SUFFIX = ".url";
	private static final String DEFAULTSERVER_INTERVAL_SUFFIX = ".keepAliveInterval";
	/**
	 * Project keys add ".project" and an optional project number after the server part, e.g.
	 * "cockpit.defaultserver2.project1.uid" for project 1 of server 2.
	 */
	private static final String DEFAULTSERVER_PROJECT_INFIX = ".project";
	private static final String DEFAULTSERVER_PROJECT_UID_SUFFIX = ".uid";
	private static final String DEFAULTSERVER_PROJECT_NAME_SUFFIX = ".name";

	private static final ILogger logger = Logger.getLogger(GeneralServerProxy.class);

	/**
	 * Listeners are held by the request forwarder, not by this proxy.
	 */
	public void addServerStatusChangedListener(IServerStatusChangedListener listener) {
		PSCServices.getServiceFacade().getRequestForwarder().addServerStatusChangedListener(listener);
	}

	public void removeServerStatusChangedListener(IServerStatusChangedListener listener) {
		PSCServices.getServiceFacade().getRequestForwarder().removeServerStatusChangedListener(listener);			
	}

	public Collection<ServerConnection> getServerConnections() {
		return PSCServices.getServiceFacade().getServerConnections();
	}


	public ServerConnection getServerConnection(String serverID) {
		return PSCServices.getServiceFacade().getServerConnection(serverID);
	}

	public void disconnect(String serverID) {
		PSCServices.getServiceFacade().disconnect(serverID);
	}

	/**
	 * Administration is permitted without any check.
	 */
	public boolean mayAdministrateServers(){
    	return true;
	}
    
    
    /**
     * The connection is removed first, and the persisted list is touched only if the forwarder
     * reports success; false means either that removal failed or that committing threw, in which
     * case the connection stays removed.
     */
    public boolean deleteServer(EOServer server) {
    	if (PSCServices.getServiceFacade().getRequestForwarder().removeServerConnection(server)) {
    		try {
                XMLConfigParameterMgr parameterMgr = PSCServices.getServiceFacade().getParameterManager();
                final EOParameterSetList parameterServerList = (EOParameterSetList) parameterMgr.getSubtree("serverList");
				
				// The stored list is copied and then replaced as a whole; List.remove finds the
				// entry by EOServer.equals.
				ArrayList localServerList = new ArrayList();
				localServerList.addAll(parameterServerList.getArrayList());

				localServerList.remove(server);
				
				parameterServerList.setNewElements(localServerList);

                parameterMgr.commitParameters();

                return true;
    		} catch (IOException e) {
                logger.error("could not save parameters", e);
                return false;			
			}
        } else {
        	return false;
        }
    }
    
    
    public boolean arePermissionsNeeded() {
        return true;
    }
    
    /**
     * Migratable only when the computed XML file exists and is not a directory; a missing file
     * gives false.
     */
    public boolean isOldWorkspaceMigratable(File oldWorkspaceFolder) {
		final File fmcaXML = WorkspaceInitializer.calculateFMCAXML(oldWorkspaceFolder);
		final boolean isMigratable= fmcaXML.exists() && ! fmcaXML.isDirectory();
		return isMigratable;
	}

	/**
	 * Both arguments are ignored; setup only creates the default server configurations.
	 */
	public void setupWorkspace(IWorkbenchPage initalWorkbenchPage, File oldWorkspaceFolder) {
		GeneralServerProxy.createCofigurationsForDefaultServers();
	}    
    
    /**
     * Does nothing once any server connection exists, so repeated setups add no duplicates. Checks
     * server numbers 0 to 9, where number 0 uses the prefix without a digit.
     */
    private static void createCofigurationsForDefaultServers() {
        final int defaultservercount = 10;
        
        Collection servercons = PSCServices.getServiceFacade().getServerConnections();
        if (servercons.size() == 0) {
        	for (int serverNr = 0; serverNr<defaultservercount; ++serverNr) {

        		String numberdsyspropprefix;
        		if (serverNr == 0) {
        			numberdsyspropprefix = GeneralServerProxy.SYS_PROP_COCKPIT_DEFAULTSERVER_PREFIX;
        		} else {
        			numberdsyspropprefix = GeneralServerProxy.SYS_PROP_COCKPIT_DEFAULTSERVER_PREFIX + Integer.toString(serverNr);
        		}

        		try {
        			String serverName = System.getProperty(numberdsyspropprefix + GeneralServerProxy.DEFAULTSERVER_NAME_SUFFIX);
        			String serverURLString = System.getProperty(numberdsyspropprefix + GeneralServerProxy.DEFAULTSERVER_URL_SUFFIX);
        			String keepAliveIntervalString = System.getProperty(numberdsyspropprefix + GeneralServerProxy.DEFAULTSERVER_INTERVAL_SUFFIX);      	
        			String sysPropProjectPrefix = numberdsyspropprefix + GeneralServerProxy.DEFAULTSERVER_PROJECT_INFIX;

        			if (serverName != null && serverURLString != null) {

        				// A missing interval gives 180 seconds; unparsable text becomes -1, and
        				// like any value below 10 it is replaced by 180 with a warning, e.g. "5"
        				// gives 180 and " 30 " gives 30.
        				int keepAliveIntervalSeconds;
        				if (keepAliveIntervalString != null) {
        					try {
        						keepAliveIntervalSeconds = Integer.parseInt(keepAliveIntervalString.trim());
        					} catch (NumberFormatException nfe) {
        						keepAliveIntervalSeconds = -1;
        					}
        					if (keepAliveIntervalSeconds < 10) {
        						keepAliveIntervalSeconds = 180;
        						logger.warn("Workspace initialisation problem - Specified Keep Alive Interval for default server "+Integer.toString(serverNr)+" is illegal - schould be a integer value >= "+Integer.toString(10)+
        								". Using the default timer interval of "+Integer.toString(keepAliveIntervalSeconds)+" seconds instead.");

        					}
        				} else {
        					keepAliveIntervalSeconds = 180;
        				}

        				// A malformed URL or a clash with an existing name or URL throws here; the
        				// Throwable handler below logs it and moves on to the next number, and
        				// that server's projects are skipped.
        				String newServerID = GeneralServerProxy.createServerConfiguration(serverName.trim(), new URL(serverURLString.trim()), keepAliveIntervalSeconds);
        				
        				createProjectConfigurations(newServerID, sysPropProjectPrefix);

        			} else if (serverName != null || serverURLString != null || keepAliveIntervalString != null) {
        				// Reached when name or URL is missing but at least one of the three keys
        				// is set; a number with none of its keys set is skipped silently.
        				logger.warn("Workspace initialisation problem - Connection parameters of the default cockpit server "+Integer.toString(serverNr)+" are incomplete. At least "+numberdsyspropprefix+GeneralServerProxy.DEFAULTSERVER_NAME_SUFFIX+" and "+numberdsyspropprefix+GeneralServerProxy.DEFAULTSERVER_URL_SUFFIX+" need to be specified.");
        			}
        		} catch (Throwable t) {
        			logger.warn("Workspace initialisation problem - connection data of the default cockpit server "+ Integer.toString(serverNr)+" could not be detected or are illegal.", t);
        		}            	
        	}
        }
    }

    /**
     * Uses the same numbering as the servers: projects 0 to 9 for the server just created, with
     * project 0 having no digit. Each project needs both uid and name, which are trimmed. A
     * failing project is logged and the loop goes on.
     */
    private static void createProjectConfigurations(String serverID, String sysPropProjectPrefix) {    	

    	final int defaultprojectcount = 10; 

    	for (int projectNr = 0; projectNr<defaultprojectcount; ++projectNr) {

    		String numberdsyspropprefix;
    		if (projectNr == 0) {
    			numberdsyspropprefix = sysPropProjectPrefix;
    		} else {
    			numberdsyspropprefix = sysPropProjectPrefix + Integer.toString(projectNr);
    		}

    		try {
    			String projectUID = System.getProperty(numberdsyspropprefix + GeneralServerProxy.DEFAULTSERVER_PROJECT_UID_SUFFIX);
    			String projectName = System.getProperty(numberdsyspropprefix + GeneralServerProxy.DEFAULTSERVER_PROJECT_NAME_SUFFIX);      	

    			if (projectUID != null && projectName != null) {
    				GeneralServerProxy.createProjectConfiguration(serverID, projectUID.trim(), projectName.trim());
    			} else if (projectUID != null || projectName != null) {
    				logger.warn("Workspace initialisation problem - Connection parameters of the default project "+Integer.toString(projectNr)+" are incomplete. At least "+numberdsyspropprefix+GeneralServerProxy.DEFAULTSERVER_PROJECT_UID_SUFFIX+
    						" and "+numberdsyspropprefix+GeneralServerProxy.DEFAULTSERVER_PROJECT_NAME_SUFFIX+" needs to be specified.");
    			}
    		} catch (Throwable t) {
    			logger.warn("Workspace initialisation problem - connection data of the default project "+ Integer.toString(projectNr)+" could not be detected or are illegal.", t);
    		}            	
    	}
    }        
    
	/**
	 * Thrown by createServerConfiguration when the requested name or URL clashes with an existing
	 * entry; it carries only the message.
	 */
	public static class ExAmbiguousServerConfigurationParameters extends Exception {
		public ExAmbiguousServerConfigurationParameters(final String message) {
			super(message);
		}		
	}
	
	/**
	 * Callers must pass at least 10 seconds, which only the assert checks when assertions are
	 * enabled. A clash is detected before anything is written, so the stored list and the
	 * connections stay unchanged.
	 */
	public static String createServerConfiguration(String servername, URL serverUrl, int keepAliveIntervalSeconds) throws IOException, ExAmbiguousServerConfigurationParameters {
		assert keepAliveIntervalSeconds >= 10;

		XMLConfigParameterMgr parameterMgr = PSCServices.getServiceFacade().getParameterManager();
		final EOParameterSetList parameterServerList = (EOParameterSetList) parameterMgr.getSubtree("serverList");

		final List<EOServer> localServerList = new ArrayList<EOServer>();					
		localServerList.addAll(parameterServerList.getArrayList());


		// A server with the same URL or the same name (ignoring case) must not be configured twice
		for (EOServer server : localServerList) {
			// URLs are compared as trimmed strings and names ignoring case, so "Main" clashes with
			// an existing "main".
			if (serverUrl.toString().trim().equals(server.getServerURL().trim())
					|| servername.equalsIgnoreCase(server.getServerName())) {
				throw new ExAmbiguousServerConfigurationParameters(MessageFormat.format(
						"Adding the requested Server configuration (name={0}, url={1}) conflicts with existing server configuration (name={2}, url={3}).",
						servername, serverUrl.toString(),
						server.getServerName(), server.getServerURL()));
			}
		}

		// Converts seconds to milliseconds, e.g. 180 becomes 180000.
		final int interval_ms = keepAliveIntervalSeconds * 1000;
		
		final EOServer newServer = new EOServer();
		// The generated ID is returned and is the key under which default projects are configured.
		newServer.setServerID(UUIDGenerator.getUniqueID());
		newServer.setServerName(servername);
		newServer.setServerURL(serverUrl.toString());
		newServer.setTimerInterval(interval_ms);
		localServerList.add(newServer);		

		parameterServerList.setNewElements(localServerList);
		// Committing comes before registering the connection, so an IOException here leaves the
		// new server unregistered with the forwarder.
		parameterMgr.commitParameters();
		
		PSCServices.getServiceFacade().getRequestForwarder().addServerConnection(newServer);
		
		return newServer.getServerID();
	}

    
    private static void createProjectConfiguration(String serverID, String projectUID, String projectName) throws IOException {    			
		ProjectMgr projectMgr = ProjectMgr.getProjectMgr();		
		projectMgr.configureProject(serverID, projectUID, projectName);
	}	

	public boolean canServerProvideLicenses() {
		return true;
	}

	/**
	 * Returns the same shared instance on every call.
	 */
	public IClientProductLicenseManager getProductLicenseManager() {
		return LocalClientProductLicenseManager.getDefault();
	}
	
}
