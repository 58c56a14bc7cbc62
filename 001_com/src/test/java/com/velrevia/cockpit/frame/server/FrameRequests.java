/*
 * Builds the request messages the frame server tests share: user and workspace information, commit
 * information numbered by commit count, empty commits of a project, empty and create-only
 * frame-data modifications, and numbered get-all parameters. addProject is the only helper here
 * that sends anything to the server. The others only build objects, which tests fill in and send
 * themselves. Every commit information built here names the same fixed user, and workspace()
 * always names W1.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSectionAndPlanModifications;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementModification;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;

import java.util.ArrayList;
import java.util.Date;

/**
 * What the frame tests send: projects, commit information, commits, get-all parameters and
 * commit parameters.
 */
public final class FrameRequests {

	private FrameRequests() {
	}

	/**
	 * One user shared by all commit and workspace information, so every message the tests send
	 * names the same user.
	 */
	private static final EOUserInformation USER = new EOUserInformation("PSC-Server", "", "Administrator", "Administrator", "Administrator");

	/**
	 * The commit UID is derived from the count, so commitInformation(2) gives commit-2. The date
	 * is taken at call time, so two calls with the same count differ only in their date.
	 */
	public static EOCommitCountAndCommitInformation commitInformation(int commitCount) {
		return new EOCommitCountAndCommitInformation(commitCount, new EOCommitInformation("commit-" + commitCount, new Date(), USER, "test"));
	}

	public static EOWorkspaceInformation workspace() {
		return new EOWorkspaceInformation("W1", "localhost", USER);
	}

	/**
	 * Sends frame.AddProject with only the UID set and returns the same message object.
	 */
	public static EOProject addProject(TestClient client, String uid) throws Exception {
		EOProject project = new EOProject();
		project.setUID(uid);
		client.request("frame.project", "frame.AddProject", project);
		return project;
	}

	/**
	 * @return a frame.Commit of the project that changes nothing yet
	 */
	public static EOCommit commit(String projectUID) {
		// Every modification part is set to an empty container rather than left unset. A test can
		// then replace just one part, as setFileModification or setStakeholderModification do, and
		// the rest goes out empty. The commit count is always 1.
		EOCommit commit = new EOCommit(commitInformation(1), workspace(), projectUID, new ArrayList<>());
		commit.setSectionAndPlanChanges(new EOSectionAndPlanModifications());
		commit.setUniqueElementModification(new EOUniqueElementModification());
		// Both object type category arguments are fresh, empty modifications of the category type.
		commit.setObjectTypeCategoryModifications(none(EOObjectTypeCategory.XML_NAME), none(EOObjectTypeCategory.XML_NAME));
		commit.setCreatedOrModifiedModuleDataChanges(new EOList<>());
		commit.setDeletedModuleDataChanges(new EOList<>());
		commit.setUniqueElementRelationshipModifications(new EOList<>());
		commit.setLinkModifications(new EOList<>());
		commit.setStakeholderModification(new EOStakeholderModification());
		commit.setFileModification(new EOFileModification());
		return commit;
	}

	public static <T extends EOGenericCockpitDatabaseData> EOFrameDataModification<T> none(String typeID) {
		// The second list holds modified items, as PlanRequestsTest fills it, and created() fills
		// the first. Here all three lists are empty.
		return new EOFrameDataModification<T>(typeID, new EOList<T>(), new EOList<T>(), new EOList<T>());
	}

	/**
	 * @param parameters the project UID and, for tables of several types, the type
	 */
	public static EOList<EOEncodableObjectWithRole> parameters(String... parameters) {
		// Roles are numbered from 1: parameters("P1", "test.type") yields P1 as parameter.1 and
		// test.type as parameter.2. With no arguments the list is empty.
		EOList<EOEncodableObjectWithRole> list = new EOList<EOEncodableObjectWithRole>();
		for (int i = 0; i < parameters.length; i++) {
			list.add(new EOString(parameters[i], "parameter." + (i + 1)));
		}
		return list;
	}

	@SafeVarargs
	public static <T extends EOGenericCockpitDatabaseData> EOCommitParameter<T> created(String typeID, T... items) {
		// Items keep their argument order, and duplicates are added as given.
		EOList<T> created = new EOList<T>();
		for (T item : items) {
			created.add(item);
		}
		EOCommitParameter<T> parameter = new EOCommitParameter<T>(new EOFrameDataModification<T>(typeID, created, new EOList<T>(), new EOList<T>()));
		// Each parameter is stamped as commit 1, so items created this way come back with commit
		// count 1.
		parameter.setCommitInformation(commitInformation(1));
		return parameter;
	}
}
