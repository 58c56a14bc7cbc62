package com.velrevia.cockpit.frame.client.global;

/**
 * <p>Description: Exception definition to signalise a request for a project that is not known</p>
 */
public class EXProjectUnknown extends Exception {

}
