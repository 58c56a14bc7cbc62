package com.velrevia.lib.memento;

/**
 * A tree of settings: each node has a type, an optional id, values under string keys, an
 * optional text and child nodes in the order they were created.
 */
public interface IVelreviaMemento {

	String getType();

	/**
	 * @return the id given at creation, or null
	 */
	String getID();

	IVelreviaMemento createChild(String type);

	IVelreviaMemento createChild(String type, String id);

	/**
	 * @return the first child of the type, or null
	 */
	IVelreviaMemento getChild(String type);

	/**
	 * @return the first child of the type with the id, or null
	 */
	IVelreviaMemento getChild(String type, String id);

	IVelreviaMemento[] getChildren();

	IVelreviaMemento[] getChildren(String type);

	/**
	 * @return the value stored under the key, or null
	 */
	String getString(String key);

	void putString(String key, String value);

	/**
	 * @return the value stored under the key, or null if there is none or it is no integer
	 */
	Integer getInteger(String key);

	void putInteger(String key, int value);

	/**
	 * @return the value stored under the key, or null if there is none
	 */
	Boolean getBoolean(String key);

	void putBoolean(String key, boolean value);

	/**
	 * @return the text, or null
	 */
	String getTextData();

	void putTextData(String text);
}
