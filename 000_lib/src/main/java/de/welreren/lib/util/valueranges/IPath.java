package de.welreren.lib.util.valueranges;

/**
 * Holds a path value.
 */
public interface IPath {

	org.eclipse.core.runtime.IPath getValue();

	void setValue(org.eclipse.core.runtime.IPath value);
}
