/*
 * Provides a server connection that never contacts a server. It reports itself as connected and
 * answers user and identity queries with the single local user. Every request job it is asked to
 * create is null, as are the directory name, login ID and client location.
 */
package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import de.welreren.psc.client.PSCApplicationIdentifier;
import de.welreren.psc.client.PSCClientLicenseInfo;
import de.welreren.psc.client.communication.IRequestJob;
import de.welreren.psc.client.communication.ISnoopRequestJob;
import de.welreren.psc.client.communication.PSCAuthenticator;
import de.welreren.psc.client.communication.RequestForwarder;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServer;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;

import java.net.PasswordAuthentication;

public class DummyServerConnection extends ServerConnection {

    protected DummyServerConnection(EOServer server,
            RequestForwarder reqForwarder) {
        super(server, reqForwarder);
    }

    /**
     * Both notification hooks are empty, so starting or stopping the connection never begins any
     * polling.
     */
    protected void startNotificationEnquiry() {
    }

    protected void stopNotificationEnquiry() {
    }

    /* (non-Javadoc)
     * @see de.welreren.psc.client.communication.ServerConnection#isConnected()
     */
    public boolean isConnected() {
        // Hard-wired to true, so callers never treat this connection as lost, however the
        // transmission methods behave.
        return true;
    }
    
    /* (non-Javadoc)
     * @see de.welreren.psc.client.communication.ServerConnection#getUserData()
     */
    public EOUserAndGroupAndPermissions getUserData() {
        // Only the user is filled in. Groups and permissions keep whatever a freshly constructed
        // EOUserAndGroupAndPermissions holds.
        EOUserAndGroupAndPermissions ugp = new EOUserAndGroupAndPermissions();
        ugp.setUser(DummyUser.getSingleUser());
        return ugp;
	}
    
    /* (non-Javadoc)
     * @see de.welreren.psc.client.communication.ServerConnection#getUserName()
     */
    public String getUserName() {
    	return DummyUser.getSingleUser().getUserName();
    }

    /* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#translateTransmissionException(de.welreren.psc.shared.message.EOClientRequest, java.lang.Exception, boolean)
	 */
	protected ServerNotAvailableException translateTransmissionException(
			EOClientRequest request, Exception transmissionException,
			boolean connected) {

        // A present exception is wrapped with this connection's server ID, the request and its
        // localized message. With no exception there is nothing to translate, so null comes back.
        if (transmissionException != null) {
        	return new ServerNotAvailableException(getServerID(), request, transmissionException.getLocalizedMessage(), transmissionException);
        } else {
        	return null;
        }
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#chargeLoginRequest(de.welreren.psc.client.PSCApplicationIdentifier, de.welreren.psc.client.PSCClientLicenseInfo, java.net.PasswordAuthentication, de.welreren.psc.client.communication.PSCAuthenticator.RequestorInfo, java.lang.String, java.lang.String)
	 */
	protected IRequestJob chargeLoginRequest(
			PSCApplicationIdentifier applicationIdentifier,
			PSCClientLicenseInfo clientLicenses,
			PasswordAuthentication passwordAuthentication,
			PSCAuthenticator.RequestorInfo requestorInfo, String username, String pscPassword) {
		// No login job is built. The request, disconnect and snoop variants below likewise return
		// null instead of a job.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#chargeRequest(de.welreren.psc.shared.message.EOClientRequest)
	 */
	protected IRequestJob chargeRequest(EOClientRequest request) {
		return null;
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#chargeDisconnectRequest()
	 */
	protected IRequestJob chargeDisconnectRequest() {
		return null;
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#chargeSnoopRequest()
	 */
	protected ISnoopRequestJob chargeSnoopRequest() {
		return null;
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#getDirectoryType()
	 */
	public String getDirectoryType() {
		// Fixed directory type label. There is no directory behind it, so the name-or-URL getter
		// below returns null.
		return "Single-User";
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#getDirectoryNameOrURL()
	 */
	public String getDirectoryNameOrURL() {
		return null;
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#getDistinguishedName()
	 */
	public String getDistinguishedName() {
		// The single user's name serves as both distinguished name and real name, so these
		// identity fields always agree with getUserName.
		return getUserName();
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#getLoginID()
	 */
	public String getLoginID() {
		return null;
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#getRealName()
	 */
	public String getRealName() {
		return getUserName();
	}

	/* (non-Javadoc)
	 * @see de.welreren.psc.client.communication.ServerConnection#getClientLocation()
	 */
	public String getClientLocation() {
		return null;
	}

}
