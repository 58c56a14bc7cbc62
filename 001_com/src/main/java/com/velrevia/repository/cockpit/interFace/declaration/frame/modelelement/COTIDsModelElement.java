package com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement;

public class COTIDsModelElement {
}
