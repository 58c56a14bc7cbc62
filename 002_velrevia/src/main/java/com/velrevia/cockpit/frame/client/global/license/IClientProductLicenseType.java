/*
 * Product license type: product and base product IDs, allowed standalone or client-server use,
 * name and description.
 */
package com.velrevia.cockpit.frame.client.global.license;

public interface IClientProductLicenseType {

    String getProductID();

    String getBaseProductID();

    boolean isStandaloneVersionAllowed();

    boolean isClientServerVersionAllowed();

    String getDisplayName();

    String getDescription();

}
