package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.HistoryEntry;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.DataFacade;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExResourceLocator;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IResourceLocator;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.AbstractModuleDataDocGenProxy;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.HTMLEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An implementation of the {@link IResourceLocator} interface which
 * wraps an {@code ImExResourceLocator}.
 *
 */
public class ResourceLocatorDocGenProxy extends AbstractModuleDataDocGenProxy implements IModuleDataDocGenProxy, IResourceLocator {

	/** Logging */
	private static final ILogger logger = Logger.getLogger(ResourceLocatorDocGenProxy.class);

	/** the wrapped {@code ImExResourceLocator} */
	private ImExResourceLocator resourceLocator = null;

	private final Locale locale;

	/**
	 * Constructs a new proxy for the given {@code ImExResourceLocator}.
	 *
	 * @param resourceLocator the resource locator to wrap
	 * @param dataFacade the data facade
	 * @param graphicsAndFilesHelper the graphics and files helper
	 * @param locale the locale for localization
	 */
	public ResourceLocatorDocGenProxy(ImExResourceLocator resourceLocator, DataFacade dataFacade, IGraphicsAndFilesHelper graphicsAndFilesHelper, Locale locale) {
		// The locale is kept in this class as well because getTypeName needs it.
		super(resourceLocator, graphicsAndFilesHelper, locale);
		this.resourceLocator = resourceLocator;
		this.locale = locale;
	}

	/** {@inheritDoc} */
	@Override
	public String getUniqueIdentifier() {
		return resourceLocator.getUID();
	}

	/** {@inheritDoc} */
	public String getDisplayName() {
		// The display name is the HTML-encoded URL, the same value getURL returns.
		return HTMLEncoder.encode(resourceLocator.getURL());
	}

	/** {@inheritDoc} */
	public String getTypeID() {
		// Every resource locator proxy reports this same fixed type ID.
		return "dcm.resourceLocator";
	}

	/** {@inheritDoc} */
	public String getTypeName() {
		return ResourceLocator.getTypeName(locale);
	}

	/**
	 * Returns an URL to an external Resource.
	 * @return URL to ExternalResource
	 */
	public String getURL() {
		return HTMLEncoder.encode(resourceLocator.getURL());
	}

	/**
	 * Each element must be an ImExResourceLocator, or the cast throws. The output keeps the input
	 * order and is sized to match it.
	 */
	protected static List<? extends IResourceLocator> transformResourceLocatorList(List resourceLocators, IGraphicsAndFilesHelper graphicsProvider, DataFacade dataFacade, Collection filters, Locale locale) {
		List<IResourceLocator> locators = new ArrayList<IResourceLocator>(resourceLocators.size());
		for(Iterator locatorIter = resourceLocators.iterator(); locatorIter.hasNext(); ) {
			locators.add(new ResourceLocatorDocGenProxy((ImExResourceLocator)locatorIter.next(), dataFacade, graphicsProvider, locale));
		}
		return locators;
	}

	/** {@inheritDoc} */
	public AbstractImExModuleData getWrappedExportableItem() {
		return resourceLocator;
	}

	public String getCommitVersion() {
		// The version string is derived from the commit count through HistoryEntry, so it can be
		// compared with IHistoryEntry.getVersion() in ReportDataProvider's history lookups.
		int commitCount = resourceLocator.getCommitCount();
		return HistoryEntry.getVersionForCommitCount(commitCount);
	}
	
	public boolean isFileLink(){
		return resourceLocator.isFileLink();
	}
	
	public boolean isWebLink(){
		return resourceLocator.isWebLink();
	}

}
