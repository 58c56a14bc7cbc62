/*
 * Exposes a function license's type, value and end timestamp; licenses are mutually comparable.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.sql.Timestamp;

public interface IClientFunctionLicense extends Comparable<IClientFunctionLicense> {

    IClientFunctionLicenseType getType();

    Object getValue();

    Timestamp getEndDate();

}
