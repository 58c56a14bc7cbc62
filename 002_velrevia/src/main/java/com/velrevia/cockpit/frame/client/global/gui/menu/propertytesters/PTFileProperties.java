/*
 * Enables the properties command for a selection only when CEProperties returns a non-null result
 * for it. Any other property name gets the same check.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.global.gui.properties.CEProperties;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;

public class PTFileProperties extends PropertyTester {
	
   	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
   	
   		// The receiver must be an ISelection, or the cast throws ClassCastException.
   		if (CEProperties.checkSuitabilityForPropertiesCommand((ISelection)receiver) != null) {
   			return true;
   		}
   		
   		return false;
   		
	}

}
