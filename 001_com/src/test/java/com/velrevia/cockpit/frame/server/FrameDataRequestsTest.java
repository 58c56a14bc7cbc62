/*
 * Commits one item to frame.framedata and one to frame.objecttypecategories through
 * frame.commit_datatype, then reads each back with the get-all request of the same service. For
 * generic frame data it also checks the counters the server sets. The commit answer must carry
 * modification count 1 and the read must give commit count 1, which matches the
 * commitInformation(1) that FrameRequests.created attaches.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOFileID;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategoryID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.TestClient;

import java.sql.Timestamp;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * frame.framedata and frame.objecttypecategories: committed items are read back with the counts
 * the server gave them.
 */
class FrameDataRequestsTest {

	@Test
	void committedFrameDataIsReadBack() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOFrameData data = new EOFrameData();
		data.setUID("D1");
		data.setProjectUID("P1");
		data.setTypeID("test.type");
		// The reply is the modification holding the server's version of the created items, so its
		// first created item shows the modification count the server gave it.
		EOFrameDataModification<?> committed = (EOFrameDataModification<?>) admin.request("frame.framedata", "frame.commit_datatype", FrameRequests.created("test.type", data));
		assertEquals(1, committed.getCreatedData().iterator().next().getModCount());

		// parameters sends P1 as parameter.1 and test.type as parameter.2, because this table
		// holds items of several types.
		EOList<?> all = (EOList<?>) admin.request("frame.framedata", "frame.framedata.getalldata", FrameRequests.parameters("P1", "test.type"));
		assertEquals("D1", ((EOFrameData) all.get(0)).getUID());
		assertEquals(1, ((EOFrameData) all.get(0)).getCommitCount());
	}

	@Test
	void committedObjectTypeCategoryIsReadBack() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		// The category lives in P1 and is committed under EOObjectTypeCategory.XML_NAME as its
		// type ID, not under test.type.
		EOObjectTypeCategory category = new EOObjectTypeCategory(new EOObjectTypeCategoryID("C1"), "risks", "P1", "test.type", 0, "Risks", new EOFileID("icon"),
			Collections.emptyList(), new Timestamp(0), 0);
		admin.request("frame.objecttypecategories", "frame.commit_datatype", FrameRequests.created(EOObjectTypeCategory.XML_NAME, category));

		// Only the project parameter is sent here, unlike the framedata query above, which also
		// needs the type.
		EOList<?> all = (EOList<?>) admin.request("frame.objecttypecategories", "frame.objecttypecategories.getalldata", FrameRequests.parameters("P1"));
		assertEquals("Risks", ((EOObjectTypeCategory) all.get(0)).getDisplayName());
	}
}
