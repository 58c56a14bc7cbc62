package com.velrevia.repository.cockpit.interFace.declaration.frame.project;

public class COTIDsProject {
}
