/*
 * Holds a read-only repository interface and a script command UI context, and passes both to each
 * new ScriptImportJob, so all jobs from one factory share them.
 */
package com.velrevia.cockpit.reqifadapter;

import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;

public class ImportJobFactory {

	private final IRepositoryInterfaceRO repositoryInterface;
	private final ScriptCommandContext uiContext;

	public ImportJobFactory(
			final IRepositoryInterfaceRO repositoryInterface,
			final ScriptCommandContext uiContext) {

		this.repositoryInterface = repositoryInterface;
		this.uiContext = uiContext;
	}

	public ScriptImportJob createImportJob() {

		return new ScriptImportJob(this.repositoryInterface, this.uiContext);
	}

}
