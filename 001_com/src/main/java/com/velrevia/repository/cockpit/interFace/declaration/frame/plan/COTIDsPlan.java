package com.velrevia.repository.cockpit.interFace.declaration.frame.plan;

public class COTIDsPlan {
}
