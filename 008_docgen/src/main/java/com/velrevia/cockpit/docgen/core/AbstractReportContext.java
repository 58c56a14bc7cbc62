/*
 * Holds the graphics helper, filter map, presentation context and workbench page passed to the
 * constructor, and returns each one unchanged through the report context interface. No getter
 * copies or validates its value, so null arguments come back as null.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.IReportContext;
import com.velrevia.lib.java.locale.PresentationContext;

import java.util.Collection;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public class AbstractReportContext implements IReportContext {

	private final GraphicsAndFilesHelper graphicsProvider;
	/**
	 * Handed out as the same map instance, so changes made through the getter's result are seen by
	 * every holder of this context.
	 */
	private final Map<String, Collection<AbstractFilter>> filters;
	private final PresentationContext presentationContext;
	private final IWorkbenchPage currentPage;

	public AbstractReportContext(GraphicsAndFilesHelper graphicsProvider, Map<String, Collection<AbstractFilter>> filters, PresentationContext presentationContext, IWorkbenchPage currentPage) {
		this.graphicsProvider = graphicsProvider;
		this.filters = filters;
		this.presentationContext = presentationContext;
		this.currentPage = currentPage;
	}

	@Override
	public Map<String, Collection<AbstractFilter>> getProjectUID2FilterCollection() {
		return this.filters;
	}

	@Override
	public final PresentationContext getPresentationContext() {
		return this.presentationContext;
	}

	@Override
	public final GraphicsAndFilesHelper getGraphicsProvider() {
		return this.graphicsProvider;
	}

	@Override
	public IWorkbenchPage getCurrentPage() {
		return this.currentPage;
	}

}
