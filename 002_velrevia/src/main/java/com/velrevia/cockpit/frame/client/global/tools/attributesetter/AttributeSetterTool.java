/*
 * Sets one user-defined attribute to a new value on many unique elements within a single model
 * transaction, and reports the outcome as a collection of modification problems. The static
 * getAvailableAttributeTypes lists the attribute types for unique elements, sorted by display
 * name. An instance is bound to one project agent and one data type, and it filters types by that
 * data type. process checks the value against the type's value range. setAttributes then skips
 * elements that already hold the value, requests permission for each remaining element, writes the
 * attribute when no problems come back, and collects the changed element names into one summary
 * entry.
 */
package com.velrevia.cockpit.frame.client.global.tools.attributesetter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class AttributeSetterTool {

	private static final ILogger LOGGER = Logger.getLogger(AttributeSetterTool.class);

	public static List<IAttributeType> getAvailableAttributeTypes(final IFrameProjectAgent projectAgent) {
		// The list returned by the manager is sorted in place and then returned.
		final List<IAttributeType> attributeTypes = projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes("com.velrevia.cockpit.uniqueelement");
		// The comparison ignores case, so "alpha" sorts before "Beta" and "beta" before "Gamma".
		Collections.sort(attributeTypes, new Comparator<IAttributeType>() {

			public int compare(final IAttributeType attributeType1, final IAttributeType attributeType2) {
				final String name1 = attributeType1.getDisplayName();
				final String name2 = attributeType2.getDisplayName();
				return name1.compareToIgnoreCase(name2);
			}
		});
		return attributeTypes;
	}

	private final IFrameProjectAgent projectAgent;
	private final IAttributeTypeDataType dataType;

	public AttributeSetterTool(final IFrameProjectAgent projectAgent, final IAttributeTypeDataType dataType) {
		this.projectAgent = projectAgent;
		this.dataType = dataType;
	}

	public Collection<IAttributeType> getSupportedAttributeTypes() {
		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		for (final IAttributeType attributeType : this.projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes("com.velrevia.cockpit.uniqueelement")) {
			// Types match by data type ID, not by object identity.
			if (attributeType.getDataType().getID().equals(this.dataType.getID())) {
				attributeTypes.add(attributeType);
			}
		}
		return attributeTypes;
	}

	public Collection<IModificationProblem> process(final IAttributeType attributeType, final Object newValue, final Collection<IUniqueElement> uniqueElementsToProcess) {
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		final IValueRange valueRange = attributeType.getValueRange();
		// An unsupported value never opens a transaction, and the caller gets a single entry
		// saying nothing was done.
		if (this.dataType.supportsValue(newValue, valueRange)) {
			// All element writes run inside one transaction via this Runnable, which fills the
			// final local problems collection from inside it.
			this.projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {

				public void run() {
					problems.addAll(setAttributes(attributeType, newValue, uniqueElementsToProcess));
				}
			});
		} else {
			problems.add(new ModificationProblem(Messages.getString("AttributeSetter.ValueNotSupported"), Messages.getString("AttributeSetter.NothingDoneConsequence"), 4));
		}
		// The result is never empty. If every element already held the value, nothing was written
		// and nothing went wrong, so a nothing-done entry is added.
		if (problems.isEmpty()) {
			problems.add(new ModificationProblem(Messages.getString("AttributeSetter.NothingDoneCause"), Messages.getString("AttributeSetter.NothingDoneConsequence"), 4));
		}
		return problems;
	}

	private Collection<IModificationProblem> setAttributes(final IAttributeType attributeType, final Object newValue, final Collection<IUniqueElement> uniqueElementsToProcess) {
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		final StringBuffer successMessage = new StringBuffer();
		for (final IUniqueElement uniqueElement : uniqueElementsToProcess) {
			// Every element passed in must also implement IUniqueElementRW, or this cast throws
			// ClassCastException.
			final IUniqueElementRW uniqueElementRW = (IUniqueElementRW) uniqueElement;

			final Object currentValue = getAttributeValue(uniqueElement, attributeType);
			// Elements that already hold an equal value get no permission check and no message. A
			// null current value, as for an absent attribute, always counts as different.
			if (currentValue != null && currentValue.equals(newValue)) {
				continue;
			}

			final IAttribute attribute = new Attribute(attributeType.getAttributeTypeID(), newValue);

			// A fresh controller is used for each element, so one element's lock or permission
			// problems do not stop the others.
			final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
			uniqueElementRW.requestAttributeModificationPermission(attribute, transactionController);
			// An empty result from execute is taken as permission to write this element.
			final Collection<IModificationProblem> currentProblems = transactionController.execute();

			if (currentProblems.isEmpty()) {
				try {
					// The exceptions below are only logged. The element is then left out of the
					// summary and adds no problem entry.
					uniqueElementRW.setAttribute(attribute);
					// Builds a comma-separated list of quoted names, for example "A", "B".
					if (successMessage.length() > 0) {
						successMessage.append(", ");
					}
					successMessage.append('\"');
					successMessage.append(uniqueElement.getElementName());
					successMessage.append('\"');
				} catch (final ExInvalidAttributeType e) {
					LOGGER.error("Unexpected error while setting unique element's attribute.", e);
				} catch (final ExInvalidDataType e) {
					LOGGER.error("Unexpected error while setting unique element's attribute.", e);
				} catch (final EXNoPermission e) {
					LOGGER.error("Unexpected error while setting unique element's attribute.", e);
				} catch (final EXNoLock e) {
					LOGGER.error("Unexpected error while setting unique element's attribute.", e);
				}
			} else {
				problems.addAll(currentProblems);
			}
		}
		// One summary entry lists every changed element, alongside any permission problems from
		// the other elements.
		if (successMessage.length() > 0) {
			problems.add(new ModificationProblem(Messages.getString("AttributeSetter.AttributesSetCause"), NLS.bind(Messages.getString("AttributeSetter.AttributesSetConsequence"), successMessage.toString()),
					4));
		}
		return problems;
	}

	/**
	 * Returns null both when the element lacks the attribute and when the stored value is itself
	 * null.
	 */
	private Object getAttributeValue(final IUniqueElement uniqueElement, final IAttributeType attributeType) {
		final IAttribute attribute = getAttribute(uniqueElement, attributeType);
		final Object value;
		if (attribute != null) {
			value = attribute.getAttributeValue();
		} else {
			value = null;
		}
		return value;
	}

	private IAttribute getAttribute(final IUniqueElement uniqueElement, final IAttributeType attributeType) {
		final IAttributeTypeID attributeTypeID = attributeType.getAttributeTypeID();
		return uniqueElement.getAttribute(attributeTypeID);
	}
}
