/*
 * Translates old attribute value words into numeric strings through one lookup table that is
 * filled lazily on first use. Several old vocabularies share the map, so a letter code and a full
 * word can give the same number, as "S" and "Supportability" both give "5".
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import java.util.HashMap;
import java.util.Map;

public class AttributeValueConstants {
	
	private static final Map<String, String> oldNewMap = new HashMap<>();
	private static boolean initialized = false;
	
	private static void init() {
		// The flag makes the puts run only once, so later calls skip straight to the lookup.
		if(! initialized) {
			oldNewMap.put("",Integer.valueOf(0).toString());
			oldNewMap.put("low",Integer.valueOf(1).toString());
			oldNewMap.put("medium",Integer.valueOf(2).toString());
			oldNewMap.put("high",Integer.valueOf(3).toString());

			oldNewMap.put("yes",Integer.valueOf(1).toString());
			oldNewMap.put("no",Integer.valueOf(2).toString());

			oldNewMap.put("",Integer.valueOf(0).toString());
			oldNewMap.put("F",Integer.valueOf(1).toString());
			oldNewMap.put("U",Integer.valueOf(2).toString());
			oldNewMap.put("R",Integer.valueOf(3).toString());
			oldNewMap.put("P",Integer.valueOf(4).toString());
			oldNewMap.put("S",Integer.valueOf(5).toString());
			oldNewMap.put("D",Integer.valueOf(6).toString());

			oldNewMap.put("Functionality",Integer.valueOf(1).toString());
			oldNewMap.put("Usability",Integer.valueOf(2).toString());
			oldNewMap.put("Reliability",Integer.valueOf(3).toString());
			oldNewMap.put("Performance",Integer.valueOf(4).toString());
			oldNewMap.put("Supportability",Integer.valueOf(5).toString());
			oldNewMap.put("Design Constraints",Integer.valueOf(6).toString());
			initialized = true;
		}

	}

	private AttributeValueConstants() {
		// do not instantiate
	}

	public static String getNewAttributeValue(String oldValue) {
		init();
		// Any value not put in init yields null from the map; for example "high" gives "3" and
		// "no" gives "2".
		return oldNewMap.get(oldValue);
	}

}
