/*
 * Derives a product variant from the eclipse.product system property and maps that variant to a
 * short code.
 */
package com.velrevia.cockpit.errorreporting.data;

public class CockpitVariantDetector  {


    // definition of valid values
	public final static String VARIANT_ENTERPRISE_CLIENT = "ENTERPRISE_CLIENT";
	public final static String VARIANT_PROFESSIONAL = "PROFESSIONAL";
	public final static String VARIANT_DESIGNER = "DESIGNER";

	public final static String VARIANT_UNKNOWN = "UNKNOWN";
	

	public static String detectCockpitVariant(){
		
		String variant = VARIANT_UNKNOWN;

	    try {
        
	        final java.lang.String eclipseProduct =  System.getProperty("eclipse.product");
	        
	        // The fragments are tested in this order and the first one found wins; a fragment at
	        // index 0 does not count. If the property is absent, indexOf on null throws, and the
	        // catch leaves UNKNOWN.
	        if (eclipseProduct.indexOf(".framestandaloneserverproxywithcommit.") > 0){
	        	variant = VARIANT_PROFESSIONAL;
	        }
	        else{
		        if (eclipseProduct.indexOf(".frameserverproxy.") > 0){
		        	variant = VARIANT_ENTERPRISE_CLIENT;
		        }
		        else{
			        if (eclipseProduct.indexOf(".designer.") > 0){
			        	variant = VARIANT_DESIGNER;
			        }
		        }
	        }
	    } catch (Throwable e) {
	    }
	    
	    return variant;
	    
	}
	

	public static String convertDetectedCockpitVariant2ShortString(String cockpitVariant){
		// This compares references, so only the constant objects returned above match; any other
		// argument fails an enabled assertion or else yields U.
		if (cockpitVariant == VARIANT_UNKNOWN){
			return "U";
		}
		else{
			if (cockpitVariant == VARIANT_ENTERPRISE_CLIENT){
				return "CS";
			}
			else{
				if (cockpitVariant == VARIANT_PROFESSIONAL){
					return "SA";
				}
				else{
					if (cockpitVariant == VARIANT_DESIGNER){
						return "D";
					}
					else{
						assert false;
						return "U";
					}
				}
			}
		}
	}
}
