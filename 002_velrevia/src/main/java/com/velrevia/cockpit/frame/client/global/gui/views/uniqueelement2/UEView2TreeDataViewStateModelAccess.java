/*
 * Turns tree items of the unique element view into IMemento entries and back, so the expanded or
 * selected tree state can be saved and restored. Elements are saved by UID; cycle nodes by parent
 * UID, entry point UID and their member UIDs joined with commas, with the literal "null" for an
 * absent parent or entry point. Instances from getInstanceWO have no manager or relationship
 * provider, so only storing and copying work on them; reading needs an instance from getInstance.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelper;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.ITreeDataViewStateSerialisationHelperWO;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.CyclicUERelationshipIdentifier;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IMemento;

public class UEView2TreeDataViewStateModelAccess implements ITreeDataViewStateSerialisationHelper<Object> {

	/**
	 * Type marker written first; the copy and read methods branch on its value.
	 */
	private static final String TAG_OBJECTTYPE = "OBJECTTYPE";
	private static final String VALUE_OBJECTTYPE_MODELELEMENT = "ModelElement";
	private static final String VALUE_OBJECTTYPE_CYCLE = "Cycle";
	private static final String TAG_MODELELEMENT_UID = "UID";
	private static final String TAG_CYCLE_PARENTUID = "PARENT_UID";
	private static final String TAG_CYCLE_ENTRYPOINTUID = "ENTRYPOINT_UID";
	private static final String TAG_CYCLE_ELEMENTUIDS = "ELEMENT_UIDS";
	/**
	 * Stands for an absent parent or entry point and is read back as absent.
	 */
	private static final String VALUE_UID_NULL = "null";

	
	private final IFrameUniqueElementManager uniqueElementManager;
	private final IUniqueElementRelationshipProvider containmentRelationshipProvider;
	
	public static final ITreeDataViewStateSerialisationHelper<Object> getInstance(
			final IFrameUniqueElementManager uniqueElementManager,
			final IUniqueElementRelationshipProvider containmentRelationshipProvider) {
		// Both are required because readDataItemFromMemento uses the manager for lookups and the
		// provider to find the cycle.
		assert uniqueElementManager != null;
		assert containmentRelationshipProvider != null;
		
		return new UEView2TreeDataViewStateModelAccess(uniqueElementManager, containmentRelationshipProvider);
	}

	public static final ITreeDataViewStateSerialisationHelperWO<Object> getInstanceWO() {
		return new UEView2TreeDataViewStateModelAccess(null, null);
	}
	
	private UEView2TreeDataViewStateModelAccess(
			final IFrameUniqueElementManager uniqueElementManager,
			final IUniqueElementRelationshipProvider containmentRelationshipProvider) {
		this.uniqueElementManager = uniqueElementManager;
		this.containmentRelationshipProvider = containmentRelationshipProvider;
	}
	
	@Override
	public void storeDataItemReferenceIntoMemento(final Object dataItem, final IMemento memento) {
		// Items of any other type leave the memento unchanged.
		if (dataItem instanceof IUniqueElement) {
			memento.putString(TAG_OBJECTTYPE, VALUE_OBJECTTYPE_MODELELEMENT);
			memento.putString(TAG_MODELELEMENT_UID, ((IUniqueElement) dataItem).getUID());
		} else if (dataItem instanceof CycleWrapper) {
			memento.putString(TAG_OBJECTTYPE, VALUE_OBJECTTYPE_CYCLE);
			final IUniqueElement parentElement = ((CycleWrapper) dataItem).getParent();
			memento.putString(TAG_CYCLE_PARENTUID, parentElement != null ? parentElement.getUID() : VALUE_UID_NULL);
			final IUniqueElement entryPointElement = ((CycleWrapper) dataItem).getCycleEntryPoint();
			memento.putString(TAG_CYCLE_ENTRYPOINTUID, entryPointElement != null ? entryPointElement.getUID() : VALUE_UID_NULL);

			final CyclicUERelationshipIdentifier.Cycle cycle = ((CycleWrapper) dataItem).getCycle();
			// Member UIDs are joined in iteration order, e.g. a, b, c becomes "a,b,c"; reading
			// turns them back into a set, so order does not matter.
			final StringBuffer commaSeparatedCycleElements = new StringBuffer(); 
			boolean first = true;
			for (final String cycleElement : cycle.getAllElements()) {
				if (first) {
					first = false;
				} else {
					commaSeparatedCycleElements.append(",");
				}
				commaSeparatedCycleElements.append(cycleElement);
			}
			memento.putString(TAG_CYCLE_ELEMENTUIDS, commaSeparatedCycleElements.toString());
		}
	}

	@Override
	public void copyDataItemReferenceBetweenMementos(final IMemento source, final IMemento target) {
		// Copies only the keys of the recorded item kind, one by one, and expects the source to
		// carry the type marker.
		final String objectType = source.getString(TAG_OBJECTTYPE);
		if (objectType.equals(VALUE_OBJECTTYPE_MODELELEMENT)) {
			target.putString(TAG_OBJECTTYPE, VALUE_OBJECTTYPE_MODELELEMENT);
			final String UID = source.getString(TAG_MODELELEMENT_UID);
			target.putString(TAG_MODELELEMENT_UID, UID);
		} else if (objectType.equals(VALUE_OBJECTTYPE_CYCLE)) {
			target.putString(TAG_OBJECTTYPE, VALUE_OBJECTTYPE_CYCLE);
			final String parentUID = source.getString(TAG_CYCLE_PARENTUID);
			target.putString(TAG_CYCLE_PARENTUID, parentUID);
			final String entryPointUID = source.getString(TAG_CYCLE_ENTRYPOINTUID);
			target.putString(TAG_CYCLE_ENTRYPOINTUID, entryPointUID);
			final String elementUIDs = source.getString(TAG_CYCLE_ELEMENTUIDS);
			target.putString(TAG_CYCLE_ELEMENTUIDS, elementUIDs);
		}
	}

	@Override
	public Object readDataItemFromMemento(final IMemento memento) {
		final String objectType = memento.getString(TAG_OBJECTTYPE);
		if (objectType.equals(VALUE_OBJECTTYPE_MODELELEMENT)) {
			final String uid = memento.getString(TAG_MODELELEMENT_UID);
			// Elements are restored simply by looking up the stored UID in the current project.
			return uniqueElementManager.getUniqueElement(uid);
		} else if (objectType.equals(VALUE_OBJECTTYPE_CYCLE)) {
			IUniqueElement parent = null;
			
			final String parentUID = memento.getString(TAG_CYCLE_PARENTUID);
			// If a stored parent can no longer be found, the whole cycle node is not restored, and
			// null is returned.
			if (!parentUID.equals(VALUE_UID_NULL)) {
				parent = uniqueElementManager.getUniqueElement(parentUID);
				if (parent == null) {
					return null;
				}
			}
			IUniqueElement entryPoint = null;
			final String entryPointUID = memento.getString(TAG_CYCLE_ENTRYPOINTUID);
			if (!entryPointUID.equals(VALUE_UID_NULL)) {
				entryPoint = uniqueElementManager.getUniqueElement(entryPointUID);
				if (entryPoint == null) {
					return null;
				}
			}
			
			final String commaSeparatedElementUIDs = memento.getString(TAG_CYCLE_ELEMENTUIDS);
			// Splitting "a,b,c" gives the set {a, b, c}, which is used to ask the containment
			// provider for a current cycle with exactly these members.
			final Set<String> elementUIDs = new HashSet<String>(Arrays.asList(commaSeparatedElementUIDs.split(",")));

			final CyclicUERelationshipIdentifier.Cycle cycle = this.containmentRelationshipProvider.getCycle(elementUIDs);
			if (cycle != null) {
				// A new wrapper is built from the current objects and tagged with the manager's
				// project UID; a cycle that no longer exists yields null.
				return new CycleWrapper(parent, entryPoint, cycle, uniqueElementManager.getFrameProjectAgent().getProjectUID());
			} else {
				return null;
			}
		} else {
			assert false;
			return null;
		}
	}

}
