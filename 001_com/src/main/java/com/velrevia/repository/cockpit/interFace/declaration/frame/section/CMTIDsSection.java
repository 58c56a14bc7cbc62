package com.velrevia.repository.cockpit.interFace.declaration.frame.section;

public class CMTIDsSection {
}
