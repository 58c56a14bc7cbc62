package de.welreren.lib.eclipse;

/**
 * Thrown when an extension point cannot be found or has no extension for a key.
 */
public class PlugInClassExtensionFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlugInClassExtensionFactoryException(String message) {
		super(message);
	}

	public PlugInClassExtensionFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
