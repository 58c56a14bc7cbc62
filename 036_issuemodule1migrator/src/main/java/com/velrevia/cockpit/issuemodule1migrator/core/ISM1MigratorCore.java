/*
 * Turns old issues and notes into new module-data records and rebuilds their links. migrateData
 * first creates one default issue set. It then converts each issue with a fresh UID and a
 * sequential id and links it to that set, then converts the notes. Last, it re-creates the
 * issue-to-model-element and note-to-issue links from the old ones and queues the old links for
 * deletion. Results collect in the instance's collections and are read through the getters; a
 * second migrateData call appends to them and replaces the default issue set.
 */
package com.velrevia.cockpit.issuemodule1migrator.core;

import static com.velrevia.cockpit.issuemodule1migrator.core.ISM1MigratorConstants.*;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.EOIssue;
import com.velrevia.cockpit.issuemodule1migrator.core.messages.EONote;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ISM1MigratorCore {

	// Get a logging stream for this class
	private static final ILogger logger = Logger.getLogger(ISM1MigratorCore.class);

	private final Collection<EOLink_V0> newLinks = new EOList<EOLink_V0>();

	/**
	 * Receives every old link passed to migrateData, including those whose migration only logged a
	 * warning.
	 */
	private final Collection<EOLink_V0> linksToBeDeleted = new EOList<EOLink_V0>();

	private final Collection<EOModuleData_V0> migratedIssues = new EOList<EOModuleData_V0>();

	private final Collection<EOModuleData_V0> migratedIssueNotes = new EOList<EOModuleData_V0>();

	/**
	 * migrateData replaces this before any issue link is made, so the issue-set links point to the
	 * set created in that same call.
	 */
	private EOModuleData_V0 defaultIssueSet = new EOModuleData_V0();

	public ISM1MigratorCore() {
	}

	public void migrateData(Collection<EOIssue> eoIssues, Collection<EONote> eoIssueNotes,
			Collection<EOLink_V0> oldIssueModelElementLinks, Collection<EOLink_V0> oldIssueNoteIssueLinks,
			String projectUID) {

		//create default issueSet
		defaultIssueSet = createDefaultIssueSet(projectUID);

		//migrate issues
		HashMap<String, EOModuleData_V0> eoIssueUID2newIssue = new HashMap<String, EOModuleData_V0>();
		// Counts from 1 in the iteration order of eoIssues, so the third issue gets the id
		// "OP_00003".
		int counterForID = 0;
		final DecimalFormat df = new DecimalFormat(ISSUE_ROLE_ID_PATTERN);
				
		// eoIssues and eoIssueNotes must not be null; only the two link collections may be null,
		// in which case they are skipped.
		for (EOIssue eoIssue : eoIssues) {
			counterForID++;
			final String counterAsFormatedString = df.format(counterForID);
			EOModuleData_V0 newIssue = migrateIssue(eoIssue, projectUID, counterAsFormatedString);			
			migratedIssues.add(newIssue);
			// The new issue must be in the map before the link call, which looks it up again by
			// old UID. If two old issues share a UID, the later one replaces the earlier, and
			// later note and model-element links attach to it.
			eoIssueUID2newIssue.put(eoIssue.getUID(), newIssue);

			createDefaultIssueIssueSetLink(eoIssue, eoIssueUID2newIssue, projectUID);

		}

		//migrate issueNotes
		HashMap<String, EOModuleData_V0> eoIssueNoteUID2newIssueNote = new HashMap<String, EOModuleData_V0>();
		for (EONote eoIssueNote : eoIssueNotes) {
			EOModuleData_V0 newIssueNote = migrateIssueNote(eoIssueNote, projectUID);
			migratedIssueNotes.add(newIssueNote);
			eoIssueNoteUID2newIssueNote.put(eoIssueNote.getUID(), newIssueNote);
		}

		//migrate issue modelelementlinks
		if (oldIssueModelElementLinks != null) {
			// Runs after every issue is in the map, so links resolve whatever order the issues
			// came in.
			migrateIssueModelElementLinks(eoIssueUID2newIssue, oldIssueModelElementLinks, projectUID);
			linksToBeDeleted.addAll(oldIssueModelElementLinks);
		}

		//migrate issue issueNote links
		if (oldIssueNoteIssueLinks != null) {
			// Needs both maps to be complete, so it runs only after issues and notes are migrated.
			migrateIssueIssueNoteLink(eoIssueNoteUID2newIssueNote, eoIssueUID2newIssue, oldIssueNoteIssueLinks, projectUID);
			linksToBeDeleted.addAll(oldIssueNoteIssueLinks);
		}

	}

	/**
	 * Maps title, text, due date, owner, priority and status onto issue roles, then fills in the
	 * creator, modifier, count and date attributes shared by all module data.
	 */
	private EOModuleData_V0 migrateIssue(EOIssue eoIssue, String projectUID, String issueID) {
		EOModuleData_V0 newIssue = new EOModuleData_V0();
		newIssue.setUid(UUIDGenerator.getUniqueID());
		newIssue.setProjectUID(projectUID);
		newIssue.setDatatypeUID(ISSUE_MODULE2_MODULE_ID + ".issue");

		//set ISM2 roles depending on the roles from ISM1
		newIssue.addAttribute(ISSUE_ROLE_TITLE, eoIssue.getTitle());
		newIssue.addAttribute(ISSUE_ROLE_DESCRIPTION, eoIssue.getText());

		//set dueDate value
		final String dueDateAsString;
		final Date dueDate = eoIssue.getDueDate();
		if (dueDate != null) {
			dueDateAsString = Long.toString(dueDate.getTime());
		} else {
			// A missing due date is still added as an attribute, with a null value.
			dueDateAsString = null;
		}
		newIssue.addAttribute(ISSUE_ROLE_DUEDATE, dueDateAsString);

		newIssue.addAttribute(ISSUE_ROLE_RESPONSIBLE, eoIssue.getOwnerName());
		
		//set priority value
		String priority = ISSUE_PRIORITY_OLD2NEW_MAP.get(Short.toString(eoIssue.getPriority()));
		// An old code absent from the table, such as 15, yields null here and is stored as an
		// empty string.
		if(priority == null){
			priority = "";
		}
		newIssue.addAttribute(ISSUE_ROLE_PRIORITY, priority);
		
		//set status value
		String status = ISSUE_STATUS_OLD2NEW_MAP.get(Short.toString(eoIssue.getStatus()));
		if(status == null){
			status = "";
		}
		newIssue.addAttribute(ISSUE_ROLE_STATUS, status);

		//set abstract roles depending on eoIssue values
		newIssue.addAttribute("abstractmoduledata_creator", eoIssue.getInitiatorName());
		newIssue.addAttribute("abstractmoduledata_modifier", eoIssue.getModifier());
		// The stored count is one more than the old one, so an issue modified 3 times gets 4, both
		// as an attribute and on the record.
		final int modCount = eoIssue.getModCount() + 1;
		newIssue.addAttribute("abstractmoduledata_modificationCount", Integer.toString(modCount));
		newIssue.setModCount(modCount);

		final Date creationDate = eoIssue.getDateCreation();
		final long lCreateDate;
		if (creationDate != null) {
			lCreateDate = creationDate.getTime();
		} else {
			lCreateDate = System.currentTimeMillis();
		}
		newIssue.addAttribute("abstractmoduledata_creationDate", Long.toString(lCreateDate));

		final Date modificationDate = eoIssue.getDateModification();
		final long lModDate;
		if (modificationDate != null) {
			lModDate = modificationDate.getTime();
		} else {
			// With no modification date the creation time is reused; with neither date, both
			// become the migration time.
			lModDate = lCreateDate;
		}
		newIssue.addAttribute("abstractmoduledata_modificationDate", Long.toString(lModDate));
		newIssue.setModTime(lModDate);
		
		newIssue.addAttribute(ISSUE_ROLE_ID, ISSUE_ROLE_ID_PREFIX + issueID);

		return newIssue;
	}

	/**
	 * Builds a note the same way as migrateIssue, mapping category and text, with the author as
	 * creator and the same count and date fallbacks; notes get no id.
	 */
	private EOModuleData_V0 migrateIssueNote(EONote eoIssueNote, String projectUID) {
		EOModuleData_V0 newIssueNote = new EOModuleData_V0();
		newIssueNote.setUid(UUIDGenerator.getUniqueID());
		newIssueNote.setProjectUID(projectUID);
		newIssueNote.setDatatypeUID(ISSUE_MODULE2_MODULE_ID + ".issueNote");

		//set ISM2 roles depending om the roles from ISM1
		newIssueNote.addAttribute(ISSUE_NOTE_ROLE_CATEGORY, eoIssueNote.getCategory());
		newIssueNote.addAttribute(ISSUE_NOTE_ROLE_DESCRIPTION, eoIssueNote.getText());

		//set abstract roles depending on eoIssueNote values
		newIssueNote.addAttribute("abstractmoduledata_creator", eoIssueNote.getAuthorName());
		newIssueNote.addAttribute("abstractmoduledata_modifier", eoIssueNote.getModifier());
		final int modCount = eoIssueNote.getModCount() + 1;
		newIssueNote.addAttribute("abstractmoduledata_modificationCount", Integer.toString(modCount));
		newIssueNote.setModCount(modCount);

		final Date creationDate = eoIssueNote.getDateCreation();
		final long lCreatDate;
		if (creationDate != null) {
			lCreatDate = creationDate.getTime();
		} else {
			lCreatDate = System.currentTimeMillis();
		}
		newIssueNote.addAttribute("abstractmoduledata_creationDate", Long.toString(lCreatDate));

		final Date modificationDate = eoIssueNote.getDateModification();
		final long lModDate;
		if (modificationDate != null) {
			lModDate = modificationDate.getTime();
		} else {
			lModDate = lCreatDate;
		}
		newIssueNote.addAttribute("abstractmoduledata_modificationDate", Long.toString(lModDate));
		newIssueNote.setModTime(lModDate);
		
		return newIssueNote;
	}

	private void createDefaultIssueIssueSetLink(EOIssue eoIssue, Map<String, EOModuleData_V0> eoIssueUID2newIssue, String projectUID) {

		// The issue was put into the map just before this call, so the lookup finds it; a missing
		// entry would make getUid throw a NullPointerException.
		EOModuleData_V0 newIssue = eoIssueUID2newIssue.get(eoIssue.getUID());
		// The issue set takes the linked-object position and the issue the module-data position,
		// the same order the other link builders use for the parent and child.
		EOLink_V0 link = new EOLink_V0(projectUID, this.defaultIssueSet.getUid(), newIssue.getUid(), ISSUE_MODULE2_MODULE_ID,
				ISSUE_ISSUE_SET_LINK);

		newLinks.add(link);
	}

	private void migrateIssueIssueNoteLink(Map<String, EOModuleData_V0> eoIssueNoteUID2newIssueNote,
			Map<String, EOModuleData_V0> eoIssueUID2newIssue, Collection<EOLink_V0> oldIssueNoteIssueLinks, String projectUID) {

		for (EOLink_V0 oldIssueNoteIssueLink : oldIssueNoteIssueLinks) {
			// The old link names the note as module data and the issue as linked object; the new
			// link keeps that layout, with the new UIDs in place of the old ones.
			EOModuleData_V0 newIssueNote = eoIssueNoteUID2newIssueNote.get(oldIssueNoteIssueLink.getModuleDataUID());
			EOModuleData_V0 newIssue = eoIssueUID2newIssue.get(oldIssueNoteIssueLink.getLinkableObjectUID());
			// If either end was not migrated, no new link is made and only a warning is logged,
			// yet migrateData still queues the old link for deletion.
			if(newIssueNote != null && newIssue!=null){
				EOLink_V0 IssueNoteIssueLink = new EOLink_V0(projectUID, newIssue.getUid(), newIssueNote.getUid(),
						ISSUE_MODULE2_MODULE_ID, ISSUE_NOTE_ISSUE_LINK);
				newLinks.add(IssueNoteIssueLink);
			}else{
				logger.warn("Link error -> EOModuleData not found: " + oldIssueNoteIssueLink.toString());
			}
		}
	}

	private void migrateIssueModelElementLinks(Map<String, EOModuleData_V0> eoIssueUID2newIssue,
			Collection<EOLink_V0> oldIssueModelElementLinks, String projectUID) {

		for (EOLink_V0 oldIssueModelElementLink : oldIssueModelElementLinks) {
			EOModuleData_V0 newIssue = eoIssueUID2newIssue.get(oldIssueModelElementLink.getModuleDataUID());
			if(newIssue != null){
				// The model element UID is carried over unchanged; only the issue side is replaced
				// by the new issue's UID.
				EOLink_V0 newIssueModelElementLink = new EOLink_V0(projectUID, oldIssueModelElementLink.getLinkableObjectUID(), newIssue.getUid(),
						ISSUE_MODULE2_MODULE_ID, ISSUE_MODEL_ELEMENT_LINK);
				newLinks.add(newIssueModelElementLink);
			}else{
				logger.warn("Link error -> EOModuleData not found: " + oldIssueModelElementLink.toString());
			}
		}
	}

	/**
	 * Creates the one issue set that all migrated issues join, with the localized name,
	 * description and worker texts, a count of 1, and the current time for both dates.
	 */
	private EOModuleData_V0 createDefaultIssueSet(String projectUID) {
		EOModuleData_V0 newIssueSet = new EOModuleData_V0();
		newIssueSet.setUid(UUIDGenerator.getUniqueID());
		newIssueSet.setProjectUID(projectUID);
		newIssueSet.setDatatypeUID(ISSUE_MODULE2_MODULE_ID +".issueSet");

		// set default roles
		newIssueSet.addAttribute(ISSUE_SET_ROLE_NAME, DEFAULT_ISSUE_SET_NAME);

		newIssueSet.addAttribute(ISSUE_SET_ROLE_DESCRIPTION, DEFAULT_ISSUE_SET_DESCRIPTION);

		// set abstract Role default values
		newIssueSet.addAttribute("abstractmoduledata_creator", DEFAULT_ISSUE_SET_WORKER);

		newIssueSet.addAttribute("abstractmoduledata_modifier", DEFAULT_ISSUE_SET_WORKER);

		final int modCount = 1;
		newIssueSet.addAttribute("abstractmoduledata_modificationCount", Integer.toString(modCount));
		newIssueSet.setModCount(modCount);

		final long currentDate = System.currentTimeMillis();
		newIssueSet.addAttribute("abstractmoduledata_creationDate", Long.toString(currentDate));
		newIssueSet.addAttribute("abstractmoduledata_modificationDate", Long.toString(currentDate));
		newIssueSet.setModTime(currentDate);

		return newIssueSet;
	}

	public Collection<EOModuleData_V0> getIssueSets() {
		// Returns a new one-element list holding the set from the latest migrateData call, or the
		// blank initial record if migrateData was never called.
		Collection<EOModuleData_V0> issueSets = new EOList<EOModuleData_V0>();
		issueSets.add(this.defaultIssueSet);
		return issueSets;
	}

	public Collection<EOModuleData_V0> getMigratedIssues() {
		// The live collection is returned, so changes made by the caller affect this instance.
		return this.migratedIssues;
	}
	public Collection<EOModuleData_V0> getMigratedIssueNotes() {
		return this.migratedIssueNotes;
	}

	public Collection<EOLink_V0> getNewLinks() {
		return this.newLinks;
	}

	public Collection<EOLink_V0> getLinksToBeDeleted() {
		return this.linksToBeDeleted;
	}
}
