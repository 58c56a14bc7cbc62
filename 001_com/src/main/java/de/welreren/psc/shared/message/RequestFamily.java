package de.welreren.psc.shared.message;

/**
 * What a request sent in segments carries: an encoded client request or the bytes of a file
 * transfer.
 */
public enum RequestFamily {
	REQUEST_FAMILY_StandardRequest,
	REQUEST_FAMILY_FileTransfer
}
