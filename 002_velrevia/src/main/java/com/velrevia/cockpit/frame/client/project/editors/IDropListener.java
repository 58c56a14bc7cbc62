/*
 * Checks and performs a drop of a payload onto a unique element at given coordinates, returning an
 * int and a boolean.
 */
package com.velrevia.cockpit.frame.client.project.editors;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

public interface IDropListener {

	int isDropOnUniqueElementAllowed(IUniqueElement uniqueElement, int x, int y, Object payLoad);

	boolean dropOnUniqueElement(IUniqueElement uniqueElement, int x, int y, Object payLoad);
}
