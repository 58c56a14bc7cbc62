/*
 * A property tester for the single property "isShowingOpenProject". It is true only when the
 * receiver is a UniqueElementView2 that currently has an associated project. Any other property
 * trips an assertion when assertions are enabled and otherwise yields false.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import org.eclipse.core.expressions.PropertyTester;

public class PTUniqueElementView extends PropertyTester {

	
	public PTUniqueElementView() {
		super();
	}


	@Override
	public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		if (property.equals("isShowingOpenProject")) {
			if( receiver instanceof UniqueElementView2 && ((UniqueElementView2)receiver).getCurrentlyAssociatedProject() != null) {
				return true;
			}
			return false;			
		} else {
			assert false : "unknown property type";
			return false;
		}
	}
}
