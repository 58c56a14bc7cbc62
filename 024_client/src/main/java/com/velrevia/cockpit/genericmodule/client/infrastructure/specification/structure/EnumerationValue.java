package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

public class EnumerationValue {
}
