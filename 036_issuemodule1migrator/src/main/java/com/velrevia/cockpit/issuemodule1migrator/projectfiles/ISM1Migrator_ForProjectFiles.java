/*
 * Migrates the ISM1 issue data in a project file view into three ISM2 module data lists, editing
 * the view's lists in place. One pass over the "module data" list collects ISM1 issues and notes
 * from the IssueModule entry and remembers any ISM2 lists that already exist; the ISM1 entry is
 * then removed. If any issues or notes were found, the matching links are gathered,
 * ISM1MigratorCore converts everything, the results are appended to existing or new ISM2 lists,
 * and the links list is updated. Access errors are logged, not rethrown.
 */
package com.velrevia.cockpit.issuemodule1migrator.projectfiles;

import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_projectfiles.version0.HistoricProjectFileView_0_;
import com.velrevia.cockpit.issuemodule1migrator.core.ISM1MigratorCore;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.EOIssue;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.EONote;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import java.util.ArrayList;
import java.util.Collection;

public class ISM1Migrator_ForProjectFiles {
	
	private static final ILogger logger = 
		Logger.getLogger(ISM1Migrator_ForProjectFiles.class);
	
	/**
	 * Returns normally both when there is nothing to migrate and after logging an access error, so
	 * callers cannot tell these cases apart.
	 */
	public static void migrateACTOrACP(HistoricProjectFileView_0_ projectFileView_0_) {
		
		try{
			Collection<EOLink_V0> ism1IssueMELinks = new ArrayList<EOLink_V0>();
			Collection<EOLink_V0> ism1IssueIssueNoteLinks = new ArrayList<EOLink_V0>();
			Collection<EOIssue> ism1Issues = new ArrayList<EOIssue>();
			Collection<EONote> ism1IssueNotes = new ArrayList<EONote>();
			
			// These fresh lists with the ISM2 role names are kept only when the file has no list
			// of that role; otherwise the scan below replaces them with the file's own list.
			EOList<EOModuleData_V0> ism2IssuesList = new EOList<EOModuleData_V0>("com.velrevia.cockpit.genericmodule.issuemodule2.issue");
			EOList<EOModuleData_V0> ism2IssueNotesList = new EOList<EOModuleData_V0>("com.velrevia.cockpit.genericmodule.issuemodule2.issueNote");
			EOList<EOModuleData_V0> ism2IssueSetsList = new EOList<EOModuleData_V0>("com.velrevia.cockpit.genericmodule.issuemodule2.issueSet");
			
			boolean ism2IssuesListExist = false;
			boolean ism2IssueNotesListExist = false;
			boolean ism2IssueSetsListExist = false;
			
			// A value of -1 means no ISM1 entry was found; the entry is removed only after the
			// loop, so moduleDataListList is not changed while it is being iterated.
			int ism1ModuleDataListIndex = -1;
			
			EOList<EOList<? extends EncodableObjectBase>> moduleDataListList = projectFileView_0_.getDataList("module data");
			EOList<EOLink_V0> linksList = projectFileView_0_.getDataList("links");
			if(moduleDataListList != null){
				for(EOList<? extends EncodableObjectBase> moduleDataList:moduleDataListList){
					String moduleDataListRole = moduleDataList.getRole();
					if(moduleDataListRole.equals("module. IssueModule")){
						ism1ModuleDataListIndex = moduleDataListList.indexOf(moduleDataList);
						// The raw cast lets the IssueModule entry be read as a list of role-tagged
						// lists; elements under ISM_ISSUES and ISM_ISSUE_NOTES are cast to EOIssue
						// and EONote, and other roles are ignored.
						EOList<EOList<? extends EncodableObjectBase>> ism1ModuleDataListList = (EOList<EOList<? extends EncodableObjectBase>>)(EOList)moduleDataList;
						for(EOList<? extends EncodableObjectBase> ism1ModuleDataList: ism1ModuleDataListList){
							String ism1ModuleDataListRole = ism1ModuleDataList.getRole();
							if(ism1ModuleDataListRole.equals("ISM_ISSUES")){
								for(EncodableObjectBase issueAsEncodableObjectBase : ism1ModuleDataList){
									ism1Issues.add((EOIssue)issueAsEncodableObjectBase);
								}
							} else if(ism1ModuleDataListRole.equals("ISM_ISSUE_NOTES")){
								for (EncodableObjectBase issueNoteAsEncodableObjectBase : ism1ModuleDataList) {
									ism1IssueNotes.add((EONote) issueNoteAsEncodableObjectBase);
								}
							}
						}
					} else if(moduleDataListRole.equals("com.velrevia.cockpit.genericmodule.issuemodule2.issue")){
						ism2IssuesList = (EOList<EOModuleData_V0>)(EOList)moduleDataList;
						ism2IssuesListExist = true;
					}else if(moduleDataListRole.equals("com.velrevia.cockpit.genericmodule.issuemodule2.issueNote")){
						ism2IssueNotesList = (EOList<EOModuleData_V0>)(EOList)moduleDataList;
						ism2IssueNotesListExist = true;
					}else if(moduleDataListRole.equals("com.velrevia.cockpit.genericmodule.issuemodule2.issueSet")){
						ism2IssueSetsList = (EOList<EOModuleData_V0>)(EOList)moduleDataList;
						ism2IssueSetsListExist = true;
					}
				}	
				if(ism1ModuleDataListIndex != -1){
					moduleDataListList.remove(ism1ModuleDataListIndex);
				}
			}
			// Issues and notes can only come from moduleDataListList, so passing this check means
			// it is non-null for the addChild calls below; an empty IssueModule entry has already
			// been removed by the time this returns.
			if(ism1Issues.isEmpty()&&ism1IssueNotes.isEmpty()){
				return;
			}
			// linksList is used without a null check, so a file that has ISM1 data must also have
			// a "links" list.
			for(EOLink_V0 eoLink : linksList){
				String linkTypeID = eoLink.getLinkTypeID();
				if(linkTypeID.equals("LinkNoteIssue")){
					ism1IssueIssueNoteLinks.add(eoLink);
				} else if (linkTypeID.equals("LinkIssueUniqueElement")){
					ism1IssueMELinks.add(eoLink);
				}
			}
			ISM1MigratorCore ism1Migrator = new ISM1MigratorCore();
			// The project UID comes from the view's metadata; every getter called on ism1Migrator
			// below is called after this call.
			ism1Migrator.migrateData(ism1Issues, ism1IssueNotes, ism1IssueMELinks, ism1IssueIssueNoteLinks, projectFileView_0_.getProjectMetaData().getProjectUID());
			
			//get the migrated issue data 
			ism2IssuesList.addAll(ism1Migrator.getMigratedIssues());
			// These appends keep any ISM2 entries already in the file alongside the migrated ones.
			ism2IssueNotesList.addAll(ism1Migrator.getMigratedIssueNotes());
			ism2IssueSetsList.addAll(ism1Migrator.getIssueSets());
			
			//the moduleDataLists do not yet exist in the project file
			//--> the project file does only contain the ISM1 data list which was removed before
			if(!ism2IssuesListExist){
				// Only lists created above are added here; lists found in the file were changed in
				// place and are already children.
				moduleDataListList.addChild(ism2IssuesList);
			}
			if(!ism2IssueNotesListExist){
				moduleDataListList.addChild(ism2IssueNotesList);
			}
			if(!ism2IssueSetsListExist){
				moduleDataListList.addChild(ism2IssueSetsList);
			}
			// Old links are removed before the new ones are added, so a new link equal to a
			// deleted one is kept.
			linksList.removeAll(ism1Migrator.getLinksToBeDeleted());
			linksList.addAll(ism1Migrator.getNewLinks());
			
		} catch (ProjectFileAccess.ProjectFileAccessException pfaE) {
			// The error is only logged, so the caller carries on as if the migration had finished.
			logger.error("Can not migrate project file.", pfaE);
		}	
	}	
}
