package com.velrevia.repository.interFace.dataaccess;

/**
 * A snapshot is no longer the current one and cannot be rebuilt, so its data can no longer be read
 * or changed.
 */
public class EXNotReproducibleSnapshot extends Exception {

	private static final long serialVersionUID = 1L;

	public EXNotReproducibleSnapshot() {
		super();
	}
}
