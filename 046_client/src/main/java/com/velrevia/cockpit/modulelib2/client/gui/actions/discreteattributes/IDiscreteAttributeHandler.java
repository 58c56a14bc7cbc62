/*
 * Contract for an attribute that is edited by picking one entry from a fixed list. Callers read
 * getValueRange to build the menu and getCurrentValueIndex to mark the current entry. Before any
 * change they check canChangeValue for each element, then call changeValue inside
 * changeMultipleValues.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

public interface IDiscreteAttributeHandler {
		
	String getID();
	
	String getMenuEntryName();

	boolean registerFor(Object domainItem);
	
	boolean enableFor(Object domainItem);
	
	List<? extends DiscreteValue> getValueRange();

	/**
	 * The index refers to the list returned by the latest getValueRange. The implementations shown
	 * return -1 when no entry matches.
	 */
	int getCurrentValueIndex(final Object domainItem);
		
	IStatus canChangeValue(Object domainItem, int index);
	
	void changeMultipleValues(final Runnable action);
	
	void changeValue(Object domainItem, int index, DiscreteValue value);


}
