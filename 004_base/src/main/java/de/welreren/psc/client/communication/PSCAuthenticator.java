package de.welreren.psc.client.communication;

import de.welreren.psc.client.IExecUIOperations;
import de.welreren.psc.client.dialogs.swt.LoginDialog;

import java.net.PasswordAuthentication;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Asks the user for what a login needs: the user name and password of the server's own login, or
 * those its servlet container asks for.
 */
public class PSCAuthenticator {

	/** scheme of the server's own login */
	public static final String SCHEME_PSC = "PSC";

	/**
	 * Who asks for a login: the server, and where the servlet container asks, the container's
	 * authentication scheme and realm.
	 */
	public static class RequestorInfo {

		private final String serverName;
		private final String serverURL;
		private final String scheme;
		private final String realm;

		public RequestorInfo(String serverName, String serverURL, String scheme, String realm) {
			this.serverName = serverName;
			this.serverURL = serverURL;
			this.scheme = scheme;
			this.realm = realm;
		}

		public String getServerName() {
			return serverName;
		}

		public String getServerURL() {
			return serverURL;
		}

		/**
		 * @return {@link PSCAuthenticator#SCHEME_PSC} or the HTTP authentication scheme, e.g. "Basic"
		 */
		public String getScheme() {
			return scheme;
		}

		/**
		 * @return the realm the servlet container named, or null
		 */
		public String getRealm() {
			return realm;
		}
	}

	private final IExecUIOperations uiOperations;

	public PSCAuthenticator(IExecUIOperations uiOperations) {
		this.uiOperations = uiOperations;
	}

	/**
	 * Shows the login dialog in the user interface thread.
	 *
	 * @param proposedUserName the user name to offer, or null
	 * @param message why the login is asked for again, or null
	 * @throws LoginCanceledException if the user cancelled the dialog
	 */
	public PasswordAuthentication requestPasswordAuthentication(final RequestorInfo requestorInfo, final String proposedUserName,
			final String message, String serverID) throws LoginCanceledException {
		final PasswordAuthentication[] result = new PasswordAuthentication[1];
		uiOperations.syncExec(new Runnable() {
			public void run() {
				String title = requestorInfo.getServerName();
				if (requestorInfo.getRealm() != null) {
					title = title + " - " + requestorInfo.getRealm();
				}
				LoginDialog dialog = new LoginDialog(Display.getDefault().getActiveShell(), title, requestorInfo.getServerURL(), proposedUserName, message);
				if (dialog.open() == Window.OK) {
					result[0] = new PasswordAuthentication(dialog.getUserName(), dialog.getPassword().toCharArray());
				}
			}
		});
		if (result[0] == null) {
			throw new LoginCanceledException(serverID);
		}
		return result[0];
	}
}
