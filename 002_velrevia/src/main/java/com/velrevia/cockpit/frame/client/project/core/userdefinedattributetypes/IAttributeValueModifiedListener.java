package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;

/**
 * Is told when the value of an attribute is changed in a dialog, and answers with the problems
 * the new value brings.
 */
public interface IAttributeValueModifiedListener {

	public Collection<IModificationProblem> modified(Object newValue, Object additionalInformation);
}
