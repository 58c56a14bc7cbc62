/*
 * Checked exception with no message or cause; callers identify it by its type.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

public class EXUnknownObject extends Exception {
}
