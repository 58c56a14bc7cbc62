package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import java.util.Locale;

/**
 * This helper class is used to get a locale for an instance of {@link ILabel}.
 * <p>
 * In order to show labels to user of the product its module can implement
 * {@link ILabel}s in several languages. The product shows one of these language
 * variants to the user - depending on the language preferences of the user. For
 * this purpose, the {@link Locale} of the languages have to be given to the
 * frame to be able to match the language preferences. The {@link ILabel}s link
 * to those labels that means they give the {@link Locale} they are dedicated to
 * see: {@link ILabel#getLocale()}.
 * </p>
 * <p>
 * Please note, that the following {@link Locale}s are supported at moment only:
 * English and German. If other languages are needed, its necessary to add them
 * here.
 * </p>
 */
public class LocaleHelper {
    
   /**
    * This order, German first and then English, fixes the order of every label array built by
    * LabelHelper. Adding a locale here adds one entry to each such array.
    */
   private static final Locale[] supportedLocales = new Locale[]{new Locale("de"), new Locale("en")}; //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * @return Supported languages of actual Module.
     */
    public static Locale[] getSupportedLocales() {
        // Returns the shared array itself, so callers must not write into it.
        return supportedLocales;
    }
}
