package de.welreren.psc.shared.message;

/**
 * Marks what the permissions of the logged in user are about, for listeners to changes of them.
 */
public interface IPermission {
}
