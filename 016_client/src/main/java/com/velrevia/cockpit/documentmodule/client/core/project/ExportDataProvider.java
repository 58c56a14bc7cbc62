/*
 * Adjusts how the module imports exported data. File system links have their local URLs
 * recalculated for the current project. An imported category whose display name matches an
 * existing category is merged into that category. Every other item is recorded in the replacement
 * map, copied with a new UID first when generateNewUIDs is set. After the base import, a new
 * DocumentPermissionRootNode is added to the returned map, mapped to itself.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.frame.client.project.datainterchange.FrameImportExportManager;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.collections.CollectionUtils;

import de.welreren.lib.util.gui.ISubActivityProgressManager;
import de.welreren.lib.xml.encoding.EOList;

import java.util.Collection;
import java.util.Map;

public class ExportDataProvider extends com.velrevia.cockpit.modulelib2.client.core.project.ExportDataProvider {
	
	
	protected Collection<? extends IModuleData> checkItemsBeforeExport(Collection<? extends IModuleData> dataItems, String dataTypeID)
	{			
		// Exported items are passed through unchanged.
		return dataItems;
	}	
	
	protected IModuleData checkItemBeforeImport(IModuleData item, Map<Object, Object> replacementMap, boolean generateNewUIDs) 
	{		
		final String itemTypeID = item.getTypeID();
		
		IModuleData effectiveItem;
	
		if(itemTypeID.equals("dcm.filesystemlink")) {		
			RLFileSystemLink fileLink = (RLFileSystemLink) item;
			fileLink.calculateLocalURLs(0, modelManager.getProjectAgent());
		}
		else if(itemTypeID.equals("dcm.category")) {
			Category category = (Category) item;
			// is there already a category with the same name?
			Collection<Category> existingCategories = CollectionUtils.getTypedCollection(this.modelManager.getAllItems("dcm.category"), Category.class);
			for (Category existingCategory:existingCategories)
			{
				// Categories match on an exact display-string comparison. Example: importing a
				// category shown as "Reports" while a category shown as "Reports" already exists
				// maps the imported item to the existing one and returns null, so no copy is made
				// and no new UID is generated for it.
				if (existingCategory.getName().getDisplayStringRepresentation().equals(category.getName().getDisplayStringRepresentation()))
				{
					// yes, there is => use existing one
					replacementMap.put(item, existingCategory);
					return null;
				}
			}
		}
		
		// Reached by links, by categories with no name match, and by all other types; the map
		// records which object stands for each imported original.
		if(generateNewUIDs)
			effectiveItem = copyItemAndReplaceUid(item, true);
		else
			effectiveItem = item;
		replacementMap.put(item, effectiveItem);

		return effectiveItem;
	}	

	@Override
	public Map<Object, Object> importDataAsLocalModification(EOList<?> eoListOfData, boolean generateNewUIDs, ISubActivityProgressManager progressManager, FrameImportExportManager.FileImporter fileImporter) throws ProjectFileAccess.ProjectFileAccessException {
		final Map<Object, Object> replaced = super.importDataAsLocalModification(eoListOfData, generateNewUIDs, progressManager, fileImporter);
		final DocumentPermissionRootNode node = new DocumentPermissionRootNode();
		replaced.put(node, node);
		return replaced;
	}

}
