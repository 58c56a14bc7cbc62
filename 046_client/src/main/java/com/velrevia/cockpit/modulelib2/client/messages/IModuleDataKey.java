/*
 * Empty marker type shared by KeyUID and KeyUIDVersion.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

public interface IModuleDataKey
{
}
