/*
 * Module license: a module ID plus its own start and end timestamps.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.sql.Timestamp;

public interface IClientModuleLicense extends IClientProductOrModuleLicense {

    String getModuleID();

    Timestamp getOwnStartDate();

    Timestamp getOwnEndDate();

}
