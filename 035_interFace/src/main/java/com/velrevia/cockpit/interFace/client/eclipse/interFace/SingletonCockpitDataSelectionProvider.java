package com.velrevia.cockpit.interFace.client.eclipse.interFace;

public class SingletonCockpitDataSelectionProvider {
}
