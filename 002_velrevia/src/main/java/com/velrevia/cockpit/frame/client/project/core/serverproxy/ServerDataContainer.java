/*
 * Holds the project state handed over when a project is opened and gives it out by kind. The main
 * data is a list of lists, each tagged with a role string. Each getter finds the first list with
 * its role by a linear scan, then copies its entries or converts them. Generic EOFrameData entries
 * become the specific message class (EOPlan, EOSection, EOStakeholder and so on) unless they
 * already are one. The fields are set once in the constructor, and the commit, workspace and lock
 * getters return the stored objects as given.
 */
package com.velrevia.cockpit.frame.client.project.core.serverproxy;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.shared.message.EOFileMetaInformation;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The state of a project as the server (or a project file, or the offline copy) gives it when the
 * project is opened: the project's main data, a list of lists each named by its role, and the
 * platform's commit, workspace and lock information.
 */
public class ServerDataContainer {

	/**
	 * These role strings must equal the roles of the lists in the main data character for
	 * character, including spaces and spelling. If one differs, its getter finds no list and
	 * returns an empty result or null.
	 */
	private static final String ROLE_METADATA = "metadata"; //$NON-NLS-1$
	private static final String ROLE_USER_DEFINED_ATTRIBUTE_TYPES = "userDefinedAttributeTypes"; //$NON-NLS-1$
	private static final String ROLE_OBJECT_TYPE_CATEGORIES = "object-type-category"; //$NON-NLS-1$
	private static final String ROLE_FILE_META_INFORMATION = "fileMetaInformation"; //$NON-NLS-1$
	private static final String ROLE_PLANS = "plans"; //$NON-NLS-1$
	private static final String ROLE_SECTIONS = "sections"; //$NON-NLS-1$
	private static final String ROLE_UNIQUE_ELEMENTS = "unique elements"; //$NON-NLS-1$
	private static final String ROLE_UNIQUE_ELEMENT_OCCURRENCES = "unique element occurences"; //$NON-NLS-1$
	private static final String ROLE_UNIQUE_ELEMENT_RELATIONSHIPS = "uniqueElementContainment"; //$NON-NLS-1$
	private static final String ROLE_STAKEHOLDERS = "stakeholders"; //$NON-NLS-1$
	private static final String ROLE_STAKEHOLDER_ROLES = "stakeholder roles"; //$NON-NLS-1$
	private static final String ROLE_STAKEHOLDER_ROLE_CONNECTIONS = "stakeholder role connections"; //$NON-NLS-1$
	private static final String ROLE_FRAME_DATA = "frame_data"; //$NON-NLS-1$
	private static final String ROLE_MODULE_DATA = "module data"; //$NON-NLS-1$
	private static final String ROLE_LINKS = "links"; //$NON-NLS-1$

	private final IFrameProjectAgent projectAgent;
	private final EOList<EOCommitCountAndCommitInformation> commitInformations;
	private final Collection<EOWorkspaceInformation> workspaceInformations;
	private final Map<String, Collection<EOPlatformLock>> workspaceUID_locks;
	private final Collection<EOPlatformLock> lockLog;
	/**
	 * Holds one inner list per role. Null inner lists can occur, and getList skips them.
	 */
	private final EOList<EOList<? extends EncodableObjectBase>> mainData;

	public ServerDataContainer(final IFrameProjectAgent projectAgent, final EOList<EOCommitCountAndCommitInformation> commitInformations,
			final Collection<EOWorkspaceInformation> workspaceInformations, final Map<String, Collection<EOPlatformLock>> workspaceUID_locks,
			final Collection<EOPlatformLock> lockLog, final EOList<EOList<? extends EncodableObjectBase>> mainData) {
		this.projectAgent = projectAgent;
		this.commitInformations = commitInformations;
		this.workspaceInformations = workspaceInformations;
		this.workspaceUID_locks = workspaceUID_locks;
		this.lockLog = lockLog;
		this.mainData = mainData;
	}

	public IFrameProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	public EOList<EOList<? extends EncodableObjectBase>> getMainData() {
		return this.mainData;
	}

	public EOList<EOCommitCountAndCommitInformation> getCommitInformations() {
		return this.commitInformations;
	}

	public Collection<EOWorkspaceInformation> getWorkspaceInformations() {
		return this.workspaceInformations;
	}

	public Map<String, Collection<EOPlatformLock>> getWorkspaceUID_locks() {
		return this.workspaceUID_locks;
	}

	public Collection<EOPlatformLock> getLockLog() {
		return this.lockLog;
	}

	/**
	 * The list of the main data with the given role, or null.
	 */
	private EOList<? extends EncodableObjectBase> getList(final String role) {
		// With no main data, every role lookup gives null, so the collection getters return empty
		// results.
		if (this.mainData != null) {
			for (final EOList<? extends EncodableObjectBase> list : this.mainData) {
				// The first list with a matching role wins, and later lists with the same role are
				// ignored. A list whose role is null never matches. The role argument must not be
				// null, because equals is called on it.
				if (list != null && role.equals(list.getRole())) {
					return list;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> getElements(final String role) {
		final EOList<? extends EncodableObjectBase> list = getList(role);
		// Copies the entries into a new ArrayList so that callers can change the result without
		// touching the main data. A missing role gives the immutable empty list instead, and
		// changing that one throws. The cast is unchecked, so a wrong element type shows up only
		// where an element is used.
		return list == null ? Collections.<T> emptyList() : new ArrayList<T>((Collection<T>) list);
	}

	/**
	 * The project itself, or null when the data holds none.
	 */
	public EOProject getMetaData() {
		// Only the first EOProject or EOFrameData element in the metadata list counts, and other
		// element types are skipped. An EOProject is returned as it is, while plain frame data is
		// wrapped in a new EOProject.
		final List<EncodableObjectBase> elements = getElements(ROLE_METADATA);
		for (final EncodableObjectBase element : elements) {
			if (element instanceof EOProject) {
				return (EOProject) element;
			} else if (element instanceof EOFrameData) {
				return new EOProject((EOFrameData) element);
			}
		}
		return null;
	}

	public Collection<EOUserDefinedAttributeType> getUserDefinedAttributeTypes() {
		return getElements(ROLE_USER_DEFINED_ATTRIBUTE_TYPES);
	}

	@SuppressWarnings("unchecked")
	public EOList<? extends EOObjectTypeCategory> getObjectTypeCategories() {
		// Unlike the other collection getters, this returns the stored list itself, not a copy,
		// and it returns null when the role is missing.
		return (EOList<? extends EOObjectTypeCategory>) getList(ROLE_OBJECT_TYPE_CATEGORIES);
	}

	public Collection<EOFileMetaInformation> getFileMetaInformation() {
		return getElements(ROLE_FILE_META_INFORMATION);
	}

	public EOPlan[] getPlans() {
		// The array has the same length and order as the list, and a missing role gives an array
		// of length 0. Entries that are already EOPlan are kept, and other frame data is wrapped.
		// The same pattern holds for sections, unique elements, stakeholders and roles.
		final List<EOFrameData> elements = getElements(ROLE_PLANS);
		final EOPlan[] plans = new EOPlan[elements.size()];
		for (int i = 0; i < plans.length; i++) {
			final EOFrameData element = elements.get(i);
			plans[i] = element instanceof EOPlan ? (EOPlan) element : new EOPlan(element);
		}
		return plans;
	}

	public EOSection[] getSections() {
		final List<EOFrameData> elements = getElements(ROLE_SECTIONS);
		final EOSection[] sections = new EOSection[elements.size()];
		for (int i = 0; i < sections.length; i++) {
			final EOFrameData element = elements.get(i);
			sections[i] = element instanceof EOSection ? (EOSection) element : new EOSection(element);
		}
		return sections;
	}

	public EOUniqueElement[] getUniqueElements() {
		final List<EOFrameData> elements = getElements(ROLE_UNIQUE_ELEMENTS);
		final EOUniqueElement[] uniqueElements = new EOUniqueElement[elements.size()];
		for (int i = 0; i < uniqueElements.length; i++) {
			final EOFrameData element = elements.get(i);
			uniqueElements[i] = element instanceof EOUniqueElement ? (EOUniqueElement) element : new EOUniqueElement(element);
		}
		return uniqueElements;
	}

	public Collection<EOUniqueElementOccurrence> getUniqueElementOccurrences() {
		return getElements(ROLE_UNIQUE_ELEMENT_OCCURRENCES);
	}

	/**
	 * Null when the data holds no relationships.
	 */
	public Collection<EOUniqueElementRelationship> getUniqueElementRelationships() {
		// The role is checked first so that callers can tell "absent" from "empty". A missing list
		// gives null, and a present but empty list gives an empty list. The main data is scanned
		// twice.
		return getList(ROLE_UNIQUE_ELEMENT_RELATIONSHIPS) == null ? null : this.<EOUniqueElementRelationship> getElements(ROLE_UNIQUE_ELEMENT_RELATIONSHIPS);
	}

	public EOStakeholder[] getStakeholders() {
		final List<EOFrameData> elements = getElements(ROLE_STAKEHOLDERS);
		final EOStakeholder[] stakeholders = new EOStakeholder[elements.size()];
		for (int i = 0; i < stakeholders.length; i++) {
			final EOFrameData element = elements.get(i);
			stakeholders[i] = element instanceof EOStakeholder ? (EOStakeholder) element : new EOStakeholder(element);
		}
		return stakeholders;
	}

	public EOStakeholderRole[] getStakeholderRoles() {
		final List<EOFrameData> elements = getElements(ROLE_STAKEHOLDER_ROLES);
		final EOStakeholderRole[] roles = new EOStakeholderRole[elements.size()];
		for (int i = 0; i < roles.length; i++) {
			final EOFrameData element = elements.get(i);
			roles[i] = element instanceof EOStakeholderRole ? (EOStakeholderRole) element : new EOStakeholderRole(element);
		}
		return roles;
	}

	public Collection<EORoleAndStakeholder> getStakeholderRoleConnections() {
		return getElements(ROLE_STAKEHOLDER_ROLE_CONNECTIONS);
	}

	/**
	 * The generic frame data of the given type, e.g. report templates.
	 */
	public Collection<EOFrameData> getFrameData(final String frameDataTypeID) {
		// The frame-data list holds nested lists, each tagged with a frame data type ID. For
		// example, with nested roles "a" and "x", getFrameData("x") returns a copy of the "x"
		// list. Entries that are not lists are skipped, and no match gives an empty list. A null
		// type ID throws.
		for (final Object list : getElements(ROLE_FRAME_DATA)) {
			if (list instanceof EOList && frameDataTypeID.equals(((EOList<?>) list).getRole())) {
				return this.<EOFrameData> toList((EOList<?>) list);
			}
		}
		return Collections.emptyList();
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> toList(final EOList<?> list) {
		return new ArrayList<T>((Collection<T>) list);
	}

	/**
	 * The module data lists, each named by the module data type it holds.
	 */
	public EOList[] getModuleData() {
		// Entries that are not lists are dropped, and the order of the rest is kept.
		final List<EOList> lists = new ArrayList<EOList>();
		for (final Object list : getElements(ROLE_MODULE_DATA)) {
			if (list instanceof EOList) {
				lists.add((EOList) list);
			}
		}
		return lists.toArray(new EOList[lists.size()]);
	}

	public Collection<EOLink> getLinks() {
		return getElements(ROLE_LINKS);
	}
}
