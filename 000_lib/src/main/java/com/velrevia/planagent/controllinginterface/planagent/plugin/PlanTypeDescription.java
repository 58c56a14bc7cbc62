package com.velrevia.planagent.controllinginterface.planagent.plugin;

import java.net.URL;
import java.util.Locale;

/**
 * A registered plan type: its ID, name, the extension of its plan files and its icons.
 */
public class PlanTypeDescription {

	private final String planTypeID;
	private final String planTypeName;
	private final String fileExtension;
	private final URL iconURL;
	private final URL iconLargeURL;

	public PlanTypeDescription(String planTypeID, String planTypeName, String fileExtension, URL iconURL, URL iconLargeURL) {
		this.planTypeID = planTypeID;
		this.planTypeName = planTypeName;
		this.fileExtension = fileExtension;
		this.iconURL = iconURL;
		this.iconLargeURL = iconLargeURL;
	}

	public String getPlanTypeID() {
		return this.planTypeID;
	}

	/**
	 * The name as the registry gives it, translated for the language the platform runs in.
	 */
	public String getPlanTypeName(Locale locale) {
		return this.planTypeName;
	}

	/**
	 * Without the leading dot.
	 */
	public String getFileExtension() {
		return this.fileExtension;
	}

	public URL getIconURL() {
		return this.iconURL;
	}

	public URL getIconLargeURL() {
		return this.iconLargeURL;
	}
}
