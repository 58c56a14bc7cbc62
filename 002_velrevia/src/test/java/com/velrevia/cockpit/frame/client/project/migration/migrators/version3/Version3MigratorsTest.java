/*
 * Tests each write a minimal version 3 project dump (projects.xml plus the P1/frame files a
 * migrator reads), run that migrator through migrate() and decode the rewritten files to check the
 * result. The failure tests leave out exactly one file the migrator reads and compare the
 * MigrationFailedException message verbatim, so any change to a migrator's message text must be
 * mirrored here. Files are written before migrate() and read only after it returns, since
 * migrate() closes the view.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.client.project.migration.ICockpitMigrator;
import com.velrevia.cockpit.frame.client.project.migration.MigrationFailedException;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileHistoryItem_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFrameData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLink_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOProject_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_dumps.version3.HistoricProjectDumpView_3_;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.MigratorHelper_V0;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.ShortDescriptionMigrator;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version3.planmigrators.PlanDataMigratorProjectDump;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.shared.message.EOPermission;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The frame's migrators of version 3 dumps, each on a small dump of the files it reads.
 */
class Version3MigratorsTest extends DumpTestSupport {

	/**
	 * Two links of project P1 that end at the same element UE1: L1 of type
	 * LinkShortDescUniqueElement in module SDM and L2 of type other in module X. The short
	 * description tests use it as is, and the local link test wraps it in a link container.
	 */
	private static final String LINKS = "<List><frame.link UID=\"L1\" projectUID=\"P1\" linkTypeID=\"LinkShortDescUniqueElement\" moduleID=\"SDM\""
			+ " linkStartItemUID=\"D1\" linkEndItemUID=\"UE1\"/><frame.link UID=\"L2\" projectUID=\"P1\" linkTypeID=\"other\" moduleID=\"X\""
			+ " linkStartItemUID=\"D2\" linkEndItemUID=\"UE1\"/></List>";

	/**
	 * The view is opened over the support's dump access, migrated and closed in that order; the
	 * tests read files only after this returns.
	 */
	private void migrate(final ICockpitMigrator migrator) throws Exception {
		final HistoricProjectDumpView_3_ view = new HistoricProjectDumpView_3_(access());
		migrator.migrateProjectDump(view);
		view.closeView();
	}

	/**
	 * Collects the link type IDs of links.xml into a set, so duplicates collapse and order does
	 * not matter; the cast fails if links.xml does not decode to a list of EOLink_V0.
	 */
	private Set<String> linkTypes() throws Exception {
		final Set<String> linkTypes = new HashSet<String>();
		for (final Object link : (EOList<?>) read("P1/frame/links.xml")) {
			linkTypes.add(((EOLink_V0) link).getLinkTypeID());
		}
		return linkTypes;
	}

	@Test
	void shortDescriptionMigratorDropsShortDescriptions() throws Exception {
		// An empty short description file sits under SDM next to the two links. The migrator is
		// expected to remove the SDM directory and the L1 link of type LinkShortDescUniqueElement,
		// leaving only "other".
		write("projects.xml", PROJECTS);
		write("P1/frame/SDM/shortdescriptions.xml", "<List/>");
		write("P1/frame/links.xml", LINKS);

		migrate(new ShortDescriptionMigrator());

		assertFalse(file("P1/frame/SDM").exists());
		assertEquals(Set.of("other"), linkTypes());
	}

	@Test
	void shortDescriptionMigratorNeedsTheLinks() throws Exception {
		write("projects.xml", PROJECTS);
		// The frame directory exists but holds no links.xml, which must fail with the exact link
		// data message.
		file("P1/frame").mkdirs();

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new ShortDescriptionMigrator()));
		assertEquals("Unexpected format of the link data in the project dump.", e.getMessage());
	}

	@Test
	void localLinkMigratorTurnsTheLinkContainerIntoAList() throws Exception {
		write("projects.xml", PROJECTS);
		// Here links.xml is a frame.linkdatacontainer whose inner list has role links; after
		// migration it must decode as a plain list that still holds both link types.
		write("P1/frame/links.xml", "<frame.linkdatacontainer>" + LINKS.replace("<List>", "<List role=\"links\">") + "</frame.linkdatacontainer>");

		migrate(new LocalLinkMigrator());

		assertEquals(Set.of("LinkShortDescUniqueElement", "other"), linkTypes());
	}

	@Test
	void projectMetaDataMigratorTurnsOldProjectAttributesIntoAttributes() throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\" projectname=\"Plant\"/></List>");
		write("P1/frame/sections.xml", "<List><frame.section uid=\"S0\" projectuid=\"P1\" parentuid=\"rootSection\" description=\"Wurzelverzeichnis\"/></List>");

		migrate(new ProjectMetaDataMigrator());

		final EOProject_V0 project = (EOProject_V0) ((EOList<?>) read("projects.xml")).get(0);
		assertEquals("Plant", MigratorHelper_V0.getStringAttribute(project, "frame.project.name", "projectname"));
		assertEquals("de", project.getProjectLanguage());
		assertEquals("unknown", MigratorHelper_V0.getStringAttribute(project, "frame.project.copyright", "copyright"));
	}

	@Test
	void projectMetaDataMigratorNeedsTheSections() throws Exception {
		write("projects.xml", PROJECTS);
		// No sections.xml is written, so the migrator must fail with the sections message.
		file("P1/frame").mkdirs();

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new ProjectMetaDataMigrator()));
		assertEquals("The file sections.xml does not exist or contains elements not of expected type EOSection_V0.", e.getMessage());
	}

	@Test
	void unnecessaryPermissionMigratorDropsAdministratorAndCoveredAttributePermissions() throws Exception {
		write("projects.xml", PROJECTS);
		// R1 belongs to Administrator; R2 lets eva modify all plan attributes, and R3 lets eva
		// modify only the name attribute of the same plan; R4 lets eva open the project. R1 and R3
		// are expected to be dropped, so R2 and R4 remain.
		write("P1/frame/permissions.xml", "<List>"
				+ permission("R1", "0", "Administrator", "openProject", null)
				+ permission("R2", "0", "eva", "modifyAllAttributes", "frame.plan")
				+ permission("R3", "0", "eva", "modifyAttribute_name", "frame.plan")
				+ permission("R4", "0", "eva", "openProject", null)
				+ "</List>");

		migrate(new UnnecessaryPermissionMigrator());

		final Set<String> uids = new HashSet<String>();
		for (final Object permission : (EOList<?>) read("P1/frame/permissions.xml")) {
			uids.add(((EOPermission) permission).getPermissionUID());
		}
		assertEquals(Set.of("R2", "R4"), uids);
	}

	@Test
	void frameDataMetaAttributesMigratorAddsMetaAttributes() throws Exception {
		write("projects.xml", PROJECTS);
		// Each file the migrator reads starts as an empty list; Stakeholders.xml is overwritten on
		// the next line, so that write must stay after this loop.
		for (final String name : new String[] { "Stakeholders.xml", "sections.xml", "uniqueElements.xml", "frameData.xml" }) {
			write("P1/frame/" + name, "<List/>");
		}
		write("P1/frame/Stakeholders.xml", "<List><frame.stakeholder datauid=\"S1\" projectUID=\"P1\"/></List>");
		// The plan carries its four meta values under the old frame.plan. type IDs, with
		// creationDate 1000 and lastEditDate 2000.
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\">" + planAttribute("creator", "eva") + planAttribute("creationDate", "1000")
				+ planAttribute("lastEditor", "eva") + planAttribute("lastEditDate", "2000") + "</frame.plan></List>");

		migrate(new FrameDataMetaAttributesMigrator());

		final Set<String> stakeholderAttributes = new HashSet<String>();
		// The stakeholder had no attributes, so all four framedata. attributes counted here must
		// have been added by the migrator.
		for (final EOAttribute_V0 attribute : ((EOFrameData_V0) ((EOList<?>) read("P1/frame/Stakeholders.xml")).get(0)).getAttributes()) {
			stakeholderAttributes.add(attribute.getAttributeTypeUID().getUID());
		}
		assertEquals(Set.of("framedata.creator", "framedata.creationDate", "framedata.lastEditor", "framedata.lastEditDate"), stakeholderAttributes);
		final EOPlan_V0 plan = (EOPlan_V0) ((EOList<?>) read("P1/frame/plans.xml")).get(0);
		// The plan's old values must reappear under the new framedata. IDs: 1000 as creationDate
		// and 2000 as lastEditDate.
		assertEquals("1000", MigratorHelper_V0.getStringAttribute(plan, "framedata.creationDate", "creationDate"));
		assertEquals("2000", MigratorHelper_V0.getStringAttribute(plan, "framedata.lastEditDate", "lastEditDate"));
	}

	@Test
	void frameDataMetaAttributesMigratorKeepsTheCreationDateOfAPlanWithoutEditDates() throws Exception {
		write("projects.xml", PROJECTS);
		for (final String name : new String[] { "Stakeholders.xml", "sections.xml", "uniqueElements.xml", "frameData.xml" }) {
			write("P1/frame/" + name, "<List/>");
		}
		// Only creator and creationDate are given; two attributes go in, four are expected out,
		// and the creation date 1000 must survive unchanged.
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\">" + planAttribute("creator", "eva") + planAttribute("creationDate", "1000")
				+ "</frame.plan></List>");

		migrate(new FrameDataMetaAttributesMigrator());

		final EOPlan_V0 plan = (EOPlan_V0) ((EOList<?>) read("P1/frame/plans.xml")).get(0);
		assertEquals("1000", MigratorHelper_V0.getStringAttribute(plan, "framedata.creationDate", "creationDate"));
		assertEquals(4, plan.getAttributes().size());
	}

	@Test
	void frameDataMetaAttributesMigratorNeedsItsFiles() throws Exception {
		write("projects.xml", PROJECTS);
		// None of the migrator's files exist; the message names Stakeholders.xml, the first file
		// it expects.
		file("P1/frame").mkdirs();

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new FrameDataMetaAttributesMigrator()));
		assertEquals("The file Stakeholders.xml does not exist or contains elements not of expected type EOList.", e.getMessage());
	}

	@Test
	void reportTemplateRootFolderMigratorAddsTheRootFolder() throws Exception {
		write("projects.xml", PROJECTS);
		// Both lists start empty, so the first element read back afterwards is the one the
		// migrator added.
		write("P1/frame/frameData.xml", "<List/>");
		write("P1/frame/links.xml", "<List/>");

		migrate(new ReportTemplateRootFolderMigrator());

		final EOFrameData_V0 folder = (EOFrameData_V0) ((EOList<?>) read("P1/frame/frameData.xml")).get(0);
		assertEquals("com.velrevia.cockpit.object.data.reporttemplatecontainer", folder.getTypeID());
		final EOLink_V0 link = (EOLink_V0) ((EOList<?>) read("P1/frame/links.xml")).get(0);
		// The new link must tie the new folder, as module data, to the project P1 as the linkable
		// object.
		assertEquals(folder.getUID(), link.getModuleDataUID());
		assertEquals("P1", link.getLinkableObjectUID());
	}

	@Test
	void planDataMigratorMakesPlanVersionsVersionedFiles() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\"/></List>");
		// Two stored versions of PL1 and a history with one item per version number, both of type
		// planFile.
		write("P1/frame/plans/PL1/PL1_v_1", "first");
		write("P1/frame/plans/PL1/PL1_v_2", "second");
		write("P1/frame/plans/PL1/history.xml", "<List>"
				+ "<frame.filehistoryitem uid=\"PL1\" projectUID=\"P1\" fileTypeID=\"planFile\" versionNumber=\"1\"/>"
				+ "<frame.filehistoryitem uid=\"PL1\" projectUID=\"P1\" fileTypeID=\"planFile\" versionNumber=\"2\"/>"
				+ "</List>");

		migrate(new PlanDataMigratorProjectDump());

		// The per-plan directory must be gone, version 2 ("second") must sit under versions_PL1/2,
		// and the history in versions1 must now use the file type "file".
		assertFalse(file("P1/frame/plans/PL1").exists());
		assertEquals("second", text("P1/frame/files/file/versions_PL1/2"));
		final EOFileHistoryItem_V0 item = (EOFileHistoryItem_V0) ((EOList<?>) read("P1/frame/files/file/versions_PL1/versions1")).get(0);
		assertEquals("file", item.getFileTypeID());
	}

	@Test
	void planDataMigratorNeedsThePlanDirectory() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\"/></List>");
		// The plans directory exists but has no PL1 subdirectory, so only the start of the
		// message, which names the plan, is compared.
		file("P1/frame/plans").mkdirs();

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new PlanDataMigratorProjectDump()));
		assertTrue(e.getMessage().startsWith("The plan directory of the plan 'PL1'"), e.getMessage());
	}

	@Test
	void uniqueElementRelationshipMigratorWritesTheRelationshipsOfThePlans() throws Exception {
		write("projects.xml", PROJECTS);
		// With no plans and no occurrences, the migrator is still expected to write an empty
		// relationships file.
		write("P1/frame/uniqueElementOccurences.xml", "<List/>");
		write("P1/frame/plans.xml", "<List/>");

		migrate(new UniqueElementRelationshipMigrator());

		assertTrue(((EOList<?>) read("P1/frame/uniqueElementRelationships.xml")).isEmpty());
	}

	@Test
	void uniqueElementRelationshipMigratorNeedsThePlanVersions() throws Exception {
		write("projects.xml", PROJECTS);
		write("P1/frame/uniqueElementOccurences.xml", "<List/>");
		// PL1 is listed but none of its version data exists, which must fail with the exact
		// message naming the plan.
		write("P1/frame/plans.xml", "<List><frame.plan uid=\"PL1\" projectuid=\"P1\"/></List>");

		final MigrationFailedException e = assertThrows(MigrationFailedException.class, () -> migrate(new UniqueElementRelationshipMigrator()));
		assertEquals("Versions file for plan \"PL1\" does not exist. Model Element Relationships will not be migrated.", e.getMessage());
	}

	/**
	 * Builds one plan attribute of type frame.plan.<name> with a string value; for example
	 * ("creator", "eva") gives type uID frame.plan.creator and value eva.
	 */
	private static String planAttribute(final String name, final String value) {
		return "<frame.attribute><frame.attributeTypeID uID=\"frame.plan." + name + "\"/><frame.datatype.string value=\"" + value + "\"/></frame.attribute>";
	}

	/**
	 * Builds a Permission of project P1 over plan PL1 with the given owner; the operation2
	 * attribute is left out entirely when null rather than written empty.
	 */
	private static String permission(final String uid, final String ownerType, final String owner, final String operation, final String operation2) {
		return "<Permission permissionUID=\"" + uid + "\" subSetType=\"project\" subSetUID=\"P1\" operandType=\"frame.plan\" operandUID=\"PL1\""
				+ " operation=\"" + operation + "\"" + (operation2 == null ? "" : " operation2=\"" + operation2 + "\"")
				+ " ownerID=\"" + owner + "\" ownerType=\"" + ownerType + "\"/>";
	}
}
