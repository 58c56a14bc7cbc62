package de.welreren.lib.xml.encoding.sequential.processing;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a file of nested containers without holding it in memory: one reader per level, each
 * with its processor, chained from the outermost container inwards by
 * {@link #createChildProcessor}. Reading through the innermost reader reads the whole file.
 */
public class EOConcatenatingContainerReader<C, E> {

	private final List<IEOContainerProcessor<?, ?>> processors;

	public EOConcatenatingContainerReader(IEOContainerProcessor<C, E> processor) {
		this(Collections.<IEOContainerProcessor<?, ?>>emptyList(), processor);
	}

	private EOConcatenatingContainerReader(List<IEOContainerProcessor<?, ?>> outer, IEOContainerProcessor<C, E> processor) {
		processors = new ArrayList<IEOContainerProcessor<?, ?>>(outer);
		processors.add(processor);
	}

	/**
	 * @return the reader for the elements of this level's containers, which are containers
	 *         themselves
	 */
	public <E2> EOConcatenatingContainerReader<E, E2> createChildProcessor(IEOContainerProcessor<E, E2> childProcessor) {
		return new EOConcatenatingContainerReader<E, E2>(processors, childProcessor);
	}

	/**
	 * Reads the file with URL encoded attribute values, as the container writers write it.
	 */
	public void readContainer(InputStream in, XMLDecoder xmlDecoder, IEncodableObjectFactory factory) throws EXDecoderException {
		xmlDecoder.decodeXMLSequentially(in, factory, true, processors);
	}
}
