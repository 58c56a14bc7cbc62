/*
 * Declares lookups in both directions between issues and items of other modules: issues for a
 * linked module item, and module items concerned by a given generic module item. Each lookup comes
 * in three forms: unfiltered, filtered by an explicit category string, or filtered by the default
 * category.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy.IIssueLinkReportProvider_Legacy;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Collection;

public interface ICrossModuleLinkReportDataProvider extends IIssueLinkReportProvider_Legacy {
	/**
	 * Unlike the inherited getRelatedIssues, this returns Collection<IIssue> rather than a
	 * wildcard collection, so callers can add to or assign it without casting.
	 */
	public Collection<IIssue> getIssues(IModuleData linkedItem);

	public Collection<IIssue> getIssuesWithCategory(IModuleData linkedItem, String category);

	public Collection<IIssue> getIssuesWithDefaultCategory(IModuleData linkedItem);

	public Collection<IModuleData> getConcernedItems(IGenericModuleData concernedModuleData);

	public Collection<IModuleData> getConcernedItemsWithCategory(IGenericModuleData concernedModuleData, String category);

	public Collection<IModuleData> getConcernedItemsWithDefaultCategory(IGenericModuleData concernedModuleData);

	/**
	 * The linkType overloads narrow the concerned-items lookups to one link type, mirroring
	 * getModuleDataItems(IGenericModuleData, String).
	 */
	public Collection<IModuleData> getConcernedItems(IGenericModuleData concernedModuleData, String linkType);

	public Collection<IModuleData> getConcernedItemsWithCategory(IGenericModuleData concernedModuleData, String linkType, String category);

	public Collection<IModuleData> getConcernedItemsWithDefaultCategory(IGenericModuleData concernedModuleData, String linkType);
}
