/*
 * Adapts a shared modulelib2 ReportDataProvider to the issue-module link report API, answering
 * both directions of one cross-module link type: from a linked item to its issues, and from an
 * issue to the items linked to it. setup creates and configures that delegate, so it has to run
 * before any lookup; otherwise the field is null and every query throws NullPointerException. Each
 * query passes the same link-type key to the delegate and copies its result into a new list of the
 * required element type. The item-type overloads then filter that copy.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy.IssueLinkReportProvider_Legacy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.ArrayList;
import java.util.Collection;

public class CrossModuleLinkReportDataProvider extends IssueLinkReportProvider_Legacy implements IProjectRelatedReportProvider {

	/**
	 * Delegate that does all link resolution. It is created fresh on every setup call, so calling
	 * setup again replaces it with one bound to the new context.
	 */
	private com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider generalModuleReportProvider;
	private Collection<AbstractFilter> filters;
	
	public void setup(IProjectRelatedReportContext reportContext) {
		
		generalModuleReportProvider = new com.velrevia.cockpit.modulelib2.client.docgen.provider.ReportDataProvider();
		generalModuleReportProvider.setup(reportContext);
	}
	
	@Override
	public Collection<IIssue> getIssues(IModuleData concernedItem) {
		
		// Issues linked to concernedItem through the cross-module link type. Every element of the
		// delegate's result is cast to IssueDocGenProxy, so a proxy of any other class makes this
		// throw ClassCastException.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjects(concernedItem, "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link");
		// Presized to the delegate's count because each raw element yields exactly one entry, kept
		// in the same order.
		Collection<IIssue> items = new ArrayList<IIssue>(itemsRaw.size());
		
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((IssueDocGenProxy) itemRaw);
		}
		
		return items;
	}
	
	@Override
	public Collection<IIssue> getIssuesWithCategory(IModuleData concernedItem, String categoryID) {
		
		// Same as getIssues, but the delegate narrows the links to categoryID before the cast.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithCategory(concernedItem, "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link", categoryID);
		Collection<IIssue> items = new ArrayList<IIssue>(itemsRaw.size());
		
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((IssueDocGenProxy) itemRaw);
		}
		
		return items;
	}
	
	@Override
	public Collection<IIssue> getIssuesWithDefaultCategory(IModuleData concernedItem) {
		
		// Same as getIssues, with the delegate limiting the links to its default category.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getLinkableObjectsWithDefaultCategory(concernedItem, "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link");
		Collection<IIssue> items = new ArrayList<IIssue>(itemsRaw.size());
		
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			items.add((IssueDocGenProxy) itemRaw);
		}
		
		return items;
	}
	
	@Override
	public Collection<IModuleData> getConcernedItems(IGenericModuleData issue) {
		
		// Reverse direction: the items that link to this issue, not filtered by type.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItems(issue, "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		
		// The raw Collection cast lets each proxy be added with no compile-time IModuleData check
		// and no runtime cast, so elements are stored exactly as the delegate returned them.
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		
		return items;
	}

	@Override
	public Collection<IModuleData> getConcernedItemsWithCategory(IGenericModuleData issue, String categoryID) {
		
		// Reverse lookup narrowed by the delegate to categoryID, then copied the same way as
		// getConcernedItems.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithCategory(issue, "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link", categoryID);
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		
		return items;
	}
	
	@Override
	public Collection<IModuleData> getConcernedItemsWithDefaultCategory(IGenericModuleData issue) {
		
		// Reverse lookup limited by the delegate to the default category, copied as above.
		Collection<IModuleDataDocGenProxy> itemsRaw = generalModuleReportProvider.getModuleDataItemsWithDefaultCategory(issue, "crossmodulelink-genericmodule-issuemodule2--cross-module-issue-link");
		Collection<IModuleData> items = new ArrayList<IModuleData>(itemsRaw.size());
		
		for (IModuleDataDocGenProxy itemRaw : itemsRaw) {
			((Collection) items).add(itemRaw);
		}
		
		return items;
	}
	
	@Override
	public Collection<IModuleData> getConcernedItems(IGenericModuleData issue, String itemType) {
		// Keeps only linked items whose getTypeID equals itemType, in the order the unfiltered
		// lookup returned them. For example, items of types a, b, a with itemType a give the first
		// and third items. A null itemType matches nothing, since equals(null) is false.
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		
		Collection<IModuleData> linkedItems = getConcernedItems(issue);
		
		for (IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		
		return linkedItemsOfType;
	}

	@Override
	public Collection<IModuleData> getConcernedItemsWithCategory(IGenericModuleData issue, String itemType, String categoryID) {
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		
		// Category filtering happens in the delegate first; only the type test is applied here.
		Collection<IModuleData> linkedItems = getConcernedItemsWithCategory(issue, categoryID);
		
		for (IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		
		return linkedItemsOfType;
	}
	
	@Override
	public Collection<IModuleData> getConcernedItemsWithDefaultCategory(IGenericModuleData issue, String itemType) {
		Collection<IModuleData> linkedItemsOfType = new ArrayList<IModuleData>();
		
		// Default-category lookup, followed by the same type filter as above.
		Collection<IModuleData> linkedItems = getConcernedItemsWithDefaultCategory(issue);
		
		for (IModuleData linkedItem : linkedItems) {
			if (linkedItem.getTypeID().equals(itemType)) {
				linkedItemsOfType.add(linkedItem);
			}
		}
		
		return linkedItemsOfType;
	}
	
	
}
