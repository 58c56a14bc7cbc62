package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

public class CheckOutException extends Exception {
}
