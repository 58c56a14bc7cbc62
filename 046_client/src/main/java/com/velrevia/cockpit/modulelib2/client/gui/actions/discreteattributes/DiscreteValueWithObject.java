/*
 * A discrete value that carries the module data item it stands for, so changeValue and
 * getCurrentValueIndex can read it from a menu entry.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

public class DiscreteValueWithObject extends DiscreteValue {

	private final IModuleData linkedObject;

	/**
	 * Constructor without an icon, used for the empty entry with a null item.
	 */
	public DiscreteValueWithObject(ILabelProvider labelProvider, IModuleData linkedObject) {
		super(labelProvider);
		this.linkedObject = linkedObject;
	}
	
	public DiscreteValueWithObject(ILabelProvider label, IIconResource image, IModuleData linkedObject) {
		super(label, image);
		this.linkedObject = linkedObject;
	}

	/**
	 * Null marks the empty entry.
	 */
	public IModuleData getLinkedObject() {
		return linkedObject;
	}

}
