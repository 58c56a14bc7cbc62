package com.velrevia.planagent.controllinginterface.planagent;

/**
 * The texts shown for one plan element; a null value means the plan element keeps its own.
 */
public interface INameAndDescriptionAndCommentAndAspectID {

	String getName();

	String getDescription();

	String getComment();

	String getAspectID();
}
