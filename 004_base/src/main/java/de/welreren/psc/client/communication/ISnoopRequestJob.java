package de.welreren.psc.client.communication;

/**
 * Asks the server how its servlet container authenticated the client.
 */
public interface ISnoopRequestJob extends IRequestJob {

	/**
	 * @return the user the servlet container authenticated, or null
	 */
	String getAuthenticatedUser();

	/**
	 * @return NO_AUTH, BASIC_AUTH, FORM_AUTH, CLIENT_CERT_AUTH, DIGEST_AUTH or the container's name
	 *         of its authentication; null if the server did not tell
	 */
	String getObservedAuthType();

	/**
	 * @return what the servlet container asked for when it refused the request unauthenticated, or
	 *         null if it did not refuse it
	 */
	PSCAuthenticator.RequestorInfo getAuthenticationChallenge();
}
