/*
 * Preference page for downloading a server's log file. Each configured server connection appears
 * as a radio button, sorted by name. Choosing a server records its connection and enables the
 * download button. A download first checks that the current user is an administrator, then asks
 * for a target file. It then requests the server's log download IDs, downloads the first one into
 * that file and reports the outcome. Any failure on the way is turned into a dialog, a log entry
 * or both, depending on the exception type.
 */
package com.velrevia.cockpit.frameserverproxy.gui;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.lib.eclipse.file.UrlLauncher;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.dialogs.swt.ExceptionDialog;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ServerLogPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private static final ILogger logger = Logger.getLogger(ServerLogPreferencePage.class);

	/**
	 * Starts disabled and only the radio listener enables it, so downloadLogFile runs only after
	 * selectedServerConnection has been set.
	 */
	private Button btnDownload;

	/**
	 * Written by the radio listener and read by downloadLogFile for the server ID.
	 */
	private ServerConnection selectedServerConnection;

	/**
	 * Creates preference page contents.
	 */
	protected Control createContents(final Composite parent) {
		// Group that holds the radio buttons and is returned as the page content.
		final Group base = new Group(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());
		base.setText(Messages.getString("ServerLogPreferencePage.select_server"));

		final Collection<ServerConnection> serverConnections = ProjectMgr.getProjectMgr().getConfiguredServerConnections();
		// Copied into a new list because Collections.sort needs a List and sorts it in place.
		final List<ServerConnection> sortedConnections = new ArrayList<ServerConnection>(serverConnections);
		Collections.sort(sortedConnections, new Comparator<ServerConnection>() {

			public int compare(final ServerConnection sc0, final ServerConnection sc1) {
				// Compares names case-insensitively, so for example "alpha" sorts before "Beta".
				return sc0.getServerName().compareToIgnoreCase(sc1.getServerName());
			}
		});

		for (final ServerConnection sc : sortedConnections) {
			// SWT treats radio buttons that share a parent as one group, so only one server can be
			// chosen at a time.
			final Button button = new Button(base, SWT.RADIO);
			button.setLayoutData(new GridData());
			button.setText(sc.getServerName());
			button.addSelectionListener(new SelectionListener() {

				public void widgetSelected(final SelectionEvent e) {
					ServerLogPreferencePage.this.btnDownload.setEnabled(true);
					// Each listener captures its own sc, so the field holds whichever server was
					// clicked last.
					ServerLogPreferencePage.this.selectedServerConnection = sc;
				}

				public void widgetDefaultSelected(final SelectionEvent e) {

				}
			});

		}

		// Created on parent rather than on base, so the button sits outside the server group.
		this.btnDownload = new Button(parent, SWT.NONE);
		this.btnDownload.setLayoutData(new GridData(SWT.RIGHT, -1, false, false));
		this.btnDownload.setText(Messages.getString("ServerLogPreferencePage.download_file"));
		this.btnDownload.setEnabled(false);
		this.btnDownload.addSelectionListener(new SelectionListener() {

			public void widgetSelected(final SelectionEvent e) {
				downloadLogFile();
			}

			public void widgetDefaultSelected(final SelectionEvent e) {

			}
		});

		return base;
	}

	private void downloadLogFile() {
		try {
			// Proxy for the chosen server; here it is used only to fetch the current user's data
			// for the permission check.
			final IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(this.selectedServerConnection.getServerID());

			final EOUserAndGroupAndPermissions userData = serverProxy.getUserData(true);

			if (isAdmin(userData)) {
				// Restricted to the "log" extension. If openForSave returns null, nothing further
				// happens and no message is shown.
				final FileChooserDialog fileChooserDialog = new FileChooserDialog(new String[] { "log" }, getShell());
				final File saveFile = fileChooserDialog.openForSave();
				if (saveFile != null) {

					// ask the server for the download ids of its log files
					final EOClientRequest clientRequest = new EOClientRequest("Configuration", "getLogfilesDownloadIDs", null);
					final EOServerResponse response = PSCClientServiceFacade.getFacade().sendRequest(this.selectedServerConnection.getServerID(), clientRequest);
					// The cast expects the response data to be a list whose entries are EOValue
					// objects that wrap transfer IDs.
					final List<?> transferIDs = (List<?>) response.getResponseData();

					if (!transferIDs.isEmpty()) {
						// Only the first ID is downloaded, into the single chosen file.
						EOValue transferID = (EOValue) transferIDs.get(0);
						PSCClientServiceFacade.getFacade().downloadFiles(this.selectedServerConnection.getServerID(), Collections.singletonList(transferID.getValue()), Collections
								.singletonList(saveFile));
					}

					// Reports an error when the server listed no IDs, or when no file exists at
					// the chosen path after the download.
					if (transferIDs.isEmpty() || !saveFile.exists()) {
						MessageDialog.openError(getShell(), Messages.getString("ServerLogPreferencePage.no_log_file"), Messages
								.getString("ServerLogPreferencePage.server_delivered_no_file"));
					} else {
						final boolean open = MessageDialog.openQuestion(getShell(), Messages.getString("ServerLogPreferencePage.download_complete"), Messages
								.getString("ServerLogPreferencePage.want_to_open"));
						if (open) {
							// Opens the downloaded file through UrlLauncher.
							UrlLauncher.launchFile_noEx(saveFile, null);
						}
					}
				}
			} else {
				MessageDialog.openInformation(getShell(), Messages.getString("ServerLogPreferencePage.no_permission"), Messages.getString("ServerLogPreferencePage.only_admin_allowed"));
			}
		} catch (final Throwable throwable) {

			Throwable exception;
			// If a premature end of transfer carries a cause, the cause is unwrapped and decides
			// the branch below. Otherwise the throwable is handled as itself.
			if (throwable instanceof ExPrematureEndOfTransfer && throwable.getCause() != null) {
				exception = throwable.getCause();
			} else {
				exception = throwable;
			}

			// Server not available: a dialog is shown, but the event is logged only at info level.
			if (exception instanceof ServerNotAvailableException) {
				final ServerNotAvailableException e = (ServerNotAvailableException) exception;
				final ExceptionDialog exceptionDialog = new ExceptionDialog(getShell(), e);
				exceptionDialog.open();
				logger.info("Could not get server log file. " + e.getLocalizedMessage());
			} else {
				if (exception instanceof EXServerException) {
					final EXServerException e = (EXServerException) exception;
					final ExceptionDialog exceptionDialog = new ExceptionDialog(getShell(), e);
					exceptionDialog.open();
					logger.error("Could not get server log file", e);
				} else {
					// Canceled login: logged at info level with no dialog.
					if (exception instanceof LoginCanceledException) {
						final LoginCanceledException e = (LoginCanceledException) exception;
						logger.info("Could not get server log file. " + e.getLocalizedMessage());
					} else {
						// Unknown server: logged as an error with no dialog.
						if(exception instanceof UnknownServerException) {
							final UnknownServerException e = (UnknownServerException) exception;
							logger.error("could not execute", e);
						}else {
							// The fallback passes the original throwable, not the unwrapped cause,
							// to both the dialog and the log.
							final ExceptionDialog exceptionDialog = new ExceptionDialog(getShell(), throwable);
							exceptionDialog.open();
							logger.error("Unexpected could not execute", throwable);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true if the user name is exactly "Administrator" or any group is named exactly
	 * "Administrators". Both checks are case-sensitive, so a user "admin" whose only group is
	 * "administrators" gets false.
	 */
	private static boolean isAdmin(final EOUserAndGroupAndPermissions user) {
		// user has administrator name
		if (user.getUser().getUserName().equals("Administrator")) {
			return true;
		}

		// user is in the group Administrators
		for (final EOGroup group : user.getGroups()) {
			if (group.getGroupName().equals("Administrators")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only hides the Default and Apply buttons; the page holds no values that could be applied or
	 * reset.
	 */
	public void init(final IWorkbench workbench) {
		noDefaultAndApplyButton();
	}
}
