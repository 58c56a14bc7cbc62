package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import com.velrevia.cockpit.frame.client.project.migration.migrators.version0.MigratorHelper_V0;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Locale;

/**
 * The project's UID and project UID are the same value, because setUID and getUID here delegate to
 * the project UID.
 */
public class EOProject_V0 extends EOFrameData_V0 {

	/**
	 * XML tag for project UID
	 */
	private final static String ATTR_TAG_PROJECT_UID = "projectuid";

	/**
	 * ID of the attribute for the name of the project
	 */
	public final static EOAttributeTypeID_V0 ATTRID_NAME = new EOAttributeTypeID_V0(
			"frame.project.name", "name");

	/**
	 * The first key is the one looked up. The second only exists to fill the fallback argument of
	 * the lookup.
	 */
	private static final String ATTRIBUTE_NAME_PROJECTLANGUAGE = "frame.project.language";
	/**
	 * This Attribute does not really exist
	 * It is needed to reflect the Methode call
	 * ~getStringAttribute(this,~frameProject.getProjectLanguage(),~"no_old_attribute_for_language");~
	 */
	private static final String OLD_ATTRIBUTE_NAME_PROJECTLANGUAGE = "no_old_attribute_for_language";

	/**
	 * XML name reflecting the old namespace
	 */
	public final static String XML_NAME = "frame.project";

	/**
	 * ID of the attribute for the project's logo
	 */
	public static final String ATTRID_LOGO = "frame.project.logo";

	/**
	 * Name of the local tag representing a logo object
	 */
	public final static String ATTRHRID_LOGO = "logo";

	/**
	 * constructor
	 */
	public EOProject_V0() {

		super(XML_NAME);
	}

	/**
	 * constructor
	 * 
	 * @param xmlContext
	 */
	public EOProject_V0(XMLContext xmlContext) {

		super(XML_NAME, xmlContext);
	}

	/**
	 * @see de.welreren.object.EOFrameData#setAttributeFromXML(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		// Both calls end up writing the project UID, because setUID delegates to setProjectUID.
		if (name.equals(ATTR_TAG_PROJECT_UID)) {
			setProjectUID(value);
			setUID(value);
			return true;
		}

		return super.setAttributeFromXML(name, value);
	}

	public void setUID(String UID)
	{
		setProjectUID(UID);
	}

	public String getUID()
	{
		return getProjectUID();
	}

	public String getProjectLanguage() {
		String projectLanguage = MigratorHelper_V0.getStringAttribute(this, ATTRIBUTE_NAME_PROJECTLANGUAGE, OLD_ATTRIBUTE_NAME_PROJECTLANGUAGE);
		// If no language attribute is found, the project is treated as English, giving "en".
		if (projectLanguage == null) {
			projectLanguage = Locale.ENGLISH.getLanguage();
		}

		return projectLanguage;
	}

}
