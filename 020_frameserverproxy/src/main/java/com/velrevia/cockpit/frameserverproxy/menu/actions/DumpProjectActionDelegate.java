package com.velrevia.cockpit.frameserverproxy.menu.actions;

public class DumpProjectActionDelegate {
}
