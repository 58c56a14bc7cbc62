package de.welreren.lib.xml.encoding.sequential.processing;

/**
 * Receives a container as it begins, still empty, then its elements one by one, then its end.
 */
public interface IEOContainerProcessor<C, E> extends IEOProcessor<E> {

	void beginContainer(C emptyContainer);

	void endContainer();
}
