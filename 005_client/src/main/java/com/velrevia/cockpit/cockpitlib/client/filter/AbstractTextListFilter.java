/*
 * Matches items that carry several string attributes: an item matches when any of its non-null
 * attributes is exactly in the inherited passValues, and invert flips the result.
 */
package com.velrevia.cockpit.cockpitlib.client.filter;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractTextListFilter extends AbstractTextValuesFilter {

	public AbstractTextListFilter(){
		// This doesItemPassFilter never reads the flag or isActive, so an empty passValues rejects
		// every item unless inverted.
		super(false);
	}
	
	public boolean doesItemPassFilter(Viewer viewer, Object parentElement, Object element) {
		return doesItemPassFilter(element);
	}
	
	public boolean doesItemPassFilter(Object element) {
		String[] values = getStringAttributes(element);
		if(values != null) {
			for(String value:values) {
				if(value != null) {
					if(passValues.contains(value))
						return isInvert() ? false : true;
				}
			}
		}
		return isInvert() ? true : false;
	}
	
	protected String getStringAttribute(Object element){
		// Returns null because matching here uses getStringAttributes instead.
		return null;
	}
	
	protected abstract String[] getStringAttributes(Object element);

}
