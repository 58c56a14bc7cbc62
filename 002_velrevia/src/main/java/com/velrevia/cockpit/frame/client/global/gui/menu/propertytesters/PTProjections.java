/*
 * Reports "available" as true when ExtensionMgr supplies at least one projection preference node,
 * whatever the receiver; any other property gives false.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;

import org.eclipse.core.expressions.PropertyTester;

public class PTProjections extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if(property.equals("available")){
			if(ExtensionMgr.getProjectionPreferenceNodes().size()>0){
				return true;
			}
			return false;

		}
		return false;
	}
}
