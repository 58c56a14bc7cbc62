/*
 * Holds what one clipboard copy of a repository snippet carries: the snippet itself plus the
 * source workspace, repository interface and schema sample it came from. All four references are
 * final and set once in a constructor, and each getter returns the stored reference unchanged. The
 * three-argument constructor derives the schema sample from the interface's type manager, while
 * the four-argument constructor takes it as given.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.schema.IRepositorySchemaSampleRO;
import com.velrevia.repository.interFace.importexport.schema.RepositorySchemaSample;

public class RepositorySnippetClipboardContent {

	private final IRepositoryPropertySetSample sourceWorkspaceID;
	private final IRepositoryInterfaceRO sourceRepositoryInterface;
	private final IRepositorySchemaSampleRO sourceRepositorySchemaSample;
	private final IRepositorySnippetRO repositorySnippet;

	/**
	 * Builds the schema sample from sourceRepositoryInterface.getTypeManager(); with a null
	 * interface, both the interface and the schema sample stay null and nothing is thrown.
	 */
	public RepositorySnippetClipboardContent(final IRepositoryPropertySetSample sourceWorkspaceID, final IRepositoryInterfaceRO sourceRepositoryInterface,
			final IRepositorySnippetRO repositorySnippet) {
		super();
		this.sourceWorkspaceID = sourceWorkspaceID;
		this.sourceRepositoryInterface = sourceRepositoryInterface;
		if (sourceRepositoryInterface != null) {
			this.sourceRepositorySchemaSample = new RepositorySchemaSample(sourceRepositoryInterface.getTypeManager());
		} else {
			this.sourceRepositorySchemaSample = null;
		}
		this.repositorySnippet = repositorySnippet;
	}

	/**
	 * Stores the given schema sample as is, with no check that it matches the interface's type
	 * manager.
	 */
	public RepositorySnippetClipboardContent(final IRepositoryPropertySetSample sourceWorkspaceID, final IRepositoryInterfaceRO sourceRepositoryInterface,
			final IRepositorySchemaSampleRO sourceRepositorySchemaSample, final IRepositorySnippetRO repositorySnippet) {
		super();
		this.sourceWorkspaceID = sourceWorkspaceID;
		this.sourceRepositoryInterface = sourceRepositoryInterface;
		this.sourceRepositorySchemaSample = sourceRepositorySchemaSample;
		this.repositorySnippet = repositorySnippet;
	}

	public IRepositoryPropertySetSample getSourceWorkspaceID() {
		return sourceWorkspaceID;
	}

	public IRepositoryInterfaceRO getSourceRepositoryInterface() {
		return sourceRepositoryInterface;
	}

	public IRepositorySchemaSampleRO getSourceRepositorySchemaSample() {
		return sourceRepositorySchemaSample;
	}

	public IRepositorySnippetRO getRepositorySnippet() {
		return repositorySnippet;
	}

}
