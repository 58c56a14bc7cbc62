package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public class EnumerationEntry {
}
