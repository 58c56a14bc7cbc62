/*
 * Wraps a single plugin ID as a leaf specification part with no children and a fixed type ID. The
 * same string is returned by getPluginID and by getID, so the plugin ID is this part's identity.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class LegacyInterfaceRequiredPlugin extends AbstractModuleSpecificationPart {
	private final String pluginID;
	
	public LegacyInterfaceRequiredPlugin (final String pluginID) {
		this.pluginID = pluginID;
	}
	
	
	public String getPluginID() {
		return pluginID;
	}
	
	@Override
	public String getID() {
		return pluginID;
	}		
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Built fresh on each call, so changing the result has no effect on this part.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "LegacyInterfaceRequiredPlugin";
	}
}
