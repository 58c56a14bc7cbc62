package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies a plugin that is required by this module.
 */
public class RequiredPlugin extends AbstractModuleSpecificationPart {
	private final String pluginID;
    
	/**
	 * Constructor.
	 * @param pluginID The unique ID of the plugin that this module depends on.
	 */
	public RequiredPlugin(String pluginID) {
		this.pluginID = pluginID;
	}
	
	/**
	 * Returns the unique ID of the plugin that this module depends on.
	 * @return the unique ID of the plugin that this module depends on.
	 */
	public String getPluginID() {
		return pluginID;
	}

	//implement IModuleSpecificationPart
	@Override
	public String getID() {
		// The part is identified by the plugin it depends on, so two parts naming the same plugin
		// report the same ID.
		return pluginID;
	}
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; a required plugin is always a leaf.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// there is no child
		return children;
	}

	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "RequiredPlugin";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
