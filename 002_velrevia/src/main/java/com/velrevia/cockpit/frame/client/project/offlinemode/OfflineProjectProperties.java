package com.velrevia.cockpit.frame.client.project.offlinemode;

public class OfflineProjectProperties {
}
