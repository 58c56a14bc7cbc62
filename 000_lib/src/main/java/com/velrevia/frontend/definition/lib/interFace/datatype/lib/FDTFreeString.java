package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

public class FDTFreeString {
}
