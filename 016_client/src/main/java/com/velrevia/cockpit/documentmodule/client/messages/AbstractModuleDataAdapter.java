package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;

/**
 * Base class for the document module's data types that supplies the module's
 * project manager.
 */
public abstract class AbstractModuleDataAdapter extends AbstractModuleData {

	/**
	 * Looked up on every call rather than stored, so it always reflects whatever the plugin's
	 * default instance currently returns.
	 */
	protected ProjectMgr getProjectMgr() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

}
