package com.velrevia.frontend.definition.lib.interFace.datatype;

public interface IFrontendDataTypeParameters {
}
