/*
 * Immutable holder for a name, description, comment and aspect ID, and usable as a value in the
 * maps that IUpdatedPlanAgentExtension.setPlanElementNames receives.
 */
package com.velrevia.planagent.controllinginterface.planagent;

public class NameAndDescriptionAndCommentAndAspectID implements INameAndDescriptionAndCommentAndAspectID {

	private final String name;
	private final String description;
	private final String comment;
	private final String aspectID;

	/**
	 * Values are stored as given; null is accepted for each.
	 */
	public NameAndDescriptionAndCommentAndAspectID(String name, String description, String comment, String aspectID) {
		this.name = name;
		this.description = description;
		this.comment = comment;
		this.aspectID = aspectID;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getComment() {
		return this.comment;
	}

	public String getAspectID() {
		return this.aspectID;
	}
}
