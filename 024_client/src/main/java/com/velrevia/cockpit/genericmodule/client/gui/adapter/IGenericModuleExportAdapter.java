/*
 * Export adapter that ExporterManager creates from an extension and configures once through
 * construct.
 */
package com.velrevia.cockpit.genericmodule.client.gui.adapter;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter.IExportAdapter;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IGenericModuleExportAdapter extends IExportAdapter {
	/**
	 * dataIcon is null when neither the exporter nor its first type names an icon.
	 */
	public void construct(String moduleID, Collection<String> exportedObjectTypeIDs, String dataName, ImageDescriptor dataIcon);
}
