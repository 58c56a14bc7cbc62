package com.velrevia.planagent.controllinginterface.planagent;

import com.velrevia.lib.graphics.image.IImageDataProvider;

import java.util.Date;
import java.util.Map;

/**
 * What a plan agent may show about its plan besides the content: names, version, authors and
 * the project's copyright and logo.
 */
public interface IPlanInfo {

	/**
	 * How far the display of a plan is restricted.
	 */
	enum RestrictionClass {
		NONE
	}

	RestrictionClass RESTRICTIONS_NONE = RestrictionClass.NONE;

	String getPlanUID();

	String getPlanTypeID();

	String getPlanName();

	boolean isHistoric();

	String getVersion();

	Integer getVersionInteger();

	Boolean isCurrentVersion();

	String getFullQualifiedPlanNamePath();

	String getFullQualifiedPlanNameName();

	String getCreator();

	Date getCreationDate();

	String getModifier();

	Date getModificationDate();

	String getProjectName();

	String getCopyrightNotice();

	IImageDataProvider getLogo();

	/**
	 * The role of the plan and of each of its plan elements, by their UIDs.
	 */
	Map<String, String> getDefaultElementRoles();

	RestrictionClass getRestrictionClass();
}
