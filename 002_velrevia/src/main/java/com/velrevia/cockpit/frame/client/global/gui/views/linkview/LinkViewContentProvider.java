/*
 * Supplies both the tree structure and the labels of a link view for a list of root objects.
 * getElements records that list, and getChildren and hasChildren branch in parallel on the element
 * type. A root unique element combines data from each module content provider that filter() has
 * not switched off with cross-linked data read through a link facade chosen by its type. Other
 * frame data lists all of its cross links, and root project data lists the unique elements linked
 * to it. Any other object is passed to the module providers. The two images this class creates on
 * demand stay owned by it until dispose().
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILinkTypeFilter;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class LinkViewContentProvider  implements ITreeContentProvider, ILabelProvider {

	/**
	 * Set by getElements and compared by identity in isInRoot; while it is null no object counts
	 * as a root, so unique elements get no children.
	 */
	private List<Object> rootElements;

	/**
	 * Providers switched off through filter(). Being an ArrayList it keeps duplicates, so a
	 * provider filtered twice stays filtered after a single unfilter().
	 */
	private final Collection<ILinkContentProvider> filteredContentProviders = new ArrayList<ILinkContentProvider>();
	private final HashMap<String, Image> images = new HashMap<String, Image>();
	/**
	 * Cache for isModelElementLinkType: once looked up, each link type ID sits in exactly one of
	 * these two sets. Neither set is ever cleared, so a later change in a provider's filter is not
	 * picked up.
	 */
	private final Set<String> modelElementLinkTypes = new HashSet<String>();
	private final Set<String> otherLinkTypes = new HashSet<String>();

	/**
	 * Created on first use by getShowComponentImage and getShowCompositeImage, then disposed and
	 * reset to null in dispose().
	 */
	private Image showComponentImage;
	private Image showCompositeImage;
	private final ModuleLinkViewContribution moduleLinkViewContribution;
	/**
	 * Handed to every module label provider in getText.
	 */
	private final boolean limitedTextLength;

	/**
	 * Filled once at construction from FrameDataTypes and used by getText to find a display name
	 * by type ID. If two types share an ID, the one iterated last wins.
	 */
	private final Map<String, ICockpitDataType> map_cockpitTypeID_cockpitDataType;

	public LinkViewContentProvider(ModuleLinkViewContribution moduleLinkViewContribution, final boolean limitedTextLength) {
		this.moduleLinkViewContribution = moduleLinkViewContribution;
		this.limitedTextLength = limitedTextLength;

		this.map_cockpitTypeID_cockpitDataType = new HashMap<String, ICockpitDataType>();
		final Collection<ICockpitDataType> typeDescriptions = FrameDataTypes.getAllDataTypes();
		for(final ICockpitDataType typeDescription:typeDescriptions){
			this.map_cockpitTypeID_cockpitDataType.put(typeDescription.getCockpitDataTypeID(), typeDescription);
		}
	}


	/**
	 * A link type counts as a model-element type as soon as any module provider's module-data
	 * filter excludes it. Example: with providers A and B, if A excludes "x", then "x" is cached
	 * as a model-element type and B is never asked; any later call for "x" is answered from the
	 * cache without touching the providers.
	 */
	private boolean isModelElementLinkType(final String linkTypeID) {
		if (this.modelElementLinkTypes.contains(linkTypeID)) {
			return true;
		}
		if (this.otherLinkTypes.contains(linkTypeID)) {
			return false;
		}

		final Iterator iterator = this.moduleLinkViewContribution.getModuleContentProviders().iterator();
		while (iterator.hasNext()) {
			final ILinkContentProvider lc = (ILinkContentProvider) iterator.next();
			final ILinkTypeFilter filterForModuleDataLinkTypes = lc.getFilterForModuleDataLinkTypes();
			if (filterForModuleDataLinkTypes.isLinkTypeToExclude(linkTypeID)) {
				this.modelElementLinkTypes.add(linkTypeID);
				return true;
			}
		}
		this.otherLinkTypes.add(linkTypeID);
		return false;
	}


	/**
	 * Passed to the facade queries for root unique elements, so that the cached model-element
	 * check decides which link types those queries report as excluded.
	 */
	private final ILinkTypeFilter MODEL_ELEMENT_LINK_TYPE_FILTER = new ILinkTypeFilter() {
		public boolean isLinkTypeToExclude(final String linkTypeID) {
			return isModelElementLinkType(linkTypeID);
		}
	};

	/**
	 * Results are concatenated with no removal of duplicates. For a root unique element, module
	 * provider data comes first and the facade's cross-linked data follows.
	 */
	public Object[] getChildren(final Object parentElement) {

		final List<Object> children = new ArrayList<Object>();

		// IUniqueElement extends IFrameData, as the call to getLinkFacade shows, so this test has
		// to come before the IFrameData branch; otherwise unique elements would take the
		// unfiltered path. A unique element that is not a root gets no children.
		if (parentElement instanceof IUniqueElement) {
			if (isInRoot(parentElement)) {
				final IUniqueElement uniqueElement = (IUniqueElement) parentElement;
				final ProjectAgent activeProject = ProjectMgr.getProjectMgr().getProjectAgent(uniqueElement.getProjectUID());
				// Contained elements are the next elements of the containment relationship and
				// containers are the previous ones; both are given to every provider that is not
				// filtered.
				final IUniqueElementRelationshipProvider conRelshipProvider = activeProject.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();
				final Collection<IUniqueElement> containedElements = conRelshipProvider.getAllNextUniqueElements(uniqueElement.getUID());
				final Collection<IUniqueElement> containerElements = conRelshipProvider.getAllPreviousUniqueElements(uniqueElement.getUID());

				final Iterator iter = this.moduleLinkViewContribution.getModuleContentProviders().iterator();
				while (iter.hasNext()) {
					final ILinkContentProvider lc = (ILinkContentProvider) iter.next();
					// Providers switched off through filter() are skipped only for root unique
					// elements.
					if (!this.filteredContentProviders.contains(lc)) {
						children.addAll(lc.getLinkedModuleData(uniqueElement, containedElements, containerElements));
					}
				}

				// Null when the element type matches none of the facades in getLinkFacade, and
				// then only the module provider data is shown.
				final ILOLinkAccessFacade linkFacade = getLinkFacade(activeProject, uniqueElement);

				if (linkFacade != null) {
					final List<ICockpitProjectData> moduleData = linkFacade.getCrossLinkedModuleData(uniqueElement.getUID(), this.MODEL_ELEMENT_LINK_TYPE_FILTER);
					children.addAll(moduleData);
				}
			}
		} else if (parentElement instanceof IFrameData) {
			final IFrameData frameData = (IFrameData) parentElement;
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(frameData.getProjectUID());
			// Data from a project that is unknown or not opened gets no children.
			if ((projectAgent != null) && projectAgent.isOpened()) {
				final ILOLinkAccessFacade linkFacade = getLinkFacade(projectAgent, frameData);

				if (linkFacade != null) {
					// Unlike the root unique element case, every link type is included here.
					final List<ICockpitProjectData> moduleData = linkFacade.getCrossLinkedModuleData(frameData.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER);
					children.addAll(moduleData);
				}
			}
		} else if (parentElement instanceof IndirectLinksContainer) {
			final IndirectLinksContainer container = (IndirectLinksContainer) parentElement;
			children.addAll(container.getLinkedModuleData());
		} else {
			// Everything except root project data is sent to all module providers, and their
			// non-null arrays are joined in the order the providers are iterated.
			if (!isInRoot(parentElement) || !(parentElement instanceof ICockpitProjectData)) {
				final Iterator iter = this.moduleLinkViewContribution.getModuleContentProviders().iterator();
				while (iter.hasNext()) {
					final ILinkContentProvider lc = (ILinkContentProvider) iter.next();
					final Object[] c = lc.getChildren(parentElement);
					if (c != null) {
						children.addAll(Arrays.asList(c));
					}
				}
			} else {
				children.addAll(getLinkedElements((ICockpitProjectData) parentElement));
			}
		}
		return children.toArray();
	}


	/**
	 * The instanceof checks run in order and the first match wins, so an object implementing
	 * several of these interfaces gets the facade of the earliest one. It returns null for any
	 * other type, and callers treat that as having no cross links.
	 */
	private static ILOLinkAccessFacade getLinkFacade(final IFrameProjectAgent projectAgent, final IFrameData frameData) {
		ILOLinkAccessFacade linkFacade;
		if (frameData instanceof ISection) {
			linkFacade = projectAgent.getFrameSectionManager().getSectionLinkFacade();
		} else if (frameData instanceof IPlan) {
			linkFacade = projectAgent.getFrameSectionManager().getPlanLinkFacade();
		} else if (frameData instanceof IUniqueElement) {
			linkFacade = projectAgent.getFrameUniqueElementMgr().getUniqueElementLinkFacade();
		} else if (frameData instanceof IStakeholder) {
			linkFacade = projectAgent.getFrameStakeholderManager().getStakeholderLinkFacade();
		} else if (frameData instanceof IStakeholderRole) {
			linkFacade = projectAgent.getFrameStakeholderManager().getStakeholderRoleLinkFacade();
		} else if (frameData instanceof IReportTemplateFolder) {
			linkFacade = projectAgent.getFrameReportTemplateFolderManager().getReportTemplateFolderLinkFacade();
		} else if (frameData instanceof IReportTemplate) {
			linkFacade = projectAgent.getFrameReportTemplateManager().getReportTemplateLinkFacade();
		} else if (frameData instanceof IReportOutputTemplate) {
			linkFacade = projectAgent.getFrameReportOutputTemplateManager().getReportOutputTemplateLinkFacade();
		} else {
			linkFacade = null;
		}
		return linkFacade;
	}


	/**
	 * Compares by identity rather than equals, so an equal but distinct instance is not a root.
	 * This is a linear scan over the list given to getElements.
	 */
	private boolean isInRoot(final Object data) {
		if (this.rootElements != null) {
			final Iterator iterator = this.rootElements.iterator();
			while (iterator.hasNext()) {
				final Object rootData = iterator.next();
				if (rootData == data) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Reads the same link collection as getLinkedElements, so a root showing an expander also gets
	 * at least one child entry.
	 */
	private static boolean hasLinkedElements(final ICockpitProjectData data) {
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(data.getProjectUID());
		return !projectAgent.getLinkManager().getUniqueElementLinks(data).isEmpty();
	}


	private static List<IUniqueElement> getLinkedElements(final ICockpitProjectData data) {

		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(data.getProjectUID());

		final List<IUniqueElement> linkedElements = new ArrayList<IUniqueElement>();


		final Collection<EOLink> links = projectAgent.getLinkManager().getUniqueElementLinks(data);
		LinkViewContentProvider.addLinkedUniqueElements(projectAgent, linkedElements, links);
		return linkedElements;
	}


	/**
	 * Each link target is cast to IUniqueElement, so a link resolving to anything else throws
	 * ClassCastException. Duplicates are dropped by equals while first-seen order is kept.
	 */
	private static void addLinkedUniqueElements(final IFrameProjectAgent projectAgent, final Collection<IUniqueElement> elements, final Collection<EOLink> links) {
		final Iterator iterator = links.iterator();
		while (iterator.hasNext()) {
			final EOLink link = (EOLink) iterator.next();
			final IUniqueElement ce = (IUniqueElement) projectAgent.getLinkManager().getLinkableObject(link);

			if (!elements.contains(ce)) {
				elements.add(ce);
			}
		}
	}


	/**
	 * Affects only root unique elements, in both getChildren and hasChildren.
	 */
	public void filter(final ILinkContentProvider linkContentProvider) {
		this.filteredContentProviders.add(linkContentProvider);
	}


	public void unfilter(final ILinkContentProvider linkContentProvider) {
		this.filteredContentProviders.remove(linkContentProvider);
	}


	/**
	 * Always null, so the viewer cannot walk upward from a child to its parent.
	 */
	public Object getParent(final Object element) {
		return null;
	}


	/**
	 * Mirrors getChildren branch for branch so that an expander appears exactly when children can
	 * be listed. For root unique elements it stops at the first unfiltered provider that reports
	 * links.
	 */
	public boolean hasChildren(final Object element) {
		if (element instanceof IUniqueElement) {
			if (isInRoot(element)) {
				final IUniqueElement uniqueElement = (IUniqueElement) element;
				final ProjectAgent activeProject = ProjectMgr.getProjectMgr().getProjectAgent(uniqueElement.getProjectUID());
				final IUniqueElementRelationshipProvider conRelshipProvider = activeProject.getUniqueElementRelationshipManager().getUERelationshipProviderManager().getContainmentRelationshipProvider();
				final Collection<IUniqueElement> containedElements = conRelshipProvider.getAllNextUniqueElements(uniqueElement.getUID());
				final Collection<IUniqueElement> containerElements = conRelshipProvider.getAllPreviousUniqueElements(uniqueElement.getUID());

				final Iterator iter = this.moduleLinkViewContribution.getModuleContentProviders().iterator();
				while (iter.hasNext()) {
					final ILinkContentProvider lc = (ILinkContentProvider) iter.next();
					if (!this.filteredContentProviders.contains(lc) && lc.hasLinks(uniqueElement, containedElements, containerElements)) {
						return true;
					}
				}


				{
					// Reached only when no unfiltered provider reports links; the result then
					// depends solely on the model-element cross links.
					final ILOLinkAccessFacade linkFacade = getLinkFacade(activeProject, uniqueElement);

					if (linkFacade != null) {
						return !linkFacade.getCrossLinks(uniqueElement.getUID(), this.MODEL_ELEMENT_LINK_TYPE_FILTER).isEmpty();
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else if (element instanceof IFrameData) {
			final IFrameData frameData = (IFrameData) element;
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(frameData.getProjectUID());
			if ((projectAgent != null) && projectAgent.isOpened()) {
				final ILOLinkAccessFacade linkFacade = getLinkFacade(projectAgent, frameData);

				if (linkFacade != null) {
					return !linkFacade.getCrossLinks(frameData.getUID(), ILinkContentProvider.NO_LINK_TYPE_FILTER).isEmpty();
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else if (element instanceof IndirectLinksContainer) {
			// Always true, so an empty container still shows an expander that opens to nothing.
			return true;
		} else if (isInRoot(element) && (element instanceof ICockpitProjectData)) {
			// This is the inverse of the condition in getChildren's last branch, so root project
			// data is checked against its linked unique elements.
			return hasLinkedElements((ICockpitProjectData) element);
		} else {
			final Iterator iter = this.moduleLinkViewContribution.getModuleContentProviders().iterator();
			while (iter.hasNext()) {
				final ILinkContentProvider lc = (ILinkContentProvider) iter.next();
				if (lc.hasChildren(element)) {
					return true;
				}
			}
			return false;
		}

	}


	/**
	 * The input must be a List, or the cast throws. A null input passes the cast and then fails at
	 * toArray. Storing the list here is what lets isInRoot recognise roots later.
	 */
	public Object[] getElements(final Object inputElement) {
		this.rootElements = (List) inputElement;
		return this.rootElements.toArray();
	}


	/**
	 * Iterator.remove clears the map entries while they are disposed. Setting the two images to
	 * null lets their getters create them again if labels are requested after dispose.
	 */
	public void dispose() {
		final Iterator<Image> i = this.images.values().iterator();
		while (i.hasNext()) {
			final Image image = i.next();
			image.dispose();
			i.remove();
		}
		if (this.showComponentImage != null) {
			this.showComponentImage.dispose();
			this.showComponentImage = null;
		}

		if (this.showCompositeImage != null) {
			this.showCompositeImage.dispose();
			this.showCompositeImage = null;
		}
	}


	/**
	 * Left empty; rootElements changes only when the viewer calls getElements again.
	 */
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(final Object element) {
		// The general project tree image takes precedence; the two container images are used only
		// when it returns null.
		final Image image = ProjectTreeContentProvider.getImage_staticGeneral(element, this.moduleLinkViewContribution);
		if (image != null) {
			return image;
		} else if (element instanceof IndirectLinksContainer) {
			final IndirectLinksContainer container = (IndirectLinksContainer) element;
			if (container.isLinkedToComponent()) {
				return getShowComponentImage();
			} else {
				return getShowCompositeImage();
			}
		} else {
			return null;
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(final Object element) {
		// Order of precedence: unique element names, plan names with a prefix, then the first
		// non-null text from the module label providers. Those providers sit in a HashSet, so
		// their order is unspecified. After that come the container captions, then the data type
		// display name for open projects, and finally a text naming the class. A null element
		// fails at element.getClass().
		if (element instanceof IUniqueElement) {
			final IUniqueElement uniqueElement = (IUniqueElement) element;
			return uniqueElement.getElementName();
		} else if (element instanceof IPlan) {
			final IPlan plan = (IPlan) element;
			return Messages.getString("LinkViewContentProvider.element_on_plan") + plan.getPlanName(); //$NON-NLS-1$
		} else {
			final Iterator iter = this.moduleLinkViewContribution.getModuleLabelProviders().iterator();
			while (iter.hasNext()) {
				final IModuleLinkLabelProvider lp = (IModuleLinkLabelProvider) iter.next();
				final String text = lp.getText(element, this.limitedTextLength);
				if (text != null) {
					return text;
				}
			}
			if (element instanceof IndirectLinksContainer) {
				final IndirectLinksContainer container = (IndirectLinksContainer) element;
				if (container.isLinkedToComponent()) {
					return Messages.getString("LinkViewLabelProviderSwitch.Linked_to_Component__3"); //$NON-NLS-1$
				} else {
					return Messages.getString("LinkViewLabelProviderSwitch.Linked_to_Composition__4"); //$NON-NLS-1$
				}
			}

			if (element instanceof ICockpitProjectData) {
				final ICockpitProjectData data = (ICockpitProjectData) element;
				final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(data.getProjectUID());
				if ((projectAgent != null) && projectAgent.isOpened()) {
					final ICockpitDataType dataType = this.map_cockpitTypeID_cockpitDataType.get(data.getTypeID());
					if (dataType != null) {
						return dataType.getDisplayName(data);
					}
				}
			}

			return "unknown entry type " + element.getClass();
		}
	}


	/**
	 * The image is created once from the plugin descriptor and disposed in dispose(), never by
	 * callers.
	 */
	private Image getShowComponentImage() {
		if (this.showComponentImage == null) {
			this.showComponentImage = FramePlugin.getImageDescriptor("sub_co.gif").createImage(); //$NON-NLS-1$
		}
		return this.showComponentImage;
	}


	private Image getShowCompositeImage() {
		if (this.showCompositeImage == null) {
			this.showCompositeImage = FramePlugin.getImageDescriptor("super_co.gif").createImage(); //$NON-NLS-1$
		}
		return this.showCompositeImage;
	}


	/**
	 * Listeners are ignored, and isLabelProperty always returns false, so property changes never
	 * cause this provider to relabel an element.
	 */
	public void addListener(final ILabelProviderListener listener) {
	}


	public boolean isLabelProperty(final Object element, final String property) {
		return false;
	}


	public void removeListener(final ILabelProviderListener listener) {
	}

}
