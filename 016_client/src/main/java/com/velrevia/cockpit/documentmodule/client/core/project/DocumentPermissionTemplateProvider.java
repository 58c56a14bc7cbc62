/*
 * Supplies the document module's permission tab: its name and description, the permission
 * templates from ModulePermissionConstants with their labels, and a tree of permission operands.
 * The tree's top level is the project agent plus one shared root node, and the root node's
 * children are all "dcm.category" items. getCategory sorts attribute-modification templates into
 * two categories that are built on first use and shared by the whole class: one for document
 * categories and one for resource locators. The create-categories and edit-category operations
 * stay outside any category. The tree content provider reads items through the module's
 * ModelController, and the tree label provider gives text and icons for the same node kinds that
 * the content provider returns.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.ModulePermissionConstants;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DCMDataTypesHelper;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.documentmodule.client.messages.description.CategoryDescription;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionOperandTreeContentProvider;
import com.velrevia.cockpit.frame.client.project.modules.permissionproviders.IPermissionTemplateCategory;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionTemplateProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.ModulePermissionTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;

public class DocumentPermissionTemplateProvider extends AbstractPermissionTemplateProvider {
	
	/**
	 * Class-wide cache of the two template categories, keyed by CATEGORY_KEY or
	 * RESOURCE_LOCATOR_KEY, so every provider instance and every getCategory call gets the same
	 * category object for a key; it is filled on the first request for each key and never cleared.
	 */
	private final static HashMap categoryMap = new HashMap();
	private static final String CATEGORY_KEY = "Category";
	private static final String RESOURCE_LOCATOR_KEY = "ResourceLocator";
	
	private static final String PERMISSION_DIALOG_TAB_NAME = Messages.getString("Permissions.TabName"); //$NON-NLS-1$
	private static final String PERMISSION_DIALOG_TAB_DESCRIPTION = Messages.getString("Permissions.TabDescription"); //$NON-NLS-1$
	private static final String ROOT_LABEL = Messages.getString("Permissions.RootLabel"); //$NON-NLS-1$
	/**
	 * Marker object returned by getTreeViewerInput; getElements fills the top-level nodes only
	 * when it gets this string back as the input.
	 */
	private final static String TreeViewerInput = "TreeViewerInput";
	
	public DocumentPermissionTemplateProvider() {
		super(DCMDataTypesHelper.getDefault());
	}
	
	public String getName() {
		return PERMISSION_DIALOG_TAB_NAME;
	}
	
	public String getDescription() {
		return PERMISSION_DIALOG_TAB_DESCRIPTION;
	}
	
	public Collection<ModulePermissionTemplate> getTemplates(final IFrameProjectAgent projectAgent) {
		// The constants' templates are copied into a new list, so a caller that changes the
		// returned collection does not change the list in ModulePermissionConstants.
		final ArrayList templates = new ArrayList();
		templates.addAll(ModulePermissionConstants.getTemplates());
		return templates;
	}
	
	public ILabelProvider getTemplatesLabelProvider(final IFrameProjectAgent projectAgent) {
		return new TemplateLabelProvider(projectAgent);
	}	
	
	
	public Object getTreeViewerInput(final IModuleProjectAgent projectAgent) {
		return TreeViewerInput;
	}
	
	public IPermissionOperandTreeContentProvider getTreeContentProvider(final IModuleProjectAgent projectAgent) {
		return new TreeContentProvider(projectAgent);
	}
	
	public ILabelProvider getTreeLabelProvider(final IModuleProjectAgent projectAgent) {
		return new TreeLabelProvider();
	}
	
	public ViewerSorter getTreeSorter() {
		return null;
	}
	
	@Override
	public IPermissionTemplateCategory getCategory(final IFrameProjectAgent projectAgent, final CockpitPermissionTemplate template) {
		// Order matters: the two category operations are checked first and return null, so they
		// stay out of any template category even when the template is an attribute-modification
		// template. Example: a template whose operation is "dcm.editCategory" gets null here and
		// never reaches the data type checks below.
		if (template.getOperation().equals("dcm.createCategories") || 
			template.getOperation().equals("dcm.editCategory") ) {
			return null; // these 2 permissions belong to no template category
		}
		else if (template instanceof AttributeModificationPermissionTemplate) {
			AttributeModificationPermissionTemplate attrTemplate = (AttributeModificationPermissionTemplate)template;
			// An attribute template on the category data type goes to the shared document category
			// group. One on either link type, file system or web, goes to the resource locator
			// group. Any other attribute template falls through to the base class.
			if(attrTemplate.getCockpitDataTypeID().equals(CategoryDescription.MODULEDATATYPEDESCRIPTION_FORFRAME.getCockpitDataTypeID()) )
				return getCategoryForDocumentCategory();
			else if(attrTemplate.getCockpitDataTypeID().equals("dcm.filesystemlink") ||
					attrTemplate.getCockpitDataTypeID().equals("dcm.weblink") )
				return getCategoryForResourceLocator();
		}			
		// Reached by every template that is neither one of the two category operations nor an
		// attribute template on a category or link data type.
		return super.getCategory(projectAgent, template);
	}	
	
	private IPermissionTemplateCategory getCategoryForDocumentCategory() {
		// The first call stores an anonymous category under CATEGORY_KEY, and later calls return
		// that same object. Its ID is the key itself, and its display name is looked up in
		// Messages each time it is asked for.
		if(!categoryMap.containsKey(CATEGORY_KEY)) {
			categoryMap.put(CATEGORY_KEY, new IPermissionTemplateCategory() {
				public String getID() {
					return CATEGORY_KEY;
				}
				public String getDisplayName() {
					return Messages.getString("DocumentPermissionTemplateProvider.CategoriesDisplayName");
				}});
		}
		return (IPermissionTemplateCategory)categoryMap.get(CATEGORY_KEY);
	}	

	private IPermissionTemplateCategory getCategoryForResourceLocator() {
		// Same pattern as getCategoryForDocumentCategory, under RESOURCE_LOCATOR_KEY and with its
		// own display name.
		if(!categoryMap.containsKey(RESOURCE_LOCATOR_KEY)) {
			categoryMap.put(RESOURCE_LOCATOR_KEY, new IPermissionTemplateCategory() {
				public String getID() {
					return RESOURCE_LOCATOR_KEY;
				}
				public String getDisplayName() {
					return Messages.getString("DocumentPermissionTemplateProvider.RLDisplayName");
				}});
		}
		return (IPermissionTemplateCategory)categoryMap.get(RESOURCE_LOCATOR_KEY);
	}	


	/**
	 * Content provider for the operand tree, built for one project agent and the module ID; it
	 * reads categories, containers and links through the model controller that the base class
	 * supplies.
	 */
	private static class TreeContentProvider extends AbstractPermissionTemplateProvider.AbstractTreeContentProvider {

		public TreeContentProvider(final IModuleProjectAgent p_projectAgent) {
			super(p_projectAgent, ModuleIdentification.getModuleID());
		}
		
		private ModelController getDCMModelController() {
			// Narrows the base controller to the module's own ModelController, which is needed for
			// getCategory(DocumentContainer); the cast assumes the base class returns that
			// subclass.
			return (ModelController) getModelController();
		}		
		
		/**
		 * The same shared root instance that getElements and getTreeRootNode return, so getParent
		 * of a category gives the node the tree shows at the top.
		 */
		private final DocumentPermissionRootNode rootNode = DocumentPermissionRootNode.ALL_CATEGORIES_INSTANCE;
		
		/**
		 * Returns the top level elements of the tree: the project agent and the
		 * node for all categories.
		 * 
		 * @param input  
		 *   	the object passed to <code>setInput</code>.
		 * @return the elements to be displayed.
		 */
		public IPermissionOperand[] getElements(final Object input) {
			// The array always has two slots; for any input other than TreeViewerInput, both slots
			// stay null.
			IPermissionOperand[] item = new IPermissionOperand[2];
			if (input.equals(TreeViewerInput)) {
				item[0] = getProjectAgent();
				item[1] = DocumentPermissionRootNode.ALL_CATEGORIES_INSTANCE;
			}
			return item;
		}
		
		public IPermissionOperand getTreeRootNode() {
			return DocumentPermissionRootNode.ALL_CATEGORIES_INSTANCE;
		}				
		
		public boolean hasChildren(final IPermissionOperand element) {
			boolean hasChildren = false;
			
			if(element instanceof DocumentPermissionRootNode) {
				// The root node has children only while at least one "dcm.category" item exists.
				// The project agent and categories are leaves, and so is any other element type,
				// because the flag starts out false.
				hasChildren = !getModelController().getAllItems("dcm.category").isEmpty(); 
			}
			else if(element instanceof IModuleProjectAgent) {
				hasChildren = false; 
			}
			else if(element instanceof Category) {
				hasChildren = false;
			}
			
			return hasChildren;
		}

		public IPermissionOperand getParent(final IPermissionOperand element) {
			IPermissionOperand parent;
			
			if(element instanceof DocumentPermissionRootNode) {
				parent = null; 
			}
			else if(element instanceof IModuleProjectAgent) {
				parent = null; 
			}
			else if(element instanceof Category) {
				// Categories hang directly under the shared root node.
				parent = rootNode;
			}
			else if( element instanceof DocumentContainer ) {
				// A container's parent is the category that the module's model controller finds
				// for it, not the container's generic model parent.
				final DocumentContainer container = (DocumentContainer)element;
				final Category category = getDCMModelController().getCategory(container);
				parent = category;
			}
			else if( element instanceof ResourceLocator) {
				final ResourceLocator resource = (ResourceLocator)element;
				// The model parent of a link must be a document container, or the cast throws
				// ClassCastException. The lookup then goes one level further up, so the link is
				// reported under the container's category rather than under the container.
				final DocumentContainer container = (DocumentContainer)getModelController().getParent(resource);
				final Category category = getDCMModelController().getCategory(container);
				parent = category;
			}
			else {
				// Any element of an unknown type has no parent.
				parent = null; 
			}
			return parent;			
		}

		/**
		 * Returns an array with the children of the passed <code>parentElement</code>.
		 * 
		 * @param parentElement  
		 *   the element whose children are requested
		 * @return the elements to be displayed.
		 */
		public IPermissionOperand[] getChildren(final IPermissionOperand parentElement) {
			Collection children;
			
			if (parentElement instanceof DocumentPermissionRootNode) {
				// Only the root node has real children: all "dcm.category" items. The project
				// agent, categories and other elements give an empty array, and the Collection
				// branch passes the element's own contents through.
				children = getModelController().getAllItems("dcm.category");
			}
			else if (parentElement instanceof Collection) {
				children = (Collection)parentElement;
			}
			else if (parentElement instanceof IModuleProjectAgent) { // permission node for whole Framedata
				children = Collections.EMPTY_SET;
			}
			else if( parentElement instanceof Category ) {
				children = Collections.EMPTY_SET;
			}
			else {
				children = Collections.EMPTY_SET;
			}
			
			// The array is sized from the collection, so toArray fills it in place; every child
			// must be an IPermissionOperand, or toArray throws ArrayStoreException.
			final IPermissionOperand[] childrenArray = new IPermissionOperand[children.size()];
			children.toArray(childrenArray);
			return childrenArray;
		}
		
	}
	
	
	/**
	 * Text and icons for the operand tree; it keeps no state, so registering listeners and dispose
	 * do nothing, and no label depends on an element property.
	 */
	private static class TreeLabelProvider implements ILabelProvider {

		public Image getImage (final Object element) {

			if(element instanceof Category) {				
				// Categories and the all-categories root share the "Category.gif" icon, and the
				// project agent gets "documents.gif". Images come from the plugin's image
				// descriptor registry; other elements get no icon.
				ImageDescriptor desc = DocumentModulePlugin.getImageDescriptor("Category.gif");//$NON-NLS-1$
				return DocumentModulePlugin.getDefault().getImageDescriptorRegistry().get(desc);
			}
			else if(element instanceof IModuleProjectAgent) {
				ImageDescriptor desc = DocumentModulePlugin.getImageDescriptor("documents.gif");//$NON-NLS-1$
				return DocumentModulePlugin.getDefault().getImageDescriptorRegistry().get(desc);
			}
			else if(element instanceof DocumentPermissionRootNode) {
				ImageDescriptor desc = DocumentModulePlugin.getImageDescriptor("Category.gif");//$NON-NLS-1$
				return DocumentModulePlugin.getDefault().getImageDescriptorRegistry().get(desc);
			}
			return null;
		}

		public String getText (final Object element) {
			if(element instanceof DocumentPermissionRootNode) {
				// The root node shows the edit-container text, categories and containers show
				// their display names, and the project agent shows ROOT_LABEL. Anything else, such
				// as a resource locator, shows an empty string.
				return Messages.getString("DocumentPermissionTemplateProvider.EditContainer");
			}
			else if(element instanceof Category) {			
				return ((Category)element).getName().getDisplayStringRepresentation();
			}
			else if(element instanceof DocumentContainer) {
				return ((DocumentContainer)element).getName().getDisplayStringRepresentation();
			}
			else if(element instanceof IModuleProjectAgent) {
				return ROOT_LABEL;
			}
			return "";
		}

		public void addListener(final ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		public void removeListener(final ILabelProviderListener listener) {
		}
	
	}

	/**
	 * Labels for the permission template list: no icons, and the text is the template's name from
	 * ModulePermissionConstants.
	 */
	private static class TemplateLabelProvider extends AbstractPermissionTemplateProvider.AbstractTemplateLabelProvider {
		
		public TemplateLabelProvider(final IFrameProjectAgent projectAgent) {
			super(projectAgent, DCMDataTypesHelper.getDefault());
		}
		
		public Image getImage(final Object element) {
			return null;
		}

		public String getText(final Object element) {
			// With assertions disabled, an element that is not a template reaches the cast and
			// fails with ClassCastException.
			assert element instanceof CockpitPermissionTemplate;
			final CockpitPermissionTemplate template = (CockpitPermissionTemplate)element;
			return ModulePermissionConstants.getName(template);
		}

		public void addListener(final ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		public void removeListener(final ILabelProviderListener listener) {
		}
		
		
	}


}
