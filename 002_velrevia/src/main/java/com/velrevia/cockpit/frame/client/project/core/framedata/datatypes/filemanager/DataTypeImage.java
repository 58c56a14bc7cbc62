/*
 * Provides the "image" attribute data type, whose attribute values are FileIDs. getImageDescriptor
 * gets a local copy of the file through getFileCopy and builds a JFace ImageDescriptor from its
 * URL, and getImage turns that descriptor into an SWT Image; both are cached per FileID in two
 * maps, so later calls for the same file skip the server. The viewing control paints the cached
 * image on a canvas. The editing control is delegated to ImageSWTControlFactory, and its changes
 * are forwarded to the modify listeners. In both controls a double-click opens the image in an
 * ImageDialog.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementImage;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.ImageElementParameter;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueImage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.files.FileMetaInformationItem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.Messages;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.eclipse.gui.ImageInCanvasPainter;
import com.velrevia.lib.eclipse.gui.dialogs.ImageDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;

public class DataTypeImage extends AbstractDataTypeWithFile {

	private static final ILogger logger = Logger.getLogger(DataTypeImage.class);

	/**
	 * FileID to ImageDescriptor cache, filled only by getImageDescriptor on success; a failed
	 * lookup stores nothing, so the next call for that FileID tries the server again.
	 */
	private final Map imageFileID_imageDescriptor = new HashMap();
	/**
	 * FileID to Image cache; these images are shared with every control that asks for them, which
	 * is why ImageSWTControlFactory never disposes the image of its original value.
	 */
	private final Map imageFileID_image = new HashMap();

	public static final String DATA_TYPE_ID = "image"; //$NON-NLS-1$
	
	/**
	 * Returns the cached image or creates it from the descriptor; null whenever getImageDescriptor
	 * yields null, and such a null is not cached.
	 */
	public Image getImage(FileID imageFileID) {
		Image image = (Image) imageFileID_image.get(imageFileID);

		if (image == null) {
			ImageDescriptor imageDescriptor = getImageDescriptor(imageFileID);
			if (imageDescriptor != null) {
				image = imageDescriptor.createImage();
				imageFileID_image.put(imageFileID, image);
			}
		}

		return image;
	}

	/**
	 * All five server-side exceptions are funnelled into one variable so they are logged once and
	 * mapped to a null result; a null file copy also gives null, without a log entry.
	 */
	public ImageDescriptor getImageDescriptor(FileID imageFileID) {
		ImageDescriptor imageDescriptor = (ImageDescriptor) imageFileID_imageDescriptor.get(imageFileID);
		if (imageDescriptor == null) {
			Exception exception = null;
			try {
				File file = getFileCopy(imageFileID);
				
				if (file != null) {
					URL url;
					try {
						url = file.toURL();
					} catch (MalformedURLException mURLE) {
						logger.error("Could not retrieve image file URL.", mURLE);
						return null;
					}
					imageDescriptor = ImageDescriptor.createFromURL(url);
					imageFileID_imageDescriptor.put(imageFileID, imageDescriptor);
				}
			} catch (ServerNotAvailableException snae) {
				exception = snae;
			} catch (EXServerException esee) {
				exception = esee;
			} catch (LoginCanceledException lce) {
				exception = lce;
			} catch (UnknownServerException use) {
				exception = use;
			} catch (ExPrematureEndOfTransfer epeot) {
				exception = epeot;
			}
			
			if(exception != null) {
				logger.error("Could not retrieve image file from archive.", exception);
				return null;
			}
		}

		return imageDescriptor;
	}

	
	
	public DataTypeImage (IFrameProjectAgent projectAgent) {
		super(projectAgent);
	}

	public String getID() {
		return DATA_TYPE_ID;
	}
	
	public String getDisplayName() {
		return getDisplayName(Locale.getDefault());
	}

	public String getDisplayName(Locale locale) {
		return Messages.getString("DataTypeImage.image", locale); //$NON-NLS-1$
	}

	@Override
	protected SWTControlForModification createSWTControlForModifying_internal(final Composite parent, Object initialValue, IValueRange valueRange) {
		// One-element holder that lets the anonymous notifier reach the SWTControlForModification,
		// which is only created at the end of this method.
		final SWTControlForModification[] wrapper = new SWTControlForModification[1];
		
		final ImageSWTControlFactory controlFactory = new ImageSWTControlFactory(parent, SWT.NONE, this, getProjectAgent(), new ImageSWTControlFactory.IModificationListenerNotifier() {
			public void informModificationListeners(Object newValue, Object additionalInformation) {
				informSWTModifyListeners(wrapper[0], newValue, additionalInformation);				
			}
		});
				
		Control control = controlFactory.getControl();
		
		// Double-clicking the picture opens it in a dialog, but only while the factory holds an
		// undisposed image.
		controlFactory.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
				Image image = controlFactory.getImage();
				if(image != null && !image.isDisposed()) {
					openImage(image,parent.getShell());
				}	   		 	   						
			}

			public void mouseDown(MouseEvent e) {			
				//not interested
			}

			public void mouseUp(MouseEvent e) {
				//not interested
			}
		});
				
		// The initial value must be a FileID; FileID.NO_FILE leaves the control empty.
		FileID imageID = (FileID) initialValue;
		controlFactory.setInitialValue(imageID);
		
		// The dispose runnable lets the owner release images and temporary files that the factory
		// loaded itself.
		wrapper[0] = new SWTControlForModification(control, new Runnable() {
			public void run() {
				controlFactory.disposeResources();
			}
		});
		
		return wrapper[0];
	}

	public int getSWTHeightHint() {
		return -1;
	}
	
	public Control createSWTControlForViewing(final Composite parent, Object value, IValueRange valueRange) throws ExInvalidDataType {
		Control result = null;
		Composite parentForWidgets = null;
		
		boolean showFileName = false;
		if (showFileName){
			parentForWidgets = new Composite (parent, SWT.NONE);
			parentForWidgets.setLayout(new GridLayout());
			parentForWidgets.setBackground(parent.getBackground());
		} else {
			parentForWidgets = parent;
		}
	
		final Canvas canvas = new Canvas(parentForWidgets, SWT.NONE);
		
		//set the background color of the canvas to be the same of the parent
		canvas.setBackground(parent.getBackground());
		
		final ImageInCanvasPainter paintListener = new ImageInCanvasPainter(canvas, false, false);
		
		canvas.addPaintListener(paintListener);
		
		// The image comes from the shared cache and is not disposed by this control; if it is
		// null, the canvas stays blank and double-clicks do nothing.
		final Image image = getImage((FileID)value);
		if (image != null){
			paintListener.setImage(image);
		}
		canvas.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			   if(image != null && !image.isDisposed()) {
			   		openImage(image,parent.getShell());
			   }	
			   		 	   						
			}

			public void mouseDown(MouseEvent e) {
				//not interested
			}

			public void mouseUp(MouseEvent e) {
				//not interested
			}
		});
		
		
		if (showFileName){
			Text fileName = new Text(parentForWidgets, SWT.NONE);
			FileMetaInformationItem fmii = getProjectAgent().getFilesManager().getFileMetaInformation((FileID)value);
			fileName.setText(fmii.getOriginalFileName());
			result = parentForWidgets;
		} else {
			result=canvas;
		}
		
		return result;
	}
	
	/**
	 * Builds the details-view element; a value that is not a FileID is rejected with
	 * ExInvalidDataType.
	 */
	public DetailsElement getDetailsElement(IAttributeType attributeType, Object attributeValue, Locale locale, Shell shell, IWorkbenchPage workbenchPage) {
		if (!(attributeValue instanceof FileID)) {
			throw new ExInvalidDataType(attributeValue.getClass().toString(), FileID.class.toString());
		}

		DetailsValueImage detailsValue = null;
		ImageDescriptor imageDescriptor = getImageDescriptor((FileID) attributeValue);
		
		// When the file cannot be fetched, an element with a null image parameter is still
		// returned, so the attribute is listed without a picture.
		if(imageDescriptor != null) {
			detailsValue = new DetailsValueImage(new ImageElementParameter(imageDescriptor));
		} else {
			detailsValue = new DetailsValueImage(null);
		}

		// The element ID joins the data type ID and the human-readable ID with "-", e.g. "image"
		// and "logo" give "image-logo".
		return new DetailsElementImage(attributeType.getCockpitDataTypeID() + "-" + attributeType.getHumanReadableID(), //$NON-NLS-1$
				attributeType.getDisplayName(), detailsValue);
	}

	public int getSWTVerticalFillHint() {
		return 4;
	}
	
	private void openImage(Image image,Shell parentShell){
		ImageDialog dialog=new ImageDialog(image,parentShell);
		dialog.open();
	}

}
