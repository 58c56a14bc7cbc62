package com.velrevia.cockpit.frame.client.project;

public class FrameLinkManager {
}
