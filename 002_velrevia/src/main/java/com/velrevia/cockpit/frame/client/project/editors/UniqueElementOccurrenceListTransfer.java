/*
 * Moves lists of unique element occurrences through drag and drop as XML. createListToTransfer
 * packs each occurrence into a four-value tuple inside an EOList, and javaToByteArray writes that
 * list as XML bytes. byteArrayToJava decodes the bytes back into an EOList through the private
 * ObjectFactory, and getOccurenceList turns the tuples back into occurrence objects for one
 * project. Both directions depend on the same tuple positions, so the packing and the reading must
 * change together. A single instance is shared through getInstance.
 */
package com.velrevia.cockpit.frame.client.project.editors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOTuple;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UniqueElementOccurrenceListTransfer extends AbstractTransferAgentForMultipleObjectTransfer {

	private final static String DNDNATIVETYPENAME = "Occurence List Transfer";

	/**
	 * Created lazily by getInstance and stays null until the first call.
	 */
	private static UniqueElementOccurrenceListTransfer _instance = null;

	private UniqueElementOccurrenceListTransfer() {
		super(DNDNATIVETYPENAME);
	}

	/**
	 * @return an instance of this TransferAgent.
	 */
	public static synchronized UniqueElementOccurrenceListTransfer getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (_instance == null) {
			_instance = new UniqueElementOccurrenceListTransfer();
		}

		return _instance;
	}

	@Override
	protected byte[] javaToByteArray(final Object object) throws ExByteArrayEncodingFailed {
		byte[] result;
		try {
			// Expects the EOList built by createListToTransfer; any other object fails this cast,
			// and that failure is not caught here.
			EOList uniqueElementList = (EOList)object;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			uniqueElementList.writeToXMLStream(bout, false);
            result = bout.toByteArray();
		} catch (EXEncoderException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize", e);
		}
		return result;
	}

	@Override
	protected Object byteArrayToJava(final byte[] dataAsByteArray, final int dataStartPos, final int dataLength) throws ExByteArrayDecodingFailed {
		EOList result = null;
		// Decodes only the given slice of the array: dataLength bytes starting at dataStartPos.
		InputStream byteInputStream = new ByteArrayInputStream(dataAsByteArray, dataStartPos, dataLength);
		XMLDecoder decoder = new XMLDecoder();
		try {
			result = (EOList)decoder.decodeXML(byteInputStream, new ObjectFactory(), true);
		} catch (EXDecoderException e) {
			throw new ExByteArrayDecodingFailed("Could not deserialise EOList<EOUniqueElement> xml.", e);
		}
		// A null decode result becomes an empty list, so callers never receive null from this
		// method.
		if (result == null) {
			result = new EOList();
		}

		return result;
	}

	private static class ObjectFactory implements IEncodableObjectFactory {

		@Override
		public EncodableObjectBase createEncodableObject(String name, XMLContext context) throws EXDecoderException {
			// Only the names List and Tuple are recognised; any other name yields null.
			if ("List".equals(name)) {
				return new EOList(context);
			} else if ("Tuple".equals(name)) {
				return new EOTuple(context);
			} else {
				return null;
			}
		}
	}

	public static Object createListToTransfer(List<? extends IUniqueElementOccurrence> occurenceList) {
		EOList<EOTuple> uniqueElementList = new EOList<>(occurenceList.size());
		for (IUniqueElementOccurrence uniqueElementOccurence : occurenceList) {
			// Positions 0 to 3 hold the project, unique element, plan and plan element
			// identifiers; getOccurenceList reads the same positions.
			EOTuple tuple = new EOTuple(4);
			tuple.addValue(0, uniqueElementOccurence.getProjectUID());
			tuple.addValue(1, uniqueElementOccurence.getElementUID());
			tuple.addValue(2, uniqueElementOccurence.getPlanUID());
			tuple.addValue(3, uniqueElementOccurence.getPlanElementUID());
			
			uniqueElementList.add(tuple);
		}
		return uniqueElementList;
	}
	
	public static Object createListToTransfer(IPlanAgentProjectAgent projectAgent, List<? extends IPlanElement> planElements) {
		
		List<IUniqueElementOccurrence> occurenceList = new ArrayList<>(planElements.size());
		
		IPlanAgentUniqueElementManager uniqueElementManager = projectAgent.getPlanAgentUniqueElementManager();
		
		for (final IPlanElement planElement : planElements) {
			// Plan elements not assigned to a unique element are skipped, so three elements with
			// one unassigned produce a two-entry list.
			if (uniqueElementManager.isAssignedToUniqueElement(planElement)) {
				final IUniqueElementOccurrence uniqueElementOccurence = uniqueElementManager.getUniqueElementOccurence(planElement);
				occurenceList.add(uniqueElementOccurence);
			}
		}
		
		return createListToTransfer(occurenceList);
	}


	public static List<? extends IUniqueElementOccurrence> getOccurenceList(Object object, IPlanAgentProjectAgent projectAgent) {
		// Expects the EOList produced by byteArrayToJava; each tuple must hold at least four
		// values.
		EOList<EOTuple> eoOccurenceList = (EOList<EOTuple>)object;
		List<IUniqueElementOccurrence> occurenceList = new ArrayList<>(eoOccurenceList.size());
		for (EOTuple occurence : eoOccurenceList) {
			String[] values = occurence.getValues();
			
			final String projectUID = values[0];
			final String uniqueElementUID = values[1];
			final String planUID = values[2];
			final String planElementUID = values[3];
			
			// Only occurrences from the agent's own project are kept; tuples from other projects
			// are dropped silently.
			if (projectUID.equals(projectAgent.getProjectUID())) {
				// The anonymous occurrence returns the four values captured from the tuple.
				IUniqueElementOccurrence uniqueElementOccurence = new IUniqueElementOccurrence() {
					
					@Override
					public String getElementUID() {
						return uniqueElementUID;
					}
					
					@Override
					public String getProjectUID() {
						return projectUID;
					}
					
					@Override
					public String getPlanElementUID() {
						return planElementUID;
					}
					
					@Override
					public String getPlanUID() {
						return planUID;
					}
				};
				occurenceList.add(uniqueElementOccurence);
			}
		}
		return occurenceList;
	}
	
}
