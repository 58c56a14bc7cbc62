package com.velrevia.cockpit.frameserverproxy.gui.dump;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.client.project.migration.MigratorTestRegistry;
import com.velrevia.cockpit.frame.client.project.migration.migrators.DumpTestSupport;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORestoreParameter;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import de.welreren.lib.util.Zip;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The restore wizard's path for an old dump: DumpAnalyser migrates a version 0 project dump with
 * the migrators that the plugin.xml files of the frame and the migrator parts contribute, and the
 * project dump it delivers is restored on the server (the requests of the proxy's restoreProject),
 * which then holds the migrated issue module 2 and requirements module 3 items.
 */
class MigratedDumpRestoreTest extends DumpTestSupport {

	@BeforeAll
	static void registry() throws Exception {
		MigratorTestRegistry.install();
	}

	@Test
	void oldDumpIsMigratedAndRestoredWithItsModuleItems() throws Exception {
		write("projects.xml", "<List><frame.project projectuid=\"P1\" dataTypeID=\"frame.project\" projectname=\"Plant\"/></List>");
		write("P1/frame/sectionsAndPlans.xml", "<frame.section uid=\"S0\" projectuid=\"P1\" dataTypeID=\"frame.section\" parentuid=\"rootSection\" description=\"Root\"/>");
		write("P1/frame/links.xml", "<frame.linkdatacontainer><List role=\"links\"/></frame.linkdatacontainer>");
		write("P1/frame/permissions.xml", "<List/>");
		write("P1/frame/commitInformation.xml", "<List><commitcountandcommitinformation commitcount=\"1\"><commitinformation commituid=\"C1\" commitdate=\"5000\">"
				+ "<userinformation directorytype=\"\" directorynameorurl=\"\" distinguishedname=\"\" loginid=\"eva\" realname=\"Eva\"/>"
				+ "</commitinformation></commitcountandcommitinformation></List>");
		write("P1/frame/uniqueElements.xml", "<List/>");
		write("P1/frame/uniqueElementOccurences.xml", "<List/>");
		write("P1/frame/ac1.ism_dump_agent/issues.xml", "<ac1.ism.clientContainer>"
				+ "<List role=\"issues\"><ac1.ism.issue datauid=\"I1\" projectUID=\"P1\" modCount=\"2\" title=\"Pump+leaks\" ownerName=\"Eva\" status=\"20\" priority=\"30\"/></List>"
				+ "<List role=\"notes\"/></ac1.ism.clientContainer>");
		write("P1/frame/de.welreren.fmca.requirementsmodule.server.DumpAgent/rqm_req_set.xml",
				"<List><de.welreren.fmca.modulelib.set datauid=\"RS1\" projectUID=\"P1\" name=\"Pumps\" reqIDPrefix=\"PU\"/></List>");
		write("P1/frame/de.welreren.fmca.requirementsmodule.server.DumpAgent/rqm_req.xml", "<List><requirementsmodule.requirement datauid=\"R1\" projectUID=\"P1\""
				+ " reqsetuid=\"RS1\" id=\"PU-1\" title=\"Pump+shall+not+leak\" status=\"new\" version=\"1\" category=\"safety\"/></List>");
		final File zip = new File(Files.createTempDirectory("old-dump").toFile(), "plant.zip");
		Zip.createZipFile(this.dump, zip);

		final DumpAnalyser analyser = new DumpAnalyser(zip, DumpAnalyser.guessDumpType(zip));
		assertEquals("cockpit.project-dump", analyser.getDumpType());
		final File migrated = analyser.getProjectDumpFile(analyser.getProjects()[0]);

		final TestClient admin = TestClient.loggedIn("Administrator", "");
		final String transferID = ((EOValue) admin.request("frame.Export", "frame.RequestDumpUpload", null)).getValue();
		admin.upload(transferID, Files.readAllBytes(migrated.toPath()));
		final EORestoreParameter restore = new EORestoreParameter();
		restore.setTransferID(transferID);
		final EOProject project = new EOProject();
		project.setUID("migrated-P1");
		restore.setProject(project);
		admin.request("frame.Export", "frame.RestoreDump", restore);

		assertEquals("Pump leaks", item(admin, "com.velrevia.cockpit.genericmodule.issuemodule2.issue").getAttribute("title"));
		assertEquals("Pump shall not leak", item(admin, "com.velrevia.cockpit.genericmodule.requirementsmodule3.requirement").getAttribute("name"));
	}

	private static EOModuleData item(final TestClient client, final String typeID) throws Exception {
		final EOList<EOString> parameters = new EOList<EOString>();
		parameters.add(new EOString("migrated-P1", "parameter.1"));
		parameters.add(new EOString(typeID, "parameter.2"));
		final EOList<?> items = (EOList<?>) client.request("modulelib.standardmoduledata", "modulelib.getdataoftype", parameters);
		assertEquals(1, items.size(), typeID);
		return (EOModuleData) items.get(0);
	}
}
