/*
 * Loads console action instances through an extension point of the frame plugin and indexes them
 * by command name, so a script's command tag can be resolved to its action instance.
 */
package com.velrevia.cockpit.frame.client.global.consoleui;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.lib.extensioning.ObjectExtensionPoint;
import com.velrevia.lib.java.collections.ICollection_;

import java.util.HashMap;

public class ConsoleActionsManager extends ObjectExtensionPoint {
	
	
	
	/**
	 * Null until storeCreatedObjects has run; getActionSingleton needs it filled first.
	 */
	private HashMap<String, ICockpitConsoleAction> actionsByName;

	public ConsoleActionsManager(){
		super(FramePlugin.getDefault(), "consoleAction", "consoleAction", "consoleAction", ICockpitConsoleAction.class);
	}
	
	public ICockpitConsoleAction getActionSingleton(String commandName) {
		return actionsByName.get(commandName);
	}
	
	
	protected void storeCreatedObjects(ICollection_<Object> instances) {
		actionsByName = new HashMap<>(
				(instances.size()*2));
		
		for(Object actionObject: instances.asJavaCollection()){
			ICockpitConsoleAction action = (ICockpitConsoleAction) actionObject;
			// An action with a command name already stored replaces the earlier one.
			actionsByName.put(action.getCommandName(), action);
		}
	}
}
