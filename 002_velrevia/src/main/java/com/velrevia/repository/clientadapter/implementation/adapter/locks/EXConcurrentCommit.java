package com.velrevia.repository.clientadapter.implementation.adapter.locks;

/**
 * Another workspace committed meanwhile, so the locks asked for are based on an outdated snapshot.
 */
public class EXConcurrentCommit extends Exception {

	private static final long serialVersionUID = 1L;

	public EXConcurrentCommit() {
		super();
	}
}
