/*
 * Holder pairing a virtual parent type ID with allowed child types.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import java.util.Collection;

class Pair_VirtualParentTypeID_AllowedChildTypes{
	String virtualParentTypeID;
	Collection<String> allowedChildTypes;
}
