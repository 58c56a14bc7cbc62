package com.velrevia.cockpit.documentmodule.client;

/**
 * <p>
 * Defines the names of HelpContexts within this plug-in (including fragments).
 * An ID format is plugin_id#context_id. Only simple names are used as
 * context_id - for example, <code>"mypage"</code>. The corresponding context
 * identifier should be specified similarly, e.g.
 * <code>"myplug.mypage"</code>
 * </p>
 * 
 *  
 */

public interface IHelpContextIDs {
    /** The (optional) id of the plug-in that contains the help */
    public static final String HELP_PLUGIN_ID = "com.velrevia.cockpit.documentmodule";

    /** Help id of the DocumentModule page */
    public static final String DOCMODULE_INDEX = HELP_PLUGIN_ID + "." + "docmodule_index";

    /** Help id of the DocumentModuleDataView page */
    public static final String DOCMODULE_DATA_VIEW_INDEX = HELP_PLUGIN_ID + "." + "docmodule_data_view_index";
}
