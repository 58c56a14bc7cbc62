package com.velrevia.repository.lib.high.declaration.data.item;

/**
 * The name space of the repository's own base declarations.
 */
public final class RepositoryIDNameSpace extends IDNameSpace {

	public static final IDNameSpace REPOSITORY_NAMESPACE = new RepositoryIDNameSpace();

	private RepositoryIDNameSpace() {
		super("repository");
	}
}
