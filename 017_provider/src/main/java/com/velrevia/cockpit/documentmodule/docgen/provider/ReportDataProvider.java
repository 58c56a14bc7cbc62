package com.velrevia.cockpit.documentmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.DataFacade;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExCategory;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.core.project.datafacade.ImExResourceLocator;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainerSet;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentDataProvider;
import com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IResourceLocator;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of a FMCA report data provider.
 *
 * The <code>IProjectRelatedReportProvider</code> has an own setup method, which
 * initializes the provider from the given report context.
 *
 */

public class ReportDataProvider implements IProjectRelatedReportProvider, IModuleReportDataProvider, IDocumentDataProvider {

	/** sort the DocumentContainers by their name */
	public static final int SORT_DOCUMENTCONTAINER_BY_NAME = 0;

	/** sort the DocumentContainers by the name of their category */
	public static final int SORT_DOCUMENTCONTAINER_BY_CATEGORY = 1;

	/** sort the ResourceLocators by their URL */
	public static final int SORT_RESOURCELOCATOR_BY_URL = 2;

	/** sort the categories by their name */
	public static final int SORT_CATEGORY_BY_NAME = 3;

	/** sort the DocumentContainerSets by their name */
	public static final int SORT_DOCUMENTCONTAINERSET_BY_NAME = SORT_CATEGORY_BY_NAME;

	/** the data facade */
	private DataFacade dataFacade = null;

	/** the global filters which are active during the document generation */
	private Collection<AbstractFilter> filters = null;

	/** the helper for accessing project resources like graphics and local files */
	private IGraphicsAndFilesHelper graphicsProvider = null;

	/** the locale for localization */
	private Locale locale = null;


	/**
	 * Constructs a new document generation data provider object.
	 */
	public ReportDataProvider() {
		super();
	}

	/** {@inheritDoc} */
	public void setup(IProjectRelatedReportContext reportContext) {
		// setup must run before any other method. Until then the facade, filters, helper and
		// locale are null and every data getter fails. The context, its project agent and the
		// module lookup are used without null checks.
		IDocGeneratorProjectAgent projectAgent = reportContext.getProjectAgent();
		IFMCAModule module = projectAgent.getModule(ModuleIdentification.getModuleID());
		// The module's facade is cast to DataFacade, so a module returning another facade type
		// fails here with a ClassCastException.
		dataFacade = (DataFacade)module.getModuleDataFacade();
		graphicsProvider = reportContext.getGraphicsProvider();
		// The locale carries only the project's language ID, with no country, and it is passed to
		// every facade query and proxy.
		locale = new Locale(projectAgent.getLanguageID());
		filters = reportContext.getFilterCollection();
	}

	/** {@inheritDoc} */
	public List<? extends IDocumentContainerSet> getAllDocumentContainerSets() {
		List<ImExCategory> documentContainerSets = getAllCategories_Internal();
		return DocumentContainerSetDocGenProxy.transformDocumentContainerSetList(documentContainerSets, dataFacade, filters, graphicsProvider, locale);
	}

	/** {@inheritDoc} */
	public List<? extends IDocumentContainerSet> getAllDocumentContainerSets(int sortingCriterion) {
		List<ImExCategory> documentContainerSets = getAllCategories_Internal();
		// Sorting works on the fresh list from getAllCategories_Internal, so the facade's own
		// collection keeps its order. The criterion is handed to the comparator as given.
		Collections.sort(documentContainerSets, new DocumentContainerSetComparator(sortingCriterion));
		return DocumentContainerSetDocGenProxy.transformDocumentContainerSetList(documentContainerSets, dataFacade, filters, graphicsProvider, locale);
	}

	/** {@inheritDoc} */
	public List<? extends IDocumentContainerSet> getAllCategories() {
		// Categories and document container sets are the same objects: each ImExCategory is
		// wrapped as a set proxy, so both names return the same data.
		return getAllDocumentContainerSets();
	}

	/** {@inheritDoc} */
	public List<? extends IDocumentContainerSet> getAllCategories(int sortingCriterion) {
		return getAllDocumentContainerSets(sortingCriterion);
	}

	/**
	 * Returns all ImExCategory objects from the data facade for this data provider. The order of these objects is not defined.
	 * @return a list with all ImExCategory objects
	 */
	private List<ImExCategory> getAllCategories_Internal() {
		// The result is copied into a new ArrayList so callers can sort it without changing the
		// collection held by the facade.
		return new ArrayList<ImExCategory>(dataFacade.getAllCategories(locale));
	}


	 /** {@inheritDoc} */
	public boolean hasDocumentContainersForUniqueElement(String uniqueElementUID) {
			boolean result = false;
			// The raw linked containers are only counted, not wrapped, so the result is true
			// exactly when at least one container is linked to the element.
			Collection<ImExDocumentContainer> containers = dataFacade.getDocumentContainersLinkedWithUE(uniqueElementUID, locale);

			if (containers.size() > 0)
				result = true;
			else
				result = false;

			return result;
	}

	/** {@inheritDoc} */
	public List<? extends IDocumentContainer> getDocumentContainersForUniqueElement(String uniqueElementUID) {
		// With no criterion given, the containers are sorted by name.
		return getDocumentContainersForUniqueElement(uniqueElementUID, SORT_DOCUMENTCONTAINER_BY_NAME);
	}

	/** {@inheritDoc} */
	public List<? extends IDocumentContainer> getDocumentContainersForUniqueElement(String uniqueElementUID, int sortingCriterion) {
		List<ImExDocumentContainer> containers = getDocumentContainersForUniqueElement_Internal(uniqueElementUID);
		Collections.sort(containers, new DocumentContainerComparator(sortingCriterion));
		return DocumentContainerDocGenProxy.transformDocumentContainerList(containers, dataFacade, filters, graphicsProvider, locale);
	}

	/**
	 * Gets the list of ImExContainer instances which have a link to the given unique element. The order of the
	 * instances is not defined.
	 * @param uniqueElementUID  the unique identifier of the unique element
	 * @return a list of ImExContainer instances for the unique element
	 */
	private List<ImExDocumentContainer> getDocumentContainersForUniqueElement_Internal(String uniqueElementUID) {
		// This is a copy for the same reason as getAllCategories_Internal: the caller sorts it in
		// place.
		return new ArrayList<ImExDocumentContainer>(dataFacade.getDocumentContainersLinkedWithUE(uniqueElementUID, locale));
	}

	/**
	 * @return the value of sorting by name on a document container
	 */
	public int getSORT_DOCUMENTCONTAINER_BY_NAME() {
		return SORT_DOCUMENTCONTAINER_BY_NAME;
	}

	/**
	 * @return the value of sorting by category on a document container
	 */
	public int getSORT_DOCUMENTCONTAINER_BY_CATEGORY() {
		return SORT_DOCUMENTCONTAINER_BY_CATEGORY;
	}

	/**
	 * @return the value of sorting by URL on a resource locator
	 */
	public int getSORT_RESOURCELOCATOR_BY_URL() {
		return SORT_RESOURCELOCATOR_BY_URL;
	}
	
	public int getSORT_CATEGORY_BY_NAME() {
		return SORT_CATEGORY_BY_NAME;
	}
	public int getSORT_DOCUMENTCONTAINERSET_BY_NAME() {
		// This getter returns 3, the same value as SORT_CATEGORY_BY_NAME, because sets and
		// categories are sorted by the same criterion.
		return SORT_DOCUMENTCONTAINERSET_BY_NAME;
	}
       
	/** {@inheritDoc} */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		// This list of types must match the branches in getDocGenProxy. A type accepted here but
		// not handled there would get a null proxy.
		if ( (exportableItem instanceof ImExCategory) || (exportableItem instanceof ImExDocumentContainer) 
			  || (exportableItem instanceof ImExResourceLocator)) {
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		if (exportableItem instanceof ImExCategory) {
			return new DocumentContainerSetDocGenProxy((ImExCategory)exportableItem, dataFacade, graphicsProvider, filters, locale);
		} else if (exportableItem instanceof ImExDocumentContainer) {
			return new DocumentContainerDocGenProxy((ImExDocumentContainer)exportableItem, dataFacade, graphicsProvider, filters, locale);
		} else if (exportableItem instanceof ImExResourceLocator) {
			// Unlike the other proxies, the resource locator proxy is built without the filter
			// collection.
			return new ResourceLocatorDocGenProxy((ImExResourceLocator) exportableItem, dataFacade, graphicsProvider, locale);
		}
		// Any other type gets null, so callers should check isResponsibleFor first.
		return null;
	}

	/**
	 * Returns a list containing document container sets that have the same commit version as the given history item.
	 *
	 * @param historyEntry the history entry for this data provider
	 * @return a list of document container sets with matching commit versions, never null
	 */
	public List<? extends IDocumentContainerSet> getAllDocumentContainerSetsForHistoryItem(IHistoryEntry historyEntry) {
		List<IDocumentContainerSet> documentContainerSetsForHistoryItem = new ArrayList<IDocumentContainerSet>();

		// historyEntry must not be null. A null version gives an empty list, not an error.
		String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			// The unsorted sets are used, so the matches come back in the order the facade
			// delivers them. Versions are matched by exact, case-sensitive string equality.
			List<? extends IDocumentContainerSet> documentContainerSets = getAllDocumentContainerSets();
			for (Iterator<? extends IDocumentContainerSet> iterator = documentContainerSets.iterator(); iterator.hasNext();) {
				IDocumentContainerSet documentContainerSet = iterator.next();
				if (commitVersion.equals(documentContainerSet.getCommitVersion())) {
					documentContainerSetsForHistoryItem.add(documentContainerSet);
				}
			}
			return documentContainerSetsForHistoryItem;
		}

		return documentContainerSetsForHistoryItem;
	}

	/**
	 * Returns a list containing document containers that have the same commit version as the given history item.
	 *
	 * @param historyEntry the history entry for this data provider
	 * @return a list of document containers with matching commit versions, never null
	 */
	public List<? extends IDocumentContainer> getAllDocumentContainersForHistoryItem(IHistoryEntry historyEntry) {
		List<IDocumentContainer> documentContainersForHistoryItem = new ArrayList<IDocumentContainer>();

		String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			List<? extends IDocumentContainerSet> documentContainerSets = getAllDocumentContainerSets();
			for (Iterator<? extends IDocumentContainerSet> iterator = documentContainerSets.iterator(); iterator.hasNext();) {
				IDocumentContainerSet documentContainerSet = iterator.next();
				// Containers are reached only through their sets. There is no duplicate check, so
				// a container returned by more than one set is added once per set.
				List<? extends IDocumentContainer> documentContainers = documentContainerSet.getDocumentContainers();
				for (Iterator<? extends IDocumentContainer> iterator2 = documentContainers.iterator(); iterator2.hasNext();) {
					IDocumentContainer documentContainer = iterator2.next();
					if (commitVersion.equals(documentContainer.getCommitVersion())) {
						documentContainersForHistoryItem.add(documentContainer);
					}
				}
			}
			return documentContainersForHistoryItem;
		}

		return documentContainersForHistoryItem;
	}

	/**
	 * Returns a list containing resource locators whose commit version is equal to the commit version of the given
	 * history item.
	 *
	 * @param historyEntry the history entry for this data provider
	 * @return a list of resource locators matching the commit versions, never null
	 */

	public List<? extends IResourceLocator> getAllResourceLocatorsForHistoryItem(IHistoryEntry historyEntry) {
		List<IResourceLocator> resourceLocatorsForHistoryItem = new ArrayList<IResourceLocator>();

		String commitVersion = historyEntry.getVersion();
		if (commitVersion != null) {
			List<? extends IDocumentContainerSet> documentContainerSets = getAllDocumentContainerSets();
			for (Iterator<? extends IDocumentContainerSet> iterator = documentContainerSets.iterator(); iterator.hasNext();) {
				IDocumentContainerSet documentContainerSet = iterator.next();
				List<? extends IDocumentContainer> documentContainers = documentContainerSet.getDocumentContainers();
				for (Iterator<? extends IDocumentContainer> iterator2 = documentContainers.iterator(); iterator2.hasNext();) {
					IDocumentContainer documentContainer = iterator2.next();
					// Every locator of every container is checked on each call, and the full set
					// list is rebuilt from the facade first.
					List<? extends IResourceLocator> resourceLocators = documentContainer.getResourceLocators();
					for (Iterator<? extends IResourceLocator> iterator3 = resourceLocators.iterator(); iterator3.hasNext();) {
						IResourceLocator resourceLocator = iterator3.next();
						if (commitVersion.equals(resourceLocator.getCommitVersion())) {
							resourceLocatorsForHistoryItem.add(resourceLocator);
						}
					}
				}
			}
			return resourceLocatorsForHistoryItem;
		}

		return resourceLocatorsForHistoryItem;
	}

}
