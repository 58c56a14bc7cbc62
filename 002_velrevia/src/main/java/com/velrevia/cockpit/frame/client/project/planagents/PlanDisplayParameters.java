/*
 * Holds the settings for showing a plan in an alternative form: which attributes supply element
 * names, descriptions and comments, a version name, per-element replacement texts, elements to
 * delete, a creation request, and highlight and projection requests. An instance round-trips
 * through a Base64 string of indented UTF-8 XML built with DTPlanDisplayParameters. The
 * constructors store empty replacement maps and an empty deletion collection as null, and null
 * request lists as empty lists. Because of this, isCurrentVersion and isEqual can test for absence
 * with plain null checks, and updateHighlightsAndProjections can call isEmpty directly. execute
 * applies deletions, then creation, then highlights and projections to a viewer extension. update
 * swaps in another instance's replacement maps and requests, notifies the controller, then
 * reapplies highlights and projections.
 */
package com.velrevia.cockpit.frame.client.project.planagents;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.gui.actions.OpenPlanWithPlanDisplayParametersAction;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.lib.codec.Base64;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.codec.data.codecs.canonicalstring.CanonicalStringCoDecForData;
import com.velrevia.lib.codec.data.codecs.xml.XMLCoDecForData;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.EXXMLEncodingFailed;
import com.velrevia.lib.codec.xml.XMLFormatMode;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.java.locale.LocaleHelper;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanViewerExtension;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Value object passed to a plan viewer extension; the attribute IDs, version name, deletion
 * collection and creation request are fixed at construction, while the replacement maps and
 * requests can later be replaced by update.
 */
public class PlanDisplayParameters {

	/**
	 * Attribute type whose values replace element names; null means no name replacement, which
	 * calculateLabelExtension and isCurrentVersion both rely on.
	 */
	private final IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute;
	/**
	 * Same as the name attribute ID but for descriptions; null means none.
	 */
	private final IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute;
	/**
	 * Same as the name attribute ID but for comments; null means none.
	 */
	private final IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute;

	private final String individualVersionName;

	/**
	 * Maps a plan element UID to its replacement text; these three maps are either null or a
	 * non-empty private copy, never an empty map, because every assignment goes through the
	 * matching setter.
	 */
	private Map<String, String> planElementUID2individualNameReplacement;
	private Map<String, String> planElementUID2individualDescriptionReplacement;
	private Map<String, String> planElementUID2individualCommentReplacement;

	/**
	 * Null whenever the constructor received null or an empty collection, so a non-null value
	 * always holds at least one UID.
	 */
	private final Collection<String> planElementUIDsOfPlanElementsToDelete;

	private final PlanElementsCreationRequest planElementsCreationRequest;

	/**
	 * Never null after construction: setHighlightAndProjectionRequests substitutes an empty list
	 * for null, which updateHighlightsAndProjections depends on.
	 */
	private Collection<? extends IHighlightRequest> highlightRequests;
	private List<? extends IProjectionRequest> projectionRequests;

	/**
	 * Writes the object as XML with DTPlanDisplayParameters under the root element
	 * "planDisplayParameters", in UTF-8 and indented, then Base64-encodes the bytes;
	 * decodeFromString reverses these steps.
	 */
	public static String encodeIntoString(PlanDisplayParameters planDisplayParameters) {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			XMLCoDecForData.encodeIntoOutputStream(
					byteArrayOutputStream, planDisplayParameters, DTPlanDisplayParameters.getInstance(), "planDisplayParameters", null, "UTF-8", XMLFormatMode.WITH_INDENTION);
			byte[] xmlData = byteArrayOutputStream.toByteArray();
			byte[] base64Data = Base64.encodeBytes(xmlData, false); 

			// Base64 output consists only of ASCII characters, so it can be turned into a String
			// with the platform charset.
			return new String(base64Data, Charset.defaultCharset());
		} catch (EXXMLEncodingFailed e) {
			// Encoding failure is rethrown unchecked, so callers need not handle a checked
			// exception here.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Base64 text is decoded to the XML bytes, which DTPlanDisplayParameters turns back into an
	 * object; bad Base64 or bad XML surfaces as one of the declared checked exceptions.
	 */
	public static PlanDisplayParameters decodeFromString(String encodedPlanDisplayParameters) throws EXDecoderException, EXXMLDecodingFailed {
		byte[] xmlData = Base64.decode(encodedPlanDisplayParameters);	
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlData);
		// The cast assumes DTPlanDisplayParameters decodes into a PlanDisplayParameters, as it
		// does for strings produced by encodeIntoString.
		PlanDisplayParameters planDisplayParameters = (PlanDisplayParameters) XMLCoDecForData.decodeIntoObject(byteArrayInputStream, DTPlanDisplayParameters.getInstance());
		return planDisplayParameters;
	}
	

	/**
	 * Full constructor; the maps are copied and normalized by the setters, the deletion collection
	 * is normalized in place, and null request lists become empty.
	 */
	public PlanDisplayParameters(IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute, IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute, IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute, String individualVersionName, Map<String, String> planElementUID2individualNameReplacement,
			Map<String, String> planElementUID2individualDescriptionReplacement, Map<String, String> planElementUID2individualCommentReplacement,
			Collection<String> planElementUIDsOfPlanElementsToDelete, PlanElementsCreationRequest planElementsCreationRequest, Collection<? extends IHighlightRequest> highlightRequests,
			List<? extends IProjectionRequest> projectionRequests) {
		this.uniqueElementAttributeTypeIDofNameAttribute = uniqueElementAttributeTypeIDofNameAttribute;
		this.uniqueElementAttributeTypeIDofDescriptionAttribute = uniqueElementAttributeTypeIDofDescriptionAttribute;
		this.uniqueElementAttributeTypeIDofCommentAttribute = uniqueElementAttributeTypeIDofCommentAttribute;
		this.individualVersionName = individualVersionName;

		setPlanElementUID2individualNameReplacement(planElementUID2individualNameReplacement);
		setPlanElementUID2individualDescriptionReplacement(planElementUID2individualDescriptionReplacement);
		setPlanElementUID2individualCommentReplacement(planElementUID2individualCommentReplacement);

		// An empty deletion collection is stored as null so that isCurrentVersion and isEqual
		// treat it the same as none.
		if (planElementUIDsOfPlanElementsToDelete != null && !planElementUIDsOfPlanElementsToDelete.isEmpty()) {
			this.planElementUIDsOfPlanElementsToDelete = planElementUIDsOfPlanElementsToDelete;
		} else {
			this.planElementUIDsOfPlanElementsToDelete = null;
		}

		this.planElementsCreationRequest = planElementsCreationRequest;

		// Delegating here keeps the null-to-empty rule for requests in one place, shared with
		// update.
		setHighlightAndProjectionRequests(highlightRequests, projectionRequests);
	}

	/**
	 * Replaces both request lists, substituting an empty list for null so later isEmpty calls are
	 * safe.
	 */
	private void setHighlightAndProjectionRequests(Collection<? extends IHighlightRequest> highlightRequests, List<? extends IProjectionRequest> projectionRequests) {
		if (highlightRequests != null) {
			this.highlightRequests = highlightRequests;
		} else {
			this.highlightRequests = Collections.emptyList();
		}

		if (projectionRequests != null) {
			this.projectionRequests = projectionRequests;
		} else {
			this.projectionRequests = Collections.emptyList();
		}
	}

	/**
	 * Constructor without highlight or projection requests; both end up as empty lists.
	 */
	public PlanDisplayParameters(IAttributeTypeID uniqueElementAttributeTypeIDofNameAttribute, IAttributeTypeID uniqueElementAttributeTypeIDofDescriptionAttribute,
			IAttributeTypeID uniqueElementAttributeTypeIDofCommentAttribute, String individualVersionName, Map<String, String> planElementUID2individualNameReplacement,
			Map<String, String> planElementUID2individualDescriptionReplacement, Map<String, String> planElementUID2individualCommentReplacement,
			Collection<String> planElementUIDsOfPlanElementsToDelete, PlanElementsCreationRequest planElementsCreationRequest) {
		this(uniqueElementAttributeTypeIDofNameAttribute, uniqueElementAttributeTypeIDofDescriptionAttribute, uniqueElementAttributeTypeIDofCommentAttribute, individualVersionName,
				planElementUID2individualNameReplacement, planElementUID2individualDescriptionReplacement, planElementUID2individualCommentReplacement, planElementUIDsOfPlanElementsToDelete,
				planElementsCreationRequest, null, null);
	}

	/**
	 * All settings null, so the resulting instance reports isCurrentVersion as true and has empty
	 * request lists.
	 */
	public PlanDisplayParameters() {
		this(null, null, null, null, null, null, null, null, null);
	}

	public IAttributeTypeID getUniqueElementAttributeTypeIDofNameAttribute() {
		return uniqueElementAttributeTypeIDofNameAttribute;
	}

	public IAttributeTypeID getUniqueElementAttributeTypeIDofDescriptionAttribute() {
		return uniqueElementAttributeTypeIDofDescriptionAttribute;
	}

	public IAttributeTypeID getUniqueElementAttributeTypeIDofCommentAttribute() {
		return uniqueElementAttributeTypeIDofCommentAttribute;
	}

	public String getIndividualVersionName() {
		return individualVersionName;
	}

	public Map<String, String> getPlanElementUID2individualNameReplacement() {
		return planElementUID2individualNameReplacement;
	}

	public Map<String, String> getPlanElementUID2individualDescriptionReplacement() {
		return planElementUID2individualDescriptionReplacement;
	}

	public Map<String, String> getPlanElementUID2individualCommentReplacement() {
		return planElementUID2individualCommentReplacement;
	}

	public Collection<String> getPlanElementUIDsOfPlanElementsToDelete() {
		return planElementUIDsOfPlanElementsToDelete;
	}

	public PlanElementsCreationRequest getPlanElementsCreationRequest() {
		return planElementsCreationRequest;
	}

	public Collection<? extends IHighlightRequest> getHighlightRequests() {
		return highlightRequests;
	}

	public List<? extends IProjectionRequest> getProjectionRequests() {
		return projectionRequests;
	}

	/**
	 * Copies a non-empty map into a new HashMap, so later changes to the caller's map do not show
	 * here; null or empty input stores null.
	 */
	private void setPlanElementUID2individualNameReplacement(Map<String, String> planElementUID2individualNameReplacement) {
		if (planElementUID2individualNameReplacement != null && !planElementUID2individualNameReplacement.isEmpty()) {
			this.planElementUID2individualNameReplacement = new HashMap<String, String>(planElementUID2individualNameReplacement);
		} else {
			this.planElementUID2individualNameReplacement = null;
		}
	}

	private void setPlanElementUID2individualDescriptionReplacement(Map<String, String> planElementUID2individualDescriptionReplacement) {
		if (planElementUID2individualDescriptionReplacement != null && !planElementUID2individualDescriptionReplacement.isEmpty()) {
			this.planElementUID2individualDescriptionReplacement = new HashMap<String, String>(planElementUID2individualDescriptionReplacement);
		} else {
			this.planElementUID2individualDescriptionReplacement = null;
		}
	}

	private void setPlanElementUID2individualCommentReplacement(Map<String, String> planElementUID2individualCommentReplacement) {
		if (planElementUID2individualCommentReplacement != null && !planElementUID2individualCommentReplacement.isEmpty()) {
			this.planElementUID2individualCommentReplacement = new HashMap<String, String>(planElementUID2individualCommentReplacement);
		} else {
			this.planElementUID2individualCommentReplacement = null;
		}
	}

	/**
	 * Builds a label from the name, description and comment settings, or returns null when none
	 * applies. If the name attribute's language has a usable display name, the label is the
	 * Translation message plus that language name; otherwise it is the attribute name followed by
	 * the NameReplacement message. The description and comment parts are appended with ", " unless
	 * their attribute has the same language as a translation already named. Example: name in
	 * language "de", description in "de", comment in "fr" gives the Translation part for German
	 * followed by the comment attribute's part.
	 */
	public String calculateLabelExtension(String projectUID) {
		String label = null;
		String translationLanguage = null;

		IAttributeTypeID nameAttributeTypeID = getUniqueElementAttributeTypeIDofNameAttribute();
		if (nameAttributeTypeID != null) {

			String nameLanguageDisplayName = null;
			String nameAttributeLanguage = OpenPlanWithPlanDisplayParametersAction.getNameAttributeLanguage(projectUID, nameAttributeTypeID);
			if (nameAttributeLanguage != null) {
				// The language string returned for the name attribute is used as the language of a
				// new Locale so LocaleHelper can give its display name.
				Locale locale = new Locale(nameAttributeLanguage);
				nameLanguageDisplayName = LocaleHelper.getDisplayLanguage(locale);
				// A blank display name counts as none, which sends the label to the attribute-name
				// form instead of the translation form.
				if (nameLanguageDisplayName != null && nameLanguageDisplayName.trim().length() == 0) {
					nameLanguageDisplayName = null;
				}
			}

			if (nameLanguageDisplayName != null) {
				// Remembering the language lets the description and comment checks drop parts that
				// the translation label already covers.
				translationLanguage = nameAttributeLanguage;
				label = Messages.getString("PlanDisplayParameters.Translation") + " " + nameLanguageDisplayName;
			} else {
				label = OpenPlanWithPlanDisplayParametersAction.getAttributeName(projectUID, nameAttributeTypeID) + " - " + Messages.getString("PlanDisplayParameters.NameReplacement");
			}
		}

		IAttributeTypeID descriptionAttributeTypeID = getUniqueElementAttributeTypeIDofDescriptionAttribute();
		if (descriptionAttributeTypeID != null) {
			String descriptionAttributeLanguage = OpenPlanWithPlanDisplayParametersAction.getDescriptionAttributeLanguage(projectUID, descriptionAttributeTypeID);
			// translationLanguage is only set when a translation label was built, so without one
			// the description part is always added.
			if (translationLanguage == null || !Equals.equals(translationLanguage, descriptionAttributeLanguage)) {
				String descriptionLabel = OpenPlanWithPlanDisplayParametersAction.getAttributeName(projectUID, descriptionAttributeTypeID) + " - "
						+ Messages.getString("PlanDisplayParameters.DescriptionReplacement");
				// The first part found becomes the whole label; later parts are joined with ", ".
				if (label == null) {
					label = descriptionLabel;
				} else {
					label += ", " + descriptionLabel;
				}
			}
		}

		IAttributeTypeID commentAttributeTypeID = getUniqueElementAttributeTypeIDofCommentAttribute();
		if (commentAttributeTypeID != null) {
			String CommentAttributeLanguage = OpenPlanWithPlanDisplayParametersAction.getCommentAttributeLanguage(projectUID, commentAttributeTypeID);
			// Same rule as for descriptions: a comment in the translated language is not listed
			// again.
			if (translationLanguage == null || !Equals.equals(translationLanguage, CommentAttributeLanguage)) {
				String commentLabel = OpenPlanWithPlanDisplayParametersAction.getAttributeName(projectUID, commentAttributeTypeID) + " - "
						+ Messages.getString("PlanDisplayParameters.CommentReplacement");
				if (label == null) {
					label = commentLabel;
				} else {
					label += ", " + commentLabel;
				}
			}
		}

		// An empty label is turned into null so that callers see a single "no extension" value.
		if (label != null && label.length() == 0) {
			label = null;
		}
		return label;
	}

	/**
	 * True only when every setting except the highlight and projection requests is null; requests
	 * are not considered. Because of the constructor's normalization, empty maps or an empty
	 * deletion collection also count as unset.
	 */
	public boolean isCurrentVersion() {
		if (uniqueElementAttributeTypeIDofNameAttribute == null && uniqueElementAttributeTypeIDofDescriptionAttribute == null && uniqueElementAttributeTypeIDofCommentAttribute == null
				&& individualVersionName == null && planElementUID2individualNameReplacement == null && planElementUID2individualDescriptionReplacement == null
				&& planElementUID2individualCommentReplacement == null && planElementUIDsOfPlanElementsToDelete == null && planElementsCreationRequest == null) {
			return true;
		}
		return false;
	}

	/**
	 * Compares field by field, and each block runs only while the result is still true, so the
	 * first mismatch decides. For each field, null on both sides matches and null on one side does
	 * not. parametersToCompare must not be null, since its getters are called directly.
	 */
	public boolean isEqual(PlanDisplayParameters parametersToCompare) {
		boolean isEqual = true;

		if (isEqual) {
			// Attribute type IDs are compared with equals once both are present.
			if (parametersToCompare.getUniqueElementAttributeTypeIDofNameAttribute() == null && uniqueElementAttributeTypeIDofNameAttribute == null) {
				isEqual = true;
			} else {
				if (parametersToCompare.getUniqueElementAttributeTypeIDofNameAttribute() != null && uniqueElementAttributeTypeIDofNameAttribute != null) {
					isEqual = parametersToCompare.getUniqueElementAttributeTypeIDofNameAttribute().equals(uniqueElementAttributeTypeIDofNameAttribute);
				} else {
					isEqual = false;
				}
			}
		}

		if (isEqual) {
			if (parametersToCompare.getUniqueElementAttributeTypeIDofDescriptionAttribute() == null && uniqueElementAttributeTypeIDofDescriptionAttribute == null) {
				isEqual = true;
			} else {
				if (parametersToCompare.getUniqueElementAttributeTypeIDofDescriptionAttribute() != null && uniqueElementAttributeTypeIDofDescriptionAttribute != null) {
					isEqual = parametersToCompare.getUniqueElementAttributeTypeIDofDescriptionAttribute().equals(uniqueElementAttributeTypeIDofDescriptionAttribute);
				} else {
					isEqual = false;
				}
			}
		}

		if (isEqual) {
			if (parametersToCompare.getUniqueElementAttributeTypeIDofCommentAttribute() == null && uniqueElementAttributeTypeIDofCommentAttribute == null) {
				isEqual = true;
			} else {
				if (parametersToCompare.getUniqueElementAttributeTypeIDofCommentAttribute() != null && uniqueElementAttributeTypeIDofCommentAttribute != null) {
					isEqual = parametersToCompare.getUniqueElementAttributeTypeIDofCommentAttribute().equals(uniqueElementAttributeTypeIDofCommentAttribute);
				} else {
					isEqual = false;
				}
			}
		}

		if (isEqual) {
			// Version names match when both are null or both are equal strings.
			if (parametersToCompare.getIndividualVersionName() == null && individualVersionName == null) {
				isEqual = true;
			} else {
				if (parametersToCompare.getIndividualVersionName() != null && individualVersionName != null) {
					isEqual = parametersToCompare.getIndividualVersionName().equals(individualVersionName);
				} else {
					isEqual = false;
				}
			}
		}

		if (isEqual) {
			Map<String, String> ctrl_planElementUID2individualNameReplacement = parametersToCompare.getPlanElementUID2individualNameReplacement();
			if (ctrl_planElementUID2individualNameReplacement == null && planElementUID2individualNameReplacement == null) {
				isEqual = true;
			} else {
				if (ctrl_planElementUID2individualNameReplacement != null && planElementUID2individualNameReplacement != null) {
					isEqual = true;
				} else {
					isEqual = false;
				}
			}
		}

		if (isEqual) {
			Map<String, String> ctrl_planElementUID2individualDescriptionReplacement = parametersToCompare.getPlanElementUID2individualDescriptionReplacement();
			if (ctrl_planElementUID2individualDescriptionReplacement == null && planElementUID2individualDescriptionReplacement == null) {
				isEqual = true;
			} else {
				if (ctrl_planElementUID2individualDescriptionReplacement != null && planElementUID2individualDescriptionReplacement != null) {
					isEqual = true;
				} else {
					isEqual = false;
				}
			}
		}

		if (isEqual) {
			Map<String, String> ctrl_planElementUID2individualCommentReplacement = parametersToCompare.getPlanElementUID2individualCommentReplacement();
			if (ctrl_planElementUID2individualCommentReplacement == null && planElementUID2individualCommentReplacement == null) {
				isEqual = true;
			} else {
				if (ctrl_planElementUID2individualCommentReplacement != null && planElementUID2individualCommentReplacement != null) {
					isEqual = true;
				} else {
					isEqual = false;
				}
			}
		}

		// Deletion UIDs are compared as sets, so order and duplicates are ignored: [a, b, a] and
		// [b, a] leave both differences empty and count as equal.
		if (isEqual) {
			Collection<String> ctrl_planElementUIDsOfPlanElementsToDelete = parametersToCompare.getPlanElementUIDsOfPlanElementsToDelete();
			if (ctrl_planElementUIDsOfPlanElementsToDelete == null && planElementUIDsOfPlanElementsToDelete == null) {
				isEqual = true;
			} else {
				if (ctrl_planElementUIDsOfPlanElementsToDelete != null && planElementUIDsOfPlanElementsToDelete != null) {
					Set<String> onlyInCompared = new HashSet<String>(ctrl_planElementUIDsOfPlanElementsToDelete);
					onlyInCompared.removeAll(planElementUIDsOfPlanElementsToDelete);
					Set<String> onlyInCurrent = new HashSet<String>(planElementUIDsOfPlanElementsToDelete);
					onlyInCurrent.removeAll(ctrl_planElementUIDsOfPlanElementsToDelete);
					isEqual = onlyInCompared.isEmpty() && onlyInCurrent.isEmpty();
				} else {
					isEqual = false;
				}
			}
		}

		// PlanElementsCreationRequest defines no equals, so both requests are encoded to canonical
		// strings with DTPlanElementsCreationRequest and the strings are compared.
		if (isEqual) {
			PlanElementsCreationRequest ctrl_planElementsCreationRequest = parametersToCompare.getPlanElementsCreationRequest();
			if (ctrl_planElementsCreationRequest == null && planElementsCreationRequest == null) {
				isEqual = true;
			} else {
				if (ctrl_planElementsCreationRequest != null && planElementsCreationRequest != null) {
					String ctrl_String = CanonicalStringCoDecForData.encodeIntoCanonicalString(DTPlanElementsCreationRequest.getInstance(), ctrl_planElementsCreationRequest);
					String incoming_String = CanonicalStringCoDecForData.encodeIntoCanonicalString(DTPlanElementsCreationRequest.getInstance(), planElementsCreationRequest);

					isEqual = ctrl_String.equals(incoming_String);
				} else {
					isEqual = false;
				}
			}
		}

		return isEqual;
	}

	/**
	 * Takes only the replacement maps and the highlight and projection requests from the incoming
	 * parameters; the attribute IDs, version name, deletions and creation request stay as they
	 * are. The incoming maps are copied and normalized by the setters as in the constructor.
	 */
	public void update(IInternalAbstractPlanAgentController abstractPlanAgentController, IPlanViewerExtension planAgentExtension, PlanDisplayParameters incomingPlanDisplayParameters) {
		Map<String, String> newPlanElementUID2individualNameReplacement = incomingPlanDisplayParameters.getPlanElementUID2individualNameReplacement();
		this.setPlanElementUID2individualNameReplacement(newPlanElementUID2individualNameReplacement);
		Map<String, String> newPlanElementUID2individualDescriptionReplacement = incomingPlanDisplayParameters.getPlanElementUID2individualDescriptionReplacement();
		this.setPlanElementUID2individualDescriptionReplacement(newPlanElementUID2individualDescriptionReplacement);
		Map<String, String> newPlanElementUID2individualCommentReplacement = incomingPlanDisplayParameters.getPlanElementUID2individualCommentReplacement();
		this.setPlanElementUID2individualCommentReplacement(newPlanElementUID2individualCommentReplacement);

		// Called after all three maps are replaced, so the controller is notified only once the
		// new texts are stored.
		abstractPlanAgentController.planElementNamesChanged();

		Collection<? extends IHighlightRequest> newHighlightRequests = incomingPlanDisplayParameters.getHighlightRequests();
		List<? extends IProjectionRequest> newProjectionRequests = incomingPlanDisplayParameters.getProjectionRequests();
		// Null lists from the incoming object become empty, keeping updateHighlightsAndProjections
		// free of null checks.
		this.setHighlightAndProjectionRequests(newHighlightRequests, newProjectionRequests);

		this.updateHighlightsAndProjections(planAgentExtension);
	}

	/**
	 * Applies the settings to the viewer extension in a fixed order: deletions first, then
	 * creation of new elements, then highlights and projections, so those last requests are issued
	 * after the element changes.
	 */
	public void execute(IPlanViewerExtension planAgentExtension) {
		if (planElementUIDsOfPlanElementsToDelete != null && !planElementUIDsOfPlanElementsToDelete.isEmpty()) {
			planAgentExtension.removePlanElements(planElementUIDsOfPlanElementsToDelete);
		}

		// The creation request is unpacked into its plan loader, translation and anchoring
		// tolerance, which createPlanElements takes as separate arguments.
		if (planElementsCreationRequest != null) {
			double anchoringTolerance = planElementsCreationRequest.getAnchoringTolerance();
			GeoVector translation = planElementsCreationRequest.getTranslation();
			IPlanDataProvider planLoader = planElementsCreationRequest.getPlanLoader();
			planAgentExtension.createPlanElements(planLoader, translation, anchoringTolerance);
		}

		updateHighlightsAndProjections(planAgentExtension);
	}

	/**
	 * Sends highlight requests at HighlightLevel.BUSINESS and projection requests to the
	 * extension, skipping a call when its list is empty; both fields are non-null after
	 * construction or update.
	 */
	public void updateHighlightsAndProjections(IPlanViewerExtension planAgentExtension) {
		if (!highlightRequests.isEmpty()) {
			planAgentExtension.highlightPlanElements(HighlightLevel.BUSINESS, highlightRequests);
		}
		if (!projectionRequests.isEmpty()) {
			planAgentExtension.project(projectionRequests);
		}
	}

}
