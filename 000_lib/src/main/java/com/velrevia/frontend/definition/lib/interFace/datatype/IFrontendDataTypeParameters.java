package com.velrevia.frontend.definition.lib.interFace.datatype;

/**
 * The parameters a property type gives the presentation of its values.
 */
public interface IFrontendDataTypeParameters {
}
