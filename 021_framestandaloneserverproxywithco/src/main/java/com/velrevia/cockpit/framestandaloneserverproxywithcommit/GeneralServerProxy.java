/*
 * Supplies a server proxy for running without a server, built around one fixed connection made
 * from a local server description and a request forwarder that does nothing. Every lookup returns
 * that one connection or null. Listeners registered here hear only of logoff, and only when
 * disconnect is called. An old workspace counts as migratable when it holds a folder for the
 * connection's server ID. setupWorkspace sets the user name on the project manager's proxy for
 * that ID and asks through a dialog when no name can be retrieved. Licences come from a local
 * manager, while permissions, server administration and server-provided licences are reported as
 * unavailable.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.WorkspaceInitializer;
import com.velrevia.cockpit.frame.client.global.gui.validators.ChangeUserNameValidator;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IGeneralServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.network.UserNameRetriever;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;
import de.welreren.psc.client.IExecUIOperations;
import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.IServerStatusChangedListener;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.RequestForwarder;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServer;
import de.welreren.psc.shared.message.EOServerInfo;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.message.PSCAbstractMessageDataFactory;
import de.welreren.psc.shared.serverexceptions.EXServerException;
import de.welreren.psc.shared.serverexceptions.PSCAbstractExceptionDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class GeneralServerProxy implements IGeneralServerProxy {
    
    /**
     * ID returned by DummyServer.getServerID, so it is the only server ID this proxy's server
     * description ever reports.
     */
    public static final String StandaloneServerID = "standalone"; //$NON-NLS-1$
    
    /**
     * Built once in the constructor and shared by every lookup, disconnect notice and workspace
     * call in this class.
     */
    private final ServerConnection dummyServerConnection;
    /**
     * A plain list, so a listener added twice is told twice on disconnect, and each remove call
     * takes out one occurrence.
     */
    private final List<IServerStatusChangedListener> serverStatusChangedListeners = new ArrayList<IServerStatusChangedListener>();
    
    public GeneralServerProxy() {
        // The server returns fixed local values and ignores setters, and every forwarder call does
        // nothing or returns null, empty lists or a display name.
        this.dummyServerConnection = new DummyServerConnection(new DummyServer(), new DummyRequestForwarder());
    }
    
    @Override
    public Collection<ServerConnection> getServerConnections() {
        // Always a list of exactly one connection, the same object on every call.
        return Collections.singletonList(this.dummyServerConnection);
    }
    
    @Override
    public ServerConnection getServerConnection(String serverID) {
        // Any ID other than the connection's own yields null, so callers must handle a missing
        // connection.
        if(this.dummyServerConnection.getServerID().equals(serverID)) {
            return this.dummyServerConnection;
        } else {
            return null;
        }
    }
    
    @Override
    public void disconnect(String serverID) {
        // serverID is not consulted, so every registered listener gets logoff for the single
        // connection. A listener must not add or remove listeners during this callback, because
        // the loop walks the live list.
        for (IServerStatusChangedListener listener : this.serverStatusChangedListeners) {
            listener.logoff(this.dummyServerConnection);
        }        
    }

    @Override
    public void addServerStatusChangedListener(IServerStatusChangedListener listener) {
        this.serverStatusChangedListeners.add(listener);
    }

    @Override
    public void removeServerStatusChangedListener(IServerStatusChangedListener listener) {
        this.serverStatusChangedListeners.remove(listener);
    }

    @Override
    public boolean mayAdministrateServers() {
        return false;
    }

    /**
     * Server description with fixed values: every setter and reset ignores its input, and XML
     * loading accepts neither children nor attributes because both hooks return false.
     */
    private static class DummyServer extends EOServer {
        
        @Override
        protected boolean addChildFromXML(EncodableObjectBase newChild) {
            return false;
        }
        
        @Override
        public String getDefaultPwd() {
            // Default credentials are empty strings rather than null.
            return ""; //$NON-NLS-1$
        }
        
        @Override
        public String getDefaultUser() {
            return ""; //$NON-NLS-1$
        }
        
        @Override
        public String getServerID() {
            return GeneralServerProxy.StandaloneServerID;
        }
        
        @Override
        public String getServerName() {
            // Display name comes from the package bundle, while the URL below is a fixed literal.
            return Messages.getString("GeneralServerProxy.standalone"); //$NON-NLS-1$
        }
        
        @Override
        public String getServerURL() {
            return "Standalone"; //$NON-NLS-1$
        }
        
        @Override
        public int getTimerInterval() {
            return -1;
        }
        
        @Override
        protected boolean hasChildren() {
            return false;
        }
        
        @Override
        public boolean isLocal() {
            // Always reports the server as local, and setIsLocal cannot change that.
            return true;
        }
        
        @Override
        public void reset() {
            // ignored;
        }
        
        @Override
        protected boolean setAttributeFromXML(String name, String value) {
            return false;
        }
        
        @Override
        public void setDefaultPwd(String defaultPwd) {
            // ignored;
        }
        
        @Override
        public void setIsLocal(boolean isLocal) {
            // ignored;
        }
        
        @Override
        public void setServerID(String serverID) {
            // ignored;
        }
        
        @Override
        public void setServerName(String serverName) {
            // ignored;
        }
        
        @Override
        public void setServerURL(String serverURL) {
            // ignored;
        }
        
        @Override
        public void setTimerInterval(int interval) {
            // ignored;
        }
    }
    
    /**
     * Forwarder in which no call contacts anything or throws. Queries give null, empty lists or
     * the localized name, so code that reads user data, server info or responses through it must
     * cope with null.
     */
    private static class DummyRequestForwarder extends RequestForwarder {
        
        @Override
        public void addServerConnection(EOServer server) {
            // ignored;
        }
        
        @Override
        public void addServerStatusChangedListener(IServerStatusChangedListener listener) {
            // ignored;
        }
        
        @Override
        public void construct(PSCAbstractMessageDataFactory factory, PSCAbstractExceptionDecoder decoder, IExecUIOperations threadRunner, PSCApplicationIdentifier applicationIdentifier) {
		// ignored;
        }
        
        @Override
        public EncodableObjectBase createEncodableObject(String xmlTag, XMLContext context) {
            // Returns null for every tag and context.
            return null;
        }
        
        /**
         * Nothing is transferred and no exception is thrown, so the local files passed in are
         * neither created nor changed.
         */
        @Override
        public void downloadFiles(String serverID, List<String> serverFileNames, List<File> fileNames) throws UnknownServerException, ExPrematureEndOfTransfer, ServerNotAvailableException, EXServerException, LoginCanceledException {
            // ignored;
        }
        
        @Override
        public void uploadFiles(String serverID, List<String> serverFileNames, List<File> localFiles) throws UnknownServerException, ExPrematureEndOfTransfer, ServerNotAvailableException, EXServerException, LoginCanceledException {
            // ignored;
        }
        
        @Override
        public void disconnect(String serverID) {
            // ignored;
        }
        
        @Override
        public void disconnectAll() {
            // ignored;
            
        }
        
        @Override
        public List<ServerConnection> getOpenServerConnections() {
            // Both connection lists are immutable empty lists, unlike the proxy's own
            // getServerConnections, which returns one entry.
            return Collections.emptyList();
        }
        
        @Override
        public ServerConnection getServerConnection(String serverID) {
            return null;
        }
        
        @Override
        public List<ServerConnection> getServerConnections() {
            return Collections.emptyList();
        }
        
        @Override
        public EOServerInfo getServerInfo(String serverID) {
            return null;
        }
        
        @Override
        public String getServerName(String serverID) {
            // Uses the same bundle key as DummyServer.getServerName, so both report the same name
            // for any serverID.
            return Messages.getString("GeneralServerProxy.standalone"); //$NON-NLS-1$
        }
        
        @Override
        public EOUserAndGroupAndPermissions getUserData(String serverID, boolean forceUserData) throws ServerNotAvailableException, EXServerException, LoginCanceledException {
            return null;
        }
        
        @Override
        public EOUserAndGroupAndPermissions getUserData(String serverID) {
            return null;
        }
        
        @Override
        public void modifyServerConnection(EOServer server) {
            // ignored;
        }
        
        @Override
        public void parametersChanged() {
            // ignored
        }
        
        @Override
        public void registerParameterSets(XMLConfigParameterMgr xmlConfigParameterMgr) {
            // ignored;
        }
        
        @Override
        public void removeServerStatusChangedListener(IServerStatusChangedListener listener) {
            // ignored;
        }
        
        @Override
        synchronized public EOServerResponse sendRequest(String serverID, EOClientRequest request) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
            // Every request gets a null response.
            return null;
        }
    }

    @Override
    public boolean deleteServer(EOServer serverData) {
        // Reports success without removing anything.
        return true;
    }

    @Override
    public boolean arePermissionsNeeded() {
        return false;
    }

    @Override
    public boolean isOldWorkspaceMigratable(File oldWorkspaceToMigrate) {
        // Starts false, so both a missing folder and a failed path calculation end as not
        // migratable.
        boolean result = false;
        final ServerConnection serverConnection = this.dummyServerConnection;
        try {
            File serverFolder = WorkspaceInitializer.calculateServerFolder(oldWorkspaceToMigrate, serverConnection.getServerID());
            // True only for an existing directory. For example, a plain file at the calculated
            // path gives false.
            result = serverFolder.exists() && serverFolder.isDirectory();
        } catch (IOException e) {
            // An IOException from the folder calculation is treated as "nothing to migrate" rather
            // than passed on.
            result = false;
        }
        return result;
    }
    
    @Override
    public void setupWorkspace(IWorkbenchPage initalWorkbenchPage, File oldWorkspaceToMigrate) {
        // The shell is the parent for the user-name dialog below.
        Shell shell = initalWorkbenchPage.getWorkbenchWindow().getShell();

        final ServerConnection serverConnection = this.dummyServerConnection;
        // If the project manager has no proxy for this server ID, the method does nothing and no
        // user name is set.
        IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverConnection.getServerID());
        if (serverProxy != null) {
            // Check for pre-defined user name
            // If there is a user name defined, use it.
            try {
                // A retrieved name always takes precedence, and the dialog appears only when
                // retrieval throws.
                String preDefinedUsername = UserNameRetriever.getUsername();
                
                // set the username as already retrieved
                serverProxy.setUserName(preDefinedUsername);
                ProjectView.refresh1();
            } catch (UserNameRetriever.UnableToRetrieveUsernameException e) {
                // No user name could be retrieved -> ask user
                
                if (serverProxy.mayChangeUserName()) {
                    String dialogTitle = Messages.getString("ChangeUserName.1"); //$NON-NLS-1$
                    String dialogMessage = Messages.getString("ChangeUserName.2"); //$NON-NLS-1$
                    // The dialog starts with the connection's current user name, and
                    // ChangeUserNameValidator checks what is typed.
                    String initialValue = serverConnection.getUserName();
                    InputDialog inputDialog = 
                            new InputDialog(shell, dialogTitle, dialogMessage, initialValue, new ChangeUserNameValidator());
                    // Blocking mode makes open return only after the user closes the dialog, so
                    // the result and value below are final.
                    inputDialog.setBlockOnOpen(true);
                    int result = inputDialog.open();
                    // Cancelling leaves the user name as it was and skips the ProjectView.refresh1
                    // call.
                    if (result == InputDialog.OK) {
                        String newUserName = inputDialog.getValue();
                        
                        serverProxy.setUserName(newUserName);
                        
                        ProjectView.refresh1();
                    }
                }
            }
        }
        
    }

    @Override
    public boolean canServerProvideLicenses() {
        return false;
    }

    @Override
    public IClientProductLicenseManager getProductLicenseManager() {
        // Returns the shared local manager, which offers only licence types allowed in the
        // standalone version.
        return LocalClientProductLicenseManager.getDefault();
    }
}
