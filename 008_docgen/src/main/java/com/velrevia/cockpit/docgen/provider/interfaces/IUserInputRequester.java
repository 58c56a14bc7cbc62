/*
 * Asks the user for input, either as free text shown with a title, message and initial value, or
 * as a choice from a string list whose result comes back as an int.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

public interface IUserInputRequester {

	String requestStringInput(String title, String message, String initialValue);
	String requestStringInput(String title, String message, String initialValue, String fixedPart);
	
	int requestStringSelectionFromList(String title, String message, String selectedFromList, List<String> list);
	int requestStringSelectionFromList(String title, String message, String selectedFromList, List<String> list, int defaultList);
}
