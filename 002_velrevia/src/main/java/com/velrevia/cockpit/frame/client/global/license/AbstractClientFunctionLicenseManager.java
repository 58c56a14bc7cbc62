/*
 * Computes, per function license type, the function licenses granted by the currently valid
 * product and module licenses, and decides whether an operation guarded by a type is allowed. init
 * fetches the subclass's product license manager, builds the map, then registers as its listener
 * so each license change rebuilds the map. Each type's list is kept in descending value order, and
 * lookups discard expired entries from the front.
 */
package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.lib.java.collections.CollectionUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class AbstractClientFunctionLicenseManager implements IClientFunctionLicenseManager  {
	/**
	 * Loaded once from the extension point and shared by all instances; the map field's
	 * initializer triggers the load when the first manager is built.
	 */
	private static Collection<? extends IClientFunctionLicenseType>clientFunctionLicenseTypes; 
	
	private static synchronized Collection<? extends IClientFunctionLicenseType> getClientFunctionLicenseTypes(){
		if(clientFunctionLicenseTypes == null){
			clientFunctionLicenseTypes = CollectionUtils.getTypedList( 
					ExtensionMgr
						.getDefault()
						.getExtension (
							"clientFunctionLicenses", "clientFunctionLicenseType",  "clientFunctionLicenseType" ), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					IClientFunctionLicenseType.class);
		}
		return clientFunctionLicenseTypes;
	}

	private IClientProductLicenseManager productLicenseManager;
		
	// sized for twice the number of license types with a load factor of 0.5
	private final HashMap<IClientFunctionLicenseType,ArrayList<IClientFunctionLicense>> effectiveFunctionLicenseMap = new HashMap<IClientFunctionLicenseType, ArrayList<IClientFunctionLicense>>(2*getClientFunctionLicenseTypes().size(), .5f);
	
	protected void init(){
		productLicenseManager = createProductLicenseManager();
		determineFunctionLicenses();
		productLicenseManager.addLicenseChangeListener(this);
	}
	
	protected abstract IClientProductLicenseManager createProductLicenseManager();

	private void determineFunctionLicenses() {
		clearFunctionLicenses(); 
		setProductOrModuleLicenses(productLicenseManager.getProductLicenses());
		setProductOrModuleLicenses(productLicenseManager.getModuleLicenses());
	}
	
	private void clearFunctionLicenses() {
		effectiveFunctionLicenseMap.clear();
		
		for (IClientFunctionLicenseType clientFunctionLicenseType : getClientFunctionLicenseTypes()) {
			// A null product license asks each type for a default grant that applies without any
			// product; types built on AbstractClientFunctionLicenseType return null here.
			IClientFunctionLicense license = clientFunctionLicenseType.getClientFunctionLicense(null);
			if (license != null){
				putClientFunctionLicense(license);
			}
		}
	}

	private void setProductOrModuleLicenses(Collection<? extends IClientProductOrModuleLicense> productOrModuleLicences) {
		for (IClientProductOrModuleLicense productOrModuleLicense : productOrModuleLicences) {
			
			Timestamp endDate = productOrModuleLicense.getEndDate();
			Timestamp currentDate = new Timestamp(System.currentTimeMillis());
			// A null end date means no expiry; otherwise the license counts only while its end
			// date is strictly after now.
			if(endDate == null || endDate.compareTo(currentDate) > 0 ){
				// valid license at the moment (endDate not reached)
				addClientFunctionLicenses(productOrModuleLicense);
			}
		}
	}

	private void addClientFunctionLicenses(IClientProductOrModuleLicense productOrModuleLicense) {
		for (IClientFunctionLicenseType clientFunctionLicenseType : getClientFunctionLicenseTypes()) {
			IClientFunctionLicense license = clientFunctionLicenseType.getClientFunctionLicense(productOrModuleLicense);
			if (license != null){
				putClientFunctionLicense(license);
			}
		}
	}
	private void putClientFunctionLicense(IClientFunctionLicense functionLicense) {
		ArrayList<IClientFunctionLicense> licenses = effectiveFunctionLicenseMap.get(functionLicense.getType());
		if(licenses == null){
			licenses = new ArrayList<IClientFunctionLicense>(4);
			effectiveFunctionLicenseMap.put(functionLicense.getType(), licenses);
		}
		int insertPosition = licenses.size();
		for (int i = 0; i < licenses.size(); i++) {
			final IClientFunctionLicense license = licenses.get(i);
			// Inserts before the first entry that compares lower, keeping the list descending with
			// equal values after existing ones; with a natural numeric comparator, values [5, 3]
			// plus 4 gives i = 1 and [5, 4, 3], while adding 2 falls through to the end.
			if (license.compareTo(functionLicense) < 0 ) {
				insertPosition = i;
				break;
			}
		}
		licenses.add(insertPosition, functionLicense);
	}

	private boolean isValid(final IClientFunctionLicense fucntionLicense) {
		Timestamp endDate = fucntionLicense.getEndDate();
		// A null end date means no expiry; an end date equal to the current millisecond still
		// counts as valid.
		if (endDate == null || endDate.getTime() >= System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	
	@Override
	public IClientFunctionLicense findClientFunctionLicense(final IClientFunctionLicenseType functionLicenseType) {
		IClientFunctionLicense clientLicense = null;
		
		ArrayList<IClientFunctionLicense> licenses = effectiveFunctionLicenseMap.get(functionLicenseType);
		if(licenses != null){
			// Expired head entries are removed from the stored list permanently; the first valid
			// entry, the highest-ranked still in force, is returned, or null if none remain.
			while(!(licenses.isEmpty())) {
				IClientFunctionLicense availableLicense = licenses.get(0);
				if(isValid(availableLicense)){
					clientLicense= availableLicense;
					break;
				}
				licenses.remove(0);
			}
		}
		
		return clientLicense;
	}
	
	@Override
	public boolean isLicenseOperationAllowed(IClientFunctionLicenseType licenseType) {
		IClientFunctionLicense clientLicense = findClientFunctionLicense(licenseType);
		
		// For types implementing IClientFunctionLicenseType2 the type itself decides via isDenial,
		// which may receive null when no license was found; other types allow the operation
		// exactly when a valid license exists.
		if(licenseType instanceof IClientFunctionLicenseType2){
			return !((IClientFunctionLicenseType2) licenseType).isDenial(clientLicense);
		}

		if(clientLicense != null){
			return true;
		}
		
		return false;
	}
		
	public static Collection<? extends IClientProductLicenseType> getClientProductLicenseTypes(IClientFunctionLicenseType functionLicenseType) {
		Collection<IClientProductLicenseType> userLicenseTypes = new ArrayList<IClientProductLicenseType>();
		// Keeps each known product license type that the given function type reports as granting
		// it; the result is a new list.
		for (Object element : ClientProductLicenseTypes.getAllProductTypes()){
			IClientProductLicenseType userLicenseType = (IClientProductLicenseType)element;
			if (functionLicenseType.isGrantedByProductLicenseOfType(userLicenseType)){
				userLicenseTypes.add(userLicenseType);
			}
		}
		return userLicenseTypes;
	}

	@Override
	public final void productOrModuleLicensesChanged() {
		determineFunctionLicenses();
	}
}
