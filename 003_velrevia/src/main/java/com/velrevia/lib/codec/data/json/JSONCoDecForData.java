package com.velrevia.lib.codec.data.json;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.data.EXDataAssemblingFailed;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXUnknownFlagOrPropertyOrChildRoleForStructuredData;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IElementaryDataFactory;
import com.velrevia.lib.codec.data.IElementaryDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.IStructuredDataFactory;
import com.velrevia.lib.codec.data.IStructuredDataType;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.SubDataType;
import com.velrevia.lib.java.collections.IList_;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class JSONCoDecForData {
	
	private final static JsonFactory jsonFactory = new JsonFactory();
	

	/* === ENCODING === */
	
	/**
	 * Encodes the given data into a JSON String.
	 */
	public static String encodeIntoJSONString(IDataType dataType, Object data) {
		// This is the initial capacity only; the writer grows for longer output.
		final Writer jsonStringWriter = new StringWriter(10000);
		
		try {
			final JsonGenerator jg = jsonFactory.createJsonGenerator(jsonStringWriter);
			try {
				// Output is indented across several lines, not compact.
				jg.useDefaultPrettyPrinter();
				encodeIntoJSONString(dataType, data, jg);
			} finally {
				// Closing flushes the generator's buffer into the writer, so the string is read
				// only after this.
				jg.close();
			}
		} catch (JsonGenerationException e) {
			// Writing into a StringWriter does no real I/O, so failures here are raised as Error
			// instead of a checked exception.
			throw new Error(e);
		} catch (IOException e) {
			throw new Error(e);
		}
		
		return jsonStringWriter.toString();
	}
	
	
	private static void encodeIntoJSONString( final IDataType dataType, Object data, JsonGenerator jg) throws JsonGenerationException, IOException {
		
		final IDataType concreteDataType = dataType.getConcreteDataType();

		// A null datum becomes JSON null; the decoders turn VALUE_NULL back into a null element.
		if (concreteDataType.isNull(data)) {
			jg.writeNull();
		} else {
			// The branch is chosen by the declared type's structure type, while the cast and the
			// encoding use the concrete type.
			final Class<? extends IDataType> type = dataType.getStructureType();
			
			if (IElementaryDataType.class.isAssignableFrom(type)) {
				IElementaryDataType elementaryDataType = (IElementaryDataType) concreteDataType;
				
				encodeElementaryDataIntoJSON(elementaryDataType, data, jg);
			} else if (IStructuredDataType.class.isAssignableFrom(type)) {
				IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;

				encodeStructuredDataIntoJSON(structuredDataType, data, jg);
			} else {
				throw new IllegalArgumentException();
			}
		}
	}


	private static void encodeElementaryDataIntoJSON(final IElementaryDataType sourceDataType, final Object sourceData, JsonGenerator jg) throws JsonGenerationException, IOException {
		// Elementary values are always written as JSON strings, so a numeric value comes out as
		// "5", not 5.
		jg.writeString(sourceDataType.getValueAsString(sourceData));		
	}
	
	
	private static void encodeStructuredDataIntoJSON( final IStructuredDataType sourceDataType, final Object sourceData, JsonGenerator jg) throws JsonGenerationException, IOException {
		jg.writeStartObject();
		
		final IList_<IKey> allFlagAndPropertyAndChildRolesAsList = sourceDataType.getFlagAndPropertyAndChildRoles(sourceData);
		
		for (final IKey role : allFlagAndPropertyAndChildRolesAsList) {
			SubDataType roleType = sourceDataType.getSubDataType(role);
			
			// Flags are written as the strings "true" and "false", not as JSON booleans;
			// handleRole reads both forms.
			if (roleType.isFlag()) {
				if (sourceDataType.isSet(sourceData, role)) {
					jg.writeStringField(role.toCanonicalString(), "true");
				} else {
					jg.writeStringField(role.toCanonicalString(), "false");
				}
			} else if (roleType.isProperty() || roleType.isChild()) {
				final IDataType dataTypeOfPropertyOrChild = sourceDataType.getDataTypeOfPropertyOrChildren(sourceData, role);
				
				jg.writeFieldName(role.toCanonicalString());
				
				if (roleType.isProperty()) {
					final Object propertyData = sourceDataType.getProperty(sourceData, role);
					
					encodeIntoJSONString(dataTypeOfPropertyOrChild, propertyData, jg);
				} else {
					// Child roles are always written as an array, even with zero or one child,
					// because the decoder requires START_ARRAY for them.
					jg.writeStartArray();
					
					final IList_<? extends Object> childDatas = sourceDataType.getChildren(sourceData, role);
					
					for (final Object childData : childDatas) {
						encodeIntoJSONString(dataTypeOfPropertyOrChild, childData, jg);
					}
					
					jg.writeEndArray();
				}
			} else {
				throw new UnsupportedOperationException();
			}
		}
		
		jg.writeEndObject();
	}

	
	
	/* === DECODING === */
	
	/**
	 * Decodes a JSON String into an Object according with the given data type.
	 */
	public static Object decodeFromJSONString(IDataType dataType, String jsonString) throws EXJSONDecodingFailed, EXDataCreationFailed {
		try {
			JsonParser jsonParser = jsonFactory.createJsonParser(jsonString);
			try {
				// Moves the parser onto the first token, because decodeFromJSON expects to start
				// on the value's first token.
				if (jsonParser.nextToken() == null) {
					throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
				}
				Object object = decodeFromJSON(dataType, jsonParser);
				// Once the top-level value is read, fully consumed input leaves no current token.
				// Anything else, for example "{} 1", is reported as excess characters.
				if (jsonParser.getCurrentToken() != null && jsonParser.getCurrentToken() != JsonToken.NOT_AVAILABLE) {
					throw new EXJSONDecodingFailed(new EXExcessCharacters(jsonParser.getTokenLocation()));
				}
				return object;
			} finally {
				jsonParser.close();
			}
		} catch (JsonParseException e) {
			throw new EXJSONDecodingFailed(e);
		} catch (IOException e) {
			throw new EXJSONDecodingFailed(e);
		}
	}
	

	/**
	 * All decode methods share one rule: they start with the current token on the first token of
	 * the value and return with it on the token right after that value.
	 */
	private static Object decodeFromJSON( IDataType dataType, final JsonParser jsonParser ) throws EXJSONDecodingFailed, EXDataCreationFailed, JsonParseException, IOException {
		final Class<? extends IDataType> type = dataType.getStructureType();
		IDataType concreteDataType = dataType.getConcreteDataType();
		
		if (IElementaryDataType.class.isAssignableFrom(type)) {
			IElementaryDataType elementaryDataType = (IElementaryDataType) concreteDataType;
			return decodeElementaryData(elementaryDataType, jsonParser);
		} else if (IStructuredDataType.class.isAssignableFrom(type)) {
			IStructuredDataType structuredDataType = (IStructuredDataType) concreteDataType;
			return decodeStructuredData(structuredDataType, jsonParser);
		} else {
			throw new IllegalArgumentException("Data type is neither elementary nor structured");
		}
	}
	
	
	private static Object decodeElementaryData( final IElementaryDataType elementaryDataType, final JsonParser jsonParser  ) throws EXJSONDecodingFailed, EXDataCreationFailed, JsonParseException, IOException {
		final Object result;
		
		switch(jsonParser.getCurrentToken()) {
		case NOT_AVAILABLE:
		case START_OBJECT:
		case END_OBJECT:
		case START_ARRAY:
		case END_ARRAY:
		case FIELD_NAME:
		case VALUE_EMBEDDED_OBJECT:
			throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
		case VALUE_STRING:
		case VALUE_NUMBER_INT:
		case VALUE_NUMBER_FLOAT:
		case VALUE_TRUE:
		case VALUE_FALSE:
			final IElementaryDataFactory dataFactory = elementaryDataType.createDataFactory();
			
			// Numbers and booleans are accepted besides strings, and their token text is passed
			// on, so 5 and "5" decode alike.
			dataFactory.setCharacters(jsonParser.getValueAsString());
			
			jsonParser.nextToken();
			
			result = dataFactory.createDataElement();
			
			break;
		case VALUE_NULL:
			jsonParser.nextToken();
			
			result = elementaryDataType.createNullDataElement();
			
			break;
		default:
			assert(false): "Unreachable code - above switch statements covers all cases.";
			result = null;
			break;
		}
		
		return result;
	}
	
	
	// This method handles JSON structures such as 
	// [STARTOBJECT] 
	//   [FIELDNAME] 
	//     [VALUE]
	//     [STARTOBJECT]
	//     [ENDOBJECT]
	//     [STARTARRAY]
	//     [ENDARRAY]
	// [ENDOBJECT] 
	private static Object decodeStructuredData( final IStructuredDataType targetDataType, final JsonParser jsonParser ) throws EXJSONDecodingFailed, EXDataCreationFailed, JsonParseException, IOException {
		final Object result;
		
		switch(jsonParser.getCurrentToken()) {
		case START_OBJECT:
			assert(jsonParser.getCurrentToken() == JsonToken.START_OBJECT);
			jsonParser.nextToken();
			
			IStructuredDataFactory dataFactory = targetDataType.createDataFactory();
			
			// Each role handler must leave the parser on the token after the field's value. The
			// loop only ends on END_OBJECT, so a handler that did not advance would loop forever.
			while (jsonParser.getCurrentToken() != JsonToken.END_OBJECT) {
				if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
					String fieldName = jsonParser.getCurrentName();
					// Field names are looked up as canonical keys, matching the
					// toCanonicalString() names written by the encoder.
					IKey role = Key.getCanonicalKeyInstance(fieldName); 
					SubDataType roleType = targetDataType.getSubDataType(role);
					if (roleType == null) {
						// The exception is built first so the factory can judge it; it is thrown
						// only if the factory does not ignore the field.
						EXJSONDecodingFailed exception = new EXJSONDecodingFailed(new EXUnknownFlagOrPropertyOrChildRoleForStructuredData(role));
						handleErroneousRole(dataFactory, role, jsonParser, exception);
					} else {
						handleRole(role, roleType, dataFactory, jsonParser);
					}
				} else {
					throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
				}
			}

			jsonParser.nextToken();
			
			result = dataFactory.createDataElement();
			break;
		// An explicit JSON null for a structured value yields the type's null element instead of
		// an object.
		case VALUE_NULL:
			jsonParser.nextToken();
			result = targetDataType.createNullDataElement();
			break;
		default:
			throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
		}
		
		return result;
	}
	
	
	// [STARTOBJECT] 
	// [FIELDNAME]
	//   [VALUE]
	//   [STARTOBJECT]
	//   [ENDOBJECT]
	//   [STARTARRAY]
	//   [ENDARRAY]
	// [ENDOBJECT] 
	private static void handleRole( IKey role, SubDataType roleType, IStructuredDataFactory dataFactory, final JsonParser jsonParser) throws EXJSONDecodingFailed, EXDataCreationFailed, JsonParseException, IOException {
		// The parser is on the FIELD_NAME token here; this steps onto the field's value.
		jsonParser.nextToken();
		
		if (roleType.isFlag()) {
			switch(jsonParser.getCurrentToken()) {
			case VALUE_STRING:
			case VALUE_TRUE:
			case VALUE_FALSE:
				String valueAsString = jsonParser.getValueAsString();
				
				// JSON booleans are accepted as well as the strings written by the encoder. Only a
				// case-insensitive "true" sets the flag. Any other text, such as "false" or "yes",
				// leaves it unset, the same as an absent field.
				if ("true".equalsIgnoreCase(valueAsString)) {
					dataFactory.setFlag(role);
				}
				
				jsonParser.nextToken();
				
				break;
			default:
				throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
			}
		} else if (roleType.isProperty()) {
			final IDataType dataTypeOfPropertyOrChild = dataFactory.getDataTypeOfPropertyOrChildren(role);
			final Object propertyValue = decodeFromJSON(dataTypeOfPropertyOrChild, jsonParser);

			try {
				dataFactory.addPropertyOrChild(role, propertyValue);
			} catch (EXDataAssemblingFailed e) {
				// An assembly failure is re-raised as a creation failure carrying the same causing
				// exception.
				throw new EXDataCreationFailed(e.getCausingException());
			}

		} else if (roleType.isChild()) {
			final IDataType dataTypeOfPropertyOrChild = dataFactory.getDataTypeOfPropertyOrChildren(role);
			
			switch(jsonParser.getCurrentToken()) {
			case START_ARRAY:
				jsonParser.nextToken();
				
				// Each element is added under the same role in array order; an empty array adds
				// nothing.
				while (jsonParser.getCurrentToken() != JsonToken.END_ARRAY) {
					final Object propertyValue = decodeFromJSON(dataTypeOfPropertyOrChild, jsonParser);

					try {
						dataFactory.addPropertyOrChild(role, propertyValue);
					} catch (EXDataAssemblingFailed e) {
						throw new EXDataCreationFailed(e.getCausingException());
					}
				}
				
				switch (jsonParser.getCurrentToken()) {
				case END_ARRAY:
					jsonParser.nextToken();
					break;
				default:
					throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
				}
				
				break;
			default:
				throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
			}	
		} else {
			throw new EXJSONDecodingFailed(new EXDecoderException("Unknown role type: role type = \"" + roleType.toString() + "\"/ role = \"" + role.toCanonicalString() + "\""));
		}
	}
	
	
	private static void handleErroneousRole(IStructuredDataFactory dataFactory, IKey role, final JsonParser jsonParser, EXJSONDecodingFailed exception) throws EXJSONDecodingFailed, JsonParseException, IOException {
		if (dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, exception)) {
			//pass: do nothing			
		} else {
			throw exception;
		}

		// consume data that should be ignored:
		jsonParser.nextToken();
		// Steps from the FIELD_NAME onto the value, then skips the whole value, nested containers
		// included, so decoding resumes at the next field.
		consumeDataToIgnore(jsonParser);
	}
	

	/**
	 * Skips one complete value, starting at its first token, and leaves the parser on the token
	 * after it. Objects and arrays are skipped recursively. A closing token or field name here
	 * means no value stands where one is required.
	 */
	private static void consumeDataToIgnore(final JsonParser jsonParser) throws EXJSONDecodingFailed, JsonParseException, IOException {
		switch(jsonParser.getCurrentToken()) {
		case NOT_AVAILABLE:
		case END_OBJECT:
		case END_ARRAY:
		case FIELD_NAME:
			throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
		case START_OBJECT:
			// consume inner data
			jsonParser.nextToken();
			while (jsonParser.getCurrentToken() != JsonToken.END_OBJECT) {
				switch (jsonParser.getCurrentToken()) {
				case START_OBJECT:
				case START_ARRAY:
					consumeDataToIgnore(jsonParser);
					break;
				case FIELD_NAME:
					// Steps onto the field's value and skips it, whatever its kind.
					jsonParser.nextToken();
					consumeDataToIgnore(jsonParser);
					break;
				case NOT_AVAILABLE:
				case END_ARRAY:
					throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
				case END_OBJECT:
					assert(false): "Unreachable code - see while loop condition.";
					break;
				case VALUE_EMBEDDED_OBJECT:
				case VALUE_STRING:
				case VALUE_NUMBER_INT:
				case VALUE_NUMBER_FLOAT:
				case VALUE_TRUE:
				case VALUE_FALSE:
				case VALUE_NULL:
					jsonParser.nextToken();
					break;
				}
			}
			// consume the current token
			jsonParser.nextToken();
			break;
		case START_ARRAY:
			// consume inner data
			jsonParser.nextToken();
			while (jsonParser.getCurrentToken() != JsonToken.END_ARRAY) {
				switch (jsonParser.getCurrentToken()) {
				case START_OBJECT:
				case START_ARRAY:
					consumeDataToIgnore(jsonParser);
					break;
				case NOT_AVAILABLE:
				case END_OBJECT:
				case FIELD_NAME:
					throw new EXJSONDecodingFailed(new EXMalformedJSON(jsonParser.getTokenLocation(), jsonParser.getCurrentToken()));
				case END_ARRAY:
					assert(false): "Unreachable code - see while loop condition.";
					break;
				case VALUE_EMBEDDED_OBJECT:
				case VALUE_STRING:
				case VALUE_NUMBER_INT:
				case VALUE_NUMBER_FLOAT:
				case VALUE_TRUE:
				case VALUE_FALSE:
				case VALUE_NULL:
					jsonParser.nextToken();
					break;
				}
			}
			// consume the current token
			jsonParser.nextToken();
			break;
		case VALUE_EMBEDDED_OBJECT:
		case VALUE_STRING:
		case VALUE_NUMBER_INT:
		case VALUE_NUMBER_FLOAT:
		case VALUE_TRUE:
		case VALUE_FALSE:
		case VALUE_NULL:
			jsonParser.nextToken();
			break;
		}
	}
	

	private static void handleErroneousPropertyOrChild(IStructuredDataFactory dataFactory, IKey role, EXDataCreationFailed exception) throws EXDataCreationFailed {
		if (dataFactory.isErroneousFlagOrPropertyOrChildToIgnore(role, exception)) {
			//pass: do nothing			
		} else {
			throw exception;
		}
	}
}
