/*
 * Marks project data types as a distinct type without adding members.
 */
package com.velrevia.cockpit.frame.shared;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

public interface ILockable extends ICockpitProjectData {
}
