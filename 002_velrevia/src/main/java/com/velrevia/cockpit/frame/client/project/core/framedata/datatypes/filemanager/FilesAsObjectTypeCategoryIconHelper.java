/*
 * Collects the icon FileIDs of all object type categories, skipping categories whose icon is
 * FileID.NO_FILE; categories sharing an icon contribute it once each, so duplicates remain.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;

import java.util.ArrayList;
import java.util.Collection;

public class FilesAsObjectTypeCategoryIconHelper {

	public static Collection<FileID> getAllFilesUsedAsObjectTypeCategoryIcons(IFrameProjectAgent projectAgent) {
		final Collection<FileID> filesUsedAsObjectTypeCategoryIcons = new ArrayList<FileID>();	
		
		for (ObjectTypeCategory category: projectAgent.getObjectTypeCategoriesManager().getAllCategories()){
			FileID fileID = category.getIcon();
			if(!fileID.equals(FileID.NO_FILE)){
				filesUsedAsObjectTypeCategoryIcons.add(fileID);	
			}
		}
		
		return filesUsedAsObjectTypeCategoryIcons;
	}
}
