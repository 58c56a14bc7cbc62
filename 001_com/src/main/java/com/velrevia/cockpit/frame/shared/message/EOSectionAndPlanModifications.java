/*
 * Bundles one change set for sections and plans and moves it to and from XML. The section changes
 * are three EOSection lists (added, modified and deleted), and the plan changes are one
 * EOFrameDataModification. Writing emits the three section lists in that fixed order, then the
 * plan modification. Reading routes each decoded list back to its field by its role string and
 * takes any decoded EOFrameDataModification as the plan changes. The setters stamp the role on
 * each list, so a list that is written out lands in the same field when read back.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;

public class EOSectionAndPlanModifications extends EOEncodableObject {

	public static final String XML_NAME = "frame.sectionandplanmodification";

	private static final String XML_ROLE_ADDED_SECTIONS = "addedSections";
	private static final String XML_ROLE_MODIFIED_SECTIONS = "modifiedSections";
	private static final String XML_ROLE_DELETED_SECTIONS = "deletedSections";

	/**
	 * Each section list starts empty with its role already set, so a freshly built object still
	 * writes three empty lists.
	 */
	private EOList<EOSection> addedSections = new EOList<EOSection>(
			XML_ROLE_ADDED_SECTIONS);
	private EOList<EOSection> modifiedSections = new EOList<EOSection>(
			XML_ROLE_MODIFIED_SECTIONS);
	private EOList<EOSection> deletedSections = new EOList<EOSection>(
			XML_ROLE_DELETED_SECTIONS);
	/**
	 * The role "com.velrevia.cockpit.plan" must match the one setPlanModifications asserts.
	 */
	private EOFrameDataModification<EOPlan> planModifications = new EOFrameDataModification<EOPlan>(
			"com.velrevia.cockpit.plan", new EOList<EOPlan>(),
			new EOList<EOPlan>(), new EOList<EOPlan>());

	public EOSectionAndPlanModifications() {
		super(XML_NAME);
	}

	public EOSectionAndPlanModifications(XMLContext eoCodingContext) {
		super(XML_NAME, eoCodingContext);
	}

	/**
	 * The element carries no attributes of its own; all content travels as child elements.
	 */
	protected void appendAttributesToXML(WriteContext writeContext)
			throws EXEncoderException {
		// nothing to do
	}

	/**
	 * Returns true for every attribute name, so any attribute is accepted and dropped.
	 */
	protected boolean setAttributeFromXML(String attributeName,
			String attributeValue) {
		return true;
	}

	protected boolean hasChildren() {
		return true;
	}

	/**
	 * Children are written as added, modified, deleted, then plans. Reading matches lists by role,
	 * not by position, so the order matters only to the shape of the written XML.
	 */
	protected void writeChildrenToXML(WriteContext writeContext,
			int recursionCounter) throws EXEncoderException {
		addedSections.writeXMLBody(writeContext, recursionCounter);
		modifiedSections.writeXMLBody(writeContext, recursionCounter);
		deletedSections.writeXMLBody(writeContext, recursionCounter);
		if (planModifications != null) {
			planModifications.writeXMLBody(writeContext, recursionCounter);
		}
	}

	/**
	 * A list whose role matches none of the three section roles is ignored. Any
	 * EOFrameDataModification replaces planModifications without a role check, and the method
	 * returns true for every child.
	 */
	protected boolean addChildFromXML(EncodableObjectBase child) {
		assert child instanceof EOList || child instanceof EOFrameDataModification;

		if (child instanceof EOList) {
			EOList list = (EOList) child;
			String role = list.getRole();
			if (role.equals(XML_ROLE_ADDED_SECTIONS)) {
				addedSections = (EOList<EOSection>) list;
			} else if (role.equals(XML_ROLE_MODIFIED_SECTIONS)) {
				modifiedSections = (EOList<EOSection>) list;
			} else if (role.equals(XML_ROLE_DELETED_SECTIONS)) {
				deletedSections = (EOList<EOSection>) list;
			}
		} else if (child instanceof EOFrameDataModification) {
			planModifications = (EOFrameDataModification<EOPlan>) child;
		}
		return true;
	}

	/**
	 * Builds a new list with the created plans followed by the modified plans; deleted plans are
	 * left out. For example, 2 created and 1 modified give 3 plans. The result is empty when
	 * planModifications is null.
	 */
	public Collection<EOPlan> getAllExistingAndModifiedPlans() {
		Collection<EOPlan> allPlans = new ArrayList<EOPlan>();
		if (planModifications != null) {
			allPlans.addAll(planModifications.getCreatedData());
			allPlans.addAll(planModifications.getModifiedData());
		}
		return allPlans;
	}

	public EOList<EOSection> getAddedSections() {
		return addedSections;
	}

	/**
	 * setRole changes the caller's list in place, overwriting whatever role it had, so it is read
	 * back into addedSections.
	 */
	public void setAddedSections(EOList<EOSection> addedSections) {
		assert Assert.checkArgumentBeeingNotNull(addedSections);
		addedSections.setRole(XML_ROLE_ADDED_SECTIONS);
		this.addedSections = addedSections;
	}

	public EOList<EOSection> getModifiedSections() {
		return modifiedSections;
	}

	public void setModifiedSections(EOList<EOSection> modifiedSections) {
		assert Assert.checkArgumentBeeingNotNull(modifiedSections);
		modifiedSections.setRole(XML_ROLE_MODIFIED_SECTIONS);
		this.modifiedSections = modifiedSections;
	}

	public EOList<EOSection> getDeletedSections() {
		return deletedSections;
	}

	public void setDeletedSections(EOList<EOSection> deletedSections) {
		assert Assert.checkArgumentBeeingNotNull(deletedSections);
		deletedSections.setRole(XML_ROLE_DELETED_SECTIONS);
		this.deletedSections = deletedSections;
	}

	public EOFrameDataModification<EOPlan> getPlanModifications() {
		return planModifications;
	}

	/**
	 * The role must equal the one in the field initializer. Both checks run only when assertions
	 * are enabled.
	 */
	public void setPlanModifications(
			EOFrameDataModification<EOPlan> planModifications) {
		assert Assert.checkArgumentBeeingNotNull(planModifications);
		assert planModifications.getRole().equals(
				"com.velrevia.cockpit.plan");
		this.planModifications = planModifications;
	}
}
