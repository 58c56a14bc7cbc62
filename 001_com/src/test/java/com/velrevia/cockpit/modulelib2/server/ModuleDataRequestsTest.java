/*
 * Checks the module data round trip through the running server: one item is committed with
 * frame.commit_datatype, then read back both by project and type and as version 1 of its history.
 * All three requests go through one logged-in administrator client, so the two reads depend on the
 * commit having been stored first.
 */
package com.velrevia.cockpit.modulelib2.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGetHistoricItemParameter;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * modulelib.standardmoduledata: module data items are committed, read by their type and kept as
 * history.
 */
class ModuleDataRequestsTest {

	@Test
	void committedModuleDataIsReadByType() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOModuleData item = new EOModuleData();
		item.setUID("M1");
		item.setProjectUID("P1");
		item.setTypeID("requirement");
		item.addAttribute("title", "Fast start");
		EOList<EOModuleData> created = new EOList<EOModuleData>();
		created.add(item);
		// Only the list after the type ID holds the item; the two other lists are passed empty.
		EOCommitParameter<EOModuleData> commit = new EOCommitParameter<EOModuleData>(new EOFrameDataModification<EOModuleData>("requirement", created, new EOList<EOModuleData>(), new EOList<EOModuleData>()));
		// The commit is stamped with count 1, the same number later passed as the version to read
		// back.
		commit.setCommitInformation(new EOCommitCountAndCommitInformation(1, new EOCommitInformation("c1", new Date(), new EOUserInformation("PSC-Server", "", "Administrator", "Administrator", "Administrator"), "")));
		admin.request("modulelib.standardmoduledata", "frame.commit_datatype", commit);

		EOList<EOString> parameters = new EOList<EOString>();
		// The parameters are told apart by their names, parameter.1 for the project UID and
		// parameter.2 for the type ID, and match the values committed above.
		parameters.add(new EOString("P1", "parameter.1"));
		parameters.add(new EOString("requirement", "parameter.2"));
		EOList<?> items = (EOList<?>) admin.request("modulelib.standardmoduledata", "modulelib.getdataoftype", parameters);
		// Only the first returned item is checked, since one item was committed for this project
		// and type.
		assertEquals("Fast start", ((EOModuleData) items.get(0)).getAttribute("title"));

		EOGetHistoricItemParameter version = new EOGetHistoricItemParameter();
		version.setProjectUID("P1");
		version.setDataUID("M1");
		version.setTypeID("requirement");
		version.setVersion(1);
		assertEquals("Fast start", ((EOModuleData) admin.request("modulelib.standardmoduledata", "frame.any.gethistoricitem", version)).getAttribute("title"));
	}
}
