package com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder;

public class CMTIDsStakeholder {
}
