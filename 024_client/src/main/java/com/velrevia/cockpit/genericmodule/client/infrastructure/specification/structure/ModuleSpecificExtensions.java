/*
 * Groups module specific extensions: an extension declaration string, kept exactly as given, and a
 * list of required plugins. The constructor copies the plugins into a list and into a map keyed by
 * getID, numbering them from 1, and the plugins then support lookup by ID or by position. Only the
 * plugins are reported as children, while the declaration string can be read only through its
 * getter.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleSpecificExtensions extends AbstractModuleSpecificationPart {
	private final String extensionDeclaration;
	private final Map<String, RequiredPlugin> requiredPluginMap;
	/**
	 * The list keeps every plugin in input order; the map keeps only the last plugin added for
	 * each ID.
	 */
	private final List<RequiredPlugin> requiredPluginList;
	
	public ModuleSpecificExtensions (final String extensionDeclaration, final List<RequiredPlugin> requiredPluginList) {
		this.extensionDeclaration = extensionDeclaration;
		this.requiredPluginMap = new HashMap<String, RequiredPlugin>();
		this.requiredPluginList = new ArrayList<RequiredPlugin>();
		// Numbering starts at 1, so plugins given as A, B receive indexes 1 and 2.
		int requiredPluginListCounter = 1;
		// A null plugin list throws NullPointerException; an empty one leaves the map and the list
		// empty.
		for (final RequiredPlugin part : requiredPluginList) {
			part.setIndex(requiredPluginListCounter);
			final String partID = part.getID();
			requiredPluginMap.put(partID, part);
			this.requiredPluginList.add(part);
			requiredPluginListCounter++;
		}
	}
	
	
	public String getExtensionDeclaration() {
		return extensionDeclaration;
	}
	
	/**
	 * Returns the internal list, so changes made through it affect getChildren and positional
	 * lookup but not getRequiredPlugin by ID.
	 */
	public List<RequiredPlugin> getRequiredPluginList() {
		return requiredPluginList;
	}
	
	/**
	 * Returns null when no plugin has that ID.
	 */
	public RequiredPlugin getRequiredPlugin(final String id) {
		return requiredPluginMap.get(id);
	}
	
	/**
	 * Zero-based: get(0) returns the plugin whose index was set to 1, and an out-of-range position
	 * throws IndexOutOfBoundsException.
	 */
	public RequiredPlugin getRequiredPlugin(final int index) {
		return getRequiredPluginList().get(index);
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		// The extension declaration is a plain string, not a specification part, so only the
		// plugins appear here, in input order.
		children.addAll(getRequiredPluginList());
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "ModuleSpecificExtensions";
	}
}
