package de.welreren.psc.client.communication;

import de.welreren.psc.shared.message.EOServerResponse;

/**
 * A request on its way to the server: it is transmitted in a thread of its own until the server
 * answered or the transmission failed.
 */
public interface IRequestJob {

	/**
	 * @param timeoutMillis how long to wait at most; 0 or less waits until the job has ended
	 * @return false if the job had not ended when the time was up
	 */
	boolean waitUntilFinished(long timeoutMillis);

	/**
	 * @return the server's answer, or null if the transmission failed
	 */
	EOServerResponse getResponse();

	/**
	 * @return why the transmission failed, or null
	 */
	Exception getTransmissionException();
}
