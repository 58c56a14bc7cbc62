/*
 * Marker interface with no members, implemented by the modification entities with their key type.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

public interface IModificationEntity<T_KEY> {
}
