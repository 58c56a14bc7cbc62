/*
 * Defines the optional string parameter "javaScriptDebugParameters" for the reqifsync command,
 * reached through one lazily created shared instance. Its default is null, and ReqIFSyncAction
 * passes the value unchanged to JavaScriptProcessor.execute.
 */
package com.velrevia.cockpit.reqifadapter.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleActionParameterSpecification;

public class JavaScriptDebugParameterSpecification implements ICockpitConsoleActionParameterSpecification<String> {

	private static JavaScriptDebugParameterSpecification singleton;

	public static JavaScriptDebugParameterSpecification getSingleton() {
		if (singleton == null) {
			singleton = new JavaScriptDebugParameterSpecification();
		}
		return singleton;
	}

	@Override
	public String getParameterName() {
		return "javaScriptDebugParameters";
	}

	@Override
	public String getDefaultValue() {
		return null;
	}
}
