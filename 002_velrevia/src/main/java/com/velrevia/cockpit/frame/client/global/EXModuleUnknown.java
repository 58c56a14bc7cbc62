package com.velrevia.cockpit.frame.client.global;

/**
 * <p>Description: Exception definition to signalise a request for a module that is not known</p>
 */
public class EXModuleUnknown extends Exception {

}
