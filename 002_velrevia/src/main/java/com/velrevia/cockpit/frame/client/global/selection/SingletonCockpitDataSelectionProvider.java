package com.velrevia.cockpit.frame.client.global.selection;

public class SingletonCockpitDataSelectionProvider {
}
