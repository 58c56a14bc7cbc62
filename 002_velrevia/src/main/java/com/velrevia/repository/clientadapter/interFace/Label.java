/*
 * Holds an immutable text label bound to a locale and a 16x16 icon, and builds one such label per
 * supported locale. It does this by reflectively calling a getString(String, Locale) method on a
 * message class. Messages in the lib package offers that signature.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class Label implements ILabel {
	private static final ILogger logger = Logger.getLogger(Label.class);
	
	/**
	 * Fixes the locales for which createLabels tries to build labels, and in which order.
	 */
	public static final Locale[] LOCALES = new Locale[]{Locale.ENGLISH, Locale.GERMAN};
	
	/**
	 * Returns at most one label per entry of LOCALES. A locale whose lookup fails is logged and
	 * skipped, so the array can be shorter than LOCALES or even empty. The same icon instance is
	 * shared by every label.
	 */
	public static ILabel[] createLabels(final Class<?> messagesClass, final String labelID, final IStreamResource icon16x16 ){
		final Collection<ILabel> labels = new ArrayList<ILabel>(LOCALES.length);
		
		for (final Locale locale : LOCALES){
			try {
				// The method must accept exactly (String, Locale). It is invoked with the Class
				// object as target, which Java ignores only when the method is static.
				final Method getString = messagesClass.getMethod("getString", String.class, Locale.class);
				final String label = (String) getString.invoke(messagesClass, labelID, locale);
				labels.add(new Label (locale, label, icon16x16));
			} catch (SecurityException e) {
				logger.error("can't call getString()", e);
			} catch (NoSuchMethodException e) {
				logger.error("can't call getString()", e);
			} catch (IllegalArgumentException e) {
				logger.error("can't call getString()", e);
			} catch (IllegalAccessException e) {
				logger.error("can't call getString()", e);
			} catch (InvocationTargetException e) {
				logger.error("can't call getString()", e);
			}
		}
		
		// The zero-length array only supplies the element type. toArray sizes the result to the
		// labels collected.
		final ILabel[] labelsAsArray = labels.toArray(new ILabel[0]);
		return labelsAsArray;
	}
	
	private final Locale locale;
	private final String label;
	private final IStreamResource icon16x16;

	public Label(final Locale locale, final String label, final IStreamResource icon16x16) {
		this.locale = locale;
		this.label = label;
		this.icon16x16 = icon16x16;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getLabel() {
		return label;
	}

	public IStreamResource getIcon16x16() {
		return icon16x16;
	}
}
