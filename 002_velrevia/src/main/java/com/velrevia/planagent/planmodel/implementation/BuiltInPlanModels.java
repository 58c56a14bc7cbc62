package com.velrevia.planagent.planmodel.implementation;

import java.util.Map;

/**
 * The plan types and plan element types the plan model brings along.
 */
class BuiltInPlanModels {

	private BuiltInPlanModels() {
	}

	static void register(Map<String, Object> planFactories, Map<String, Object> planElementFactories) {
	}
}
