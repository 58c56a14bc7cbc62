package com.velrevia.cockpit.frame.client.global.consoleui;

public class ScriptExecutionException extends Exception {
}
