/*
 * Marker type for the data that an adapter builds for importData.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

public interface IImportableData {
}
