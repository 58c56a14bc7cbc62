package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Collection;

/**
 * This interface offers access to the linked items of other modules (e.g. the linked Requirements of the Requirementmodule).
 */
public interface IIssueLinkReportProvider_Legacy {
	/**
	 * Returns all module data items, that are concerned by the given concernedModuleData item.
	 * 
	 * @param concernedModuleData
	 *            the module data item
	 * 
	 * @return the collection of concerned items of the given item
	 * 
	 */
	public Collection<? extends IModuleData> getModuleDataItems(IGenericModuleData concernedModuleData);

	/**
	 * Returns all module data items, that are concerned by the given concernedModuleData item with the given link type.
	 * 
	 * @param concernedModuleData
	 *            the module data item
	 * 
	 * @param linkType
	 *            the link type
	 * 
	 * @return the collection of concerned items of the given item
	 * 
	 */
	public Collection<? extends IModuleData> getModuleDataItems(IGenericModuleData concernedModuleData, String linkType);

	/**
	 * Returns all issues, that are related by the concerned item reference to the given concernedModuleData item.
	 * 
	 * @param concernedModuleData
	 *            the module data item
	 * 
	 * @return the collection of related issues of the given concerned item
	 * 
	 */
	public Collection<? extends IIssue> getRelatedIssues(IModuleData concernedModuleData);

}
