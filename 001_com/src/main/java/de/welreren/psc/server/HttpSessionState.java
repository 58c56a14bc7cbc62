/*
 * Type-safe enumeration of three HTTP session states; the private constructor allows no other
 * instances, so values compare by identity and toString returns the label.
 */
package de.welreren.psc.server;

public class HttpSessionState
{
	public static final HttpSessionState CREATED = new HttpSessionState("CREATED");

	public static final HttpSessionState SERIALIZED = new HttpSessionState("SERIALIZED");

	public static final HttpSessionState RECONSTRUCTED = new HttpSessionState("RECONSTRUCTED");

	private final String state;

	private HttpSessionState(String s)
	{
		state = s;
	}

	public String toString()
	{
		return state;
	};
}
