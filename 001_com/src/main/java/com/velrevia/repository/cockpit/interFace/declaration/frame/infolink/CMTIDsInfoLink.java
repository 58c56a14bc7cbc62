package com.velrevia.repository.cockpit.interFace.declaration.frame.infolink;

public class CMTIDsInfoLink {
}
