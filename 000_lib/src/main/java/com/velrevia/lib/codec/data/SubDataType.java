package com.velrevia.lib.codec.data;

/**
 * What a role of a structured data type stands for: a flag (set or not), a property (one
 * value) or children (a list of values).
 */
public enum SubDataType {

	IS_FLAG, IS_PROPERTY, IS_CHILD;

	public boolean isFlag() {
		return this == IS_FLAG;
	}

	public boolean isProperty() {
		return this == IS_PROPERTY;
	}

	public boolean isChild() {
		return this == IS_CHILD;
	}
}
