package de.welreren.lib.util.valueranges;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * One of the values of a discrete value range: its name in each locale and an optional icon.
 */
public class DiscreteValue {

	private final ILabelProvider labelProvider;
	private final IIconResource iconResource;

	public DiscreteValue(ILabelProvider labelProvider) {
		this(labelProvider, null);
	}

	public DiscreteValue(ILabelProvider labelProvider, IIconResource iconResource) {
		this.labelProvider = labelProvider;
		this.iconResource = iconResource;
	}

	/**
	 * @return the name in the locale, "" if there is none
	 */
	public String getName(Locale locale) {
		final String name = labelProvider == null ? null : labelProvider.getLabel(locale);
		return name == null ? "" : name; //$NON-NLS-1$
	}

	/**
	 * @return the icon, or null
	 */
	public IIconResource getImageAsIconResource() {
		return iconResource;
	}

	/**
	 * @return the icon, or null
	 */
	public ImageDescriptor getImage() {
		return iconResource == null ? null : iconResource.getImageDescriptor();
	}

	public String toString() {
		return getName(Locale.getDefault());
	}
}
