/*
 * Start and end timestamps and provider description shared by product and module licenses.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.sql.Timestamp;

public interface IClientProductOrModuleLicense {

    Timestamp getStartDate();

    Timestamp getEndDate();

    String getProviderDescription();

}
