/*
 * Holds the help context IDs that views and admin dialogs are tagged with; as compile-time
 * constants they are inlined into any code that uses them.
 */
package com.velrevia.cockpit.frame.client.global;

/**
 * Each ID is the help plugin ID plus a suffix. For example DETAILS_VIEW_INDEX is
 * "com.velrevia.cockpit.frame.help.details_view_index".
 */
public interface IHelpContextIDs {
	/**
	 * Changing this prefix changes every ID below, and code compiled against the old value keeps
	 * it until it is recompiled.
	 */
	public static final String PLUGIN_ID = "com.velrevia.cockpit.frame.help"; //$NON-NLS-1$

	public static final String PROJECT_NAVIGATOR_INDEX = PLUGIN_ID + ".project_navigator_index"; //$NON-NLS-1$
	public static final String INFOLINK_VIEW_INDEX = PLUGIN_ID + ".infolink_view_index"; //$NON-NLS-1$
	public static final String UNIQUE_ELEMENT_VIEW_INDEX = PLUGIN_ID + ".unique_element_view_index"; //$NON-NLS-1$
	public static final String UNIQUE_ELEMENT_RELATIONS_VIEW_INDEX = PLUGIN_ID + ".unique_element_relations_view_index"; //$NON-NLS-1$
	public static final String PROJECT_DATA_VIEW_INDEX = PLUGIN_ID + ".project_data_view_index"; //$NON-NLS-1$
	public static final String DETAILS_VIEW_INDEX = PLUGIN_ID + ".details_view_index"; //$NON-NLS-1$
	public static final String ANALYSE_VIEW_INDEX = PLUGIN_ID + ".analyse_view_index"; //$NON-NLS-1$

	public static final String ADMIN_STAKEHOLDERADMINDIALOG =  PLUGIN_ID + ".admin_stakeholderadmindialog"; //$NON-NLS-1$
	public static final String ADMIN_ROLEADMINDIALOG =  PLUGIN_ID + ".admin_roleadmindialog"; //$NON-NLS-1$
	public static final String ADMIN_PERMISSIONADMINDIALOG =  PLUGIN_ID + ".admin_permissionadmindialog"; //$NON-NLS-1$
	public static final String 	PROPERTIES_DIALOG = PLUGIN_ID + ".properties_dialog"; //$NON-NLS-1$
	
	/**
	 * The suffix here is fixed_custom_properties, which does not match the constant's name, so the
	 * help side must register this exact string.
	 */
	public static final String 	CONVERT_CUSTOM_PROPERTIES = PLUGIN_ID + ".fixed_custom_properties"; //$NON-NLS-1$
	
	 
}
