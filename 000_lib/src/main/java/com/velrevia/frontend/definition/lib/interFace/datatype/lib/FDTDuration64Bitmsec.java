package com.velrevia.frontend.definition.lib.interFace.datatype.lib;

public class FDTDuration64Bitmsec {
}
