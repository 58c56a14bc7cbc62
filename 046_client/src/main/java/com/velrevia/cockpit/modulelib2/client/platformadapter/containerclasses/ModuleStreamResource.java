/*
 * Adapts an IIconResource to IStreamResource, forwarding the icon's name and opening its stream on
 * each toInputStream call, while turning a missing stream into a checked exception.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses;

import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.lib.resources.IIconResource;

import java.io.InputStream;

public class ModuleStreamResource implements IStreamResource {
	
	private final IIconResource icon;

	
	public ModuleStreamResource(final IIconResource icon) {
		this.icon = icon;
	}
	
	public String getName() {
		return this.icon.getName();
	}
	
	public InputStream toInputStream() throws JvmExternalResourceInteractionException {
		final InputStream inputStream = this.icon.getInputStream();
		// Callers of toInputStream never receive null; a null from the icon is reported as
		// JvmExternalResourceInteractionException instead.
		if(inputStream != null) {
			return inputStream;
		} else {
			throw new JvmExternalResourceInteractionException("Could not open stream for this icon.");
		}
	}
	
}
