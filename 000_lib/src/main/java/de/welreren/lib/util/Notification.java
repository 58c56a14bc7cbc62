package de.welreren.lib.util;

/**
 * Something that happened, of a type, from a source (e.g. the ID of a server), with a
 * parameter; sent to the listeners of a {@link NotificationBus}.
 */
public class Notification {

	private final String type;
	private final String source;
	private final Object parameter;

	public Notification(String type, String source, Object parameter) {
		this.type = type;
		this.source = source;
		this.parameter = parameter;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public Object getParameter() {
		return parameter;
	}
}
