/*
 * Commits plan PL1 as created under commit 1 and reads it back. It then commits the stored copy as
 * modified under commit 2 and asks for the plan's history. Version 1 must still show modification
 * count 1, and the second history entry must show modification count 2 and commit count 2.
 */
package com.velrevia.cockpit.frame.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGetHistoricItemParameter;
import com.velrevia.cockpit.frame.shared.message.EOPlan;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.TestClient;

import org.junit.jupiter.api.Test;

/**
 * frame.Plan: each committed state of a plan is kept as a version of its history.
 */
class PlanRequestsTest {

	@Test
	void modifiedPlanHasTwoVersions() throws Exception {
		TestClient admin = TestClient.loggedIn("Administrator", "");
		EOPlan plan = new EOPlan();
		plan.setUID("PL1");
		plan.setProjectUID("P1");
		plan.setTypeID(EOPlan.XML_NAME);
		admin.request("frame.Plan", "frame.commit_datatype", FrameRequests.created(EOPlan.XML_NAME, plan));
		// The copy read back from the server is the one that is modified next, not the locally
		// built plan.
		EOPlan stored = (EOPlan) ((EOList<?>) admin.request("frame.Plan", "frame.GetPlans", FrameRequests.parameters("P1"))).get(0);

		EOList<EOPlan> modified = new EOList<EOPlan>();
		modified.add(stored);
		// The created list is empty, the plan sits in the modified list, and the third list is
		// empty.
		EOCommitParameter<EOPlan> modification = new EOCommitParameter<EOPlan>(new EOFrameDataModification<EOPlan>(EOPlan.XML_NAME, new EOList<EOPlan>(), modified, new EOList<EOPlan>()));
		// Commit count 2 gives the second history version commit count 2, as checked below.
		modification.setCommitInformation(FrameRequests.commitInformation(2));
		admin.request("frame.Plan", "frame.commit_datatype", modification);

		EOGetHistoricItemParameter item = new EOGetHistoricItemParameter();
		item.setProjectUID("P1");
		item.setDataUID("PL1");
		item.setTypeID(EOPlan.XML_NAME);
		// Selects version 1 for gethistoricitem. The same parameter object also serves the
		// getallhistoricversions request.
		item.setVersion(1);
		assertEquals(1, ((EOPlan) admin.request("frame.Plan", "frame.any.gethistoricitem", item)).getModCount());
		EOList<?> versions = (EOList<?>) admin.request("frame.Plan", "frame.any.getallhistoricversions", item);
		// Index 1 is the second entry, the state after the modification commit.
		assertEquals(2, ((EOPlan) versions.get(1)).getModCount());
		assertEquals(2, ((EOPlan) versions.get(1)).getCommitCount());
	}
}
