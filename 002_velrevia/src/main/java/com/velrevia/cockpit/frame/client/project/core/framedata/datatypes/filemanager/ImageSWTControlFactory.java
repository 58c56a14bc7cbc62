/*
 * Builds the editing widget for image attributes: a canvas showing the current image above
 * "change" and "remove" buttons. Change opens a file dialog, decodes the chosen image, copies the
 * file into the project's temporary storage and reports the new FileID through the notifier.
 * Remove resets the value to FileID.NO_FILE and reports that. imageID, originalImageID and image
 * are shared by these handlers; the image and its temporary file belong to this object only while
 * imageID is neither NO_FILE nor the value given to setInitialValue, and only then are they
 * released on replace, remove, disposeResources or widget disposal.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.lib.eclipse.gui.ImageInCanvasPainter;
import com.velrevia.lib.eclipse.gui.dialogs.FileSystemErrorMessageDialogue;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

public class ImageSWTControlFactory implements DisposeListener{

	private static final ILogger logger = Logger.getLogger(ImageSWTControlFactory.class);

	
	private final Composite baseArea;
	private final Canvas imageArea;
	private final ImageInCanvasPainter paintListener;
	/**
	 * Either the shared cached image of the original value or an image decoded here, which this
	 * object must dispose.
	 */
	private Image image;	
	private final IFrameProjectAgent projectAgent;
	private final DataTypeImage dataType;
	private final Button removeButton;
	private final Button addButton;
	/**
	 * Last state passed to BaseArea.setEnabled, so setInitialValue does not enable remove on a
	 * disabled control.
	 */
	private boolean enableRemoveButton = true;


	private FileID imageID;
	/**
	 * Set by setInitialValue; comparing imageID against it decides whether the current image and
	 * file are owned here.
	 */
	private FileID originalImageID;

	public ImageSWTControlFactory (Composite parent, int style, DataTypeImage dataType, IFrameProjectAgent projectAgent, final IModificationListenerNotifier listenerNotifier){
		this.dataType = dataType;
		this.projectAgent = projectAgent;
		imageID = FileID.NO_FILE;
		
		// base composite
		baseArea = new BaseArea(parent, style);
		baseArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		baseArea.setLayout(new GridLayout());
		// Stores the factory on the composite so code holding only the control can reach it.
		baseArea.setData(this);
		baseArea.addDisposeListener(this);
		
		// canvas for the image
		imageArea = new Canvas(baseArea, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// The canvas fills its cell, but the cell centres it horizontally.
		gridData.horizontalAlignment = SWT.CENTER;		
		
		imageArea.setLayoutData(gridData);
		paintListener = new ImageInCanvasPainter(imageArea, true, false);
		imageArea.addPaintListener(paintListener);
		
		// composite for the buttons
		Composite buttonArea = new Composite(baseArea, SWT.NONE);
		buttonArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two equal-width columns, one per button.
		buttonArea.setLayout(new GridLayout(2,true));
		
		addButton = new Button(buttonArea, SWT.NONE);
		addButton.setLayoutData(new GridData());
		addButton.setText(Messages.getString("ImageSWTControlFactory.change")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e){
				// The notifier is called only when findLogo succeeded; on cancel or error the
				// value and buttons stay as they were.
				if(findLogo()){
					listenerNotifier.informModificationListeners(imageID, null);
					removeButton.setEnabled(true);		 				
				}else{
					//nothing to do in case the logo cannot be found. messages have already been shown.
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e){
				//this message is never send by this widget at removal		   		
			}
		});
		
		
		removeButton = new Button(buttonArea,SWT.NONE);
		removeButton.setLayoutData(new GridData());
		removeButton.setText(Messages.getString("ImageSWTControlFactory.remove")); //$NON-NLS-1$
		// Stays disabled until setInitialValue or a successful change provides an image.
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionListener(){
	   		public void widgetSelected(SelectionEvent e){	   		
	   				//only dispose if not a null image
	   				if(imageID.equals(FileID.NO_FILE) == false && imageID.equals(originalImageID) == false){//not the original object
						// Frees only what this control loaded; the original image belongs to
						// DataTypeImage's cache and its file is not temporary.
						image.dispose();
			   			projectAgent.getFilesManager().removeFileFromTemporaryStorage(imageID);	   					
					}
					imageID = FileID.NO_FILE;
					image = null;
					paintListener.setImage(image);
	   				listenerNotifier.informModificationListeners(imageID, null);
	   				
					removeButton.setEnabled(false);
					imageArea.redraw();
	   		}
	   		public void widgetDefaultSelected(SelectionEvent e){
	   			//this message is never send by this widget at removal		   		
	   		}
	   	});
	}

	/**
	 * Shows the stored value and remembers it as the original; the image is taken from
	 * DataTypeImage's cache, not loaded anew.
	 */
	public void setInitialValue(FileID imageID) {
		originalImageID = imageID;
		this.imageID = imageID;
		if(imageID.equals(FileID.NO_FILE) == false){
			image = dataType.getImage(imageID);
			paintListener.setImage(image);
			removeButton.setEnabled(enableRemoveButton);
		}
		else{
			removeButton.setEnabled(false);
		}

	}
	
	/**
	 * Frees an image loaded here when the composite goes away; the temporary file is left for
	 * disposeResources.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if(image != null && imageID.equals(originalImageID) == false){
			image.dispose();
		}
	}
	
	/**
	 * Returns true only when a file was chosen, decoded and stored; cancelling returns false,
	 * decoding errors are logged and storage errors open a file-system error dialog.
	 */
	private boolean findLogo(){
		boolean returnValue = false;
		FileDialog fileChooser;
		fileChooser = new FileDialog(baseArea.getShell());
		fileChooser.setText(Messages.getString("PropertyAdvancedProject.8")); //$NON-NLS-1$
		// A single filter entry whose semicolon-separated patterns offer all five formats at once.
		fileChooser.setFilterExtensions(new String[]{"*.gif; *.jpg; *.png; *.ico; *.bmp"}); //$NON-NLS-1$
		fileChooser.setFilterNames(new String[]{Messages.getString("PropertyAdvancedProject.10")+" (gif, jpeg, png, ico, bmp)"});  //$NON-NLS-1$ //$NON-NLS-2$
		
		String filename = fileChooser.open();
		if (filename != null) {
			try{
				File file = new File(filename);
				IStreamResource fileResource = new FileResource(file);
				FileID newImageID;
		
				// Stored before the previous image is released, so a failed load keeps the old
				// value.
				// Decoded from the chosen path, not from the stored copy.
				Image newImage = new Image(baseArea.getDisplay(), filename);
				// If storing fails, the just-decoded image is freed before the exception reaches
				// the outer handler, so nothing leaks.
				try{
					newImageID = projectAgent.getFilesManager().loadFileIntoTemporaryStorage(fileResource);
				}catch (JvmExternalResourceInteractionException jeriE){
					newImage.dispose();
					throw jeriE;
				}
				// The previously owned image and file are released only after the new ones exist,
				// so any failure above leaves the old value intact.
				if(imageID.equals(FileID.NO_FILE) == false && imageID.equals(originalImageID) == false){//not the original object
					image.dispose();
					projectAgent.getFilesManager().removeFileFromTemporaryStorage(imageID);	   					
				}
				imageID = newImageID;
				image = newImage;
				paintListener.setImage(image);
				imageArea.redraw();
				returnValue = true;
			}catch (SWTException e)	{
				//issue error message
				logger.error("invalid file", e);
				returnValue = false;
			} catch (SWTError e) {
				//issue error message
				logger.error("cannot read image file", e);
				returnValue = false;
			} catch (JvmExternalResourceInteractionException jeriE){
				FileSystemErrorMessageDialogue.openFileSystemError(baseArea.getShell());
				returnValue = false;
			}
		}else{
			returnValue = false;
		}
		return returnValue;
	}
	
	public void addMouseListener(MouseListener mouseListener){
		imageArea.addMouseListener(mouseListener);
	}

	public Image getImage(){
		return image;
	}
	
	public Control getControl(){
		return baseArea;
	}
	
	/**
	 * Run through the runnable registered by DataTypeImage; releases the owned image and temporary
	 * file, leaving the original untouched.
	 */
	public void disposeResources(){
		
		if(imageID.equals(FileID.NO_FILE) == false && imageID.equals(originalImageID) == false){//not the original object
			image.dispose();
			projectAgent.getFilesManager().removeFileFromTemporaryStorage(imageID);	   					
		}
	}
	

	/**
	 * Composite whose enabled state is redirected to the two buttons and recorded in
	 * enableRemoveButton.
	 */
	private class BaseArea extends Composite {

		public BaseArea(Composite parent, int style) {
			super(parent, style);
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean enabled) {
			removeButton.setEnabled(enabled);
			ImageSWTControlFactory.this.enableRemoveButton = enabled;
			addButton.setEnabled(enabled);
		}
	
		@Override
		public boolean getEnabled(){
			// Reports the recorded flag rather than the composite's own enabled state.
			return ImageSWTControlFactory.this.enableRemoveButton;
		}
	}

	/**
	 * Callback through which the factory passes a new value and optional extra information to its
	 * owner.
	 */
	public interface IModificationListenerNotifier{
		public void informModificationListeners(Object newValue, Object additionalInformation);
	}
	
	
}
