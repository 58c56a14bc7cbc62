/*
 * Product license manager for local license files: reports their details and imports an additional
 * file, returning a three-part result.
 */
package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.lib.java.tuples.ThreeTuple;

import java.io.File;
import java.util.List;

public interface ILocalClientProductLicenseManager extends IClientProductLicenseManager {

    String getLicenseFilesDetails();
    
    ThreeTuple<Integer, Boolean, List<String>> importAdditionalLicenseFile(File licenseFile);
}
