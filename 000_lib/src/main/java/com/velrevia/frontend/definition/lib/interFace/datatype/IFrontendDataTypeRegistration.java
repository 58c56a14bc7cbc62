package com.velrevia.frontend.definition.lib.interFace.datatype;

/**
 * Registers the presentation of a repository data type with a frontend type manager.
 */
public interface IFrontendDataTypeRegistration {

	IFrontendDataType getFrontendDataType();
}
