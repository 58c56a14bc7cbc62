package com.velrevia.repository.cockpit.interFace.declaration.frame;

public class ModuleIDNameSpace {
}
