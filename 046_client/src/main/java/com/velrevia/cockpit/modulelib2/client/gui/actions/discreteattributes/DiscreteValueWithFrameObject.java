/*
 * A discrete value that also carries the repository object it stands for, so the handler can read
 * the chosen object directly from the selected entry.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

public class DiscreteValueWithFrameObject extends DiscreteValue {

	private final IRepositoryObjectReference linkedObject;

	/**
	 * Constructor without an icon, used for the empty entry, where linkedObject is null.
	 */
	public DiscreteValueWithFrameObject(ILabelProvider labelProvider, IRepositoryObjectReference linkedObject) {
		super(labelProvider);
		this.linkedObject = linkedObject;
	}
	
	public DiscreteValueWithFrameObject(ILabelProvider label, IIconResource image, IRepositoryObjectReference linkedObject) {
		super(label, image);
		this.linkedObject = linkedObject;
	}

	/**
	 * Null marks the empty entry.
	 */
	public IRepositoryObjectReference getLinkedObject() {
		return linkedObject;
	}

}
