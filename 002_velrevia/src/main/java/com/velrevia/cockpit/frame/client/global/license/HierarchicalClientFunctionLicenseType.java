/*
 * Base for function license types whose values are looked up in two static tables, one per product
 * ID and one per module ID, each mapping function keys to values. Subclasses store values with
 * setLicense and supply a denial value. A lookup walks from the function's own key up through its
 * dot-separated prefixes to the first stored value, and a missing table or key yields the denial
 * value.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.util.HashMap;
import java.util.Map;

public abstract class HierarchicalClientFunctionLicenseType extends AbstractClientFunctionLicenseType2 {

	/**
	 * Shared by all subclasses: product ID, then function key, then value. The module table below
	 * has the same shape keyed by module ID.
	 */
	private static Map<String, Map<String,Object>> productLicense_functionLicenses = new HashMap<String, Map<String,Object>>();
	private static Map<String, Map<String,Object>> moduleLicense_functionLicenses = new HashMap<String, Map<String,Object>>();
	
	/**
	 * Dispatches on the kind of license; a license of neither kind trips the assertion when
	 * assertions are enabled and otherwise gets the denial value.
	 */
	protected final Object getLicenseValue(IClientProductOrModuleLicense license){
		if(license instanceof IClientProductLicense){
			return getLicenseValue(((IClientProductLicense)license).getType());
		}else if(license instanceof IClientModuleLicense){
			return getLicenseValue(moduleLicense_functionLicenses.get(((IClientModuleLicense)license).getModuleID()));
		}else{
			assert(false);
			return getDenialValue();	
		}
	}

	/**
	 * True when the product type's table yields a value for this key or one of its prefixes that
	 * is neither null nor the denial value.
	 */
	public final boolean isGrantedByProductLicenseOfType(IClientProductLicenseType productLicenseType) {
		Object licenseValue = getLicenseValue(productLicenseType);
		return ! isDenialValue(licenseValue);		
	}

	private Object getLicenseValue(IClientProductLicenseType productLicenseType) {
		Map<String,Object> licenseType_licenseValue = productLicense_functionLicenses.get(productLicenseType.getProductID());
		return getLicenseValue(licenseType_licenseValue);
	}

	/**
	 * Example: key a.b.c checks a.b.c, then a.b, then a; if none holds a value, the denial value
	 * is returned. A stored null counts as absent.
	 */
	private Object getLicenseValue(Map<String,Object> licenseType_licenseValue) {
		String typeID = getKey(); 
		if (licenseType_licenseValue == null) {
			return getDenialValue();
		} else {
			// walk up the dot-separated key hierarchy until a value is found
			while (true) {
				Object value = licenseType_licenseValue.get(typeID);
				if (value != null) {
					return value;
				} else {
					if (typeID.indexOf(".") < 0) { //$NON-NLS-1$
						return getDenialValue();
					}
					typeID = typeID.substring(0, typeID.lastIndexOf(".")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * A null license, or one whose value is null or equals the denial value, counts as denial.
	 */
	public final boolean isDenial(IClientFunctionLicense license){
		if(license != null){
			Object licenseValue = license.getValue();
			if (isDenialValue(licenseValue)) {
				return true;
			} else {
				return false;
			}
		}else{
			return true;
		}
	}

	/**
	 * Null is always a denial; if the subclass's denial value is null, no non-null value counts as
	 * a denial.
	 */
	private boolean isDenialValue(Object licenseValue) {
		if (licenseValue == null) {
			return true;
		} else {
			if(getDenialValue() == null || !getDenialValue().equals(licenseValue)){
				return false;
			}else{
				return true;
			}
		}
	}

	abstract protected Object getDenialValue();

	/**
	 * Creates the product's table on first use and overwrites any earlier value stored for the
	 * same key; the module overload below does the same per module ID.
	 */
	protected final static void setLicense(IClientProductLicenseType productLicenseType, String clientFunctionLicenseTypeKey, Object licenseValue) {
		Map<String,Object> licenseType_licenseValue = productLicense_functionLicenses.get(productLicenseType.getProductID());
		if(licenseType_licenseValue == null){
			licenseType_licenseValue = new HashMap<String, Object>();
			productLicense_functionLicenses.put(productLicenseType.getProductID(), licenseType_licenseValue);
		}
		licenseType_licenseValue.put(clientFunctionLicenseTypeKey, licenseValue);		
	}
	
	protected final static void setLicense(IClientModuleLicenseType moduleLicenseType, String clientFunctionLicenseTypeKey, Object licenseValue) {
		Map<String,Object> licenseType_licenseValue = moduleLicense_functionLicenses.get(moduleLicenseType.getModuleID());
		if(licenseType_licenseValue == null){
			licenseType_licenseValue = new HashMap<String, Object>();
			moduleLicense_functionLicenses.put(moduleLicenseType.getModuleID(), licenseType_licenseValue);
		}
		licenseType_licenseValue.put(clientFunctionLicenseTypeKey, licenseValue);		
	}
}
