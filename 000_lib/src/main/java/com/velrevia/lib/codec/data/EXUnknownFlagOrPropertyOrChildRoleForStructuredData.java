package com.velrevia.lib.codec.data;

/**
 * The data read has a role that its structured data type does not know.
 */
public class EXUnknownFlagOrPropertyOrChildRoleForStructuredData extends EXDataLoadingException {

	private static final long serialVersionUID = 1L;

	private final IKey role;

	public EXUnknownFlagOrPropertyOrChildRoleForStructuredData(IKey role) {
		super("Unknown flag, property or child role: " + role.toCanonicalString()); //$NON-NLS-1$
		this.role = role;
	}

	public IKey getRole() {
		return role;
	}
}
