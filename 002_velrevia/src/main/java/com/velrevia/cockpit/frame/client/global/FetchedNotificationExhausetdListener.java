/*
 * Reacts when the notification bus reports that the fetched notifications for a server are
 * exhausted, by reporting the client's current commit versions to that server. It reads a map of
 * commit versions from ProjectMgr, wraps it in an EOCurrentCommitVersions request and sends it
 * through PSCClientServiceFacade, then tells ProjectMgr to refresh its versions. Any send failure
 * is logged and shown in a dialog instead of being propagated.
 */
package com.velrevia.cockpit.frame.client.global;

import com.velrevia.cockpit.frame.shared.message.EOCurrentCommitVersions;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.PSCClientNotificationBus;
import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dialogs.swt.ExceptionDialog;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.List;
import java.util.Map;

public class FetchedNotificationExhausetdListener implements
		PSCClientNotificationBus.IFetchedNotificationsExhaustedListener {

	private static final ILogger logger = Logger
			.getLogger(FetchedNotificationExhausetdListener.class);

	public void fetchedNotificationsExhausted(String serverID) {

		Map<String, List<String>> currentCommitVersions = ProjectMgr
				.getProjectMgr().getCurrentCommitVersions(serverID);
		// An empty map means there is nothing to report, so no request goes to the server.
		if (!currentCommitVersions.isEmpty()) {

			EOCurrentCommitVersions currentCommitVersions2 = new EOCurrentCommitVersions(
					currentCommitVersions);

			EOClientRequest ackknowledgeRequest = new EOClientRequest("frame.lock",
					"frame.updateClientCommitVersions",
					currentCommitVersions2);

			try {
				PSCClientServiceFacade.getFacade().sendRequest(serverID,
						ackknowledgeRequest);
				// Runs only when sendRequest returns normally, so the local commit versions are
				// refreshed with the same map only after the server was reached.
				ProjectMgr.getProjectMgr().refreshCommitVersions(serverID,
						currentCommitVersions);
			} catch (ServerNotAvailableException e) {
				logger.error(
						"Not able to inform server about applied asynchronous updates due to ServerNotAvailableException.",
						e);
				ExceptionDialog exd = new ExceptionDialog(EclipseSWTHelper.getShell(), e);
				exd.open();
			} catch (EXServerException e) {
				logger.error(
						"Not able to inform server about applied asynchronous updates due to EXServerException.",
						e);
				ExceptionDialog exd = new ExceptionDialog(EclipseSWTHelper.getShell(), e);
				exd.open();
			} catch (LoginCanceledException e) {
				logger.error(
						"Not able to inform server about applied asynchronous updates due to LoginCanceledException.",
						e);
				ExceptionDialog exd = new ExceptionDialog(EclipseSWTHelper.getShell(), e);
				exd.open();
			} catch (UnknownServerException e) {
				logger.error(
						"Not able to inform server about applied asynchronous updates due to UnknownServerException.",
						e);
				ExceptionDialog exd = new ExceptionDialog(EclipseSWTHelper.getShell(), e);
				exd.open();
			}

		}
	}
}
