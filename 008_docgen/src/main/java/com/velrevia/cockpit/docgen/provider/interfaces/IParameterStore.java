/*
 * Stores and requests parameters by string key in three kinds: string, int and integer list; each
 * request call passes a default of its kind.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

public interface IParameterStore {

	void storeStringParameter(String key, String text);
	
	String requestStringParameter(String key, String defaultText);
	
	void storeIntParameter(String key, int value);

	int requestIntParameter(String key, int defaultValue);
	
	void storeIntegerListParameter(String key, List<Integer> values);
	
	List<Integer> requestIntegerListParameter(String key, List<Integer> defaultValues);
}
