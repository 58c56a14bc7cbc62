/*
 * Caches SWT icon images for object type categories per project and category, plus decorated
 * variants keyed by the decorator's image. A plain icon is loaded by fetching the category's icon
 * file through the project's files manager and building an Image on the current display. A
 * decorated icon is drawn from the plain one. Each project's caches are emptied when the project
 * closes or its category model refreshes. The PRE listener moves the cached entries into dispose
 * lists and the POST listener schedules a deferred pass, run through a DeferredRefresher with a
 * delay of 1000, that disposes the images and deletes the icon files. A single lazily created
 * instance registers itself for project-closed events when it is built.
 */
package com.velrevia.cockpit.frame.client.project.core.categories;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.cockpitlib.client.gui.DeferredRefresher;
import com.velrevia.cockpit.cockpitlib.client.gui.IRefreshableDisplay;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.lib.eclipse.resources.DecoratedImage;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.java.collectionmaps.MapMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResource;

import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.resources.ImageIconResource;
import de.welreren.lib.resources.StreamIconResource;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class ObjectTypeCategoryIconProvider implements IProjectCloseListener, ProjectMgr.IProjectClosedListener {
	private static final ILogger LOGGER = Logger.getLogger(ObjectTypeCategoryIconProvider.class);
	
	/**
	 * Project UID to category ID to plain icon; loadCategoryIcon can return null and that null is
	 * stored as well.
	 */
	private final MapMap<String /*project UID*/, ObjectTypeCategoryID, StreamIconResourceWithImage> map_projectUID_category_iconStreamResourceWithImage = new MapMap<>();
	/**
	 * Per project and category, a map from decorator Image to the decorated icon built with that
	 * decorator.
	 */
	private final MapMap<String /*project UID*/, ObjectTypeCategoryID, Map<Image /*decorator*/, ImageIconResource>> map_projectUID_category_decoratorToIconStreamResource = new MapMap<>();
	/**
	 * Keeps listener registration to once per project until closeProject removes the UID.
	 */
	private final Set<String /*project UIDs*/> projectsAtWhichPropertyChangesListenersAreRegistered = new HashSet<String>();
	private DeferredRefresher disposeDelayer;
	/**
	 * Entries taken out of the caches but not yet disposed; only the synchronized methods read or
	 * change these two lists.
	 */
	private final Collection<StreamIconResourceWithImage> streamIconResourcesToBeDisposed = new ArrayList<StreamIconResourceWithImage>(30);
	private final Collection<ImageIconResource> imageIconResourcesToBeDisposed = new ArrayList<ImageIconResource>(30);
	
	private static ObjectTypeCategoryIconProvider singletonInstance = null;
	
	/**
	 * The first call builds the instance, which captures Display.getCurrent() for the dispose
	 * delayer; that returns null off an SWT UI thread.
	 */
	public static ObjectTypeCategoryIconProvider getDefault() {
		if(singletonInstance == null) {
			singletonInstance = new ObjectTypeCategoryIconProvider();
		}
		
		return singletonInstance;
	}
			
	private ObjectTypeCategoryIconProvider() {
		ProjectMgr.getProjectMgr().addProjectClosedListener(this);
		
		startDisposeDelayer();
	}
	
	public Image getObjectTypeCategoryIcon(String projectUID, ObjectTypeCategoryID categoryID) {
		final IIconResource iconResource = findCategoryIcon(projectUID, categoryID);
		return iconResource != null ? iconResource.getImage() : null;
	}
	
	public IIconResource getObjectTypeCategoryIconResource(String projectUID, ObjectTypeCategoryID categoryID) {
		return findCategoryIcon(projectUID, categoryID);
	}

	/**
	 * On a cache miss the icon is loaded and stored, so later calls for the same project and
	 * category reuse the same Image.
	 */
	private IIconResource findCategoryIcon(String projectUID, ObjectTypeCategoryID categoryID) {
		StreamIconResourceWithImage icon = map_projectUID_category_iconStreamResourceWithImage.get(projectUID, categoryID);
		if(icon == null) {
			icon = loadCategoryIcon(projectUID, categoryID);
			map_projectUID_category_iconStreamResourceWithImage.put(projectUID, categoryID, icon);
		}
		return icon;
	}
	
	public Image getDecoratedObjectTypeCategoryIcon(String projectUID, ObjectTypeCategoryID categoryID, IIconResource decorator) {
		final IIconResource decoratedIconResource = findDecoratedCategoryIcon(projectUID, categoryID, decorator);
		return decoratedIconResource != null ? decoratedIconResource.getImage() : null;
	}
	
	public IIconResource getDecoratedObjectTypeCategoryIconResource(String projectUID, ObjectTypeCategoryID categoryID, IIconResource decorator) {
		return findDecoratedCategoryIcon(projectUID, categoryID, decorator);
	}

	/**
	 * Lookup uses decorator.getImage(), so two decorator resources with the same Image share one
	 * cached entry. Building a decorated icon goes through getObjectTypeCategoryIcon, which also
	 * fills the plain icon cache.
	 */
	private IIconResource findDecoratedCategoryIcon(String projectUID, ObjectTypeCategoryID categoryID, IIconResource decorator) {
		Map<Image, ImageIconResource> map_decorator_iconStreamResource = map_projectUID_category_decoratorToIconStreamResource.get(projectUID, categoryID);
		if(map_decorator_iconStreamResource == null) {
			map_decorator_iconStreamResource = new HashMap<Image, ImageIconResource>();
			map_projectUID_category_decoratorToIconStreamResource.put(projectUID, categoryID, map_decorator_iconStreamResource);
		}
		
		ImageIconResource iconResource = map_decorator_iconStreamResource.get(decorator.getImage());
		if(iconResource == null) {
			iconResource = loadDecoratedCategoryIcon(projectUID, categoryID, decorator);
			map_decorator_iconStreamResource.put(decorator.getImage(), iconResource);
		}
		return iconResource;
	}
	
	/**
	 * Returns null for a null categoryID, for a category whose icon is FileID.NO_FILE, and when
	 * fetching the file throws one of the caught server or transfer exceptions, which are only
	 * logged. Listeners are registered only after a successful load.
	 */
	private StreamIconResourceWithImage loadCategoryIcon(String projectUID, ObjectTypeCategoryID categoryID) {
		StreamIconResourceWithImage loadedCategoryIcon = null;
		if(categoryID != null) {
			final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			final ObjectTypeCategory category = projectAgent.getObjectTypeCategoriesManager().getCategory(categoryID);
			FileID iconFileID = category.getIcon();
			if(!iconFileID.equals(FileID.NO_FILE)) {
				try {
					File iconFile = projectAgent.getFilesManager().getFile(iconFileID);
					final ImageData iconImageData = new ImageData(iconFile.getAbsolutePath());
					// The Image is created on Display.getCurrent(), so this has to run on the SWT
					// UI thread.
					final Image iconImage = new Image(Display.getCurrent(), iconImageData);
					loadedCategoryIcon = new StreamIconResourceWithImage(iconFile, iconImage);
					registerChangesListenerForProject(projectAgent);
				} catch (ServerNotAvailableException e) {
					handleCategoryIconNotFound(category, e);
				} catch (EXServerException e) {
					handleCategoryIconNotFound(category, e);
				} catch (LoginCanceledException e) {
					handleCategoryIconNotFound(category, e);
				} catch (UnknownServerException e) {
					handleCategoryIconNotFound(category, e);
				} catch (ExPrematureEndOfTransfer e) {
					handleCategoryIconNotFound(category, e);
				}
			}
		}
		
		return loadedCategoryIcon;
	}
	
	/**
	 * Returns null when the category has no plain icon; otherwise the decorator image is combined
	 * with the plain icon, placed by Alignment(4, 32), into a new Image.
	 */
	private ImageIconResource loadDecoratedCategoryIcon(String projectUID, ObjectTypeCategoryID categoryID, IIconResource decorator) {
		ImageIconResource decoratedCategoryImageIconResource = null;
		
		final Image objectTypeCategoryIcon = getObjectTypeCategoryIcon(projectUID, categoryID);
		if(objectTypeCategoryIcon != null) {
			final Image decoratorImage = decorator.getImage();
			final DecoratedImage decoratedCategoryImageSpec = new DecoratedImage(objectTypeCategoryIcon, decoratorImage, new Alignment(4, 32));
			final Image decoratedCategoryImage = DecoratedImage.createImage(Display.getCurrent(), decoratedCategoryImageSpec);
			decoratedCategoryImageIconResource = new ImageIconResource("Decorated Category Image", decoratedCategoryImage);				
		}
		
		return decoratedCategoryImageIconResource;
	}

	private static void handleCategoryIconNotFound(ObjectTypeCategory category, Throwable e) {
		LOGGER.error("Error retrieving Object Type Category Icon for category: " + category.getDisplayName(), e);
	}

	/**
	 * Registers this instance for the project's close event and adds the PRE and POST listeners
	 * for ObjectTypeCategory changes with values -5 and 5. The UID is then recorded so later loads
	 * in the same project do not register again.
	 */
	private void registerChangesListenerForProject(final ProjectAgent projectAgent) {
		if(!projectsAtWhichPropertyChangesListenersAreRegistered.contains(projectAgent.getProjectUID())) {
			projectAgent.addProjectCloseListener(this);
			projectAgent.getPropertyChangesListenerManager().register(PROPERTY_CHANGES_LISTENER_PRE, ObjectTypeCategory.class, -5);
			projectAgent.getPropertyChangesListenerManager().register(PROPERTY_CHANGES_LISTENER_POST, ObjectTypeCategory.class, 5);
			projectsAtWhichPropertyChangesListenersAreRegistered.add(projectAgent.getProjectUID());
		}
	}
	
	@Override
	public void closeProject(IFrameProjectAgent projectAgent) {
		projectAgent.getPropertyChangesListenerManager().deregister(PROPERTY_CHANGES_LISTENER_PRE);
		projectAgent.getPropertyChangesListenerManager().deregister(PROPERTY_CHANGES_LISTENER_POST);
		projectsAtWhichPropertyChangesListenersAreRegistered.remove(projectAgent.getProjectUID());
	}

	@Override
	public void projectClosed(String projectUID) {
		// The actual disposing is deferred to the dispose delayer.
		markItemsToBeDisposed(projectUID);
		disposeItemsToBeDiposed();
	}

	private final IPropertyChangesListener PROPERTY_CHANGES_LISTENER_PRE = new IPropertyChangesListener() {
		@Override
		public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
			markItemsToBeDisposed(projectUID);
		}
	};

	
	private final IPropertyChangesListener PROPERTY_CHANGES_LISTENER_POST = new IPropertyChangesListener() {
			@Override
			public void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz, String projectUID) {
				disposeItemsToBeDiposed();
			}
		};
	
	/**
	 * Synchronized because actuallyDisposeItemsToBeDiposed reads the same lists from the delayer.
	 * The whole project is removed from both caches, so the next lookup reloads from the files
	 * manager. Null cache values are added too and skipped at disposal.
	 */
	private synchronized void markItemsToBeDisposed(String projectUID) {
		Map<ObjectTypeCategoryID, StreamIconResourceWithImage> iconCacheForProject = map_projectUID_category_iconStreamResourceWithImage.removeAll(projectUID);
		if(iconCacheForProject != null) {
			for (StreamIconResourceWithImage image : iconCacheForProject.values()) {
				streamIconResourcesToBeDisposed.add(image);
			}
		}
		Map<ObjectTypeCategoryID, Map<Image, ImageIconResource>> decoratedIconCacheForProject = map_projectUID_category_decoratorToIconStreamResource.removeAll(projectUID);
		if(decoratedIconCacheForProject != null) {
			for (Map<Image, ImageIconResource> mapForCategory : decoratedIconCacheForProject.values()) {
				imageIconResourcesToBeDisposed.addAll(mapForCategory.values());
			}
		}
	}
	
	/**
	 * Returns at once; the delayer runs actuallyDisposeItemsToBeDiposed later, so images still in
	 * use during a model refresh are not disposed immediately.
	 */
	private void disposeItemsToBeDiposed() {
		disposeDelayer.scheduleDeferredRefresh();
	}
	
	/**
	 * For each plain icon, disposes its Image and deletes its icon file; for each decorated icon,
	 * disposes only its Image. The lists are then cleared, so no resource is disposed twice.
	 */
	private synchronized void actuallyDisposeItemsToBeDiposed() {

		for (StreamIconResourceWithImage streamIconResourceWithImage : streamIconResourcesToBeDisposed) {
			if(streamIconResourceWithImage != null) {
				streamIconResourceWithImage.getImage().dispose();
				streamIconResourceWithImage.getFile().delete();
			}
		}
		streamIconResourcesToBeDisposed.clear();
		
		for (ImageIconResource imageIconResource : imageIconResourcesToBeDisposed) {
			if(imageIconResource != null) {
				imageIconResource.getImage().dispose();
			}
		}
		imageIconResourcesToBeDisposed.clear();
	}
	
	/**
	 * isDisposed always reports false, so the refresher is never stopped on that account; the
	 * display seen here is handed back through getDisplay.
	 */
	private void startDisposeDelayer() {
		
		final Display currentDisplay = Display.getCurrent();
		
		disposeDelayer = new DeferredRefresher(new IRefreshableDisplay() {
			
			public void refresh() {
				actuallyDisposeItemsToBeDiposed();
			}

			public boolean isDisposed() {
				return false;
			}

			public Display getDisplay() {
				return currentDisplay;
			}
		}, 1000, "Object Type Category Icon Cache Deferred Disposer");
		disposeDelayer.start();
	}

	/**
	 * Keeps both the icon file and the Image built from it, so the disposal pass can free the
	 * Image and delete the file together.
	 */
	private static class StreamIconResourceWithImage extends StreamIconResource {

		private final Image image;
		private final File file;

		public StreamIconResourceWithImage(File file, Image image) {
			super(new FileResource(file));
			this.image = image;
			this.file=file;
		}
		
		public Image getImage() {
			return this.image;
		}
		
		File getFile() {
			return file;
		}
	}
}
