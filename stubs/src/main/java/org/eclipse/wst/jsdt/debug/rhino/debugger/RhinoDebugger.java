package org.eclipse.wst.jsdt.debug.rhino.debugger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/**
 * Stands in for the remote Rhino debugger of the JavaScript development tools
 * (org.eclipse.wst.jsdt.debug.rhino.debugger), which Maven Central does not serve. It takes the
 * debugger's configuration ("transport=socket,suspend=y,address=9000"), but a remote debugging
 * session is not available on this platform: {@link #start()} refuses, and as a context listener
 * it does nothing.
 */
public class RhinoDebugger implements ContextFactory.Listener {

	private final Map<String, String> configuration = new HashMap<>();

	public RhinoDebugger(final String configString) {
		for (final String entry : configString.split(",")) {
			final int equals = entry.indexOf('=');
			if (equals > 0) {
				this.configuration.put(entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
			}
		}
	}

	public void start() throws IOException {
		throw new IOException("Remote JavaScript debugging (" + this.configuration + ") is not available on this platform.");
	}

	@Override
	public void contextCreated(final Context cx) {
	}

	@Override
	public void contextReleased(final Context cx) {
	}
}
