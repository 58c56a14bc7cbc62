package de.welreren.psc.shared.message;

/**
 * States of a request on the server, in the only order in which they are passed.
 */
public enum RequestStatus {
	ReceivingRequestData,
	WaitingForProcessor,
	InProgress,
	ResponseDataAvailable,
	FailedDueToInternalServerError,
	Historic
}
