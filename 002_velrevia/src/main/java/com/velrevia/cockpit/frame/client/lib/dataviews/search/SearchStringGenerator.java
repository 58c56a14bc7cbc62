/*
 * Builds a normalized search string for a data item by asking the type provider for its type ID
 * and delegating to the generator registered under that ID. An unregistered type, or a
 * ClassCastException from the lookup or the generator, is logged and yields an empty string.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.search;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.incrementalsearch.ISearchStringGenerator;
import de.welreren.lib.util.incrementalsearch.SearchStringNormalizer;

import java.util.Map;

public class SearchStringGenerator<ContentType> implements ISearchStringGenerator<ContentType> {
		
	private static final ILogger logger = Logger.getLogger(SearchStringGenerator.class);
	
	/**
	 * Keyed by the type ID that itemTypeProvider returns for an item.
	 */
	private final Map<String, ICockpitSearchStringGenerator<ContentType>> generators;
	private final IItemTypeForSearchProvider<ContentType> itemTypeProvider;

	public SearchStringGenerator(
			Map<String, ICockpitSearchStringGenerator<ContentType>> generators,
            IItemTypeForSearchProvider<ContentType> itemTypeProvider) {
		assert generators != null : "generators must not be null"; //$NON-NLS-1$
		this.generators = generators;
        this.itemTypeProvider = itemTypeProvider;
	}
	
	@Override
	public String getSearchString(ContentType dataItem) {
		
		String typeID;
		try {
			typeID = itemTypeProvider.getTypeID(dataItem);
			ICockpitSearchStringGenerator<ContentType> searchStringGenerator = generators.get(typeID);
			if (searchStringGenerator == null) {
				logger.error("Unknown data type"); //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			}
			
			// Applies the same SearchStringNormalizer that is used on queries when the search
			// history is pruned.
			return SearchStringNormalizer.normalizeString(searchStringGenerator.getSearchString(dataItem));
			
		} catch (ClassCastException e) {
			logger.error("Unknown object type"); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}
}
