/*
 * Translates between the cockpit frame client's attribute model and the repository's typed data
 * model, in both directions. Cockpit permission and lock exceptions, and cockpit locks, are
 * wrapped in the repository-side exception types and deprecated lock interfaces. Cockpit attribute
 * data types are mapped to a repository data type ID plus repository and frontend parameters, and
 * values are converted by convertCockpitValueToRepositoryDataSample, which
 * convertCockpitAttributeToRepositoryData then validates against target parameters, and back again
 * by convertRepositoryDataToCockpitAttribute. Enumeration entries travel as their cockpit entry ID
 * with ENUMERATION_PREFIX in front, and the reverse path strips that many characters, so both
 * directions depend on the same prefix. Every conversion dispatches through an instanceof chain,
 * and a combination that no branch handles ends in UnsupportedOperationException.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDouble;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEOUser;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationMultiple;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationNEW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationSingle;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeInteger;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeLanguage;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeReportOutputTemplateType;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeURL;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.ValueRangeDefinerEnumeration;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.AbstractDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeFile;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeImage;
import com.velrevia.cockpit.frame.client.project.core.locking.LockTypeDescriptionProvider;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.AbstractFrontendDataTypeEnumeration;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTBoolean;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDateUTC64Bitmsec;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFile;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFloat64BitIEEE754;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeString;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTInteger32Bit;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTLocale;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTURL;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.To;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates.DataManagerAdapterReportOutputTemplate;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.IIDSampleAndLock;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.IIDSampleAndLockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.AbstractEXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.RDTBoolean;
import com.velrevia.repository.lib.high.registration.data.lib.RDTCounter64Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFloat64BitIEEE754;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger32Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger64Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTLocale;
import com.velrevia.repository.lib.high.registration.data.lib.RDTMultipleChoice;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTURL;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stateless helper holding only static methods and one constant, so its methods can be called from
 * any thread without shared state of their own.
 */
public class FrameDataConverter {
	/**
	 * Prepended to every enumeration entry ID to form repository choice keys, so entry ID "4" is
	 * stored as "e4"; the reverse conversion removes ENUMERATION_PREFIX.length() leading
	 * characters, so keys written with one prefix would not resolve under another.
	 */
	public static final String ENUMERATION_PREFIX = "e";

	/**
	 * Builds the repository exception from the cockpit exception's localized user hints and also
	 * hands over the cockpit exception itself.
	 */
	public static final EXPermissionDenied convertEXCockpitPermissionDenied(EXCockpitPermissionDenied cockpitEXPermissionDenied) {
		return new EXPermissionDenied(cockpitEXPermissionDenied.getLocalizedUserHints(), cockpitEXPermissionDenied);
	}

	/**
	 * Produces either a lock-denied exception that lists each conflicting lock with its user,
	 * client, readable lock type and detail text, or, when the cockpit reports no conflicting
	 * locks, one built from the localized other reasons alone.
	 */
	public static final EXLockDenied convertEXCockpitLockDenied(EXCockpitLockDenied cockpitEXLockDenied) {

		EXLockDenied convertedException;

		// A null array means the cockpit supplied no per-lock information, which selects the
		// reasons-only constructor in the else branch.
		final EOLock[] conflictingLocks = cockpitEXLockDenied.getConflictingLocks();
		if (conflictingLocks != null) {
			// The reasons array is treated as parallel to conflictingLocks, entry i describing
			// lock i.
			final String[] details = cockpitEXLockDenied.getLocalizedOtherReasons();

			// Sized to the number of conflicting locks; the set uses
			// EQUAL_LOCK_INFORMATION_HASHER, so two locks that produce information the hasher
			// considers equal are listed once.
			final ISetRW_<AbstractEXLockDenied.ConflictingLockInformation> conflictingLockInformation = new HashSet_<AbstractEXLockDenied.ConflictingLockInformation>(conflictingLocks.length, AbstractEXLockDenied.ConflictingLockInformation.EQUAL_LOCK_INFORMATION_HASHER);
			for (int i = 0; i < conflictingLocks.length; i++) {
				// With three locks and a details array of length two, the third lock receives a
				// null detail; a null details array gives null for every lock.
				final EOLock conflictingLock = conflictingLocks[i];
				//fill in details according to index of the conflicting lock 
				final String detail = ((details != null) && (i < details.length)) ? details[i] : null;  

				final String username = conflictingLock.getUserName();
				final String clientname = conflictingLock.getClientName();
				final String lockTypeID = conflictingLock.getLockTypeID();
				final String lockedItemType = conflictingLock.getLockedItemType();
				  
				// Turns the raw lock type ID into a readable description; when no description
				// exists, the raw ID itself is shown instead.
				String localizedLockType = LockTypeDescriptionProvider.getLocalizedLockTypeDescription( lockTypeID);
				if (localizedLockType == null) {
					localizedLockType =lockTypeID;
				}
				
				// For the two link lock types the locked item type is appended in parentheses, so
				// description "D" with item type "T" becomes "D (T)"; every other lock type keeps
				// the plain description.
				if(lockTypeID.equals("link_lock_linkable_object") ||
				   lockTypeID.equals("link_lock_module_data")) {
					localizedLockType = localizedLockType + " (" + lockedItemType + ")";
				}
				
				final AbstractEXLockDenied.ConflictingLockInformation lockInformation = new AbstractEXLockDenied.ConflictingLockInformation(username, clientname, localizedLockType, detail);
								
				conflictingLockInformation.add(lockInformation);
			}
			// Only reached with a non-null lock array; an empty array still takes this path and
			// yields an exception with an empty set.
			convertedException = new EXLockDenied(conflictingLockInformation);
		}else {
			convertedException = new EXLockDenied(cockpitEXLockDenied.getLocalizedOtherReasons());
		}
		return convertedException; 
	}


	/**
	 * Returns a thin wrapper whose release call delegates straight to the cockpit lock; each call
	 * creates a new wrapper around the same lock.
	 */
	public static final ILockDeprecated convertLock(final ILock cockpitLock) {
		Assert.checkArgumentBeeingNotNull(cockpitLock);

		return new ILockDeprecated() {
			@Override
			public void release() {
				cockpitLock.release();
			}
		};
	}

	/**
	 * Adapts a cockpit sample-and-lock pair to the deprecated interface; the sample is returned
	 * unchanged, and the lock is converted lazily each time it is requested.
	 */
	public static final IIDSampleAndLockDeprecated convertSampleAndLock(final IIDSampleAndLock cockpitSampleAndLock) {
		Assert.checkArgumentBeeingNotNull(cockpitSampleAndLock);
		
		return new IIDSampleAndLockDeprecated() {
			@Override
			public IRepositoryData getIDSample() {				
				return cockpitSampleAndLock.getIDSample();
			}
			@Override
			public ILockDeprecated getTemporaryLock() {
				// The cockpit object is asked for its temporary lock on every call, so each call
				// returns a fresh wrapper, and a null lock stays null rather than being wrapped.
				final ILock lock = cockpitSampleAndLock.getTemporaryLock();
				final ILockDeprecated lockDeprecated;
				if (lock == null) {
					lockDeprecated = null;
				}else {
					lockDeprecated = convertLock(lock);
				}
				return lockDeprecated;
			}
		};
	}

	/**
	 * Presents several cockpit locks as one deprecated lock whose release walks the array in index
	 * order and releases each element.
	 */
	public static final ILockDeprecated convertLocks(final ILock[] cockpitLocks) {
		Assert.checkArgumentBeeingNotNull(cockpitLocks);

		return new ILockDeprecated() {
			@Override
			public void release() {
				// The array is captured by reference, so the loop releases whatever the array
				// holds at the moment release is called.
				for (ILock element : cockpitLocks) {
					element.release();
				}
			}
		};
	}

	/**
	 * Maps a cockpit attribute data type to the repository data type ID, repository parameters and
	 * frontend parameters used to declare the matching repository attribute. The branch is chosen
	 * by the runtime class of sourceAttributeTypeDataType, and for the enumeration types the
	 * allowed entries are taken from sourceValueRange. A data type no branch matches ends in
	 * UnsupportedOperationException.
	 */
	public static DataTypeIDWithParameters convertCockpitAttributeTypeDataTypeToRepositoryDataType(IFrameProjectAgent projectAgent,
			IAttributeTypeDataType sourceAttributeTypeDataType, IValueRange sourceValueRange) {

		To.makeNotNull(sourceValueRange);

		DataTypeIDWithParameters dataTypeWithParameters = new DataTypeIDWithParameters();

		// Boolean, integer and double use the IS_SET_ALWAYS full-range repository parameter
		// constants, while dates below use an IS_SET_POTENTIALLY constant.
		if (sourceAttributeTypeDataType instanceof DataTypeBoolean) {
			dataTypeWithParameters.repositoryDataTypeID = RDTBoolean.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTBoolean.Parameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE;
			dataTypeWithParameters.frontendDataTypeParameters = FDTBoolean.Parameters.YES_NO;
		} else if (sourceAttributeTypeDataType instanceof DataTypeInteger) {
			dataTypeWithParameters.repositoryDataTypeID = RDTInteger32Bit.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTInteger32Bit.Parameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE;
			dataTypeWithParameters.frontendDataTypeParameters = FDTInteger32Bit.Parameters.DEFAULTS;
		} else if (sourceAttributeTypeDataType instanceof DataTypeDouble) {
			dataTypeWithParameters.repositoryDataTypeID = RDTFloat64BitIEEE754.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTFloat64BitIEEE754.Parameters.PARAMETERS__IS_SET_ALWAYS__FULL_RANGE;
			dataTypeWithParameters.frontendDataTypeParameters = FDTFloat64BitIEEE754.Parameters.DEFAULTS;
		} else if (sourceAttributeTypeDataType instanceof DataTypeDate) {
			dataTypeWithParameters.repositoryDataTypeID = RDTDateUTC64Bitmsec.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTDateUTC64Bitmsec.Parameters.PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE__DATE_ONLY;
			dataTypeWithParameters.frontendDataTypeParameters = FDTDateUTC64Bitmsec.Parameters.DEFAULTS;
		} else if (sourceAttributeTypeDataType instanceof DataTypeEnumerationSingle) {
			// Keys and labels are both computed from the same allowed values with the same
			// prefixed IDs, so each repository choice key has a frontend label under the identical
			// key.
			DataTypeEnumerationSingle typedSourceAttributeTypeDataType = (DataTypeEnumerationSingle) sourceAttributeTypeDataType;
			dataTypeWithParameters.repositoryDataTypeID = RDTSingleChoice.DATA_TYPE_ID;
			
			IList_<Tuple<String, String>> enumerationKeys = getEnumerationKeys(typedSourceAttributeTypeDataType, sourceValueRange);
			IMapRW_<String, IFrontendLabel> enumerationLabels = getEnumerationLabels(typedSourceAttributeTypeDataType, sourceValueRange);
			dataTypeWithParameters.repositoryDataTypeParameters = RDTSingleChoice.SingleChoiceParameters.PARAMETERS__IS_SET_POTENTIALLY__FULL_RANGE(enumerationKeys);
			dataTypeWithParameters.frontendDataTypeParameters = AbstractFrontendDataTypeEnumeration.Parameters.DEFAULTS(enumerationLabels);
		} else if (sourceAttributeTypeDataType instanceof DataTypeEnumerationMultiple) {
			DataTypeEnumerationMultiple typedSourceAttributeTypeDataType = (DataTypeEnumerationMultiple) sourceAttributeTypeDataType;
			dataTypeWithParameters.repositoryDataTypeID = RDTMultipleChoice.DATA_TYPE_ID;

			// Same key and label derivation as the single-choice branch, but the repository side
			// uses the multiple-choice DEFAULTS parameters.
			IList_<Tuple<String, String>> enumerationKeys = getEnumerationKeys(typedSourceAttributeTypeDataType, sourceValueRange);
			IMapRW_<String, IFrontendLabel> enumerationLabels = getEnumerationLabels(typedSourceAttributeTypeDataType, sourceValueRange);
			dataTypeWithParameters.repositoryDataTypeParameters = RDTMultipleChoice.MultipleChoiceParameters.DEFAULTS(enumerationKeys);
			dataTypeWithParameters.frontendDataTypeParameters = AbstractFrontendDataTypeEnumeration.Parameters.DEFAULTS(enumerationLabels);
		} else if (sourceAttributeTypeDataType instanceof DataTypeString) {
			// DataTypeText is only examined once the value is known to be a DataTypeString; text
			// types become free text, all other strings become free strings.
			if (sourceAttributeTypeDataType instanceof DataTypeText) {
				dataTypeWithParameters.repositoryDataTypeID = RDTFreeText.DATA_TYPE_ID;
				dataTypeWithParameters.repositoryDataTypeParameters = RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
				dataTypeWithParameters.frontendDataTypeParameters = FDTFreeText.Parameters.DEFAULTS;
			} else {
				dataTypeWithParameters.repositoryDataTypeID = RDTFreeString.DATA_TYPE_ID;
				dataTypeWithParameters.repositoryDataTypeParameters = RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY;
				dataTypeWithParameters.frontendDataTypeParameters = FDTFreeString.Parameters.DEFAULTS;
			}
		} else if (sourceAttributeTypeDataType instanceof DataTypeURL) {
			dataTypeWithParameters.repositoryDataTypeID = RDTURL.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTURL.Parameters.PARAMETERS__IS_SET_POTENTIALLY;
			dataTypeWithParameters.frontendDataTypeParameters = FDTURL.Parameters.DEFAULTS;
		} else if (sourceAttributeTypeDataType instanceof DataTypeLanguage) {
			dataTypeWithParameters.repositoryDataTypeID = RDTLocale.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTLocale.Parameters.PARAMETERS__IS_SET_POTENTIALLY__LANUGAGE;
			dataTypeWithParameters.frontendDataTypeParameters = FDTLocale.Parameters.DEFAULTS;
		} else if (sourceAttributeTypeDataType instanceof DataTypeEOUser) {
			throw new UnsupportedOperationException(); 
		} else if (sourceAttributeTypeDataType instanceof DataTypeFile) {
			dataTypeWithParameters.repositoryDataTypeID = RDTFile.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTFile.Parameters.PARAMETERS__IS_SET_POTENTIALLY__ALLOW_ALL_FILENAME_POSTFIXES;
			dataTypeWithParameters.frontendDataTypeParameters = FDTFile.Parameters.PARAMETERS__SHOW_FILENAME_ONLY;
		} else if (sourceAttributeTypeDataType instanceof DataTypeImage) {
			dataTypeWithParameters.repositoryDataTypeID = RDTFile.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = RDTFile.Parameters.PARAMETERS__IS_SET_POTENTIALLY__ALLOW_IMAGE_FILENAME_POSTFIXES;
			dataTypeWithParameters.frontendDataTypeParameters = FDTFile.Parameters.PARAMETERS__SHOW_FILECONTENT_AS_IMAGE;

			throw new UnsupportedOperationException(); 
		} else if (sourceAttributeTypeDataType instanceof DataTypeReportOutputTemplateType) {
			dataTypeWithParameters.repositoryDataTypeID = RDTSingleChoice.DATA_TYPE_ID;
			dataTypeWithParameters.repositoryDataTypeParameters = DataManagerAdapterReportOutputTemplate.createRepositoryDataTypeParametersForReportOutputType(projectAgent);
			dataTypeWithParameters.frontendDataTypeParameters = DataManagerAdapterReportOutputTemplate.createFrontendDataTypeParametersForReportOutputType(projectAgent);
			
			throw new UnsupportedOperationException(); 
		} else {
			throw new UnsupportedOperationException();
		}

		return dataTypeWithParameters;
	}
	
	/**
	 * Builds the ordered list of repository choice keys for an enumeration: one tuple per allowed
	 * value of valueRange, in the order getAllowedValues returns them. The first element is the
	 * prefixed entry ID, and the second is the entry value rendered as a single line by the
	 * enumeration's base data type with "," as separator and the JVM default locale, so the
	 * rendered text can differ between machines with different default locales.
	 */
	private static IList_<Tuple<String, String>> getEnumerationKeys(DataTypeEnumerationNEW dataTypeEnumeration, IValueRange valueRange) {
		ValueRangeDefinerEnumeration vr =  dataTypeEnumeration.getValueRangeHelper();
		List<EnumerationEntry> allowedValues = vr.getAllowedValues(valueRange);
		// Capacity matches the number of allowed values, because exactly one tuple is added per
		// entry.
		IListRW_<Tuple<String, String>> enumerationKeys = new ArrayList_<Tuple<String,String>>(allowedValues.size());
		
		for (EnumerationEntry enumerationEntry : allowedValues) {
			// Entry ID "7" gives the key "e7", the same form
			// convertCockpitValueToRepositoryDataSample writes and
			// convertRepositoryDataToCockpitAttribute strips.
			String elementID = new StringBuilder(
					ENUMERATION_PREFIX).append(
					enumerationEntry.getID()).toString();
			enumerationKeys.add(new Tuple<String, String>(
					elementID,
					dataTypeEnumeration.getBaseDataType().getValueAsSingleLineString( 
					enumerationEntry.getValue(), valueRange, 
					",", Locale.getDefault())));
		}
		return enumerationKeys;
	}

	/**
	 * Builds the frontend label map for an enumeration, keyed by the same prefixed IDs as
	 * getEnumerationKeys so keys and labels match one to one. Only String and Integer base data
	 * types are handled; any other base type ends in UnsupportedOperationException as soon as the
	 * first entry is reached, while an empty value range returns an empty map without checking the
	 * base type.
	 */
	private static IMapRW_<String, IFrontendLabel> getEnumerationLabels(DataTypeEnumerationNEW dataTypeEnumeration, IValueRange valueRange) {
		IAttributeTypeDataType elementDataType = dataTypeEnumeration.getBaseDataType();
		
		ValueRangeDefinerEnumeration vr =  dataTypeEnumeration.getValueRangeHelper();
		List<EnumerationEntry> allowedValues = vr.getAllowedValues(valueRange);
		// Keys are compared with equals, so the lookup works on the text of the prefixed ID rather
		// than on object identity.
		IMapRW_<String, IFrontendLabel> enumerationLabels = new HashMap_<String, IFrontendLabel>(allowedValues.size(), IHasher_.EQUALS_HASHER);
		
		for (EnumerationEntry enumerationEntry : allowedValues) {
			String elementID = new StringBuilder(
					ENUMERATION_PREFIX).append(
					enumerationEntry.getID()).toString();
			Object value = enumerationEntry.getValue();
			String elementLabel;
			if (elementDataType instanceof DataTypeString) {
				// For a string base type the entry value must itself be a String; a value of
				// another class fails with ClassCastException.
				elementLabel = (String) value;
			} else if (elementDataType instanceof DataTypeInteger) {
				// The value must be an Integer; a null value would fail here while unboxing.
				int intValue = ((Integer) value).intValue();
				// The formatter is rebuilt for each entry and uses the default locale, with
				// grouping turned off and zero fraction digits, so 12345 becomes "12345" instead
				// of a grouped form such as "12,345".
				NumberFormat numberFormat = NumberFormat.getNumberInstance();
				numberFormat.setGroupingUsed(false);
				numberFormat.setMaximumFractionDigits(0);
				numberFormat.setMinimumFractionDigits(0);
				elementLabel = numberFormat.format(intValue);
			} else {
				throw new UnsupportedOperationException();
			}
			// Labels are created without an icon.
			IStreamResource icon16x16 = null;
			FrontendLabel labelDeclaration = new FrontendLabel(elementLabel, icon16x16);
			enumerationLabels.put(elementID,labelDeclaration);
		}
		return enumerationLabels;
	}
	
	/**
	 * Converts a raw cockpit value into repository data of the type named by targetDataTypeID. The
	 * cockpit data type selects the branch and the target ID selects among the repository types
	 * that branch accepts; every other pairing ends in UnsupportedOperationException. The
	 * enumeration and report output branches ignore targetDataTypeID and always produce
	 * single-choice or multiple-choice data. No range or parameter check happens here;
	 * convertCockpitAttributeToRepositoryData adds that step.
	 */
	public static IRepositoryData convertCockpitValueToRepositoryDataSample(
			IAttributeTypeDataType sourceAttributeTypeDataType,
			Object sourceValue, IRepositoryDataTypeID targetDataTypeID) {
		
		IRepositoryData repositoryData;
		
		Assert.checkArgumentBeeingNotNull(sourceAttributeTypeDataType);
		Assert.checkArgumentBeeingNotNull(targetDataTypeID);
		
		if (sourceAttributeTypeDataType instanceof DataTypeBoolean) {
			// The value must match the Java class of the cockpit type, here Boolean; a value of
			// another class fails with ClassCastException, while null is passed on unchanged to
			// createData.
			Boolean typedSourceValue = (Boolean) sourceValue;					
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTBoolean.DATA_TYPE_ID)) {
				RDTBoolean dataType = RDTBoolean.getInstance();
				repositoryData = dataType.createData(typedSourceValue);
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (sourceAttributeTypeDataType instanceof DataTypeInteger) {
			Integer typedSourceValue = (Integer) sourceValue;
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTInteger32Bit.DATA_TYPE_ID)) {
				RDTInteger32Bit dataType = RDTInteger32Bit.getInstance();			
				repositoryData = dataType.createData(typedSourceValue);
			}else if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTInteger64Bit.DATA_TYPE_ID)) {
				RDTInteger64Bit dataType = RDTInteger64Bit.getInstance();			
				// Widens to long while keeping null as null, so an unset integer stays unset in
				// the 64-bit types.
				repositoryData = dataType.createData(typedSourceValue == null ? null : typedSourceValue.longValue());
			}else if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTCounter64Bit.DATA_TYPE_ID)) {
				RDTCounter64Bit dataType = RDTCounter64Bit.getInstance();			
				repositoryData = dataType.createData(typedSourceValue == null ? null : typedSourceValue.longValue());
			}else {
				throw new UnsupportedOperationException();
			}			
		}else if (sourceAttributeTypeDataType instanceof DataTypeDouble) {
			Double typedSourceValue = (Double) sourceValue;
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTFloat64BitIEEE754.DATA_TYPE_ID)) {
				RDTFloat64BitIEEE754 dataType = RDTFloat64BitIEEE754.getInstance();			
				repositoryData = dataType.createData(typedSourceValue);
			}else {
				throw new UnsupportedOperationException();
			}					
		}else if (sourceAttributeTypeDataType instanceof DataTypeDate) {
			// Cockpit dates arrive as decimal strings of milliseconds since the epoch: "86400000"
			// becomes a Date one day after the epoch, while null, empty or non-numeric text such
			// as "abc" all become a null date.
			String typedSourceValue = (String) sourceValue;
			
			Date date;
			if ((typedSourceValue != null) && (typedSourceValue.length() > 0)) {
				try {
					Long ms = Long.valueOf(typedSourceValue);
					date = new Date(ms);
				} catch (NumberFormatException e) {
					date = null;
				}
			}else {
				date = null;
			}
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTDateUTC64Bitmsec.DATA_TYPE_ID)) {
				RDTDateUTC64Bitmsec dataType = RDTDateUTC64Bitmsec.getInstance();			
				repositoryData = dataType.createData(date);
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (sourceAttributeTypeDataType instanceof DataTypeEnumerationSingle) {
			DataTypeEnumerationSingle dataTypeEnumerationSingle = (DataTypeEnumerationSingle)sourceAttributeTypeDataType;
			// The cockpit value is resolved to its selected entries and only the first one the
			// iterator yields is used; entry ID "4" becomes key "e4", and an empty selection gives
			// a null key, meaning nothing is chosen.
			Collection<EnumerationEntry> selectedEnumerationEntries = dataTypeEnumerationSingle.getEnumerationEntries(sourceValue);
		
			String selectedEntryID = null;
			Iterator<EnumerationEntry> i = selectedEnumerationEntries.iterator();
			if (i.hasNext()) {
				EnumerationEntry selectedEntry = i.next();
				selectedEntryID = new StringBuilder(
					ENUMERATION_PREFIX).append(
					selectedEntry.getID()).toString();
			}				
						
			RDTSingleChoice typedDataType = RDTSingleChoice.getInstance();
			repositoryData = typedDataType.createData(selectedEntryID);
		} else if (sourceAttributeTypeDataType instanceof DataTypeEnumerationMultiple) {
			DataTypeEnumerationMultiple dataTypeEnumerationMultiple = (DataTypeEnumerationMultiple)sourceAttributeTypeDataType;
			Collection<EnumerationEntry> selectedEnumerationEntries = dataTypeEnumerationMultiple.getEnumerationEntries(sourceValue);
		
			// Every selected entry contributes one prefixed ID; because the result is a set,
			// entries with the same ID are stored once.
			Set<String> selectedEntryIDs = new HashSet<String>(selectedEnumerationEntries.size());
			int index = 0;
			for (EnumerationEntry selectedEntry : selectedEnumerationEntries) {
				selectedEntryIDs.add(new StringBuilder(ENUMERATION_PREFIX).append(selectedEntry.getID()).toString());
				index++;
			}
			repositoryData = RDTMultipleChoice.getInstance().createData(selectedEntryIDs); 
		}else if (sourceAttributeTypeDataType instanceof DataTypeString) {
			String typedSourceValue = (String) sourceValue;
			// The string is passed unchanged; the target ID alone decides whether it becomes a
			// UID, display name, free string or free text.
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTUID.DATA_TYPE_ID)) {
				RDTUID dataType = RDTUID.getInstance();			
				repositoryData = dataType.createData(typedSourceValue);
			}else if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTDisplayName.DATA_TYPE_ID)) {
				RDTDisplayName dataType = RDTDisplayName.getInstance();			
				repositoryData = dataType.createData(typedSourceValue);
			}else if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTFreeString.DATA_TYPE_ID)) {
				RDTFreeString dataType = RDTFreeString.getInstance();			
				repositoryData = dataType.createData(typedSourceValue);
			}else if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTFreeText.DATA_TYPE_ID)) {
				RDTFreeText dataType = RDTFreeText.getInstance();			
				repositoryData = dataType.createData(typedSourceValue);
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (sourceAttributeTypeDataType instanceof DataTypeURL) {
			String typedSourceValue = (String) sourceValue;
			
			URL url;
			if ((typedSourceValue != null) && (typedSourceValue.trim().length() != 0)) {
				try {
					url = new URL(typedSourceValue);
				} catch (MalformedURLException e) {
					try {
						// retry with http:// prepended
						url = new URL("http://" + typedSourceValue); //$NON-NLS-1$ 
					} catch (MalformedURLException e1) {
						url = null;
					}
				}				
			}else {
				url = null;
			}
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTURL.DATA_TYPE_ID)) {
				RDTURL dataType = RDTURL.getInstance();			
				repositoryData = dataType.createData(url);
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (sourceAttributeTypeDataType instanceof DataTypeLanguage) {
			String typedSourceValue = (String) sourceValue;
			Locale locale;
			if ((typedSourceValue != null) && (typedSourceValue.length() > 0)) {
				// The whole string is taken as the language code of a Locale with no country or
				// variant; null or empty text gives a null locale.
				locale = new Locale(typedSourceValue);
			}else {
				locale = null;
			}
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTLocale.DATA_TYPE_ID)) {
				RDTLocale dataType = RDTLocale.getInstance();			
				repositoryData = dataType.createData(locale);
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (sourceAttributeTypeDataType instanceof DataTypeEOUser) {
			throw new UnsupportedOperationException(); 
		}else if (sourceAttributeTypeDataType instanceof AbstractDataTypeWithFile) {
			// The value must be a FileID; the NO_FILE marker becomes a null repository file ID,
			// and any other ID is wrapped in RepositoryFileID.
			FileID typedSourceValue = (FileID) sourceValue;
			
			if (IRepositoryDataTypeID.IS_EQUAL_DATA_TYPE_ID_HASHER.isEqual (targetDataTypeID, RDTFile.DATA_TYPE_ID)) {
				IRepositoryFileID repositoryFileID;
				if (typedSourceValue.equals(FileID.NO_FILE)) {
					repositoryFileID = null;
				}
				else {
					repositoryFileID = new RepositoryFileID(typedSourceValue);
				}
				RDTFile dataType = RDTFile.getInstance();			
				repositoryData = dataType.createData(repositoryFileID);
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (sourceAttributeTypeDataType instanceof DataTypeReportOutputTemplateType) {
			// The report output type string is used directly as the single-choice key, without
			// ENUMERATION_PREFIX, and the reverse conversion returns it unchanged as well.
			String reportOutputType = (String) sourceValue;
			String selectedEntryID = reportOutputType;
			repositoryData = RDTSingleChoice.getInstance().createData(selectedEntryID);
		}else {
			throw new UnsupportedOperationException();
		}
		return repositoryData;
	}
	
	/**
	 * Converts a cockpit value and then runs the target type's snapAndCheckData with the given
	 * parameters on the result, so the returned data has passed the repository's checks for those
	 * parameters. Both checked exceptions from that step are rethrown wrapped in RuntimeException,
	 * so callers see only unchecked failures.
	 */
	public static IRepositoryData convertCockpitAttributeToRepositoryData(
			IAttributeTypeDataType sourceAttributeTypeDataType,
			IValueRange sourceValueRange,
			Object sourceValue,
			IRepositoryDataType targetDataType,
			IRepositoryDataTypeParameters targetDataTypeParameters
			) {
		Assert.checkArgumentBeeingNotNull(sourceAttributeTypeDataType);
		Assert.checkArgumentBeeingNotNull(targetDataType);
		Assert.checkArgumentBeeingNotNull(targetDataTypeParameters);
		To.makeNotNull(sourceValueRange);
		Assert.checkArgumentBeeingNotNull(sourceAttributeTypeDataType);
		
		// The target ID is read from the data type object, so the caller cannot pass an ID that
		// disagrees with targetDataType.
		IRepositoryDataTypeID targetDataTypeID = targetDataType.getRepositoryDataTypeID(); 
				
		IRepositoryData repositoryData;
		try {
			repositoryData = convertCockpitValueToRepositoryDataSample(sourceAttributeTypeDataType, sourceValue, targetDataTypeID);
			targetDataType.snapAndCheckData(repositoryData, targetDataTypeParameters);
		} catch (AbstractRepositoryDataType.EXValueNotSet e) {
			throw new RuntimeException(e);
		} catch (EXValueInvalid e) {
			throw new RuntimeException(e);
		}		
		
		return repositoryData;
	}
	
	/**
	 * Converts repository data back into the value shape the cockpit expects for
	 * targetCockpitDataType: Boolean, Integer, Double, a millisecond string for dates, a list of
	 * EnumerationEntry objects for enumerations, plain strings for text, URLs and languages, and a
	 * FileID for files. The branch is chosen first by the cockpit target type and then by the
	 * runtime repository data type of the source data; unmatched pairings end in
	 * UnsupportedOperationException.
	 */
	public static Object convertRepositoryDataToCockpitAttribute(IRepositoryData sourceRepositoryData,
			IAttributeTypeDataType targetCockpitDataType, IValueRange targetCockpitValueRange) {
		
		To.makeNotNull(targetCockpitValueRange);
		Object targetValue;
				
		IRepositoryDataType sourceRepositoryDataType = sourceRepositoryData.getDataType();	
		
		if (targetCockpitDataType instanceof DataTypeBoolean) {
			if (sourceRepositoryDataType instanceof RDTBoolean) {
				RDTBoolean typedTargetDataType = (RDTBoolean) sourceRepositoryDataType;
				Boolean typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = typedSourceValue;
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (targetCockpitDataType instanceof DataTypeInteger) {
			if (sourceRepositoryDataType instanceof RDTInteger32Bit) {
				RDTInteger32Bit typedTargetDataType = (RDTInteger32Bit) sourceRepositoryDataType;
				Integer typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = typedSourceValue;
			}else if (sourceRepositoryDataType instanceof RDTInteger64Bit) {
				RDTInteger64Bit typedTargetDataType = (RDTInteger64Bit) sourceRepositoryDataType;
				Long typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				// A 64-bit value is narrowed with intValue, which keeps only the low 32 bits, so
				// 4294967301 (2^32 + 5) becomes 5, while null stays null.
				targetValue = (typedSourceValue != null) ? typedSourceValue.intValue() : null;
			}else if (sourceRepositoryDataType instanceof RDTCounter64Bit) {
				RDTCounter64Bit typedTargetDataType = (RDTCounter64Bit) sourceRepositoryDataType;
				Long typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = (typedSourceValue != null) ? typedSourceValue.intValue() : null;
			}else {
				throw new UnsupportedOperationException();
			}			
		}else if (targetCockpitDataType instanceof DataTypeDouble) {
			if (sourceRepositoryDataType instanceof RDTFloat64BitIEEE754) {
				RDTFloat64BitIEEE754 typedTargetDataType = (RDTFloat64BitIEEE754) sourceRepositoryDataType;
				Double typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = typedSourceValue;
			}else {
				throw new UnsupportedOperationException();
			}					
		}else if (targetCockpitDataType instanceof DataTypeDate) {
			if (sourceRepositoryDataType instanceof RDTDateUTC64Bitmsec) {
				RDTDateUTC64Bitmsec typedTargetDataType = (RDTDateUTC64Bitmsec) sourceRepositoryDataType;
				Date typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				
				// Mirrors the date parsing in convertCockpitValueToRepositoryDataSample: a Date at
				// 86400000 ms becomes "86400000", and an unset date becomes the empty string
				// rather than null.
				Long l;
				if (typedSourceValue != null) {
					l =typedSourceValue.getTime();					
					targetValue = l.toString();
				}else {
					targetValue = ""; //$NON-NLS-1$					
				}				
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (targetCockpitDataType instanceof DataTypeEnumerationSingle) {
			DataTypeEnumerationSingle dataTypeEnumerationMultiple = (DataTypeEnumerationSingle)targetCockpitDataType;
			ValueRangeDefinerEnumeration valueRangeDefinerEnumeration = dataTypeEnumerationMultiple.getValueRangeHelper();

			// Allowed entries come from the target value range, so the stored key is resolved only
			// against entries that range allows.
			Collection<EnumerationEntry> allowedValues = valueRangeDefinerEnumeration.getAllowedValues(targetCockpitValueRange);
			
			// This branch reads the data through the RDTSingleChoice instance without checking the
			// source data's type first.
			RDTSingleChoice rdt = RDTSingleChoice.getInstance();
			String selectedEntryID = rdt.dataToValue(sourceRepositoryData); //one or null			
			EnumerationEntry selectedEntry;
			List<EnumerationEntry> selectedEnumerationEntries;
			
			if (selectedEntryID != null) {
				selectedEnumerationEntries = new ArrayList<EnumerationEntry>(1);
				selectedEntry = null;
				// The stored key has the prefix removed before comparing, so "e4" is matched
				// against entry ID "4"; the loop does not stop at the first hit, so if several
				// entries share that ID the last one is kept.
				for (EnumerationEntry currentEnumerationEntry : allowedValues) {
					if (currentEnumerationEntry.getID().equals(selectedEntryID.substring(ENUMERATION_PREFIX.length()))) {
						selectedEntry = currentEnumerationEntry; 							
					}
				}
				// The entry found for the stored key goes through the not-null assertion before
				// being added, which is where a key that has no match among the allowed values is
				// detected.
				Assert.checkArgumentBeeingNotNull(selectedEntry);
				selectedEnumerationEntries.add(selectedEntry);	
			}else {
				// No selection yields an empty list from Collections.emptyList, which cannot be
				// modified.
				selectedEnumerationEntries = Collections.emptyList();
			}			
			targetValue = selectedEnumerationEntries;	
		} else if (targetCockpitDataType instanceof DataTypeEnumerationMultiple) {
			DataTypeEnumerationMultiple dataTypeEnumerationMultiple = (DataTypeEnumerationMultiple)targetCockpitDataType;
			ValueRangeDefinerEnumeration valueRangeDefinerEnumeration = dataTypeEnumerationMultiple.getValueRangeHelper();

			Collection<EnumerationEntry> allowedValues = valueRangeDefinerEnumeration.getAllowedValues(targetCockpitValueRange);
			
			RDTMultipleChoice rdt = RDTMultipleChoice.getInstance();
			Set<String> selectedEntryIDs = rdt.dataToValue(sourceRepositoryData);			
			EnumerationEntry selectedEntry;
			List<EnumerationEntry> selectedEnumerationEntries;
			if (selectedEntryIDs != null) {
				// Each stored key is resolved on its own against all allowed entries, and the list
				// follows the iteration order of the stored set rather than the order of the
				// allowed values.
				selectedEnumerationEntries = new ArrayList<EnumerationEntry>(selectedEntryIDs.size());
				for (String selectedEntryID : selectedEntryIDs) {
					selectedEntry = null;
					for (EnumerationEntry currentEnumerationEntry : allowedValues) {
						if (currentEnumerationEntry.getID().equals(selectedEntryID.substring(ENUMERATION_PREFIX.length()))) {
							selectedEntry = currentEnumerationEntry; 							
						}
					}
					Assert.checkArgumentBeeingNotNull(selectedEntry);
					selectedEnumerationEntries.add(selectedEntry);					
				}
			}else {
				selectedEnumerationEntries = Collections.emptyList();
			}	
			
			targetValue = selectedEnumerationEntries;
		}else if (targetCockpitDataType instanceof DataTypeString) {
			if (sourceRepositoryDataType instanceof RDTUID) {
				RDTUID typedTargetDataType = (RDTUID) sourceRepositoryDataType;
				String typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = typedSourceValue;
			}else if (sourceRepositoryDataType instanceof RDTDisplayName) {
				RDTDisplayName typedTargetDataType = (RDTDisplayName) sourceRepositoryDataType;
				String typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = typedSourceValue;
			}else if (sourceRepositoryDataType instanceof RDTFreeString) {
				RDTFreeString typedTargetDataType = (RDTFreeString) sourceRepositoryDataType;
				String typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = typedSourceValue;
			}else if (sourceRepositoryDataType instanceof RDTFreeText) {
				RDTFreeText typedTargetDataType = (RDTFreeText) sourceRepositoryDataType;
				String typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				targetValue = typedSourceValue;
			}else {
				throw new UnsupportedOperationException();
			}					
		}else if (targetCockpitDataType instanceof DataTypeURL) {
			if (sourceRepositoryDataType instanceof RDTURL) {
				RDTURL typedTargetDataType = (RDTURL) sourceRepositoryDataType;
				URL typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				
				// A URL goes back as its external form text, and an unset URL becomes the empty
				// string.
				if (typedSourceValue != null) {
					targetValue = typedSourceValue.toExternalForm();
				}else {
					targetValue = ""; //$NON-NLS-1$
				}
			}else {
				throw new UnsupportedOperationException();
			}
		}else if(targetCockpitDataType instanceof DataTypeLanguage) {
			if (sourceRepositoryDataType instanceof RDTLocale) {
				RDTLocale typedTargetDataType = (RDTLocale) sourceRepositoryDataType;
				Locale typedSourceValue = typedTargetDataType.dataToValue(sourceRepositoryData);
				
				if (typedSourceValue != null) {
					// Only the language code is returned, so any country or variant in the stored
					// locale is dropped; this matches the language-only Locale built in the
					// forward conversion.
					targetValue = typedSourceValue.getLanguage();
				}else {
					targetValue = null;
				}
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (targetCockpitDataType instanceof DataTypeEOUser) {
			throw new UnsupportedOperationException(); 
		}else if (targetCockpitDataType instanceof AbstractDataTypeWithFile) {
			if (sourceRepositoryDataType instanceof RDTFile) {
				RDTFile typedTargetDataType = (RDTFile) sourceRepositoryDataType;
				
				IRepositoryFileID typedSourceValue = typedTargetDataType.dataToFileID(sourceRepositoryData);
				
				if (typedSourceValue != null) {
					// The repository file ID is turned back into a RepositoryFileID to get at the
					// cockpit FileID, and an unset file becomes the NO_FILE marker, the reverse of
					// the forward mapping.
					targetValue = RepositoryFileID.convertRepositoryFileID(typedSourceValue).getFileID();
				}else {
					targetValue = FileID.NO_FILE;
				}
			}else {
				throw new UnsupportedOperationException();
			}
		}else if (targetCockpitDataType instanceof DataTypeReportOutputTemplateType) {
			// The stored key comes back as is, without prefix stripping, matching the way the
			// forward conversion stored the report output type.
			RDTSingleChoice rdt = RDTSingleChoice.getInstance();
			String selectedEntryID = rdt.dataToValue(sourceRepositoryData); //one or null			
			targetValue = selectedEntryID;	
		} else {
			throw new UnsupportedOperationException();
		}
		
		return targetValue;
	}

	/**
	 * Mutable result holder for convertCockpitAttributeTypeDataTypeToRepositoryDataType; every
	 * path of that method that returns fills all three public fields, so callers can read them
	 * without null checks.
	 */
	public static class DataTypeIDWithParameters {
		public IRepositoryDataTypeID repositoryDataTypeID;
		public IRepositoryDataTypeParameters repositoryDataTypeParameters;
		public IFrontendDataTypeParameters frontendDataTypeParameters;
	}
}
