/*
 * Tree content and label provider for picking the plan elements that are to be assigned as unique.
 * The viewer input is a set of construction element types. getElements builds one CtrlSprig per
 * checked plan. Each holds a TypeSprig for every type with matching elements in that plan, and
 * each TypeSprig holds ElementSprigs for those elements. Icons are cached per description object
 * and freed together in dispose. getPlanElementsFromSelection flattens any mix of selected nodes
 * back into a map from each plan to its distinct elements.
 */
package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanElementTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class AssignUniqueElementsContentLabelProvider implements
		ITreeContentProvider, ILabelProvider {
	
	/**
	 * Images keyed by the description object they were made for, either an element type or a plan
	 * type. Each image is created on first request and kept here until dispose.
	 */
	private final Map<Object, Image> icons;
	
	/**
	 * Copy of the checked plans taken at construction, so getElements always builds roots from
	 * that list.
	 */
	private final Collection<Plan> plansCollection;
	
	protected AssignUniqueElementsContentLabelProvider(Plans plans){
		icons = new HashMap<Object, Image>();
		// The assert only runs when assertions are enabled; otherwise a null argument fails two
		// lines below with a NullPointerException.
		assert(plans != null);
		plansCollection = new ArrayList<Plan>();
		plansCollection.addAll(plans.getAllCheckedPlans());
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Plan nodes have type nodes as children, and type nodes have element nodes; element nodes
		// are leaves and get null.
		if(parentElement instanceof TypeSprig){
			TypeSprig sprig = (TypeSprig)parentElement;
			return sprig.getElementSprigs().toArray();
		}else if(parentElement instanceof CtrlSprig){
			CtrlSprig sprig = (CtrlSprig)parentElement;
			return sprig.getTypeSprigs().toArray();
		}else{
			return null;
		}
	}

	@Override
	public Object getParent(Object element) {
		// Plan nodes are the roots, so null marks them as top level.
		if(element instanceof TypeSprig){
			TypeSprig sprig = (TypeSprig)element;
			return sprig.parent;
		}else if(element instanceof ElementSprig){
			ElementSprig sprig = (ElementSprig)element;
			return sprig.getTypeSprig();
		}else{
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) {
		// A CtrlSprig keeps only non-empty TypeSprigs, so true is accurate for type nodes. Plan
		// nodes are reported as expandable without a check.
		if(element instanceof TypeSprig){
			return true;
		}else if(element instanceof CtrlSprig){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The viewer input must be a Set of type descriptions; anything else fails with a
		// ClassCastException here or in the loop below.
		@SuppressWarnings("unchecked")
		Set<IConstructionElementTypeDescription> planElements = (Set<IConstructionElementTypeDescription>)inputElement;
		
		// ignore elements that are never unique
		ArrayList<IConstructionElementTypeDescription> planTypes = new ArrayList<IConstructionElementTypeDescription>();
		for (IConstructionElementTypeDescription ct : planElements) {
			if (!ct.isOfCategoryNeverUnique()) {
				planTypes.add(ct);
			}
		}
		
		Collection<CtrlSprig> result = new ArrayList<CtrlSprig>();
		for (Object element : plansCollection) {
			Plan plan = (Plan) element;
			
			// Every plan gets its own TypeSprig objects built from the same filtered type list. A
			// plan with no matching elements still appears as a root.
			CtrlSprig sprig = new CtrlSprig(plan, planTypes);
			result.add(sprig);
		}
		return result.toArray();
	}

	@Override
	public void dispose() {
		// Each image is disposed and then removed through the iterator, leaving the map empty so
		// that a later getImage would create fresh images.
		Iterator<Image> i = icons.values().iterator();
		while (i.hasNext()){
			Image image = i.next();
			image.dispose();
			i.remove();
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Nothing to do here
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		// Nothing to do here
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		// Nothing to do here
	}
	
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public Image getImage(Object element) {
		if(element instanceof TypeSprig){
			TypeSprig sprig = (TypeSprig)element;
			IConstructionElementTypeDescription td = sprig.getType();
			// Two type nodes for the same type under different plans share one image, because both
			// hold the same description object from the filtered list.
			if(!icons.containsKey(td)){
				ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(td.getIconURL());
				icons.put(td, imageDescriptor.createImage());
			}
			return icons.get(td);
		}else if(element instanceof CtrlSprig){
			CtrlSprig sprig = (CtrlSprig)element;
			try {
				// getPlanType throws EXPlanTypeUnknown when the loaded plan's type has no
				// description; the plan then falls through to a null image.
				PlanTypeDescription planType = sprig.getPlanType();
				if(!icons.containsKey(planType)){
					ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(planType.getIconURL());
					icons.put(planType, imageDescriptor.createImage());
				}
				
				return icons.get(planType);
			} catch (EXPlanTypeUnknown e) {
				//nothing to do here
			}
		}else if(element instanceof ElementSprig){
			ElementSprig sprig = (ElementSprig)element;
			String planElementType = sprig.getPlanElement().getPlanElementTypeID();
			// The icon comes from the default construction element type of the element's plan
			// element type, not from the type of the parent TypeSprig.
			IConstructionElementTypeDescription cetd = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElementType);
			
			if(!icons.containsKey(cetd)){
				ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(cetd.getIconURL());
				icons.put(cetd, imageDescriptor.createImage());
			}
			
			return icons.get(cetd);
		}
		
		return null;
	}

	@Override
	public String getText(Object element) {
		// Label for objects that are none of the three node kinds.
		String text = "unknown";
		if(element instanceof TypeSprig){
			TypeSprig sprig = (TypeSprig)element;
			IConstructionElementTypeDescription td = sprig.getType();
			text = td.getConstructionElementTypeNameInPlural(Locale.getDefault());
		}else if(element instanceof CtrlSprig){
			CtrlSprig sprig = (CtrlSprig)element;
			text = sprig.getPlanName();
		}else if(element instanceof ElementSprig){
			ElementSprig sprig = (ElementSprig)element;
			text = sprig.getPlanElementName();
		}
		return text;
	}
	
	
	
	
	/**
	 * Root node for one plan. Its type children are built eagerly, and only types with at least
	 * one element are kept.
	 */
	private static class CtrlSprig{

		private final Plan ctrl;
		private final Collection<TypeSprig> typeSprigs;

		CtrlSprig(Plan ctrl, Collection<IConstructionElementTypeDescription> types){
			this.ctrl = ctrl;
			this.typeSprigs = new ArrayList<TypeSprig>();
			for (IConstructionElementTypeDescription type : types) {
				TypeSprig sprig = new TypeSprig(type, ctrl);
				if(!sprig.isEmpty()){
					// parent is set only on the sprigs that are kept, which lets getParent lead
					// from a type node to its plan node.
					sprig.parent = this;
					typeSprigs.add(sprig);
				}
			}
			
			
		}

		Collection<TypeSprig> getTypeSprigs() {
			return typeSprigs;
		}
		
		PlanTypeDescription getPlanType() throws EXPlanTypeUnknown{
			IPMPlanRO loadedPlan = ctrl.getLoadedPlan();
			// The plan type is looked up from the loaded plan on every call and is not cached.
			return PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptionForType(loadedPlan.getType());
		}

		String getPlanName() {
			return ctrl.getName();
		}
	}
	
	/**
	 * Node for one construction element type within one plan; its elements are collected once, in
	 * the constructor.
	 */
	private static class TypeSprig {
		private final Plan ctrl;
		private final IConstructionElementTypeDescription type;
		private final Collection<ElementSprig> elements;
		/**
		 * Not final because the owning CtrlSprig sets it after construction; it stays null on
		 * sprigs that were dropped for being empty.
		 */
		private CtrlSprig parent;

		TypeSprig(IConstructionElementTypeDescription type, Plan ctrl){
			this.ctrl = ctrl;
			this.type = type;
			this.elements = new ArrayList<ElementSprig>();
			
			// An element is skipped when its UID is already listed or its name is blank. So each
			// UID appears at most once, held by the first matching element in the plan structure.
			for (IPlanAgentPlanElement element : ctrl.getPlanStructure()) {
				IPlanAgentPlanElement pe = element;
				if(alreadyContainSameElement(pe.getPlanElementUID()) || pe.getPlanElementName().trim().equals("")){
					continue;
				}
				
				if(!belongsToType(pe)){
					continue;
				}
				ElementSprig elementSprig = new ElementSprig(this, pe);
				elements.add(elementSprig);
			}
		
		}

		/**
		 * Linear scan over the elements gathered so far, so building a node costs time quadratic
		 * in the number of plan elements.
		 */
		private boolean alreadyContainSameElement(String elementUID){
			for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
				ElementSprig eSprig = (ElementSprig) iterator.next();
				String eSprigElementUID = eSprig.getPlanElement().getPlanElementUID();
				if(eSprigElementUID.equals(elementUID)){
					return true;
				}
			}
			return false;
		}
		
		private boolean belongsToType(IPlanAgentPlanElement planElement){
			Collection<?> possibleTypes;
			try {
				// An element belongs here when its plan element type maps to construction types
				// that include this node's type. An unknown plan element type excludes it.
				possibleTypes = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForPlanElementType(planElement.getPlanElementTypeID());
			} catch (EXPlanElementTypeUnknown e) {
				return false;
			}
			return possibleTypes.contains(type);
		}

		IConstructionElementTypeDescription getType() {
			return type;
		}

		Collection<ElementSprig> getElementSprigs() {
			return elements;
		}

		boolean isEmpty(){
			return elements.isEmpty();
		}
		
		Plan getCtrl() {
			return ctrl;
		}
		
		
	}

	/**
	 * Leaf node that pairs one plan element with the type node it was found under.
	 */
	private static class ElementSprig {
		private final TypeSprig typeSprig;
		private final IPlanAgentPlanElement planElement;

		ElementSprig(TypeSprig typeSprig, IPlanAgentPlanElement planElement){
			this.typeSprig = typeSprig;
			this.planElement = planElement;
		}

		TypeSprig getTypeSprig() {
			return typeSprig;
		}

		String getPlanElementName() {
			return planElement.getPlanElementName();
		}

		IPlanAgentPlanElement getPlanElement() {
			return planElement;
		}
	}

	/**
	 * Takes the selected objects of the viewer. A plan or type node contributes all of its
	 * elements, and objects of any other kind are ignored. For example, selecting a plan together
	 * with one of its elements gives that plan's element list with the element listed once.
	 */
	public Map<Plan, ArrayList<IPlanAgentPlanElement>> getPlanElementsFromSelection(Collection<?> result) {
		
		Map<Plan, ArrayList<IPlanAgentPlanElement>> selectedElements = new HashMap<Plan, ArrayList<IPlanAgentPlanElement>>();
		
		for (Object entry : result) {
			if(entry instanceof ElementSprig){
				ElementSprig sprig = (ElementSprig) entry;
				addElementSprig(sprig, selectedElements);
			}else if(entry instanceof TypeSprig){
				TypeSprig typeSprig = (TypeSprig) entry;
				addTypeSprig(typeSprig, selectedElements);
			}else if(entry instanceof CtrlSprig){
				CtrlSprig sprig = (CtrlSprig) entry;
				addCtrlSprig(sprig, selectedElements);
			}
		}	
		
		return selectedElements;
	}
	
	private void addElementSprig(ElementSprig sprig,
			Map<Plan, ArrayList<IPlanAgentPlanElement>> selectedElements) {
		
		// The plan is reached through the element's type node, so elements are grouped under the
		// plan whose tree they came from.
		if(!selectedElements.containsKey(sprig.getTypeSprig().getCtrl())){
			selectedElements.put(sprig.getTypeSprig().getCtrl(), new ArrayList<IPlanAgentPlanElement>());
		}
		Collection<IPlanAgentPlanElement> planElements = selectedElements.get(sprig.getTypeSprig().getCtrl());
		// The contains check keeps an element once per plan, even when it arrives both directly
		// and through its type or plan node.
		if(!planElements.contains(sprig.getPlanElement())){
			planElements.add(sprig.getPlanElement());
		}
	}

	private void addTypeSprig(TypeSprig sprig,
			Map<Plan, ArrayList<IPlanAgentPlanElement>> selectedElements) {
		Collection<ElementSprig> elementSprigs = sprig.getElementSprigs();
		for (ElementSprig elementSprig : elementSprigs) {
			addElementSprig(elementSprig, selectedElements);
		}
	}


	private void addCtrlSprig(CtrlSprig sprig,
			Map<Plan, ArrayList<IPlanAgentPlanElement>> selectedElements) {
		Collection<TypeSprig> typeSprigs = sprig.getTypeSprigs();
		for (TypeSprig typeSprig : typeSprigs) {
			addTypeSprig(typeSprig, selectedElements);
		}
	}

}
