package com.velrevia.cockpit.frame.client.project.migration.migrators.version0.planmigrators;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileDescription_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFileID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOPlan_V0;
import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.MigratorHelper_V0;

import java.util.HashMap;

public class PlanMigratorsHelper_V0 {
	
	/**
	 * @return returns the map of the planTypeIDs to planExtensions
	 */
	private static HashMap<String, String> getMappingFromPlanTypeID2PlanExtension() {
		// A new map is built on every call, so callers may change it without affecting others.
		final HashMap<String, String> planTypeID2fileExtenstion = new HashMap<String, String>();
		planTypeID2fileExtenstion.put("acm.pd", "acm");
		// Several plan type IDs share an extension, so an extension does not identify a plan type.
		planTypeID2fileExtenstion.put("bpre.epc", "bpre");
		planTypeID2fileExtenstion.put("fmc.bd", "fmc");
		planTypeID2fileExtenstion.put("fmc.er", "fmc");
		planTypeID2fileExtenstion.put("fmc.pn", "fmc");
		planTypeID2fileExtenstion.put("uml.cd", "uml");
		planTypeID2fileExtenstion.put("uml.sd", "uml");
		
		return planTypeID2fileExtenstion;
	}
	
	/**
	 * @param plan
	 *            old plan object, the file containing the model data
	 * @return the original name of the file which containing the model data
	 */
	public static String createOriginalPlanFileName(final EOPlan_V0 plan) {
		final String planName = MigratorHelper_V0
				.getStringAttribute(
						plan,
						EOPlan_V0.getAttributeTypeIDUID("name"),
						"name");
		final String planTypeID = MigratorHelper_V0
				.getStringAttribute(
						plan,
						EOPlan_V0
								.getAttributeTypeIDUID("planTypeUID"),
						"planTypeUID");
		final HashMap<String, String> planTypeID2fileExtenstion = getMappingFromPlanTypeID2PlanExtension();
		// A plan type ID that is not in the map gives null, and the concatenation below then uses
		// the text "null" as the extension.
		final String planExtension = planTypeID2fileExtenstion.get(planTypeID);
		final String originalFileName = planName + "." + planExtension;
		
		return originalFileName;
	}
	
	/**
	 * @param plan
	 *            old plan object containing plan's name and ID of planType
	 * @param versionNumber
	 * @param originalFileName
	 *            original name of the file containing the model data
	 */
	public static void migrateEOPlan(final EOPlan_V0 plan,
			final int versionNumber, final String originalFileName) {
		// Adds a file description that points at the plan's UID and the given version as a string,
		// for example version 1 becomes "1".
		final EOAttribute_V0 fileDescriptionAttribute = new EOAttribute_V0();
		fileDescriptionAttribute
				.setAttributeTypeID(new EOAttributeTypeID_V0(
						EOPlan_V0
								.getAttributeTypeIDUID("planfiledescription"),
						"planfiledescription"));
		fileDescriptionAttribute.setValueAsEO(new EOFileDescription_V0(
				new EOFileID_V0(plan.getUID(), Integer.toString(versionNumber)),
				originalFileName));
		// The attribute is appended, not replaced, so each call adds another file description.
		plan.getAttributes().add(fileDescriptionAttribute);
	}
	
}
