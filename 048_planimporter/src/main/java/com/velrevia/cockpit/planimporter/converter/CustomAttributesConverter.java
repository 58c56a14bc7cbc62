/*
 * Turns the free-form custom attributes of an imported data element into typed attributes of the
 * target data type. It walks the user-defined attribute types for that data type, derives the
 * matching source key from each type's human-readable ID, and parses the source string with the
 * type's own data type and value range. Values that fail to parse or fall outside the range are
 * logged and dropped, so one bad attribute never stops the others.
 */
package com.velrevia.cockpit.planimporter.converter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationMultiple;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.lib.java.To;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.planagent.planimporterexporter.IDataElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class CustomAttributesConverter {

	private static final ILogger logger  = Logger.getLogger(CustomAttributesConverter.class);

	private static final String ATTRIBUTE_ID_PREFIX = "custom.";

	private static final String REGEXP_FOR_MULTIPLECHOICE_SEPARATION = ",";

	/**
	 * Returns only the successfully converted attributes. Types with no matching source key are
	 * skipped, so the result may be smaller than the type list or empty.
	 */
	public static Collection<IAttribute> convertIntoFrameAttributes(final IFrameProjectAgent projectAgent,
			final IDataElement dataElement, final String targetDataTypeID) {
		final Map<String, String> sourceAttributes = dataElement.getCustomAttributes();
		final Collection<IAttributeType> attributeTypes = projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(targetDataTypeID);

		final Collection<IAttribute> targetAttributes = new ArrayList<IAttribute>(attributeTypes.size());

		for (final IAttributeType attributeType : attributeTypes) {
			final IAttributeTypeID attributeTypeID = attributeType.getAttributeTypeID();

			final String targetAttributeID = attributeType.getHumanReadableID();
			// Only IDs carrying the "custom." prefix map to a source key; others yield null and
			// normally find no entry.
			final String sourceAttributeID = getSourceAttributeID(targetAttributeID);

			final IAttributeTypeDataType dataType = attributeType.getDataType();
			final IValueRange valueRange = attributeType.getValueRange();

			String separator = null;

			// Multiple-choice enumerations get the comma separator so that e.g. "red,blue" splits
			// into two choices; every other data type gets a null separator.
			if(dataType instanceof DataTypeEnumerationMultiple){
				separator = getRegExpForMultipleChoiceSeparation();
			}

			if(sourceAttributes.containsKey(sourceAttributeID)){

				final Object targetAttributeValue;
				String sourceAttributeValue = sourceAttributes.get(sourceAttributeID);

				// Non-text values lose line breaks and control characters and are then trimmed,
				// e.g. " 12\n" becomes "12"; text values stay verbatim so multi-line content
				// survives.
				if(!(dataType instanceof DataTypeText)){
					sourceAttributeValue = StringUtil.removeLineBreaksAndControlCharacters(sourceAttributeValue);
					sourceAttributeValue = sourceAttributeValue.trim();
				}


				try {
					targetAttributeValue = dataType.getAttributeValueFromString(sourceAttributeValue, valueRange, separator);

					// A parsed value can still be rejected by the value range; it is then logged
					// at info level and not added.
					if(dataType.supportsValue(targetAttributeValue, valueRange)){

						final IAttribute targetAttribute = new Attribute(attributeTypeID, targetAttributeValue);
						targetAttributes.add(targetAttribute);

					} else {
						logger.info("could not parse attribute with source type id  " + To.makeNotNull(sourceAttributeID) + " and source value " + To.makeNotNull(sourceAttributeValue) +
								" into target data type " +  To.makeNotNull(dataType.getID()) + " of attribute type " + To.makeNotNull(targetAttributeID) + " of cockpit data type "
								+To.makeNotNull(targetDataTypeID) + " on plan import: ");
					}

				} catch (final Throwable e) {
					logger.error("could not convert attribute with source type id  " + To.makeNotNull(sourceAttributeID) + " and source value " + To.makeNotNull(sourceAttributeValue) +
							" into target data type " +  To.makeNotNull(dataType.getID()) +	" of attribute type " + To.makeNotNull(targetAttributeID) + " of cockpit data type "
							+ To.makeNotNull(targetDataTypeID) +" on plan import: ", e);
				}
			}
		}

		return targetAttributes;
	}

	private static String getSourceAttributeID(final String targetAttributeID) {
		final String sourceAttributeID;
		// Example: "custom.color" gives "color", cut after the prefix length of 7.
		if(targetAttributeID.startsWith(ATTRIBUTE_ID_PREFIX)){
			sourceAttributeID = targetAttributeID.substring(ATTRIBUTE_ID_PREFIX.length());
		} else {
			sourceAttributeID = null;
		}
		return sourceAttributeID;
	}

	private static String getRegExpForMultipleChoiceSeparation() {
		return REGEXP_FOR_MULTIPLECHOICE_SEPARATION ;
	}

	private CustomAttributesConverter() {

	}


}
