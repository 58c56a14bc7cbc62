/*
 * Maps values to display labels and images, and labels back to values.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IValueRange
{
	String getLabel(Object value);

	ImageDescriptor getImage(Object value);

	Object getValue(String label);
}
