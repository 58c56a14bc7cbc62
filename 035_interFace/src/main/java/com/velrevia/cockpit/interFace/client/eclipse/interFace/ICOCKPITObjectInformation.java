/*
 * Read access to one cockpit object identified by a COCKPITObjectUID: its project data, display
 * name and icon, plus an export to a stream. Any method other than the UID and project-UID getters
 * may fail if the project is unknown or not open, or if the object is unknown.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.io.OutputStream;

import org.eclipse.jface.resource.ImageDescriptor;

public interface ICOCKPITObjectInformation {
	
	@SuppressWarnings("exports")
	public COCKPITObjectUID getCOCKPITObjectUID();
	@SuppressWarnings("exports")
	public ICockpitProjectData getICockpitProjectData() throws EXUnknownObject, EXProjectUnknown, EXProjectNotOpen;
	@SuppressWarnings("exports")
	public String getProjectUID();
	public String getDisplayName() throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject;
	@SuppressWarnings("exports")
	public ImageDescriptor getIcon() throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject;
	public String export(OutputStream documentOutputStream) throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject;
	
}
