/*
 * Gives static access to one shared localised message provider bound to this package's Messages
 * bundle. Both lookups delegate to the inherited getString_ methods, with or without an explicit
 * locale.
 */
package com.velrevia.cockpit.designer.localisation;

import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;

import java.util.Locale;

public class Messages extends AbstractLocalisedMessageProvider {

   private static final String BUNDLE_NAME = "com.velrevia.cockpit.designer.localisation.Messages"; //$NON-NLS-1$

   private static final Messages singleton = new Messages();

   /**
    * Private, so the static singleton above is the only instance.
    */
   private Messages() {
      super(BUNDLE_NAME);
   }

   public static String getString(String key) {
      return singleton.getString_(key);
   }

   public static String getString(String key, Locale locale) {
      return singleton.getString_(key, locale);
   }
}
