package de.welreren.psc.shared;

import de.welreren.psc.shared.message.EOPermission;

import java.util.List;

/**
 * Offers the permissions that can be given, as templates, and names them.
 */
public interface IPermissionsTemplateProvider {

	List<EOPermission> getTemplates();

	String getPermissionName(EOPermission permission);
}
