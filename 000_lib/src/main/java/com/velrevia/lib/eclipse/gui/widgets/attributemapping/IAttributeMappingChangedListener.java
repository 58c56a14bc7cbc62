package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

/**
 * Told whenever the user changes an attribute mapping or an enumeration value mapping.
 */
public interface IAttributeMappingChangedListener {

	public void attributeMappingChanged();
}
