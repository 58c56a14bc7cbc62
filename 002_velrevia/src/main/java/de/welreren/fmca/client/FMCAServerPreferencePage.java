/*
 * Builds the form for one entry of the client's server list, checks it on every edit, and on OK
 * writes the entry into the list the parameter manager holds, saves that list and passes the entry
 * to the request forwarder. A caller first calls initForAdd or initForModify with a parent
 * composite. Both fill the four text fields through createFields, and the field server records
 * which entry is being edited, with null meaning a new one. validate sets the page's error message
 * and validity, and performOk checks that validity before it touches the list.
 */
package de.welreren.fmca.client;

import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.parameter.EOParameterSetList;
import de.welreren.lib.xml.parameter.XMLConfigParameterMgr;
import de.welreren.psc.client.communication.RequestForwarder;
import de.welreren.psc.shared.message.EOServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a server of the client's server list: its name, URL, keep-alive interval and the user
 * to log in with. OK adds the server, or changes it, and saves the list.
 */
public class FMCAServerPreferencePage extends PreferencePage {

	private static final ILogger logger = Logger.getLogger(FMCAServerPreferencePage.class);

	/**
	 * Lowest keep-alive value validate accepts; an empty or non-numeric field reads as -1 and so
	 * fails the same check.
	 */
	private static final int MIN_KEEP_ALIVE_SECONDS = 10;
	private static final int DEFAULT_KEEP_ALIVE_SECONDS = 180;

	/**
	 * The entry being modified, or null while adding; validate skips this exact object, by
	 * identity, in its duplicate check, and performOk edits it in place.
	 */
	private EOServer server;
	private Text nameText;
	private Text urlText;
	private Text intervalText;
	private Text userText;

	public void initForAdd(Composite parent) {
		this.server = null;
		createFields(parent, "", "http://", DEFAULT_KEEP_ALIVE_SECONDS, "");
	}

	public void initForModify(Composite parent, EOServer serverToModify) {
		this.server = serverToModify;
		// The stored interval is in milliseconds, so 180000 shows as 180 seconds and integer
		// division turns 1500 into 1; zero or a negative value shows the default of 180.
		int seconds = serverToModify.getTimerInterval() > 0 ? serverToModify.getTimerInterval() / 1000 : DEFAULT_KEEP_ALIVE_SECONDS;
		// A null default user shows as an empty field, and performOk turns an empty field back
		// into null.
		createFields(parent, serverToModify.getServerName(), serverToModify.getServerURL(), seconds,
				serverToModify.getDefaultUser() == null ? "" : serverToModify.getDefaultUser());
	}

	/**
	 * The fields come from initForAdd or initForModify, so nothing is built here and the parent
	 * itself is returned.
	 */
	protected Control createContents(Composite parent) {
		return parent;
	}

	private void createFields(Composite parent, String name, String url, int intervalSeconds, String user) {
		Composite fields = new Composite(parent, SWT.NONE);
		fields.setLayout(new GridLayout(2, false));
		fields.setLayoutData(new GridData(GridData.FILL_BOTH));
		nameText = createField(fields, "Name:", name);
		urlText = createField(fields, "URL:", url);
		intervalText = createField(fields, "Keep-alive interval (s):", Integer.toString(intervalSeconds));
		userText = createField(fields, "User:", user);
		// Checks the starting values at once; on the add path the empty name fails first, so the
		// page starts out invalid.
		validate();
	}

	private Text createField(Composite fields, String label, String value) {
		new Label(fields, SWT.NONE).setText(label);
		Text text = new Text(fields, SWT.BORDER);
		text.setText(value);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The listener is added after setText, so filling in the start value does not run
		// validate; every later edit does.
		text.addModifyListener(e -> validate());
		return text;
	}

	private void validate() {
		// Returns without checking until the interval and user fields exist.
		if (intervalText == null || userText == null) {
			return;
		}
		String error = null;
		String name = nameText.getText().trim();
		String url = urlText.getText().trim();
		if (name.length() == 0) {
			error = "Enter the server's name.";
		} else if (!isURL(url)) {
			error = "Enter the server's URL, e.g. http://host:8080/psc.";
		} else if (getKeepAliveSeconds() < MIN_KEEP_ALIVE_SECONDS) {
			error = "The keep-alive interval is a number of seconds, at least " + MIN_KEEP_ALIVE_SECONDS + ".";
		} else {
			// Each match overwrites error, so when several entries clash the message names the
			// last one in the list.
			for (EOServer other : getServerList().getArrayList()) {
				// Names compare without regard to case; URLs compare exactly, with the stored one
				// trimmed here and the typed one trimmed above.
				if (other != server && (other.getServerName().equalsIgnoreCase(name) || other.getServerURL().trim().equals(url))) {
					error = "Server " + other.getServerName() + " (" + other.getServerURL() + ") has this name or URL already.";
				}
			}
		}
		setErrorMessage(error);
		setValid(error == null);
		// Until the page sits in a dialog there is no container whose message and buttons could be
		// refreshed.
		if (getContainer() != null) {
			getContainer().updateMessage();
			getContainer().updateButtons();
		}
	}

	private static boolean isURL(String url) {
		try {
			URL parsed = new URL(url);
			return parsed.getHost() != null && parsed.getHost().length() > 0;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	private int getKeepAliveSeconds() {
		try {
			return Integer.parseInt(intervalText.getText().trim());
		} catch (NumberFormatException e) {
			// This is below MIN_KEEP_ALIVE_SECONDS, so text such as "abc", an empty field or a
			// number too big for an int fails validation.
			return -1;
		}
	}

	private static EOParameterSetList<EOServer> getServerList() {
		return PSCServices.getServiceFacade().getParameterManager().getSubtree(RequestForwarder.SERVER_LIST_XML_NAME);
	}

	public boolean performOk() {
		if (!isValid()) {
			return false;
		}
		boolean add = server == null;
		EOServer edited = add ? new EOServer() : server;
		if (add) {
			// Only a new entry gets a fresh ID; a modified one keeps its own.
			edited.setServerID(UUIDGenerator.getUniqueID());
		}
		edited.setServerName(nameText.getText().trim());
		edited.setServerURL(urlText.getText().trim());
		// Stored in milliseconds: 180 seconds becomes 180000.
		edited.setTimerInterval(getKeepAliveSeconds() * 1000);
		String user = userText.getText().trim();
		edited.setDefaultUser(user.length() == 0 ? null : user);

		XMLConfigParameterMgr parameterMgr = PSCServices.getServiceFacade().getParameterManager();
		EOParameterSetList<EOServer> serverList = getServerList();
		// Snapshot of the list before this call, put back on the add path if saving fails.
		List<EOServer> previousServers = new ArrayList<EOServer>(serverList.getArrayList());
		if (add) {
			// A new list holding the old entries plus the new one is handed to setNewElements.
			List<EOServer> servers = new ArrayList<EOServer>(serverList.getArrayList());
			servers.add(edited);
			serverList.setNewElements(servers);
		}
		// The connection is added or changed only after the list is saved; on failure the page
		// stays open, shows the error and returns false.
		try {
			parameterMgr.commitParameters();
		} catch (IOException e) {
			logger.error("Cannot save the server list.", e);
			if (add) {
				serverList.setNewElements(previousServers);
			}
			setErrorMessage("The server list cannot be saved: " + e.getLocalizedMessage());
			return false;
		}
		if (add) {
			PSCServices.getServiceFacade().getRequestForwarder().addServerConnection(edited);
		} else {
			PSCServices.getServiceFacade().getRequestForwarder().modifyServerConnection(edited);
		}
		return true;
	}
}
