/*
 * Combines the base type's license creation and key equality with IClientFunctionLicenseType2.
 */
package com.velrevia.cockpit.frame.client.global.license;

public abstract class AbstractClientFunctionLicenseType2 extends AbstractClientFunctionLicenseType implements	IClientFunctionLicenseType2 {
}
