/*
 * Answers report queries about cross-module links between change documentation items and items of
 * other modules, in both directions, for two link kinds: change links and publication links. Each
 * lookup delegates to a general module ReportDataProvider created in setup, passing the fixed
 * identifier of the link kind. The "linkable objects" calls go from a foreign item to its changes
 * or publications. The "module data items" calls go from a change or publication back to the items
 * it is linked to. Each result is copied into a new list typed for the caller, and the overloads
 * taking itemType filter that list by type ID.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IChange;
import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ICrossModuleLinkReportDataProvider;
import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IPublication;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.ArrayList;
import java.util.Collection;

public class CrossModuleLinkReportDataProvider implements IProjectRelatedReportProvider, ICrossModuleLinkReportDataProvider {
	
	/**
	 * Fully qualified because this package has its own ReportDataProvider class. The field stays
	 * null until setup runs, so calling any query first throws NullPointerException.
	 */
	private com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider generalModuleReportProvider;
	private Collection<AbstractFilter> filters;
	
	public void setup(final IProjectRelatedReportContext reportContext) {
		// A new general provider is created on every call, so calling setup again replaces the
		// earlier provider and the context it was set up with.
		this.generalModuleReportProvider = new com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider();
		this.generalModuleReportProvider.setup(reportContext);
	}

	// CrossModuleChangeLink
	
	@Override
	public Collection<IChange> getChanges(final IModuleData concernedItem) {
		// The change-link identifier selects which links are followed. The result holds the change
		// items linked to concernedItem, in the order the general provider returns them.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getLinkableObjects(concernedItem, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-change-link");
		final Collection<IChange> items = new ArrayList<IChange>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			// Each raw proxy is cast to ChangeDocGenProxy, so the general provider must return
			// instances of that class for this link. Any other class raises ClassCastException
			// here.
			items.add((ChangeDocGenProxy)itemRaw);
		}
		return items;
	}
	
	@Override
	public Collection<IChange> getChangesWithCategory(final IModuleData concernedItem, final String categoryID) {
		// The same as getChanges, except the category filter is applied by the general provider's
		// category variant before the copy.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getLinkableObjectsWithCategory(concernedItem, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-change-link", categoryID);
		final Collection<IChange> items = new ArrayList<IChange>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((ChangeDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IChange> getChangesWithDefaultCategory(final IModuleData concernedItem) {
		// The same as getChanges, using the general provider's default-category variant.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(concernedItem, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-change-link");
		final Collection<IChange> items = new ArrayList<IChange>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((ChangeDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getConcernedItems(final IGenericModuleData change) {
		// Goes the other way: from a change to the items of other modules it is linked to, using
		// the same change-link identifier.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getModuleDataItems(change, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-change-link");
		final Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		// The raw Collection cast lets each proxy be added to the IModuleData-typed list without a
		// compile-time check. Because of erasure nothing is checked at insertion either, so the
		// list holds exactly the objects the general provider returned.
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getConcernedItemsWithCategory(final IGenericModuleData change, final String categoryID) {
		// The category-filtered form of getConcernedItems, with the same raw-cast copy.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getModuleDataItemsWithCategory(change, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-change-link", categoryID);
		final Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getConcernedItemsWithDefaultCategory(final IGenericModuleData change) {
		// The default-category form of getConcernedItems, with the same raw-cast copy.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getModuleDataItemsWithDefaultCategory(change, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-change-link");
		final Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getConcernedItems(final IGenericModuleData change, final String itemType) {
		final Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		// The full unfiltered lookup runs first, and then only items whose type ID equals itemType
		// are kept, in their original order. For example, linked items with type IDs "x", "y", "x"
		// and itemType "x" give a list of the two "x" items. No match gives an empty list, not
		// null.
		final Collection<IModuleData> linkedItems = this.getConcernedItems(change);
		for (final IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	@Override
	public Collection<IModuleData> getConcernedItemsWithCategory(final IGenericModuleData change, final String itemType, final String categoryID) {
		final Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		// The category is applied by the lookup and the type filter afterwards, so an item must
		// pass both to be returned.
		final Collection<IModuleData> linkedItems = this.getConcernedItemsWithCategory(change, categoryID);
		for (final IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	@Override
	public Collection<IModuleData> getConcernedItemsWithDefaultCategory(final IGenericModuleData change, final String itemType) {
		final Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		// The same two-stage filtering, with the default category in place of an explicit one.
		final Collection<IModuleData> linkedItems = this.getConcernedItemsWithDefaultCategory(change);
		for (final IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	// CrossModulePublicationLink
	
	@Override
	public Collection<IPublication> getPublications(final IModuleData reference) {
		// Publication links follow the same pattern as the change methods, but use the
		// publication-link identifier. Results are cast to PublicationDocGenProxy, which likewise
		// throws ClassCastException for any other class.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getLinkableObjects(reference, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-publication-link");
		final Collection<IPublication> items = new ArrayList<IPublication>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((PublicationDocGenProxy)itemRaw);
		}
		return items;
	}
	
	@Override
	public Collection<IPublication> getPublicationsWithCategory(final IModuleData reference, final String categoryID) {
		// The category-filtered variant, with the filter applied by the general provider before
		// the cast and copy.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getLinkableObjectsWithCategory(reference, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-publication-link", categoryID);
		final Collection<IPublication> items = new ArrayList<IPublication>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((PublicationDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IPublication> getPublicationsWithDefaultCategory(final IModuleData reference) {
		// The default-category variant of getPublications.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(reference, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-publication-link");
		final Collection<IPublication> items = new ArrayList<IPublication>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((PublicationDocGenProxy)itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getReferences(final IGenericModuleData publication) {
		// From a publication back to the items of other modules that reference it, over the
		// publication-link identifier. The elements are copied with the same unchecked raw cast as
		// in getConcernedItems.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getModuleDataItems(publication, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-publication-link");
		final Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getReferencesWithCategory(final IGenericModuleData publication, final String categoryID) {
		// The category-filtered form of getReferences.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getModuleDataItemsWithCategory(publication, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-publication-link", categoryID);
		final Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getReferencesWithDefaultCategory(final IGenericModuleData publication) {
		// The default-category form of getReferences.
		final Collection<IModuleDataDocGenProxy> itemsRaw = this.generalModuleReportProvider.getModuleDataItemsWithDefaultCategory(publication, "crossmodulelink-genericmodule-changedocumentationmodule--cross-module-publication-link");
		final Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		for (final IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		return items;
	}
	
	
	@Override
	public Collection<IModuleData> getReferences(final IGenericModuleData publication, final String itemType) {
		final Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		// Filters the complete reference list by exact type ID equality, keeping the lookup order.
		final Collection<IModuleData> linkedItems = this.getReferences(publication);
		for (final IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	@Override
	public Collection<IModuleData> getReferencesWithCategory(final IGenericModuleData publication, final String itemType, final String categoryID) {
		final Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		// The category is narrowed by the lookup first, then the type filter is applied.
		final Collection<IModuleData> linkedItems = this.getReferencesWithCategory(publication, categoryID);
		for (final IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
	@Override
	public Collection<IModuleData> getReferencesWithDefaultCategory(final IGenericModuleData publication, final String itemType) {
		final Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		// The default-category lookup is followed by the same type filter.
		final Collection<IModuleData> linkedItems = this.getReferencesWithDefaultCategory(publication);
		for (final IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		return linkedItemsOfType;
	}
	
	
}
