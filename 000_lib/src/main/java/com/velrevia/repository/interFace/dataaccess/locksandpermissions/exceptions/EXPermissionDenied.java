/*
 * Holds localized hints on why a permission was refused and joins them, one per line, into the
 * exception message. The second constructor also keeps the underlying cause.
 */
package com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions;

/**
 * The user lacks the permission for a change of repository data; the hints tell what is
 * missing.
 */
public class EXPermissionDenied extends Exception {

	private static final long serialVersionUID = 1L;

	private final String[] localizedUserHints;

	public EXPermissionDenied(final String[] localizedUserHints) {
		super(createMessage(localizedUserHints));
		this.localizedUserHints = localizedUserHints;
	}

	public EXPermissionDenied(final String[] localizedUserHints, final Throwable cause) {
		super(createMessage(localizedUserHints), cause);
		this.localizedUserHints = localizedUserHints;
	}

	/**
	 * A null array gives an empty message. Hints "a" and "b" give "a" and "b" on two lines.
	 */
	private static String createMessage(final String[] localizedUserHints) {
		final StringBuilder message = new StringBuilder();
		if (localizedUserHints != null) {
			for (final String hint : localizedUserHints) {
				message.append(message.length() > 0 ? "\n" : "").append(hint);
			}
		}
		return message.toString();
	}

	public String[] getLocalizedUserHints() {
		return this.localizedUserHints;
	}
}
