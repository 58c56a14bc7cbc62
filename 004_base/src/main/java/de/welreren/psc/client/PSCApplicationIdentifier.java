package de.welreren.psc.client;

/**
 * Names the client application and its version; the server admits only the client versions it is
 * compatible with.
 */
public class PSCApplicationIdentifier {

	private final String applicationName;
	private final String clientVersion;
	private final String clientBuild;

	public PSCApplicationIdentifier(String applicationName, String clientVersion, String clientBuild) {
		this.applicationName = applicationName;
		this.clientVersion = clientVersion;
		this.clientBuild = clientBuild;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getClientBuild() {
		return clientBuild;
	}
}
