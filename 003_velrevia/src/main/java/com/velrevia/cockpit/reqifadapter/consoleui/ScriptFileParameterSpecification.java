/*
 * Defines the optional string parameter "scriptfile", which names the script reqifsync runs. The
 * default is null, in which case ReqIFSyncAction falls back to ReqIF.js in the bundle's scripting
 * resources; getSingleton lazily creates one shared instance.
 */
package com.velrevia.cockpit.reqifadapter.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleActionParameterSpecification;

public class ScriptFileParameterSpecification implements ICockpitConsoleActionParameterSpecification<String> {

	private static ScriptFileParameterSpecification singleton;

	public static ScriptFileParameterSpecification getSingleton() {
		if (singleton == null) {
			singleton = new ScriptFileParameterSpecification();
		}
		return singleton;
	}

	@Override
	public String getParameterName() {
		return "scriptfile";
	}

	@Override
	public String getDefaultValue() {
		return null;
	}
}
