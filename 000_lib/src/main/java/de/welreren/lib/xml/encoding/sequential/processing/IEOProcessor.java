package de.welreren.lib.xml.encoding.sequential.processing;

/**
 * Receives decoded objects one by one.
 */
public interface IEOProcessor<E> {

	void processEO(E encodableObject);
}
