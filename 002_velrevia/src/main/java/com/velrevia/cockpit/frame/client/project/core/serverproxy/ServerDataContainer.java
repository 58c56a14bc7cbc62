package com.velrevia.cockpit.frame.client.project.core.serverproxy;

public class ServerDataContainer {
}
