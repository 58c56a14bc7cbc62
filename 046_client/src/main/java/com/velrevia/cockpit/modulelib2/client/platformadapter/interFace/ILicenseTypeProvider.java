/*
 * Declares three getters, one each for the license types tied to modification, reordering and info
 * links.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;

public interface ILicenseTypeProvider {
	IClientFunctionLicenseType2 getModificationLicenseType();
	IClientFunctionLicenseType2 getReorderLicenseType();
	IClientFunctionLicenseType2 getInfoLinkLicenseType();
}
