/*
 * Implements the cross-module link report interface by forwarding its three methods.
 * getModuleDataItems goes to getConcernedItems, with or without an item type filter, and
 * getRelatedIssues goes to getIssues, so the lookup logic lives in those methods.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.ICrossModuleLinkReportDataProvider;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Collection;

public abstract class IssueLinkReportProvider_Legacy implements
		ICrossModuleLinkReportDataProvider {

	@Override
	public Collection<IModuleData> getModuleDataItems(
			final IGenericModuleData issue) {
		return getConcernedItems(issue);
	}

	@Override
	public Collection<IModuleData> getModuleDataItems(
			final IGenericModuleData issue, final String itemType) {
		return getConcernedItems(issue, itemType);
	}

	@Override
	public Collection<IIssue> getRelatedIssues(final IModuleData moduleDataItem) {
		return getIssues(moduleDataItem);
	}
}
