package de.welreren.lib.util;

/**
 * A notification of some type, from some server (null: none in particular), with a parameter.
 */
public class Notification {

	private final String type;
	private final String serverID;
	private final Object parameter;

	public Notification(String type, String serverID, Object parameter) {
		this.type = type;
		this.serverID = serverID;
		this.parameter = parameter;
	}

	public String getType() {
		return type;
	}

	public String getServerID() {
		return serverID;
	}

	public Object getParameter() {
		return parameter;
	}

	public String toString() {
		return "Notification[" + type + ", " + serverID + "]";
	}
}
