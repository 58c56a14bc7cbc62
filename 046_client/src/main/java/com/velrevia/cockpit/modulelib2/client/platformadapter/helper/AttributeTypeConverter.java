/*
 * Translates module data attributes to and from repository data in three ways: it derives the
 * repository data type and parameters for an attribute, builds a repository value from an
 * attribute's current value, and writes a repository value back into an attribute. Each public
 * method picks its branch by the attribute's concrete class through the same chain of instanceof
 * checks, so a new attribute kind has to be handled in every chain. The checked value builder
 * relies on the sample builder: it looks up the declared property type through the property
 * declarations and the type manager, then snaps and checks the sample against that type's
 * parameters. Discrete and ID-format attributes need declarations looked up by attribute ID, while
 * the other kinds map to fixed parameter presets. Building an ID-format sample can also rewrite
 * the attribute it reads.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDuration;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeIDFormat;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeInteger;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeLong;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributePath;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeUser;
import com.velrevia.cockpit.modulelib2.client.platformadapter.ChildrenIDFormatPropertyTypeDeclaration;
import com.velrevia.cockpit.modulelib2.client.platformadapter.EnumerationDeclaration;
import com.velrevia.cockpit.modulelib2.client.platformadapter.IPropertyDeclarations;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.AbstractFrontendDataTypeEnumeration;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTBoolean;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDateUTC64Bitmsec;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDuration64Bitmsec;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeString;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTInteger32Bit;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTInteger64Bit;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTPrefixIDFormat;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUID;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.prefixidformat.PrefixIDFormat;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.lib.high.registration.data.lib.AbstractRepositoryDataTypeEnumeration;
import com.velrevia.repository.lib.high.registration.data.lib.RDTBoolean;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDuration64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger32Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger64Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTPrefixIDFormat;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;

import java.util.Date;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Has no fields; every method is static and works only on its arguments.
 */
public class AttributeTypeConverter {
	/**
	 * Chooses the repository data type ID, the repository parameters and the frontend parameters
	 * for one attribute. Only the discrete and ID-format branches consult propertyDeclarations,
	 * and only the string branch reads mandatory. An unknown attribute class trips an assertion
	 * when assertions are enabled; otherwise it returns null.
	 */
	public static RepositoryDataTypeWithDataTypeParameters getRepositoryDataTypeForModuleDataAttribute(String attributeID, IModuleDataAttribute moduleDataAttribute, boolean mandatory, IPropertyDeclarations propertyDeclarations) {
		if (moduleDataAttribute instanceof ModuleDataAttributeDiscrete) {
			// The enumeration declaration for this attribute ID supplies the value/user-ID pairs
			// and the labels. Whether the choice is always set comes from the declaration's own
			// isMandatory flag, not from the mandatory argument.
			EnumerationDeclaration enumeration = propertyDeclarations.getEnumerationDeclaration(attributeID);
			
			AbstractRepositoryDataTypeEnumeration.EnumerationParameters parameters; 
			
			if (enumeration.isMandatory()) {
				parameters = RDTSingleChoice.SingleChoiceParameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE(enumeration.getValueUserIDPairs());
			} else {
				parameters = RDTSingleChoice.SingleChoiceParameters.PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE(enumeration.getValueUserIDPairs());
			}
			
			// The frontend enumeration parameters are built from the same declaration's labels,
			// with the defaults preset.
			IFrontendDataTypeParameters frontendDataTypeParameters = AbstractFrontendDataTypeEnumeration.Parameters.DEFAULTS(enumeration.getLabels());
			
			return new RepositoryDataTypeWithDataTypeParameters(RDTSingleChoice.DATA_TYPE_ID, parameters, frontendDataTypeParameters);
					

		} else if (moduleDataAttribute instanceof ModuleDataAttributeBoolean) {
			// Booleans always use the always-set, full-range preset and the yes/no frontend
			// parameters, whatever mandatory says.
			return new RepositoryDataTypeWithDataTypeParameters(RDTBoolean.DATA_TYPE_ID,  RDTBoolean.Parameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE, FDTBoolean.Parameters.YES_NO);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeDuration) {
			RDTDuration64Bitmsec.Parameters parameters;
			FDTDuration64Bitmsec.Parameters frontendParameters;

			ModuleDataAttributeDuration durationAttribute = (ModuleDataAttributeDuration) moduleDataAttribute;
			// The unit code is compared with 3, 2 and 1 in that order. Any other code falls
			// through to the last branch, which uses the full millisecond-range preset.
			if (durationAttribute.getUnit() == 3) {
				parameters = RDTDuration64Bitmsec.Parameters.PARAMETERS__IS_SET_ALWAYS__NULL_OR_POSITIVE_H;
				frontendParameters = FDTDuration64Bitmsec.Parameters.IS_IN_HOURS;

			} else if (durationAttribute.getUnit() == 2) {
				parameters = RDTDuration64Bitmsec.Parameters.PARAMETERS__IS_SET_ALWAYS__NULL_OR_POSITIVE_MIN;
				frontendParameters = FDTDuration64Bitmsec.Parameters.IS_IN_MINUTES;

			} else if (durationAttribute.getUnit() == 1) {
				parameters = RDTDuration64Bitmsec.Parameters.PARAMETERS__IS_SET_ALWAYS__NULL_OR_POSITIVE_H;
				frontendParameters = FDTDuration64Bitmsec.Parameters.IS_IN_HOURS;
				
			} else {
				parameters = RDTDuration64Bitmsec.Parameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE_MS;
				frontendParameters = FDTDuration64Bitmsec.Parameters.IS_IN_HOURS;
			}

			return new RepositoryDataTypeWithDataTypeParameters(RDTDuration64Bitmsec.DATA_TYPE_ID, parameters, frontendParameters);
		} else if (moduleDataAttribute instanceof ModuleDataAttributeInteger) {
			return new RepositoryDataTypeWithDataTypeParameters(RDTInteger32Bit.DATA_TYPE_ID, RDTInteger32Bit.Parameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE, FDTInteger32Bit.Parameters.DEFAULTS);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeLong) {
			return new RepositoryDataTypeWithDataTypeParameters(RDTInteger64Bit.DATA_TYPE_ID, RDTInteger64Bit.Parameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE, FDTInteger64Bit.Parameters.DEFAULTS);

		} else if (moduleDataAttribute instanceof ModuleDataAttributePath) {
			return new RepositoryDataTypeWithDataTypeParameters(RDTFreeString.DATA_TYPE_ID, RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY, FDTFreeString.Parameters.DEFAULTS);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeString) {
			// The string type code chooses the repository type: 1 gives a display name, 2 gives
			// free text and 3 gives a UID. Other codes are rejected at the end.
			int type = ((ModuleDataAttributeString) moduleDataAttribute).getType();
			
			boolean isSetAlways = true;
			long minLength = 0;
			// Only the minimum length depends on mandatory: a mandatory string needs at least 1
			// character, and an optional one may have 0. The maximum is Integer.MAX_VALUE,
			// 2147483647, in both cases.
			if (mandatory) {
				minLength = 1;
			}
			long maxLength = Integer.MAX_VALUE;
			boolean isBlackList = true;
			String blackList = "";
			
			if (type == 1) {
				// Display name and free text take the same always-set, length and blacklist
				// arguments. They differ only in the second boolean, which is true here and false
				// for free text.
				return new RepositoryDataTypeWithDataTypeParameters(RDTDisplayName.DATA_TYPE_ID, new RDTDisplayName.Parameters(isSetAlways, true, minLength, maxLength, isBlackList, blackList), FDTDisplayName.Parameters.DEFAULTS);
			} else if (type == 2) {
				return new RepositoryDataTypeWithDataTypeParameters(RDTFreeText.DATA_TYPE_ID, new RDTFreeText.Parameters(isSetAlways, false, minLength, maxLength, isBlackList, blackList), FDTFreeText.Parameters.DEFAULTS);
			} else if (type == 3) {
				// A UID ignores mandatory and the computed lengths and uses a fixed preset
				// instead.
				return new RepositoryDataTypeWithDataTypeParameters(RDTUID.DATA_TYPE_ID, RDTUID.Parameters.PARAMETERS__IS_SET_ALWAYS__LENGTH_1_TO_256__CHARACTERS_DIGITS_LETTERS_UNDERSCORE_HYPHEN_DOT, FDTUID.Parameters.DEFAULTS);
			} else {
				// A type code other than 1 to 3 trips an assertion when assertions are enabled;
				// otherwise the caller receives null.
				assert false;
				return null;
			}
		} else if (moduleDataAttribute instanceof ModuleDataAttributeTimestamp) {
			
			RDTDateUTC64Bitmsec.Parameters parameters;
			
			ModuleDataAttributeTimestamp timestampAttribute = (ModuleDataAttributeTimestamp) moduleDataAttribute;
			// The attribute's time-included flag chooses between the date-and-time preset and the
			// date-only preset. The frontend parameters are the same defaults either way.
			if (timestampAttribute.isTimeIncluded()) {
				parameters = RDTDateUTC64Bitmsec.Parameters.PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE__DATE_AND_TIME__IN_MS;
			} else {
				parameters = RDTDateUTC64Bitmsec.Parameters.PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE__DATE_ONLY;
			}
			
			return new RepositoryDataTypeWithDataTypeParameters(RDTDateUTC64Bitmsec.DATA_TYPE_ID, parameters, FDTDateUTC64Bitmsec.Parameters.DEFAULTS);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeUser) {
			// User attributes are declared as display names, using the preset that allows an empty
			// value.
			return new RepositoryDataTypeWithDataTypeParameters(RDTDisplayName.DATA_TYPE_ID, RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY, FDTDisplayName.Parameters.DEFAULTS);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeIDFormat) {
			// The ID-format declaration for this attribute ID supplies the child object type ID
			// and the default prefix carried by the prefix-ID-format parameters. isSetAlways is
			// fixed to true.
			ChildrenIDFormatPropertyTypeDeclaration childrenIDFormatPropertyTypeDeclaration = propertyDeclarations.getChildrenIDFormatPropertyTypeDeclaration(attributeID);
			return new RepositoryDataTypeWithDataTypeParameters(RDTPrefixIDFormat.DATA_TYPE_ID,
					new RDTPrefixIDFormat.PrefixIDFormatParameters(
							true,		// isSetAlways
							childrenIDFormatPropertyTypeDeclaration.getChildObjectTypeID(),
							childrenIDFormatPropertyTypeDeclaration.getDefaultPrefix()			// default prefix
							),
					FDTPrefixIDFormat.Parameters.DEFAULTS
			);

		} else {
			assert false;
			return null;
		}
	}
	
	
	/**
	 * Builds a repository value of the matching data type from the attribute's current value,
	 * without checking it against any declared parameters;
	 * getRepositoryDataValueForModuleDataAttribute adds that check. isRootItem matters only for
	 * ID-format attributes.
	 */
	public static IRepositoryData getRepositoryDataValueSampleForModuleDataAttribute(IModuleDataAttribute moduleDataAttribute, boolean isRootItem) {
		if (moduleDataAttribute instanceof ModuleDataAttributeDiscrete) {
			ModuleDataAttributeDiscrete moduleDataAttributeDiscrete = (ModuleDataAttributeDiscrete) moduleDataAttribute;
			// The discrete value is an index into the value range. When it equals the index of the
			// range's empty entry, the choice is created unset with null instead of being mapped
			// to an element ID. For example, with the empty entry at index 0 and a value of 0, the
			// data holds null.
			final int indexOfEmptyEntry = DiscreteValueHelper.getIndexOfEmptyValue(moduleDataAttributeDiscrete.getValueRange());
        	final String uniqueStringRepresentation;
			if(moduleDataAttributeDiscrete.getValue() == indexOfEmptyEntry){
				uniqueStringRepresentation = null;
			}else{
				uniqueStringRepresentation = DiscreteValueHelper.getPlatformEnumerationElementID(moduleDataAttributeDiscrete.getUniqueStringRepresentation());
			}
			return RDTSingleChoice.getInstance().createData(uniqueStringRepresentation);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeBoolean) {
			return RDTBoolean.getInstance().createData(((ModuleDataAttributeBoolean) moduleDataAttribute).getValue());

		} else if (moduleDataAttribute instanceof ModuleDataAttributeDuration) {
			// The stored duration is passed on unchanged, null included.
			Long msecs = ((ModuleDataAttributeDuration) moduleDataAttribute).getValue();
			return RDTDuration64Bitmsec.getInstance().createData(msecs);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeInteger) {
			return RDTInteger32Bit.getInstance().createData(((ModuleDataAttributeInteger) moduleDataAttribute).getValue()); 

		} else if (moduleDataAttribute instanceof ModuleDataAttributeLong) {
			return RDTInteger64Bit.getInstance().createData(((ModuleDataAttributeLong) moduleDataAttribute).getValue()); 

		} else if (moduleDataAttribute instanceof ModuleDataAttributePath) {
			IPath path = ((ModuleDataAttributePath) moduleDataAttribute).getValue();
			// A missing path becomes an empty string, as the declared type is always set.
			return RDTFreeString.getInstance().createData(path == null ? "" : path.toPortableString());

		} else if (moduleDataAttribute instanceof ModuleDataAttributeString) {
			int type = ((ModuleDataAttributeString) moduleDataAttribute).getType();
			
			// Display names and free text turn a null value into an empty string before creating
			// data, while a UID value is passed on as it is, null included.
			if (type == 1) {
				String value = ((ModuleDataAttributeString) moduleDataAttribute).getValue();
				if (value == null) {
					value = "";
				}
				return RDTDisplayName.getInstance().createData(value);
			} else if (type == 2) {
				String value = ((ModuleDataAttributeString) moduleDataAttribute).getValue();
				if (value == null) {
					value = "";
				}
				return RDTFreeText.getInstance().createData(value);
			} else if (type == 3) {
				return RDTUID.getInstance().createData(((ModuleDataAttributeString) moduleDataAttribute).getValue());
			} else {
				assert false;
				return null;
			}

			
		} else if (moduleDataAttribute instanceof ModuleDataAttributeTimestamp) {
			// A null timestamp stays null. Otherwise the stored long is read as milliseconds since
			// the epoch, so 86400000 becomes a Date one day after the epoch.
			Long value = ((ModuleDataAttributeTimestamp) moduleDataAttribute).getValue();
			Date date;
			if (value == null) {
				date = null;
			} else {
				date = convertModuleStoredDateIntoUTC(value);
			}
			return RDTDateUTC64Bitmsec.getInstance().createData(date);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeUser) {
			return RDTDisplayName.getInstance().createData(((ModuleDataAttributeUser) moduleDataAttribute).getValue());

		} else if (moduleDataAttribute instanceof ModuleDataAttributeIDFormat) {

			ModuleDataAttributeIDFormat moduleDataAttributeIDFormat = (ModuleDataAttributeIDFormat) moduleDataAttribute;
			PrefixIDFormat prefixIDFormat = moduleDataAttributeIDFormat.getIDFormat();
			// For a root item whose format has construction mode 0, the format is replaced by a
			// standard ID prefix with the same number of digits. The replacement is also written
			// back into the attribute, so this method changes its input and later reads see the
			// new format.
			if (isRootItem && prefixIDFormat.getConstructionMode() == 0) {
				prefixIDFormat = PrefixIDFormat.createStandardIDPrefix(prefixIDFormat.getNumberOfDigits());
				moduleDataAttributeIDFormat.setIDFormat(prefixIDFormat);
			}
			
			return RDTPrefixIDFormat.getInstance().createData(prefixIDFormat);

		} else {
			assert false;
			return null;
		}
	}
	
	
	/**
	 * Resolves the declared property type for attributeID on the object type named by the
	 * declarations, then builds the sample value and has the sample's data type snap and check it
	 * against the declared parameters. Any exception from that check is wrapped in an unchecked
	 * RuntimeException, so callers either get the checked value back or see an exception.
	 */
	public static IRepositoryData getRepositoryDataValueForModuleDataAttribute(String attributeID, IModuleDataAttribute moduleDataAttribute, boolean isRootItem, IPropertyDeclarations propertyDeclarations, IRepositoryTypeManagerRO typeManager) {
		
		IRepositoryPropertyTypeID propertyTypeID = propertyDeclarations.createPropertyTypeID(attributeID);
		IRepositoryObjectTypeID objectTypeID = propertyDeclarations.getRepositoryObjectTypeID();
		
		IRepositoryObjectType objectType = typeManager.getObjectType(objectTypeID);
		// Expects the type manager to know the object type and to hold an attribute set containing
		// this property, because the lookup chain is followed without any null handling.
		IRepositoryPropertyType propertyType = objectType.getAttributeSetType(propertyTypeID).getPropertyType(propertyTypeID);
		IRepositoryDataTypeParameters dataTypeParameters = propertyType.getDataTypeParameters();
		
		IRepositoryData repositoryData = getRepositoryDataValueSampleForModuleDataAttribute(moduleDataAttribute, isRootItem);
		
		// The data type that performs the check is taken from the sample itself, not from the
		// declared property type; only the parameters come from the declaration.
		IRepositoryDataType targetDataType = repositoryData.getDataType();
		try {
			// The return value of the check is not used; after the check passes, the method
			// returns the same sample object.
			targetDataType.snapAndCheckData(repositoryData, dataTypeParameters);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return repositoryData;
	}
	
	/**
	 * Module timestamps are held as epoch milliseconds, so the conversion simply wraps the value.
	 * The argument must not be null, and the caller tests for null first.
	 */
	private static Date convertModuleStoredDateIntoUTC(Long moduleDate) {
		return new Date(moduleDate.longValue());
	}
	/**
	 * Inverse of the method above: a Date at 86400000 ms gives back the Long 86400000. The
	 * argument must not be null.
	 */
	private static Long convertUTCIntoModuleStoredDate(Date date) {
		return Long.valueOf(date.getTime());
	}
	
	
	/**
	 * Writes a repository value back into the attribute, choosing the reader by the attribute's
	 * concrete class, as the reverse of the sample builder. The value must be of the data type
	 * that class maps to, because each branch reads it through that type's dataToValue.
	 */
	public static void setModuleDataAttributeWithRepositoryDataValue(IModuleDataAttribute moduleDataAttribute, IRepositoryData repositoryDataValue) {
		if (moduleDataAttribute instanceof ModuleDataAttributeDiscrete) {
			
			ModuleDataAttributeDiscrete moduleDataAttributeDiscrete = (ModuleDataAttributeDiscrete) moduleDataAttribute;
			
			// An unset choice reads as null and maps to the value range's empty entry, which must
			// exist, with an index of 0 or more. A set choice is translated from the platform
			// element ID back to the module's unique string representation.
			String uniqueStringRepresentation = RDTSingleChoice.getInstance().dataToValue(repositoryDataValue);
			
			final String moduleUniqueStringRepresentation;
			
			if (uniqueStringRepresentation == null) {
				final int indexOfEmptyEntry = DiscreteValueHelper.getIndexOfEmptyValue(moduleDataAttributeDiscrete.getValueRange());
				assert indexOfEmptyEntry >= 0;
				moduleUniqueStringRepresentation = ModuleDataAttributeDiscrete.getUniqueStringRepresentation(indexOfEmptyEntry);
			} else {
				moduleUniqueStringRepresentation = DiscreteValueHelper.getUniqueStringRepresentation(uniqueStringRepresentation);
			}
			
			moduleDataAttributeDiscrete.setValueViaUniqueStringRepresentation(moduleUniqueStringRepresentation);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeBoolean) {
			((ModuleDataAttributeBoolean) moduleDataAttribute).setValue(RDTBoolean.getInstance().dataToValue(repositoryDataValue));

		} else if (moduleDataAttribute instanceof ModuleDataAttributeDuration) {
			// The repository value is stored without any unit conversion, the same as in the
			// sample direction.
			Long inModuleUnits = RDTDuration64Bitmsec.getInstance().dataToValue(repositoryDataValue);
			((ModuleDataAttributeDuration) moduleDataAttribute).setValue(inModuleUnits);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeInteger) {
			((ModuleDataAttributeInteger) moduleDataAttribute).setValue(RDTInteger32Bit.getInstance().dataToValue(repositoryDataValue));

		} else if (moduleDataAttribute instanceof ModuleDataAttributeLong) {
			((ModuleDataAttributeLong) moduleDataAttribute).setValue(RDTInteger64Bit.getInstance().dataToValue(repositoryDataValue).longValue());
	
		} else if (moduleDataAttribute instanceof ModuleDataAttributePath) {
			// A null string clears the path. Any other string, including the empty string that the
			// sample builder writes for a missing path, goes through Path.fromPortableString, the
			// counterpart of toPortableString.
			String string = RDTFreeString.getInstance().dataToValue(repositoryDataValue);
			final IPath path;
			if (string != null) {
				path = Path.fromPortableString(string);
			} else {
				path = null;
			}
			((ModuleDataAttributePath) moduleDataAttribute).setValue(path);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeString) {
			// The attribute's own type code chooses which repository type reads the value, using
			// the same codes 1 to 3 as the sample builder. Any other code sets nothing.
			int type = ((ModuleDataAttributeString) moduleDataAttribute).getType();

			if (type == 1) {
				((ModuleDataAttributeString) moduleDataAttribute).setValue(RDTDisplayName.getInstance().dataToValue(repositoryDataValue));
			} else if (type == 2) {
				((ModuleDataAttributeString) moduleDataAttribute).setValue(RDTFreeText.getInstance().dataToValue(repositoryDataValue));
			} else if (type == 3) {
				((ModuleDataAttributeString) moduleDataAttribute).setValue(RDTUID.getInstance().dataToValue(repositoryDataValue));
			} else {
				assert false;
			}
			
		} else if (moduleDataAttribute instanceof ModuleDataAttributeTimestamp) {
			// A null date clears the timestamp; otherwise its epoch milliseconds become the stored
			// Long.
			Date date = RDTDateUTC64Bitmsec.getInstance().dataToValue(repositoryDataValue);

			Long value;
			if (date == null) {
				value = null;
			} else {
				value = convertUTCIntoModuleStoredDate(date);
			}
			
			((ModuleDataAttributeTimestamp) moduleDataAttribute).setValue(value);

		} else if (moduleDataAttribute instanceof ModuleDataAttributeUser) {
			((ModuleDataAttributeUser) moduleDataAttribute).setValue(RDTDisplayName.getInstance().dataToValue(repositoryDataValue));

		} else if (moduleDataAttribute instanceof ModuleDataAttributeIDFormat) {
			((ModuleDataAttributeIDFormat) moduleDataAttribute).setIDFormat(RDTPrefixIDFormat.getInstance().dataToValue(repositoryDataValue));

		} else {
			// An unknown attribute class leaves the attribute unchanged; the assertion fires only
			// when assertions are enabled.
			assert false;
		}
	}

	
}
