/*
 * Adapts an attribute owner for report generation: it reads properties by their human-readable ID
 * as HTML-encoded strings, string lists, Java objects, date milliseconds, report file snippets,
 * temporary files or Base64 lines, and it writes properties back. Most reads start from
 * getPropertyStatus. It classifies a property as missing, invisible, a file property with or
 * without a file, or a non-file property with or without a value, and the check methods turn
 * unsuitable statuses into ReportDataProviderException before any value is read. File reads go
 * through fetchFileProperty with a fetcher strategy, while toRecord flattens all custom properties
 * into a record. setProperty_Internal parses a string, requests permission through a transaction
 * controller and writes only when no problems come back.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.graphicsandfiles.FileInReportDescription;
import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.ICockpitData;
import com.velrevia.cockpit.docgen.provider.interfaces.IImageInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.docgen.provider.todo_release.IModificationResult;
import com.velrevia.cockpit.docgen.provider.utils.MultilineTextOutputHelper;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationMultiple;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.AbstractDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.ICOCKPITEclipseClientController;
import com.velrevia.lib.codec.Base64;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.lib.resource.FileResourceWithOverwrittenName;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.util.HTMLEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class AbstractAttributeOwnerDocGenProxy implements ICockpitData {

	/**
	 * Strategy used by fetchFileProperty, so one lookup path can yield different file
	 * representations for the same file attribute.
	 */
	private static interface IFileFetcher<T> {
		public T fetchFile(AbstractDataTypeWithFile attributeDataType, FileID attributeValue, IFrameProjectAgent projectAgent_);
	}

	/**
	 * Produces a FileInReportDescription from the helper, which getFileProperty then turns into a
	 * raw-report snippet.
	 */
	private class PostProcessingFileFetcher implements IFileFetcher<FileInReportDescription> {

		@Override
		public FileInReportDescription fetchFile(AbstractDataTypeWithFile attributeDataType, FileID attributeValue, IFrameProjectAgent projectAgent_) {
			return getGraphicsAndFilesHelper().createFileObject(attributeDataType, attributeValue, projectAgent_);
		}
	}

	/**
	 * Produces a java.io.File from the helper, whose name gets the given prefix; callers that only
	 * read the content delete this file afterwards.
	 */
	private class PreProcessingFileFetcher implements IFileFetcher<File> {

		private final String fileNamePrefix;

		private PreProcessingFileFetcher(final String fileNamePrefix) {
			this.fileNamePrefix = fileNamePrefix;
		}

		@Override
		public File fetchFile(AbstractDataTypeWithFile attributeDataType, FileID attributeValue, IFrameProjectAgent projectAgent_) {
			return getGraphicsAndFilesHelper().createPreProcessingFileObject(attributeDataType, attributeValue, projectAgent_, fileNamePrefix);
		}
	}

	private static final ILogger logger = Logger.getLogger(AbstractAttributeOwnerDocGenProxy.class);

	/**
	 * May be null, in which case the status methods report NO_PROPERTY and the date getter returns
	 * null.
	 */
	private final IAttributeOwner wrappedAttributeOwner;
	/**
	 * May be null; fetchFileProperty then returns null after its set-file check, so file getters
	 * yield "" or empty data.
	 */
	private final IGraphicsAndFilesHelper fileAttributeAndGraphicsProvider;
	private final IFrameProjectAgent projectAgent;
	private final Locale locale;

	/**
	 * Property status codes returned by getPropertyStatus; each code is distinct, and hasProperty
	 * and hasPropertyValue are defined by which codes they accept.
	 */
	private static final int FILE_PROPERTY_WITH_FILE_SET = 1;
	private static final int FILE_PROPERTY_WITH_NO_FILE_SET = 2;

	private static final int NON_FILE_PROPERTY_WITH_VALUE_SET = 4;
	private static final int NON_FILE_PROPERTY_WITH_NO_VALUE_SET = 5;

	private static final int NO_PROPERTY = 7;
	private static final int INVISIBLE_PROPERTY = 8;

	/**
	 * Separate status scale for getDateTimePropertyStatus; its values overlap the codes above but
	 * are only compared with each other, apart from NO_PROPERTY, which is also returned there.
	 */
	private static final int DATE_TIME_PROPERTY_WITH_VALUE_SET = 1;
	private static final int DATE_TIME_PROPERTY_WITH_NO_VALUE_SET = 2;
	private static final int NOT_A_DATE_TIME_PROPERTY = 3;
	private static final int DATE_TIME_PROPERTY_NOT_VISIBLE = 4;

	/**
	 * Passed as the separator when a multiple-choice enumeration value is parsed from a string, so
	 * "a,b" is split into two choices.
	 */
	private final static String REGEXP_FOR_MULTIPLECHOICE_SEPARATION = ",";

	public AbstractAttributeOwnerDocGenProxy(final IAttributeOwner attributeOwner, final IGraphicsAndFilesHelper fileAttributeProvider, final IFrameProjectAgent projectAgent, final Locale locale) {
		this.wrappedAttributeOwner = attributeOwner;
		this.fileAttributeAndGraphicsProvider = fileAttributeProvider;
		this.projectAgent = projectAgent;
		this.locale = locale;
	}

	protected final IAttributeOwner getWrappedAttributeOwner() {
		return this.wrappedAttributeOwner;
	}

	@Override
	public final String getProjectUniqueIdentifier() {
		return wrappedAttributeOwner.getProjectUID();
	}

	protected final Locale getLocale() {
		return this.locale;
	}

	@Override
	public List<String> getCommitVersions() {
		return null;
	}


	/**
	 * True for all four existing statuses, including a property whose attribute is unset or empty;
	 * only missing and invisible properties give false.
	 */
	public final boolean hasProperty(final String propertyID) {
		final int propertyStatus = getPropertyStatus(propertyID);
		if (propertyStatus == NO_PROPERTY || propertyStatus == INVISIBLE_PROPERTY) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True only when a file is attached or a non-file value passes isAttributeValueNotEmpty, so an
	 * empty string or an empty list counts as no value.
	 */
	public final boolean hasPropertyValue(final String propertyID) {
		final int propertyStatus = getPropertyStatus(propertyID);
		if (propertyStatus == FILE_PROPERTY_WITH_FILE_SET
				|| propertyStatus == NON_FILE_PROPERTY_WITH_VALUE_SET) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts file properties whether or not a file is attached; setFileProperty uses this, so a
	 * file can be set where none exists yet.
	 */
	private final boolean hasFilePropertyAvailable(final String propertyID) {
		if (getPropertyStatus(propertyID) == FILE_PROPERTY_WITH_FILE_SET || getPropertyStatus(propertyID) == FILE_PROPERTY_WITH_NO_FILE_SET) {
			return true;
		} else {
			return false;
		}
	}

	private final boolean hasFilePropertySet(final String propertyID) {
		if (getPropertyStatus(propertyID) == FILE_PROPERTY_WITH_FILE_SET) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Classifies a property in a fixed order: null owner or ID, unknown type, invisible type, then
	 * file versus non-file by data type ID. An ExInvalidAttributeType while reading the attribute
	 * downgrades the result to the "no value" status of that kind, while one during the type
	 * lookup gives NO_PROPERTY.
	 */
	private final int getPropertyStatus(final String propertyID) {
		if (wrappedAttributeOwner == null) {
			return NO_PROPERTY;
		}
		if (propertyID == null) {
			return NO_PROPERTY;
		}

		try {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);
			if (attributeType == null) {
				return NO_PROPERTY;
			}

			if (!ObjectTypeCategories.isUserDefinedAttributeTypeVisibleForItem(wrappedAttributeOwner, attributeType)) {
				return INVISIBLE_PROPERTY;
			}

			// The data type IDs "image" and "file" mark file attributes, whose value is a FileID;
			// FileID.NO_FILE means that no file is attached.
			if (attributeType.getDataType().getID().equals("image") || attributeType.getDataType().getID().equals("file")) {
				try {
					final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
					if (attribute != null) {
						if (!((FileID) attribute.getAttributeValue()).equals(FileID.NO_FILE)) {
							return FILE_PROPERTY_WITH_FILE_SET;
						} else {
							return FILE_PROPERTY_WITH_NO_FILE_SET;
						}
					} else {
						return FILE_PROPERTY_WITH_NO_FILE_SET;
					}
				} catch (final ExInvalidAttributeType e) {
					return FILE_PROPERTY_WITH_NO_FILE_SET;
				}
			} else {
				try {
					final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());

					// A missing attribute and an empty value are both treated as not set; for
					// example, an empty list value gives NON_FILE_PROPERTY_WITH_NO_VALUE_SET.
					if (attribute != null && isAttributeValueNotEmpty(attribute.getAttributeValue())) {
						return NON_FILE_PROPERTY_WITH_VALUE_SET;
					} else {
						return NON_FILE_PROPERTY_WITH_NO_VALUE_SET;
					}
				} catch (final ExInvalidAttributeType e) {
					return NON_FILE_PROPERTY_WITH_NO_VALUE_SET;
				}
			}
		} catch (final ExInvalidAttributeType e2) {
			return NO_PROPERTY;
		}
	}

	/**
	 * Returns the raw date value as a Long, or null for a null owner or ID, an unknown or non-date
	 * type, a missing attribute or a lookup exception. Unlike getDateTimePropertyStatus, the
	 * visibility check here applies only to user-defined types, so a built-in date type is read
	 * even if the visibility check would reject it.
	 */
	public final Long getDateTimeProperty_MilliSecondsSince_01_01_1970(final String propertyID) {
		if (wrappedAttributeOwner == null) {
			return null;
		}

		if (propertyID == null) {
			return null;
		}

		Long value = null;

		try {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);
			if (attributeType != null && (!attributeType.isUserDefined() || ObjectTypeCategories.isUserDefinedAttributeTypeVisibleForItem(wrappedAttributeOwner, attributeType))) {
				if (attributeType.getDataType().getID().equals("date")) {
					try {
						final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
						if (attribute != null) {
							// DataTypeDate converts the stored attribute value to milliseconds,
							// and it may yield null when no date is stored.
							value = DataTypeDate.getValueAsLong(attribute.getAttributeValue());
						}
					} catch (final ExInvalidAttributeType e) {
						value = null;
					}
				}
			}
		} catch (final ExInvalidAttributeType e2) {
			value = null;
		}

		return value;
	}

	/**
	 * True only when a visible date attribute holds a non-null millisecond value.
	 */
	public final boolean hasDateTimeProperty(final String propertyID) {
		if (getDateTimePropertyStatus(propertyID) == DATE_TIME_PROPERTY_WITH_VALUE_SET) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same step order as getPropertyStatus, but the branches end in the date-specific status
	 * scale: invisibility and non-date types have their own codes.
	 */
	private final int getDateTimePropertyStatus(final String propertyID) {
		if (wrappedAttributeOwner == null) {
			return NO_PROPERTY;
		}

		if (propertyID == null) {
			return NO_PROPERTY;
		}

		try {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);
			if (attributeType == null) {
				return NO_PROPERTY;
			}

			if (!ObjectTypeCategories.isUserDefinedAttributeTypeVisibleForItem(wrappedAttributeOwner, attributeType)) {
				return DATE_TIME_PROPERTY_NOT_VISIBLE;
			}

			if (!attributeType.getDataType().getID().equals("date")) {
				return NOT_A_DATE_TIME_PROPERTY;
			}

			try {
				final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
				if (attribute != null) {
					final Long value = DataTypeDate.getValueAsLong(attribute.getAttributeValue());
					if (value != null) {
						return DATE_TIME_PROPERTY_WITH_VALUE_SET;
					} else {
						return DATE_TIME_PROPERTY_WITH_NO_VALUE_SET;
					}
				} else {
					return DATE_TIME_PROPERTY_WITH_NO_VALUE_SET;
				}
			} catch (final ExInvalidAttributeType e) {
				return DATE_TIME_PROPERTY_WITH_NO_VALUE_SET;
			}
		} catch (final ExInvalidAttributeType e2) {
			return NO_PROPERTY;
		}
	}

	/**
	 * checkProperty throws for missing or invisible properties before any value is read. A file
	 * property yields the report snippet for its file, or "" when none is attached. Other values
	 * are rendered on one line with ", " between multiple values and the instance locale, then
	 * HTML-encoded.
	 */
	public final String getPropertyAsString(final String propertyID) {
		checkProperty(propertyID);
		final int propertyStatus = getPropertyStatus(propertyID);

		if (propertyStatus == FILE_PROPERTY_WITH_NO_FILE_SET) {
			return "";
		} else if (propertyStatus == FILE_PROPERTY_WITH_FILE_SET) {
			return getFileProperty(propertyID);
		} else if (propertyStatus != NON_FILE_PROPERTY_WITH_VALUE_SET && propertyStatus != NON_FILE_PROPERTY_WITH_NO_VALUE_SET) {
			return "";
		} else {
			// The type and attribute are looked up again here; the status only chose the branch.
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);
			final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
			if (attribute != null) {
				final IAttributeTypeDataType dataType = attributeType.getDataType();
				final Object o = attribute.getAttributeValue();
				if (o != null) {
					return HTMLEncoder.encode(dataType.getValueAsSingleLineString(o, attributeType.getValueRange(), ", ", locale));
				} else {
					return "";
				}
			} else {
				return "";
			}
		}
	}

	/**
	 * Gives null for file properties and for unset values; otherwise the data type produces a copy
	 * of the stored value using the type's value range, so callers do not receive the stored
	 * object itself.
	 */
	public final Object getPropertyAsJavaObject(final String propertyID) {
		checkProperty(propertyID);
		final int propertyStatus = getPropertyStatus(propertyID);

		if (propertyStatus == FILE_PROPERTY_WITH_NO_FILE_SET) {
			return null;
		} else if (propertyStatus == FILE_PROPERTY_WITH_FILE_SET) {
			return null;
		} else if (propertyStatus != NON_FILE_PROPERTY_WITH_VALUE_SET && propertyStatus != NON_FILE_PROPERTY_WITH_NO_VALUE_SET) {
			return null;
		} else {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);
			final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
			if (attribute != null) {
				final IAttributeTypeDataType dataType = attributeType.getDataType();
				final Object o = attribute.getAttributeValue();
				if (o != null) {
					return dataType.getCopy(o, attributeType.getValueRange());
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Same result as getPropertyAsStringList; the name differs but the return type is a list in
	 * both.
	 */
	public final List<String> getPropertyAsStringArray(final String propertyID) {
		return getPropertyAsStringList(propertyID);
	}

	/**
	 * Text values are split into lines, and multiple-choice enumerations yield one string per
	 * chosen value; both lists are HTML-encoded and normalised by MultilineTextOutputHelper. Other
	 * values become one HTML-encoded single-line entry, and an attached file becomes one snippet
	 * entry.
	 */
	public final List<String> getPropertyAsStringList(final String propertyID) {
		checkProperty(propertyID);
		final int propertyStatus = getPropertyStatus(propertyID);

		List<String> result;

		if (propertyStatus == FILE_PROPERTY_WITH_NO_FILE_SET) {
			result = Collections.emptyList();
		} else if (propertyStatus == FILE_PROPERTY_WITH_FILE_SET) {
			result = Collections.singletonList(getFileProperty(propertyID));
		} else if (propertyStatus != NON_FILE_PROPERTY_WITH_VALUE_SET && propertyStatus != NON_FILE_PROPERTY_WITH_NO_VALUE_SET) {
			result = Collections.emptyList();
		} else {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);
			final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
			final IAttributeTypeDataType dataType = attributeType.getDataType();
			final Object value = attribute != null ? attribute.getAttributeValue() : null;

			if (attributeType.getDataType() instanceof DataTypeText) {
				// The text data type renders the value as multi-line text, and a null value
				// (missing attribute) is passed through to it unchanged.
				final List<String> textList = StringUtil.splitTextLines(DataTypeText.getInstanceText().getValueAsMultiLineString(value));
				result = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(textList);

			} else if (attributeType.getDataType() instanceof DataTypeEnumerationMultiple) {
				final List<String> textList = ((DataTypeEnumerationMultiple) attributeType.getDataType()).getValueAsStrings(value, attributeType.getValueRange(), locale);
				result = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(textList);

			} else if (value != null) {
				final String stringValue = HTMLEncoder.encode(dataType.getValueAsSingleLineString(value, attributeType.getValueRange(), ", ", locale));

				if (stringValue != null) {
					result = Collections.singletonList(stringValue);
				} else {
					result = Collections.emptyList();
				}
			} else {
				result = Collections.emptyList();
			}
		}

		return result;
	}

	/**
	 * Delegates with width and height of 0.0, and the helper decides how those are applied to the
	 * snippet.
	 */
	public final String getFileProperty(final String propertyID) {
		return getFileProperty(propertyID, 0.0D, 0.0D);
	}

	/**
	 * fetchFileProperty throws ReportDataProviderException if the property has no file attached;
	 * "" results only when the fetch itself yields null, such as when the helper is null or the
	 * attribute is missing.
	 */
	public final String getFileProperty(final String propertyID, final double width_mm, final double height_mm) {

		String snippet = null;

		final FileInReportDescription fileInReportDescription = fetchFileProperty(propertyID, new PostProcessingFileFetcher());

		if (fileInReportDescription != null) {
			snippet = getGraphicsAndFilesHelper().getSnippetForFileInRawReportFormat(fileInReportDescription, width_mm, height_mm);
		} else {
			snippet = "";
		}

		return snippet;
	}

	public final String getFilePropertyAsFileName(final String propertyID) {
		return getFilePropertyAsFileName(propertyID, null);
	}

	/**
	 * Returns the absolute path, or "" for a null file.
	 */
	public static String getFileName(final File file) {
		String fileName;
		if (file != null) {
			fileName = file.getAbsolutePath();
		} else {
			fileName = "";
		}
		return fileName;
	}

	/**
	 * The temporary file created by the pre-processing fetcher is not deleted here, because the
	 * caller receives its path; the raw-data and image-info methods delete theirs after reading.
	 */
	public final String getFilePropertyAsFileName(final String propertyID, final String fileNamePrefix) {

		final File file = fetchFileProperty(propertyID, new PreProcessingFileFetcher(fileNamePrefix));
		final String fileName = getFileName(file);

		return fileName;
	}

	/**
	 * Reads the file bytes, decodes them with the given character encoding, splits the text into
	 * lines, then HTML-encodes and normalises them for report output.
	 */
	public final List<String> getFilePropertyAsStringList(final String propertyID, final String characterEncoding) {
		final List<String> fileContentAsStringListNONHTML = getFilePropertyAsRawStringList(propertyID, characterEncoding);
		final List<String> fileContent = convertFileContentIntoHTMLEncodedNormalisedMultilineTextOutput(fileContentAsStringListNONHTML);
		return fileContent;
	}

	public static final List<String> convertFileContentIntoHTMLEncodedNormalisedMultilineTextOutput(final List<String> fileContentAsStringListNONHTML) {
		final List<String> fileContent = MultilineTextOutputHelper.getHTMLEncodedNormalisedMultilineTextOutput(fileContentAsStringListNONHTML);
		return fileContent;
	}

	public final List<String> getFilePropertyAsRawStringList(final String propertyID, final String characterEncoding) {
		final byte[] byteBuffer = getFilePropertyAsRawData(propertyID);

		return convertFileContentIntoRawStringList(characterEncoding, byteBuffer);
	}

	/**
	 * An unknown encoding name gives an empty list instead of an exception.
	 */
	public static final List<String> convertFileContentIntoRawStringList(final String characterEncoding, final byte[] byteBuffer) {
		List<String> fileContentAsStringListNONHTML;
		try {
			final String fileContentAsString = new String(byteBuffer, characterEncoding);
			fileContentAsStringListNONHTML = StringUtil.splitTextLines(fileContentAsString);
		} catch (final UnsupportedEncodingException e) {
			fileContentAsStringListNONHTML = Collections.emptyList();
		}
		return fileContentAsStringListNONHTML;
	}

	/**
	 * Encodes the whole file as Base64; with breakLines the encoder inserts line breaks, and the
	 * string is then split at them into list entries.
	 */
	public final List<String> getFilePropertyAsBase64StringList(final String propertyID, final boolean breakLines) {

		final byte[] byteBuffer = getFilePropertyAsRawData(propertyID);

		final List<String> fileContentAsStringListBase64 = getBase64StringList(breakLines, byteBuffer);

		return fileContentAsStringListBase64;
	}

	/**
	 * Reads the image metadata from a temporary copy and deletes that copy afterwards; it returns
	 * null when the fetch yields no file.
	 */
	public IImageInfo readImageInfoOfFileProperty(final String propertyID) {
		final File file = fetchFileProperty(propertyID, new PreProcessingFileFetcher(null));

		IImageInfo imageInfo;
		if (file != null) {
			imageInfo = ReportFileHelper.readImageInfo(file);
			file.delete();
		} else {
			imageInfo = null;
		}
		return imageInfo;
	}

	public static final List<String> getBase64StringList(final boolean breakLines, final byte[] byteBuffer) {
		final String fileContentAsBase64String = new String(Base64.encodeBytes(byteBuffer, breakLines));

		final List<String> fileContentAsStringListBase64 = StringUtil.splitTextLines(fileContentAsBase64String);
		return fileContentAsStringListBase64;
	}

	/**
	 * Copies the file into a buffer sized from file.length() using one read call. The temporary
	 * file is deleted in the finally block whether or not reading succeeded, and an IOException is
	 * rethrown unchecked. The result is an empty array when the fetch yields null.
	 */
	public final byte[] getFilePropertyAsRawData(final String propertyID) {
		final File file = fetchFileProperty(propertyID, new PreProcessingFileFetcher(null));

		byte[] byteBuffer;
		if (file != null) {
			byteBuffer = new byte[(int) file.length()];

			try {
				final FileInputStream inputStream = new FileInputStream(file);
				try {
					inputStream.read(byteBuffer);
				} finally {
					inputStream.close();
				}
			} catch (final IOException e) {
				throw new RuntimeException(e);
			} finally {
				file.delete();
			}

		} else {
			byteBuffer = new byte[0];
		}
		return byteBuffer;
	}

	/**
	 * The check order matters: a property without an attached file throws before the null-helper
	 * shortcut applies. The data type is cast to AbstractDataTypeWithFile on the basis of the file
	 * status, which is set only for the "image" and "file" data type IDs.
	 */
	public final <T> T fetchFileProperty(final String propertyID, final IFileFetcher<T> fileFetcher) {
		checkFilePropertySet(propertyID);

		if (fileAttributeAndGraphicsProvider == null) {
			return null;
		}

		final int propertyStatus = getPropertyStatus(propertyID);

		if (propertyStatus == FILE_PROPERTY_WITH_FILE_SET) {

			try {
				final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);

				final AbstractDataTypeWithFile fileDataType = (AbstractDataTypeWithFile) attributeType.getDataType();

				try {
					final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
					if (attribute != null) {

						final FileID attributeFileID = (FileID) attribute.getAttributeValue();
						// The project agent passed to the fetcher comes from ProjectMgr by the
						// owner's project UID, not from the projectAgent field.
						final ProjectAgent projectAgent_ = ProjectMgr.getProjectMgr().getProjectAgent(wrappedAttributeOwner.getProjectUID());

						final T file = fileFetcher.fetchFile(fileDataType, attributeFileID, projectAgent_);
						return file;
					} else {
						return null;
					}
				} catch (final ExInvalidAttributeType e) {
					return null;
				}

			} catch (final ExInvalidAttributeType e2) {
				return null;
			}

		} else {
			return null;
		}
	}

	protected final IGraphicsAndFilesHelper getGraphicsAndFilesHelper() {
		return fileAttributeAndGraphicsProvider;
	}

	/**
	 * Treats null, "", an empty List and FileID.NO_FILE as empty; any other value, including a
	 * zero number, counts as set.
	 */
	protected final static boolean isAttributeValueNotEmpty(final Object value) {
		if (value == null) {
			return false;
		} else if (value instanceof String && ((String) value).length() == 0) {
			return false;
		} else if (value instanceof java.util.List && ((java.util.List<?>) value).size() == 0) {
			return false;
		} else if (value instanceof FileID && ((FileID) value).equals(FileID.NO_FILE)) {
			return false;
		}
		return true;
	}

	/**
	 * checkProperty runs first, so an unknown or invisible ID throws instead of reaching the catch
	 * block. The catch block logs the error and returns a localized text that wraps the ID.
	 */
	@Deprecated
	public final String getDisplaynameOfProperty(final String propertyTypeID) {
		checkProperty(propertyTypeID);
		try {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyTypeID);
			return HTMLEncoder.encode(attributeType.getDisplayName());
		} catch (final ExInvalidAttributeType e) {
			logger.error("Property of type " + propertyTypeID + " does not exist!");
			return Messages.getString("AbstractCockpitDataWrapper.unknown_property1") + propertyTypeID + Messages.getString("AbstractCockpitDataWrapper.unknown_property2");      //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Deprecated
	public final String getDatatypeIDOfProperty(final String propertyTypeID) {
		checkProperty(propertyTypeID);
		try {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyTypeID);
			return HTMLEncoder.encode(attributeType.getDataType().getID());
		} catch (final ExInvalidAttributeType e) {
			logger.error("Property of type " + propertyTypeID + " does not exist!");
			return Messages.getString("AbstractCockpitDataWrapper.unknown_property1") + propertyTypeID + Messages.getString("AbstractCockpitDataWrapper.unknown_property2");      //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Deprecated
	public final String getDatatypeDisplaynameOfProperty(final String propertyTypeID) {
		checkProperty(propertyTypeID);
		try {
			final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyTypeID);
			return HTMLEncoder.encode(attributeType.getDataType().getDisplayName(locale));
		} catch (final ExInvalidAttributeType e) {
			logger.error("Property of type " + propertyTypeID + " does not exist!");
			return Messages.getString("AbstractCockpitDataWrapper.unknown_property1") + propertyTypeID + Messages.getString("AbstractCockpitDataWrapper.unknown_property2");      //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Resolves the attribute type from the first element, so all elements are expected to be
	 * proxies sharing that type. The values are then compared with the data type's comparator for
	 * its value range, and an unknown ID returns silently with the array left unchanged.
	 */
	public static void sortArray(final Object[] theArray, final String propertyTypeID) {
		if (theArray.length == 0) {
			return;
		}

		final IAttributeType attributeType;
		try {
			final AbstractAttributeOwnerDocGenProxy wrapper = (AbstractAttributeOwnerDocGenProxy) (theArray[0]);
			attributeType = wrapper.wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyTypeID);
		} catch (final ExInvalidAttributeType ex) {
			return;
		}

		final IAttributeTypeID attributeTypeID = attributeType.getAttributeTypeID();
		final Comparator<Object> attributeTypeComparator = attributeType.getDataType().getComparator(attributeType.getValueRange());

		Arrays.sort(theArray, new Comparator<Object>() {

			@Override
			public int compare(final Object arg0, final Object arg1) {
				// Pairs where either element is not a proxy compare as equal, so their relative
				// order is left to the sort.
				if (arg0 instanceof AbstractAttributeOwnerDocGenProxy && arg1 instanceof AbstractAttributeOwnerDocGenProxy) {

					return attributeTypeComparator.compare(((AbstractAttributeOwnerDocGenProxy) arg0).wrappedAttributeOwner.getAttribute(attributeTypeID).getAttributeValue(), ((AbstractAttributeOwnerDocGenProxy) arg1).wrappedAttributeOwner.getAttribute(attributeTypeID).getAttributeValue());
				} else {
					return 0;
				}
			}

		});
	}

	/**
	 * Same ordering as sortArray for lists; an empty list returns at once, and an unknown property
	 * ID logs a warning and leaves the list unsorted.
	 */
	public static void sortList(final List theList, final String propertyTypeID) {
		if (theList.size() == 0) {
			return;
		}

		final IAttributeType attributeType;
		try {
			final AbstractAttributeOwnerDocGenProxy wrapper = (AbstractAttributeOwnerDocGenProxy) theList.get(0);
			attributeType = wrapper.wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyTypeID);
		} catch (final ExInvalidAttributeType ex) {
			logger.warn("Property type " + propertyTypeID + " is not defined.");
			return;
		}

		final IAttributeTypeID attributeTypeID = attributeType.getAttributeTypeID();
		final Comparator<Object> attributeTypeComparator = attributeType.getDataType().getComparator(attributeType.getValueRange());

		Collections.sort(theList, new Comparator<Object>() {

			@Override
			public int compare(final Object arg0, final Object arg1) {
				if (arg0 instanceof AbstractAttributeOwnerDocGenProxy && arg1 instanceof AbstractAttributeOwnerDocGenProxy) {
					return attributeTypeComparator.compare(((AbstractAttributeOwnerDocGenProxy) arg0).wrappedAttributeOwner.getAttribute(attributeTypeID).getAttributeValue(), ((AbstractAttributeOwnerDocGenProxy) arg1).wrappedAttributeOwner.getAttribute(attributeTypeID).getAttributeValue());
				} else {
					return 0;
				}
			}

		});
	}

	/**
	 * Throws ReportDataProviderException with the quoted ID for missing or invisible properties;
	 * an existing property without a value passes.
	 */
	protected final void checkProperty(final String propertyTypeID) {
		if (!hasProperty(propertyTypeID)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.PropertyDoesNotExist1") + " \"" + propertyTypeID + "\" " + Messages.getString("ErrorMessage.PropertyDoesNotExist2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Passes only when a file is attached; it guards all reads through fetchFileProperty.
	 */
	private final void checkFilePropertySet(final String propertyTypeID) {
		if (!hasFilePropertySet(propertyTypeID)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.FilePropertyDoesNotExist1") + " \"" + propertyTypeID + "\" " + Messages.getString("ErrorMessage.FilePropertyDoesNotExist2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Passes for file properties with or without an attached file, which allows the first upload.
	 */
	private final void checkFilePropertyAvailable(final String propertyTypeID) {
		if (!hasFilePropertyAvailable(propertyTypeID)) {
			throw new ReportDataProviderException(Messages.getString("ErrorMessage.FilePropertyDoesNotExist1") + " \"" + propertyTypeID + "\" " + Messages.getString("ErrorMessage.FilePropertyDoesNotExist2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Returns the category's human-readable ID, or null both for the default category (no category
	 * ID) and for an ID that the categories manager cannot resolve, which is also logged.
	 */
	public final String getCategoryID() {
		final ObjectTypeCategoryID categoryID = wrappedAttributeOwner.getCategoryID();
		if (categoryID != null) {
			final ObjectTypeCategory category = projectAgent.getObjectTypeCategoriesManager().getCategory(categoryID);
			if (category != null) {
				return category.getHumanReadableID();
			} else {
				logger.error("Cannot find object type category (id=" + categoryID.getUID() + ")" + " specified for custom property (id=" + wrappedAttributeOwner.getUID() + ")");
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Unlike getCategoryID, the default category yields its label rather than null; an unresolved
	 * ID is logged and gives null.
	 */
	public final String getCategoryLabel() {
		final ObjectTypeCategoryID categoryID = wrappedAttributeOwner.getCategoryID();
		if (categoryID != null) {
			final ObjectTypeCategory category = projectAgent.getObjectTypeCategoriesManager().getCategory(categoryID);
			if (category != null) {
				return HTMLEncoder.encode(category.getDisplayName());
			} else {
				logger.error("Cannot find object type category (id=" + categoryID.getUID() + ")" + " specified for custom property (id=" + wrappedAttributeOwner.getUID() + ")");
				return null;
			}
		} else {
			return HTMLEncoder.encode(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY);
		}
	}

	/**
	 * An owner without a category ID belongs to the default category.
	 */
	public final boolean hasDefaultCategory() {
		if (wrappedAttributeOwner.getCategoryID() == null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final IRecord toRecord() {
		final Set<String> keyWhiteList = null;
		return toRecord(keyWhiteList);
	}

	@Override
	public IRecord toRecord(final Set<String> keyWhiteList) {
		// The record receives the same helper, locale and proxy, plus the whitelist, so it can
		// filter keys itself.
		final IRecord record = new Record(fileAttributeAndGraphicsProvider, locale, this, keyWhiteList);

		// The category is written under "categoryID" unless a whitelist excludes that key; the
		// value is null for the default category.
		boolean addDefaultCategory = keyWhiteList==null || keyWhiteList.contains("categoryID");
		if (addDefaultCategory) {
			String category = getCategoryID();
			record.set("categoryID", category);
		}

		String typeID = getTypeID();
		// Only the custom property IDs defined for this object type are exported, and properties
		// without a value are skipped.
		Collection<String> customPropertyIdsForObjectType = DataModelProvider.getCustomPropertyIdsForObjectType(projectAgent, typeID);

		for (String propertyID : customPropertyIdsForObjectType) {

			final boolean addCustomProperty = keyWhiteList==null || keyWhiteList.contains(propertyID);

			if (addCustomProperty) {
				if (hasPropertyValue(propertyID)) {
					final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyID);
					final IAttributeTypeDataType dataType = attributeType.getDataType();
					List<String> values = null;
					// For a property "logo" holding a file, the record gets
					// "logo._originalfileName" with the stored file name and "logo" with the
					// Base64 lines of the content.
					if ("file".equals(dataType.getID()) || "image".equals(dataType.getID())) {
						boolean breakLines = true;
						final IAttribute attribute = wrappedAttributeOwner.getAttribute(attributeType.getAttributeTypeID());
						final FileID attributeFileID = (FileID) attribute.getAttributeValue();
						if (attributeFileID != null && !FileID.NO_FILE.equals(attributeFileID)) {
							// add base64-encoded content of property as a
							// multi-value property
							FileMetaInformationItem metaInformation = projectAgent.getFilesManager().getFileMetaInformation(attributeFileID);

							String originalFileName = metaInformation.getOriginalFileName();
							String fileNameKey = propertyID + "._originalfileName";
							record.set(fileNameKey, originalFileName);
							values = getFilePropertyAsBase64StringList(propertyID, breakLines);
						}

					} else if ("date".equals(dataType.getID())) {
						final Long longValue = getDateTimeProperty_MilliSecondsSince_01_01_1970(propertyID);
						// A date becomes its millisecond count as a decimal string, and the
						// property ID is added under "_dateProperty" so consumers can tell it is a
						// date.
						values = (longValue == null) ? Collections.emptyList() : Collections.singletonList(longValue.toString());
						record.add("_dateProperty", propertyID);
					} else {
						// Multiple-choice enumerations are listed under "_commaSeparatedProperty",
						// and their values go in one per entry.
						if (DataTypeEnumerationMultiple.class.isAssignableFrom(dataType.getClass())) {
							record.add("_commaSeparatedProperty", propertyID);
						}
						values = getPropertyAsStringList(propertyID);
					}

					record.addAll(propertyID, values);
				}
			}
		}

		return record;
	}

	/**
	 * Uses the same string as both the value and the original file name, so a file property set
	 * this way keeps its trimmed path as its stored name.
	 */
	public final Collection<IModificationResult> setProperty(final String propertyTypeID, final String newValueAsString) throws JvmExternalResourceInteractionException {
		checkProperty(propertyTypeID);

		return setProperty_Internal(propertyTypeID, newValueAsString, newValueAsString);
	}

	/**
	 * Reads the file at fileNameOfFileToBeRead and stores it under fileNameOfProperty; a blank or
	 * null path clears the file instead.
	 */
	public final Collection<IModificationResult> setFileProperty(final String propertyTypeID, final String fileNameOfFileToBeRead, final String fileNameOfProperty) throws JvmExternalResourceInteractionException {
		checkFilePropertyAvailable(propertyTypeID);

		return setProperty_Internal(propertyTypeID, fileNameOfFileToBeRead, fileNameOfProperty);
	}

	/**
	 * Parses the new value, requests modification permission through a
	 * LocksAndPermissionsTransactionController, runs it, and writes the attribute only when no
	 * modification problems come back. The problems are returned as results, so an empty
	 * collection means that the write happened.
	 */
	protected final Collection<IModificationResult> setProperty_Internal(final String propertyTypeID, final String newValueAsString, final String originalFileName) throws JvmExternalResourceInteractionException {
		checkProperty(propertyTypeID);

		final IAttributeType attributeType = wrappedAttributeOwner.getAttributeTypeByHumanreadableID(propertyTypeID);
		final IAttributeTypeID attributeTypeID = attributeType.getAttributeTypeID();
		final IAttributeTypeDataType dataType = attributeType.getDataType();
		final String dataTypeID = dataType.getID();
		final IValueRange valueRange = attributeType.getValueRange();

		final IAttribute oldAttribute = wrappedAttributeOwner.getAttribute(attributeTypeID);

		final String separator;
		// Only multiple-choice enumerations get a separator; other data types parse the whole
		// string as one value.
		if (DataTypeEnumerationMultiple.class.isAssignableFrom(dataType.getClass())) {
			separator = REGEXP_FOR_MULTIPLECHOICE_SEPARATION;
		} else {
			separator = null;
		}

		final Object newValue;
		// File values are not parsed: the file is loaded into the files manager's temporary
		// storage, and the FileID returned becomes the new value.
		if ("file".equals(dataTypeID) || "image".equals(dataTypeID)) {

			String fileName = getTrimmedFilename(newValueAsString);
			if (fileName != null) {
				final File file = new File(fileName);

				String trimmedOriginalFileName = getTrimmedFilename(originalFileName);
				final IStreamResource resource;
				if (trimmedOriginalFileName == null) {
					// Without a usable original name the resource keeps the file's own name;
					// otherwise the trimmed original name overrides it.
					resource = new FileResource(file);
				} else {
					resource = new FileResourceWithOverwrittenName(file, trimmedOriginalFileName);
				}

				newValue = loadFileIntoTemporaryStorage(resource);
			} else {
				// A null or blank path stores FileID.NO_FILE, which removes an attached file.
				newValue = FileID.NO_FILE;
			}

		} else {
			newValue = dataType.getAttributeValueFromString(newValueAsString, valueRange, separator);
		}

		final LocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);

		final Collection<IAttribute> newAttributes = new ArrayList<IAttribute>();

		final IAttribute newAttribute = new Attribute(attributeTypeID, newValue);
		newAttributes.add(newAttribute);

		// The owner must support one of the two write interfaces; anything else fails with
		// IllegalArgumentException naming its class, before any permission is requested.
		if (wrappedAttributeOwner instanceof IAttributeOwnerRW) {
			final IAttributeOwnerRW attributeOwnerRW = (IAttributeOwnerRW) wrappedAttributeOwner;

			attributeOwnerRW.requestAttributeModificationPermission(newAttribute, transactionController);
		} else if (wrappedAttributeOwner instanceof IAttributeModificationManager) {
			final IAttributeModificationManager attributeModificationManager = (IAttributeModificationManager) wrappedAttributeOwner;

			attributeModificationManager.requestAttributeModificationPermission(newAttribute, transactionController);
		} else {
			throw new IllegalArgumentException(wrappedAttributeOwner.getClass().getSimpleName());
		}

		// Execution must happen before the write loop: permissions and locks are gathered through
		// the controller first.
		final Collection<IModificationProblem> modificationProblems = transactionController.execute();

		if (modificationProblems.isEmpty()) {
			for (final IAttribute newAttribute1 : newAttributes) {
				try {
					if (wrappedAttributeOwner instanceof IAttributeOwnerRW) {
						final IAttributeOwnerRW attributeOwnerRW = (IAttributeOwnerRW) wrappedAttributeOwner;

						attributeOwnerRW.setAttribute(newAttribute1);
					} else if (wrappedAttributeOwner instanceof IAttributeModificationManager) {
						final IAttributeModificationManager attributeModificationManager = (IAttributeModificationManager) wrappedAttributeOwner;
						// The modification manager receives the old attribute read before the
						// change, along with the new one.
						attributeModificationManager.modifyAttribute(newAttribute1, oldAttribute);
					} else {
						throw new IllegalArgumentException(wrappedAttributeOwner.getClass().getSimpleName());
					}
				} catch (final EXNoPermission e) {
					throw new RuntimeException(e);
				} catch (final EXNoLock e) {
					throw new RuntimeException(e);
				}
			}
		}

		final Collection<IModificationResult> modificationResults = convertModificationResults(modificationProblems);

		return modificationResults;
	}

	/**
	 * Returns the trimmed name, or null for null or whitespace-only input; for example, "  a.png "
	 * gives "a.png" and "   " gives null.
	 */
	private static final String getTrimmedFilename(String untrimmedFileName) {
		String fileName;
		if (untrimmedFileName != null) {
			final String trimmedFileName = untrimmedFileName.trim();
			if (trimmedFileName.length() > 0) {
				fileName = trimmedFileName;
			} else {
				fileName = null;
			}
		} else {
			fileName = null;
		}
		return fileName;
	}

	private final FileID loadFileIntoTemporaryStorage(final IStreamResource file) throws JvmExternalResourceInteractionException {
		return projectAgent.getFilesManager().loadFileIntoTemporaryStorage(file);
	}

	/**
	 * Returns null for a null input list. Otherwise the owners whose category ID has the UID
	 * categoryID (or, for null, that have none) are returned in their original order.
	 */
	public final static <T extends IAttributeOwner> List<T> filterByCategoryID(final List<? extends T> toFilter, final String categoryID) {
		if (toFilter == null) {
			return null;
		}

		// Converts the string UID once, before the loop; a null categoryID stays null.
		final ObjectTypeCategoryID objectTypeCategoryID = categoryID != null ? ObjectTypeCategoryID.getObjectTypeCategoryID(categoryID) : null;
		final List<T> filtered = new ArrayList<T>(toFilter.size());
		for (final T customPropertyAccess : toFilter) {
			if (Equals.equals(customPropertyAccess.getCategoryID(), objectTypeCategoryID)) {
				filtered.add(customPropertyAccess);
			}
		}
		return filtered;
	}

	/**
	 * Wraps each problem in a ModificationResult and keeps the order in which the collection
	 * iterates.
	 */
	private static final Collection<IModificationResult> convertModificationResults(final Collection<IModificationProblem> modificationProblems) {
		final Collection<IModificationResult> modificationResults = new ArrayList<IModificationResult>(modificationProblems.size());
		for (final IModificationProblem modificationProblem : modificationProblems) {
			modificationResults.add(new ModificationResult(modificationProblem));
		}
		return modificationResults;
	}

	/**
	 * Uses the UID of the project agent passed to the constructor, whereas
	 * getProjectUniqueIdentifier asks the wrapped owner.
	 */
	protected final String getProjectUIDForLink() {
		return projectAgent.getProjectUID();
	}

	@Deprecated
	public final String getLinkForOpen() {
		return getLinkForShow();
	}

	@Override
	public final String getLinkForShow() {

		return HTMLEncoder.encode(
				ICOCKPITEclipseClientController.INSTANCE.getLinkForShow(
						wrappedAttributeOwner,
						Collections.emptyMap(),
						getGraphicsAndFilesHelper().getTinyizeContext()
				).toString()
		);
	}
}
