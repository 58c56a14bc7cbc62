/*
 * Contract for the Eclipse-side controller. It opens and closes projects, shows and highlights
 * objects addressed by COCKPITObjectUID, and builds and processes links in the cockpit URI scheme.
 * The constants fix the scheme, the path separator and the query names for actions and plan
 * display parameters.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.net.URI;
import java.util.Collection;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public interface ICOCKPITEclipseClientController {
	
	public static final String URI_SCHEME = "cockpit";
	/**
	 * COCKPITObjectUID strips and rebuilds URI paths with this separator, so changing it changes
	 * how every object URI is parsed.
	 */
	public static final String URI_PATH_SEGMENT_SEPERATOR = "/";
	public static final String URI_TINY_ACTION = "tiny";
	public static final String URI_QUERY_ACTION = "action";
	public static final String URI_QUERY_ACTION_SHOW = "show";
	public static final String URI_QUERY_PARAMETER_PLAN_DISPLAY_PARAMETERS = "planDisplayParameters";

	/**
	 * A single shared implementation, created when the interface is first initialized.
	 */
	public static final ICOCKPITEclipseClientController INSTANCE = new COCKPITEclipseClientController();

	
	String getCurrentProjectUID(IWorkbenchPage activeWorkbenchPage);
	void openProject(String projectUID)throws EXProjectUnknown, EXCouldNotOpenProject;
	void closeProject(String projectUID)throws EXProjectUnknown ;
	ICOCKPITObjectInformation getObjectInformation(COCKPITObjectUID objectUID);
	void showObject(COCKPITObjectUID objectUID, Map<String, Object> parameters)throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject;
	void highlightObjects(Collection<COCKPITObjectUID> objectuids);
	COCKPITObjectUID getObjectUID(ICockpitProjectData projectData);
	void freeTinyContext(String tinyContext);
	URI getLinkForShow(ICockpitProjectData projectDataManager, Map<String, Object> parameters, String tinyContext);
	boolean isCockpitURI(URI cockpitURI);
	void processURI(URI cockpitURI) throws EXProjectUnknown, EXProjectNotOpen, EXUnknownObject, EXUnknownAction, EXInvalidParameter;
}
