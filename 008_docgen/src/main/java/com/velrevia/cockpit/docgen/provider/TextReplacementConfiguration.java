/*
 * Holds one node of the replacement tree. exactReplacements maps a lowercased full key to its
 * pattern, and the other map leads from a lowercased word prefix to the next node.
 */
package com.velrevia.cockpit.docgen.provider;

import java.util.HashMap;
import java.util.Map;

public class TextReplacementConfiguration {

	public final Map<String, String> exactReplacements = new HashMap<String, String>();
	public final Map<String, TextReplacementConfiguration> multiWordReplacementsBeginningWithACertainTerm = new HashMap<String, TextReplacementConfiguration>();
}
