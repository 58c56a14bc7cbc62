/*
 * Supplies the two choices for a command parameter, mapping each name to the matching boolean
 * string, so the parameter can be set to "true" or "false".
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.parametervalues;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public class PVSwitch implements IParameterValues {
	
	public Map<String, String> getParameterValues() {
		Map<String, String> parameterValues = new HashMap<String, String>();

		parameterValues.put("true", Boolean.TRUE.toString()); //$NON-NLS-1$
		parameterValues.put("false", Boolean.FALSE.toString()); //$NON-NLS-1$
		
		return parameterValues;
	}
}
