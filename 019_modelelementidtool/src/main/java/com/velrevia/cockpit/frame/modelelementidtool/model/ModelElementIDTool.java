/*
 * Numbers the project's unique elements with IDs made of a type prefix and a zero-padded counter.
 * It also clears the ID of elements flagged as disabled, reports ID values used more than once,
 * and rewrites a combined "ID name" attribute. The constructor scans every unique element in the
 * project through add(), sorting each into shared sets and maps and recording the highest number
 * seen per prefix. process() then runs four steps inside one model transaction, and each writing
 * step only touches elements whose UID was passed to the constructor. Every outcome, success notes
 * included, comes back as a collection of modification problems.
 */
package com.velrevia.cockpit.frame.modelelementidtool.model;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.frame.modelelementidtool.ui.Messages;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("restriction")
public class ModelElementIDTool {

	private final static ILogger LOGGER = Logger.getLogger(ModelElementIDTool.class);

	/**
	 * Zero template whose length sets the minimum number of digits; idNumberPart pads shorter
	 * numbers with it.
	 */
	private final static String ID_FORMAT = "0000";

	private final IFrameProjectAgent projectAgent;

	private final IAttributeType idDisablerAttributeType;
	private final IAttributeType idAttributeType;
	private final IAttributeType combinedNameAttributeType;

	/**
	 * Keeps the user-defined attribute types of unique elements whose data type has the same ID as
	 * the boolean data type, matching isEnabled, which reads the disabler value as a Boolean.
	 */
	public static Collection<IAttributeType> getIDDisablerAttributeTypes(IFrameProjectAgent projectAgent) {
		Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		for (IAttributeType attributeType : projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes("com.velrevia.cockpit.uniqueelement")) {
			if (attributeType.getDataType().getID().equals(DataTypeBoolean.getSingleInstance().getID())) {
				attributeTypes.add(attributeType);
			}
		}
		return attributeTypes;
	}

	/**
	 * Filters by comparing the data type's ID with the literal "string", unlike
	 * getCombinedNameAttributeTypes, which tests whether the data type is a DataTypeString
	 * instance.
	 */
	public static Collection<IAttributeType> getIDAttributeTypes(IFrameProjectAgent projectAgent) {
		Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		for (IAttributeType attributeType : projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes("com.velrevia.cockpit.uniqueelement")) {
			if (attributeType.getDataType().getID().equals("string")) {
				attributeTypes.add(attributeType);
			}
		}
		return attributeTypes;
	}

	/**
	 * Keeps attribute types whose data type is a DataTypeString instance, which is what the
	 * constructor's assertion requires for the combined-name type.
	 */
	public static Collection<IAttributeType> getCombinedNameAttributeTypes(IFrameProjectAgent projectAgent) {
		Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		for (IAttributeType attributeType : projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes("com.velrevia.cockpit.uniqueelement")) {
			if (attributeType.getDataType() instanceof DataTypeString) {
				attributeTypes.add(attributeType);
			}
		}
		return attributeTypes;
	}

	/**
	 * UIDs of the elements passed to the constructor; only these are written to, while the
	 * collections below describe every unique element in the project.
	 */
	private final Set<String> uniqueElementUIDsToProcess = new HashSet<String>();

	/**
	 * Elements whose disabler flag is set but which still carry a non-empty ID; releaseIDs clears
	 * those among the UIDs to process.
	 */
	private final Set<IUniqueElement> notEnabledUniqueElementsWithIDs = new HashSet<IUniqueElement>();

	/**
	 * Enabled elements with a missing or blank ID, numbered by allocateIDs.
	 */
	private final Set<IUniqueElement> uniqueElementsWithNoID = new HashSet<IUniqueElement>();

	/**
	 * An ID value lives in at most one of these two maps: the first element seen with it goes into
	 * uniqueIDs2ModelElement, and when a second one appears the entry moves to
	 * duplicateIDs2ModelElements holding both elements.
	 */
	private final Map<String, IUniqueElement> uniqueIDs2ModelElement = new HashMap<String, IUniqueElement>();
	private final Map<String, Collection<IUniqueElement>> duplicateIDs2ModelElements = new HashMap<String, Collection<IUniqueElement>>();

	/**
	 * Highest numeric suffix seen or allocated per prefix; element types that share a prefix
	 * string share one counter.
	 */
	private final Map<String, Integer> idPrefix2highestID = new HashMap<String, Integer>();

	/**
	 * The assertions only check that the ID and combined-name types hold strings; the disabler
	 * type is not checked here.
	 */
	public ModelElementIDTool(IFrameProjectAgent projectAgent, IAttributeType idDisablerAttributeType, IAttributeType idAttributeType, IAttributeType combinedNameAttributeType, Collection<IUniqueElement> uniqueElements) {
		super();
		this.projectAgent = projectAgent;
		this.idDisablerAttributeType = idDisablerAttributeType;
		this.idAttributeType = idAttributeType;
		this.combinedNameAttributeType = combinedNameAttributeType;
		assert idAttributeType.getDataType() instanceof DataTypeString;
		assert combinedNameAttributeType.getDataType() instanceof DataTypeString;

		for (IUniqueElement uniqueElement : uniqueElements) {
			uniqueElementUIDsToProcess.add(uniqueElement.getUID());
		}

		// Scans the whole project, not only uniqueElements, so duplicate detection and the highest
		// numbers include elements outside the processed set, and new IDs follow on from theirs.
		for (IUniqueElement uniqueElement : projectAgent.getFrameUniqueElementMgr().getUniqueElements()) {
			add(uniqueElement);
		}

	}

	/**
	 * Classifies one element by its trimmed ID and its disabler flag. An enabled element with no
	 * ID is queued for allocation, and one with an ID raises its prefix's highest number and is
	 * recorded as unique or duplicate. A disabled element is kept only when it still has an ID.
	 */
	private void add(IUniqueElement uniqueElement) {
		String currentId = getID(uniqueElement);

		if (isEnabled(uniqueElement)) {
			String idPrefix = getIDPrefix(uniqueElement);
			// With prefix "REQ", "REQ0012" parses to 12, while "X-7" gives -1 and "REQx" gives 0,
			// so IDs with a foreign prefix or a non-numeric suffix never raise the stored highest
			// number.
			int currentIdInt = parseID(idPrefix, currentId);

			if (currentId == null || currentId.length() <= 0) {
				uniqueElementsWithNoID.add(uniqueElement);
			} else {
				int highestIdInt = Math.max(getHighestIdInt(idPrefix), currentIdInt);
				idPrefix2highestID.put(idPrefix, highestIdInt);
				// Duplicates are keyed on the whole ID string, independent of the prefix and the
				// parsed number.
				Collection<IUniqueElement> duplicateElements = duplicateIDs2ModelElements.get(currentId);
				if (duplicateElements == null) {
					// A second element with the same ID removes the first from the unique map and
					// both start a duplicate list; a third or later one is appended to that list.
					IUniqueElement duplicateElement = uniqueIDs2ModelElement.remove(currentId);
					if (duplicateElement == null) {
						uniqueIDs2ModelElement.put(currentId, uniqueElement);
					} else {
						duplicateElements = new ArrayList<IUniqueElement>();
						duplicateElements.add(duplicateElement);
						duplicateElements.add(uniqueElement);
						duplicateIDs2ModelElements.put(currentId, duplicateElements);
					}
				} else {
					duplicateElements.add(uniqueElement);
				}
			}
		} else {
			if (currentId != null && currentId.length() > 0) {
				notEnabledUniqueElementsWithIDs.add(uniqueElement);
			}
		}

	}

	/**
	 * The steps run in this order inside one transaction. Duplicates are reported with names as
	 * they were before any change, then IDs are released and allocated, and only then are combined
	 * names recomputed so they show the new IDs.
	 */
	public Collection<IModificationProblem> process() {
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();

		projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {

			@Override
			public void run() {
				problems.addAll(detectDuplicateIDs());
				problems.addAll(releaseIDs());
				problems.addAll(allocateIDs());
				problems.addAll(updateCombinedName());
			}
		});

		// When no step reported anything, a single "nothing done" message is added, so the
		// returned collection is never empty.
		if (problems.isEmpty()) {
			problems.add(new ModificationProblem(Messages.getString("NothingDoneCause"), Messages.getString("NothingDoneConsequence"), 4));
		}

		return problems;
	}

	/**
	 * Builds one message per duplicated ID, listing each affected element's quoted combined name
	 * separated by commas, e.g. "REQ0003 A", "REQ0003 B". Nothing is changed.
	 */
	private Collection<IModificationProblem> detectDuplicateIDs() {
		Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		for (Collection<IUniqueElement> modelElementsWithSameID : duplicateIDs2ModelElements.values()) {
			StringBuffer warningMessage = new StringBuffer();

			for (IUniqueElement uniqueElement : modelElementsWithSameID) {
				if (warningMessage.length() > 0) {
					warningMessage.append(", ");
				}
				warningMessage.append('"');
				warningMessage.append(calculateCombinedName(uniqueElement));
				warningMessage.append('"');
			}

			problems.add(new ModificationProblem(Messages.getString("DuplicateIDCause"), NLS.bind(Messages.getString("DuplicateIDConsequence"), warningMessage.toString()),
					3));
		}
		return problems;

	}

	/**
	 * Writes an empty ID to each disabled element that still holds one, provided its UID is among
	 * those to process.
	 */
	private Collection<IModificationProblem> releaseIDs() {
		Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		StringBuffer successMessage = new StringBuffer();

		for (IUniqueElement uniqueElement : notEnabledUniqueElementsWithIDs) {
			if (uniqueElementUIDsToProcess.contains(uniqueElement.getUID())) {

				IUniqueElementRW uniqueElementRW = (IUniqueElementRW) uniqueElement;
				String id = "";
				IAttribute idAttribute = new Attribute(idAttributeType.getAttributeTypeID(), id);

				// Each element gets its own controller: permissions and locks are requested for
				// the new attribute value, execute() returns the problems found, and only an empty
				// result allows setAttribute.
				ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
				uniqueElementRW.requestAttributeModificationPermission(idAttribute, transactionController);
				Collection<IModificationProblem> currentProblems = transactionController.execute();
				if (currentProblems.isEmpty()) {
					try {
						uniqueElementRW.setAttribute(idAttribute);

						if (successMessage.length() > 0) {
							successMessage.append(", ");
						}
						successMessage.append('"');
						// Computed after the ID was cleared, so the message lists the element by
						// its name alone.
						successMessage.append(calculateCombinedName(uniqueElement));
						successMessage.append('"');

					} catch (ExInvalidAttributeType e) {
						LOGGER.error("Unexpected error while releasing unique element id.", e);
					} catch (ExInvalidDataType e) {
						LOGGER.error("Unexpected error while releasing unique element id.", e);
					} catch (EXNoPermission e) {
						LOGGER.error("Unexpected error while releasing unique element id.", e);
					} catch (EXNoLock e) {
						LOGGER.error("Unexpected error while releasing unique element id.", e);
					}
				} else {
					problems.addAll(currentProblems);
				}

			}
		}

		if (successMessage.length() > 0) {
			problems.add(new ModificationProblem(Messages.getString("IDReleasedCause"), NLS.bind(Messages.getString("IDReleasedConsequence"), successMessage.toString()), 4));
		}

		return problems;
	}

	/**
	 * Gives each enabled, ID-less element among the UIDs to process the next number for its type's
	 * prefix. The set is a HashSet, so which element gets which number follows no defined order.
	 */
	private Collection<IModificationProblem> allocateIDs() {
		Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		StringBuffer successMessage = new StringBuffer();

		for (IUniqueElement uniqueElement : uniqueElementsWithNoID) {
			if (uniqueElementUIDsToProcess.contains(uniqueElement.getUID())) {
				IUniqueElementRW uniqueElementRW = (IUniqueElementRW) uniqueElement;
				String idPrefix = getIDPrefix(uniqueElement);
				int highestIdInt = getHighestIdInt(idPrefix);
				// Example: with 12 stored for "REQ", the element gets "REQ0013", and after a
				// successful write the counter becomes 13, so the next "REQ" element gets
				// "REQ0014".
				int idInt = highestIdInt + 1;
				String id = calculateID(idPrefix, idInt);
				IAttribute idAttribute = new Attribute(idAttributeType.getAttributeTypeID(), id);

				ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
				uniqueElementRW.requestAttributeModificationPermission(idAttribute, transactionController);
				Collection<IModificationProblem> currentProblems = transactionController.execute();
				if (currentProblems.isEmpty()) {
					try {
						uniqueElementRW.setAttribute(idAttribute);
						// Updated only after a successful write; if permission is refused the
						// number is not consumed, and the next element with that prefix gets it.
						idPrefix2highestID.put(idPrefix, idInt);

						if (successMessage.length() > 0) {
							successMessage.append(", ");
						}
						successMessage.append('"');
						successMessage.append(calculateCombinedName(uniqueElement));
						successMessage.append('"');

					} catch (ExInvalidAttributeType e) {
						LOGGER.error("Unexpected error while allocating unique element id.", e);
					} catch (ExInvalidDataType e) {
						LOGGER.error("Unexpected error while allocating unique element id.", e);
					} catch (EXNoPermission e) {
						LOGGER.error("Unexpected error while allocating unique element id.", e);
					} catch (EXNoLock e) {
						LOGGER.error("Unexpected error while allocating unique element id.", e);
					}
				} else {
					problems.addAll(currentProblems);
				}

			}
		}

		if (successMessage.length() > 0) {
			problems.add(new ModificationProblem(Messages.getString("IDGeneratedCause"), NLS.bind(Messages.getString("IDGeneratedConsequence"), successMessage.toString()),
					4));
		}

		return problems;
	}

	/**
	 * Iterates the project's current unique elements again rather than the constructor's snapshot.
	 * It writes a combined name only where the stored value, with null read as an empty string,
	 * differs from the recomputed one.
	 */
	private Collection<IModificationProblem> updateCombinedName() {
		Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		StringBuffer successMessage = new StringBuffer();

		for (IUniqueElement uniqueElement : projectAgent.getFrameUniqueElementMgr().getUniqueElements()) {
			if (uniqueElementUIDsToProcess.contains(uniqueElement.getUID())) {

				IUniqueElementRW uniqueElementRW = (IUniqueElementRW) uniqueElement;
				String currentCombinedName = getCombinedName(uniqueElement);
				if (currentCombinedName == null) {
					currentCombinedName = "";
				}

				String updatedCombinedName = calculateCombinedName(uniqueElement);

				// The stored value is compared untrimmed while the recomputed one is built from
				// the trimmed ID and name, so leading or trailing blanks alone trigger a rewrite.
				if (!updatedCombinedName.equals(currentCombinedName)) {

					IAttribute combinedNameAttribute = new Attribute(combinedNameAttributeType.getAttributeTypeID(), updatedCombinedName);

					ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
					uniqueElementRW.requestAttributeModificationPermission(combinedNameAttribute, transactionController);
					Collection<IModificationProblem> currentProblems = transactionController.execute();
					if (currentProblems.isEmpty()) {

						try {
							uniqueElementRW.setAttribute(combinedNameAttribute);

							if (successMessage.length() > 0) {
								successMessage.append(", ");
							}
							successMessage.append('"');
							successMessage.append(calculateCombinedName(uniqueElement));
							successMessage.append('"');

						} catch (ExInvalidAttributeType e) {
							LOGGER.error("Unexpected error while updating unique element's combined name.", e);
						} catch (ExInvalidDataType e) {
							LOGGER.error("Unexpected error while updating unique element's combined name.", e);
						} catch (EXNoPermission e) {
							LOGGER.error("Unexpected error while updating unique element's combined name.", e);
						} catch (EXNoLock e) {
							LOGGER.error("Unexpected error while updating unique element's combined name.", e);
						}

					} else {
						problems.addAll(currentProblems);
					}

				}

			}
		}

		if (successMessage.length() > 0) {
			problems.add(new ModificationProblem(Messages.getString("CombinedNameUpdatedCause"), NLS.bind(Messages.getString("CombinedNameUpdatedConsequence"), successMessage.toString()),
					4));
		}

		return problems;
	}

	/**
	 * Joins the trimmed ID and display name with one space when both are non-empty, e.g. "REQ0013"
	 * and "Brake" give "REQ0013 Brake". Otherwise it uses the ID alone, then the name even if
	 * empty, then an empty string.
	 */
	private String calculateCombinedName(IUniqueElement uniqueElement) {
		String id = getID(uniqueElement);
		String name = getName(uniqueElement);

		String combinedName;
		if (id != null && id.length() > 0 && name != null && name.length() > 0) {
			combinedName = new StringBuilder(id).append(' ').append(name).toString();
		} else if (id != null && id.length() > 0) {
			combinedName = id;
		} else if (name != null) {
			combinedName = name;
		} else {
			combinedName = "";
		}
		return combinedName;
	}

	/**
	 * Returns null for number 0; any other number is padded and appended to the prefix.
	 */
	private String calculateID(String idPrefix, int idInt) {
		String idPart;
		if (idInt == 0) {
			idPart = null;
		} else {
			idPart = new StringBuilder(idPrefix).append(idNumberPart(idInt)).toString();
		}
		return idPart;
	}

	/**
	 * Prepends the zero template and keeps the last max(4, digit count) characters: 13 becomes
	 * "000013" and is cut to "0013", while 12345 becomes "000012345" and is cut to "12345".
	 */
	private String idNumberPart(int idInt) {
		String idNumberPart = Integer.toString(idInt);
		int lenght = Math.max(ID_FORMAT.length(), idNumberPart.length());
		idNumberPart = new StringBuilder(ID_FORMAT).append(idNumberPart).toString();
		idNumberPart = idNumberPart.substring(idNumberPart.length() - lenght);
		return idNumberPart;
	}

	/**
	 * Returns 0 for a null or blank ID and -1 when the ID doesn't start with the prefix. Otherwise
	 * it returns the integer after the prefix, or 0 if that text isn't an int, including values
	 * beyond the int range such as "REQ99999999999".
	 */
	private int parseID(String idPrefix, String id) {
		int idInt;
		if (id == null) {
			idInt = 0;
		} else if (id.trim().length() == 0) {
			idInt = 0;
		} else {
			if (id.startsWith(idPrefix)) {
				int pos = idPrefix.length();
				String idNumberPart = id.substring(pos);

				try {
					idInt = Integer.parseInt(idNumberPart);
				} catch (NumberFormatException e) {
					idInt = 0;
				}

			} else {
				idInt = -1;
			}
		}
		return idInt;
	}

	/**
	 * An element counts as disabled only when the disabler attribute exists and its value is true;
	 * a missing attribute or a null value leaves it enabled.
	 */
	private boolean isEnabled(IUniqueElement uniqueElement) {
		IAttribute idDisablerAttribute = getIDDisablerAttribute(uniqueElement);
		Boolean isDisabled;
		if (idDisablerAttribute != null) {
			isDisabled = (Boolean) idDisablerAttribute.getAttributeValue();
		} else {
			isDisabled = null;
		}

		if (isDisabled != null && isDisabled) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the trimmed ID, or null when the element has no such attribute; add and
	 * calculateCombinedName treat null and empty alike.
	 */
	private String getID(IUniqueElement uniqueElement) {
		IAttribute idAttribute = getIDAttribute(uniqueElement);
		String id;
		if (idAttribute != null) {
			id = ((String) idAttribute.getAttributeValue()).trim();
		} else {
			id = null;
		}
		return id;
	}

	private String getName(IUniqueElement uniqueElement) {
		IAttribute nameAttribute = getNameAttribute(uniqueElement);
		String name;
		if (nameAttribute != null) {
			name = ((String) nameAttribute.getAttributeValue()).trim();
		} else {
			name = null;
		}
		return name;
	}

	/**
	 * Unlike getID and getName, the value is returned untrimmed, as stored.
	 */
	private String getCombinedName(IUniqueElement uniqueElement) {
		IAttribute combinedNameAttribute = getCombinedNameAttribute(uniqueElement);
		String combinedName;
		if (combinedNameAttribute != null) {
			combinedName = (String) combinedNameAttribute.getAttributeValue();
		} else {
			combinedName = null;
		}
		return combinedName;
	}

	private IAttribute getIDDisablerAttribute(IUniqueElement uniqueElement) {
		return getAttribute(uniqueElement, idDisablerAttributeType.getAttributeTypeID());
	}

	private IAttribute getIDAttribute(IUniqueElement uniqueElement) {
		return getAttribute(uniqueElement, idAttributeType.getAttributeTypeID());
	}

	/**
	 * The name part of the combined name comes from the element's display-name attribute.
	 */
	private IAttribute getNameAttribute(IUniqueElement uniqueElement) {
		return getAttribute(uniqueElement, UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME);
	}

	private IAttribute getCombinedNameAttribute(IUniqueElement uniqueElement) {
		return getAttribute(uniqueElement, combinedNameAttributeType.getAttributeTypeID());
	}

	private IAttribute getAttribute(IUniqueElement uniqueElement, IAttributeTypeID attributeTypeID) {
		return uniqueElement.getAttribute(attributeTypeID);
	}

	/**
	 * The prefix comes from the element type's description in the project's language, with English
	 * used when no language is set. The UNKNOWN description is used when the type isn't
	 * registered, and the result is trimmed.
	 */
	private String getIDPrefix(IUniqueElement uniqueElement) {
		String modelElementTypeID = uniqueElement.getElementTypeID();
		IConstructionElementTypeDescription constructionElementTypeDescription;
		try {
			constructionElementTypeDescription = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(modelElementTypeID);
		} catch (EXConstructionElementTypeUnknown e) {
			constructionElementTypeDescription = IConstructionElementTypeDescription.UNKNOWN;
		}
		String language = projectAgent.getProject().getLanguage();
		Locale locale;
		if (language != null && language.length() > 0) {
			locale = new Locale(language);
		} else {
			locale = Locale.ENGLISH;
		}

		return constructionElementTypeDescription.getDefaultIDPrefix(locale).trim();
	}

	/**
	 * Returns 0 for a prefix not seen yet, so the first ID allocated for it gets number 1, e.g.
	 * "REQ0001".
	 */
	private int getHighestIdInt(String idPrefix) {
		Integer highestIDAsInteger = idPrefix2highestID.get(idPrefix);
		int highestIdInt;
		if (highestIDAsInteger != null) {
			highestIdInt = highestIDAsInteger.intValue();
		} else {
			highestIdInt = 0;
		}
		return highestIdInt;
	}

}
