package com.velrevia.lib.memento;

/**
 * Helpers for mementos.
 */
public class VelreviaMementoHelper {

	private VelreviaMementoHelper() {
	}

	/**
	 * @return the first child of the type, which is created if there is none
	 */
	public static IVelreviaMemento getOrCreateChild(IVelreviaMemento parent, String type) {
		IVelreviaMemento child = parent.getChild(type);
		if (child == null) {
			child = parent.createChild(type);
		}
		return child;
	}

	/**
	 * @return the first child of the type with the id, which is created if there is none
	 */
	public static IVelreviaMemento getOrCreateChild(IVelreviaMemento parent, String type, String id) {
		IVelreviaMemento child = parent.getChild(type, id);
		if (child == null) {
			child = parent.createChild(type, id);
		}
		return child;
	}
}
