package com.velrevia.cockpit.modulelib2.client.gui;

public class ImageDescriptorRegistry {
}
