package com.velrevia.cockpit.frame.client.global;

/**
 * <p>Description: Exception definition to signalise access to a closed project</p>
 */
public class EXProjectNotOpen extends Exception {

}
