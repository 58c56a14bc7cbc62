/*
 * Converts encodable objects to and from XML strings and streams query results through an
 * EclipseLink cursor. The entity constructors use encode to store an object as text.
 * convertXmlStringToNewEO turns text back into an object through a caller-supplied decoder and
 * factory. The cursor method hands each result row to a ResultConsumer one at a time rather than
 * loading the full result list.
 */
package com.velrevia.cockpit.cockpitlib.client.data.jpa;

import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLDecoder;

import javax.persistence.FlushModeType;
import javax.persistence.Query;

import org.eclipse.persistence.queries.CursoredStream;

public class JPAEOCoDec {
	public static String encode(final EncodableObjectBase eo) throws EXEncoderException {
		return eo.toXMLString(false, false);
	}

	@SuppressWarnings("unchecked")
	public static <EO extends EncodableObjectBase> EO convertXmlStringToNewEO(final String xmldata, final XMLDecoder decoder, final IEncodableObjectFactory messageDataFactory) throws EXDecoderException {
		// The cast to EO is unchecked, so a mismatch between the decoded type and EO only surfaces
		// as a ClassCastException where the caller assigns the result.
		final EncodableObjectBase eo = decoder.decodeXML(xmldata, messageDataFactory, false);
		return (EO) eo;
	}

	public static void executeQueryAndProcessResultUsingCursoredStream(

			final Query query,
			final int pageSize,
			final ResultConsumer resultConsumer) throws EXDecoderException {
		// Checked only when assertions are enabled: the query must use COMMIT flush mode.
		assert query.getFlushMode().equals(FlushModeType.COMMIT); // we only read data from the cursor
		// With the cursor hint, getSingleResult returns a CursoredStream instead of an entity.
		// Initial and page size both equal pageSize, so a pageSize of 500 fetches rows 500 at a
		// time.
		query.setHint("eclipselink.cursor", true);
		query.setHint("eclipselink.cursor.initial-size", pageSize);
		query.setHint("eclipselink.cursor.page-size", pageSize);

		final CursoredStream cursoredStream = (CursoredStream) query.getSingleResult();
		try {
			while (cursoredStream.hasNext()) {
				resultConsumer.consume(cursoredStream.next());
			}
		} finally {
			cursoredStream.close();
		}
	}

	public interface ResultConsumer {
		void consume(Object result) throws EXDecoderException;
	}
}
