/*
 * Walks the failure's chain of causes for a known network exception and shows a matching hint in
 * an error box, or else the whole exception in an ExceptionDialog titled with the message.
 */
package de.welreren.psc.client.dialogs.swt;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells the user that a server could not be reached and what to check, from the causes of the
 * failure.
 */
public class ServerConnectionFailureUI {

	private ServerConnectionFailureUI() {
	}

	public static void troubleshootServerConnectionFailure(Shell shell, String message, Throwable failure) {
		String hint = null;
		// Outermost cause first, stopping at the first match; e.g. an IOException caused by a
		// ConnectException gets the hint that the server does not answer.
		for (Throwable cause = failure; cause != null && hint == null; cause = cause.getCause()) {
			if (cause instanceof UnknownHostException) {
				hint = "The server's host name is unknown. Check the server's URL.";
			} else if (cause instanceof ConnectException || cause instanceof NoRouteToHostException) {
				hint = "The server does not answer. Check that it runs and that its URL is right.";
			} else if (cause instanceof SocketTimeoutException) {
				hint = "The server did not answer in time. Check the network and try again later.";
			}
		}
		if (hint == null) {
			ExceptionDialog dialog = new ExceptionDialog(shell, failure);
			dialog.setTitle(message);
			dialog.open();
		} else {
			MessageDialog.openError(shell, message, message + "\n\n" + failure.getLocalizedMessage() + "\n\n" + hint);
		}
	}
}
