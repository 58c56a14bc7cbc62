/*
 * Exposes a value range only as an untyped Object, so callers must know its concrete type.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

public interface IValueRange {
	
	public Object getValueRange();
		
}
