package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Date;

/**
 * What the frame tests send: commit information, get-all parameters and commit parameters.
 */
final class Frame {

	private Frame() {
	}

	static EOCommitCountAndCommitInformation commitInformation(int commitCount) {
		EOUserInformation user = new EOUserInformation("PSC-Server", "", "Administrator", "Administrator", "Administrator");
		return new EOCommitCountAndCommitInformation(commitCount, new EOCommitInformation("commit-" + commitCount, new Date(), user, "test"));
	}

	/**
	 * @param parameters the project UID and, for tables of several types, the type
	 */
	static EOList<EOEncodableObjectWithRole> parameters(String... parameters) {
		EOList<EOEncodableObjectWithRole> list = new EOList<EOEncodableObjectWithRole>();
		for (int i = 0; i < parameters.length; i++) {
			list.add(new EOString(parameters[i], "parameter." + (i + 1)));
		}
		return list;
	}

	@SafeVarargs
	static <T extends EOGenericCockpitDatabaseData> EOCommitParameter<T> created(String typeID, T... items) {
		EOList<T> created = new EOList<T>();
		for (T item : items) {
			created.add(item);
		}
		EOCommitParameter<T> parameter = new EOCommitParameter<T>(new EOFrameDataModification<T>(typeID, created, new EOList<T>(), new EOList<T>()));
		parameter.setCommitInformation(commitInformation(1));
		return parameter;
	}
}
