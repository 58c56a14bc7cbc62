package com.velrevia.cockpit.documentmodule.shared;

public class ModuleIdentification {
}
