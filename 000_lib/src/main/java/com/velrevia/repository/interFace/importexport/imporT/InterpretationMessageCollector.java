package com.velrevia.repository.interFace.importexport.imporT;

public class InterpretationMessageCollector {
}
