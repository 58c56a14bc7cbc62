/*
 * Lets filters test whether an element carries user-defined attributes and fetch the owner that
 * holds them.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;

public interface ICustomPropertyFiltersModelAccess<ContentType> {
	public boolean isAttributeOwner (ContentType item);
	public IAttributeOwner getAttributeOwner(ContentType item);
}
