/*
 * Parameter specification named "varargs" whose bound value is a map of names to objects, with a
 * null default.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import java.util.Map;

public class VarargsParameterSpecification implements ICockpitConsoleActionParameterSpecification<Map<String, Object>> {

	private static VarargsParameterSpecification singleton = null;

	@Override
	public String getParameterName() {
		return "varargs";
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static VarargsParameterSpecification getSingleton() {
		if (VarargsParameterSpecification.singleton == null) {
			VarargsParameterSpecification.singleton = new VarargsParameterSpecification();
		}
		return VarargsParameterSpecification.singleton;
	}

	@Override
	public Map<String, Object> getDefaultValue() {
		return null;
	}
}
