/*
 * Resources shared by every report context: presentation formatting, the current workbench page,
 * the graphics and files helper, and filter collections keyed by project UID.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.lib.java.locale.PresentationContext;

import java.util.Collection;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public interface IReportContext {

	public PresentationContext getPresentationContext();
	
	public IWorkbenchPage getCurrentPage();
	
	public GraphicsAndFilesHelper getGraphicsProvider();

	public Map<String, Collection<AbstractFilter>> getProjectUID2FilterCollection();

}
