package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

public class DataPotEnumValue {
}
