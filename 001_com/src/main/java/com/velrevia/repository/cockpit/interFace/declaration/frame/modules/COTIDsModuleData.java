package com.velrevia.repository.cockpit.interFace.declaration.frame.modules;

public class COTIDsModuleData {
}
