package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

/**
 * An item could not be checked out for a change.
 */
public class CheckOutException extends Exception {
}
