package com.velrevia.cockpit.frame.client.global.license;

/**
 * Extends {@link IClientFunctionLicenseType} by a check whether a license denies the function.
 */
public interface IClientFunctionLicenseType2 extends IClientFunctionLicenseType {

    /**
     * Returns <tt>true</tt> if the license represents a denial of the function.
     * 
     * @param license the function license to check
     * @return <tt>true</tt> if the license represents a denial of the function.
     */
    boolean isDenial(IClientFunctionLicense license);
}
