/*
 * A JFace menu action that sets one discrete attribute value on every selected element. The
 * constructor takes its text from the value's name in the project language and takes its icon from
 * the value. Without a license the action is disabled and shows a restriction icon. run first asks
 * the handler whether each element may change, and on the first refusal shows an error and changes
 * nothing. It then applies the value to all elements in one runnable passed to
 * changeMultipleValues.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;

import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.Locale;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class DiscreteValueAction extends Action {
	
	private final IDiscreteAttributeHandler handler;

	private final int index;

	private final DiscreteValue value;

	private final Shell shell;

	private final IStructuredSelection selection;
	
	public DiscreteValueAction(final IDiscreteAttributeHandler handler, final int index, final DiscreteValue value, final String projectLanguage, final boolean isCurrentValue, final Shell shell, final IStructuredSelection selection, boolean licenseAvailable) {
		assert handler != null : "handler must not be null";
		this.handler = handler;
		
		this.index = index;
		this.value = value;
		this.shell = shell;
		this.selection = selection;

		// projectLanguage is used as the language of a new Locale.
		setText(value.getName(new Locale(projectLanguage)));
		if(licenseAvailable){
			setImageDescriptor(value.getImage());
		} else {
			// Overlays the restriction marker on the value's own image. A value without an image
			// gets the plain restriction icon instead.
			if(value.getImage() != null){
				DecoratedImageDescriptor decoratedImage = new DecoratedImageDescriptor(value.getImage());
				ImageDescriptor decorator = ModuleLib2Plugin.getImageDescriptor("license_restriction.gif");
				decoratedImage.addDecorator(decorator, 3);
				setImageDescriptor(decoratedImage);
			} else {
				setImageDescriptor(ModuleLib2Plugin.getImageDescriptor("license_restriction_16x16.gif"));
			}
		}
		// The check mark shows which value the element currently holds.
		setEnabled(licenseAvailable);
		setChecked(isCurrentValue);
	}

	@Override
	public void run() {
		// check if all values can be changed.
		for(final Object element : selection.toList()){
			// Every element is checked before any is changed, so a single refusal leaves the whole
			// selection untouched.
			final IStatus canChange = handler.canChangeValue(element, index);
			if(!canChange.isOK()){
				MessageDialog.openError(shell, Messages.getString("DiscreteValueAction.ErrMsgTitle"), canChange.getMessage());
				return;
			}
		}
		
		// change all values
		handler.changeMultipleValues(new Runnable() {			
			@Override
			public void run() {
				for(final Object element : selection.toList()){
					handler.changeValue(element, index, value);
				}					
			}
		});
	}
}
