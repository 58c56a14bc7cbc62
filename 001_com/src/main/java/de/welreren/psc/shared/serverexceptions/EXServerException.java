package de.welreren.psc.shared.serverexceptions;

import de.welreren.psc.shared.message.EOException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An error of a request on the server, told apart by group and id; it travels to the client as
 * an {@link EOException} inside the server response, with the server's stack trace.
 */
public class EXServerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String group;
	private final String id;
	private final String serverStackTrace;

	public EXServerException(String group, String id, String description) {
		super(description);
		this.group = group;
		this.id = id;
		this.serverStackTrace = null;
	}

	public EXServerException(String group, String id, String description, Throwable cause) {
		super(description, cause);
		this.group = group;
		this.id = id;
		this.serverStackTrace = null;
	}

	/**
	 * Rebuilds the exception on the client from the message the server sent.
	 */
	public EXServerException(EOException exception) {
		super(exception.getDescription());
		this.group = exception.getGroup();
		this.id = exception.getId();
		this.serverStackTrace = exception.getStackTrace();
	}

	public String getGroup() {
		return group;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the stack trace on the server: this exception's own where it was thrown there, the
	 *         one sent with it where it was rebuilt from a message
	 */
	public String getServerStackTrace() {
		if (serverStackTrace != null) {
			return serverStackTrace;
		}
		StringWriter trace = new StringWriter();
		printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	public EOException convertToEOException() {
		return new EOException(group, id, getMessage(), getServerStackTrace());
	}
}
