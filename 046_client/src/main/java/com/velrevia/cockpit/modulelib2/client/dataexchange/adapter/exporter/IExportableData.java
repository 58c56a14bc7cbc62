package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter;

/**
 * An instance of a class that implements this interface represents the data to be exported.
 */
public interface IExportableData {


}
