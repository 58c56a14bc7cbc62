/*
 * Mutable holder for one module data item that starts empty or set. The constructor accepts only
 * AbstractModuleData, while setItem accepts any IModuleData.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

public class ModuleDataReference
{
	private IModuleData wrappedItem;

	public ModuleDataReference() {
	}

	public ModuleDataReference(AbstractModuleData item) {
		wrappedItem = item;
	}

	public IModuleData getItem() {
		return wrappedItem;
	}

	public void setItem(IModuleData item) {
		wrappedItem = item;
	}
}
