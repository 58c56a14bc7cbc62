/*
 * Property names shared by the plugin's property testers, grouped into arrays that decide how
 * FramePropertyTester routes a test. The tester checks the project groups only when the selection
 * resolves to a project, and the server groups only when it resolves to a server connection.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

public class FramePropertyConstants {

	/**
	 * Answered without looking at the selection: it checks whether exactly one server connection
	 * is configured.
	 */
	public static final String 	ONLY_ONE_SERVER_CONFIGURED					= "onlyOneServerConfigured";  //$NON-NLS-1$
	
 	/* server related permissions */
	public static final String 	MAY_CREATE_PROJECTS							= "mayCreateProjects";  //$NON-NLS-1$
	
	/* project related permissions */
	public static final String 	MAY_CREATE_SECTIONS							= "mayCreateSections";  //$NON-NLS-1$
	public static final String 	MAY_CREATE_PLANS							= "mayCreatePlans";  //$NON-NLS-1$
	public static final String 	MAY_MANAGE_PERMISSIONS						= "mayManagePermissions";  //$NON-NLS-1$
	public static final String 	MAY_CREATE_STAKEHOLDERS						= "mayCreateStakeholders";  //$NON-NLS-1$
	public static final String 	MAY_CREATE_STAKEHOLDERS_FROM_SERVER			= "mayCreateStakeholdersFromServer";  //$NON-NLS-1$

	/* server related licenses */
	public static final String	HAS_LICENSE_FOR_CREATING_PROJECTS			= "hasLicenseForCreatingProjects";  //$NON-NLS-1$
	public static final String	HAS_LICENSE_FOR_LOADING_PROJECTS			= "hasLicenseForLoadingProjects";  //$NON-NLS-1$

	/* project related licenses */
	public static final String	HAS_LICENSE_FOR_CREATING_SECTIONS			= "hasLicenseForCreatingSections";  //$NON-NLS-1$
	public static final String	HAS_LICENSE_FOR_CREATING_PLANS				= "hasLicenseForCreatingPlans";  //$NON-NLS-1$
	public static final String	HAS_LICENSE_TO_EDIT_DATA    				= "hasLicenseToEditData";  //$NON-NLS-1$
	public static final String	HAS_LICENSE_TO_DELETE_DATA  				= "hasLicenseToDeleteData";  //$NON-NLS-1$
	public static final String	HAS_LICENSE_TO_EDIT_PLAN				    = "hasLicenseToEditPlan";  //$NON-NLS-1$
	public static final String	HAS_OFFLINE_MODE_LICENSE				    = "hasOfflineModeLicense";  //$NON-NLS-1$
	
	public static final String  HAS_LICENSE_TO_EDIT_STAKEHOLDERS			= "hasLicenseToEditStakeholders";  //$NON-NLS-1$
	public static final String  HAS_LICENSE_TO_EDIT_REPORTEMPLATES			= "hasLicenseToEditReportTemplates";  //$NON-NLS-1$

	/**
	 * Flags that describe state rather than permissions or licenses. They are routed through the
	 * GENERAL_* arrays below.
	 */
	public static final String 	IS_OPEN										= "isOpen";  //$NON-NLS-1$
	public static final String 	IS_ONLINE									= "isOnline";  //$NON-NLS-1$
	public static final String 	HAS_MODIFICATIONS							= "hasModifications";  //$NON-NLS-1$
	public static final String 	IS_PROFESSIONAL								= "isProfessional";  //$NON-NLS-1$



	/**
	 * FramePropertyTester sorts each of these public arrays in place before running a binary
	 * search on it. The order written here is therefore not kept at runtime, so code must not rely
	 * on element positions.
	 */
	public static final String[] PROJECT_PERMISSION_PROPERTIES = { 
		MAY_CREATE_SECTIONS,
		MAY_CREATE_PLANS,
		MAY_MANAGE_PERMISSIONS,
		MAY_CREATE_STAKEHOLDERS,
		MAY_CREATE_STAKEHOLDERS_FROM_SERVER };

	/**
	 * A property belongs to a single group so that the tester's routing is unambiguous. The
	 * project groups are tried before the server groups.
	 */
	public static final String[] SERVER_PERMISSION_PROPERTIES = { 
		MAY_CREATE_PROJECTS 
	};

	public static final String[] PROJECT_LICENSE_PROPERTIES = { 
		HAS_LICENSE_FOR_CREATING_SECTIONS, 
		HAS_LICENSE_FOR_CREATING_PLANS, 
		HAS_LICENSE_TO_EDIT_DATA, 
		HAS_LICENSE_TO_DELETE_DATA, 
		HAS_LICENSE_TO_EDIT_PLAN, 
		HAS_OFFLINE_MODE_LICENSE,
		HAS_LICENSE_TO_EDIT_REPORTEMPLATES
	};

	public static final String[] SERVER_LICENSE_PROPERTIES = { 
		HAS_LICENSE_FOR_CREATING_PROJECTS, 
		HAS_LICENSE_FOR_LOADING_PROJECTS, 
		HAS_LICENSE_TO_EDIT_STAKEHOLDERS };

	/**
	 * The tester's project-level general check reads these three properties. It is reached only
	 * when a project agent is found.
	 */
	public static final String[] GENERAL_PROJECT_PROPERTIES = {
		IS_OPEN,
		IS_ONLINE,
		HAS_MODIFICATIONS
	};

	/**
	 * IS_PROFESSIONAL is listed here only, so the tester resolves it through a server connection,
	 * not a project.
	 */
	public static final String[] GENERAL_SERVER_PROPERTIES = {
		IS_PROFESSIONAL
	};

}
