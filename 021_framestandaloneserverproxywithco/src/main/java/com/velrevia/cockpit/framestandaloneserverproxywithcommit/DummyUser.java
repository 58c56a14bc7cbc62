package com.velrevia.cockpit.framestandaloneserverproxywithcommit;

import de.welreren.psc.shared.message.EOUser;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The one user of the standalone version. Its name is kept in the plugin preferences, and e-mail
 * and description are always empty.
 */
public class DummyUser extends EOUser {

	private static EOUser singleUser = null;

	
	/**
	 * @return Returns the singleUser.
	 */
	static protected EOUser getSingleUser() {
		// Created lazily on first use. The stored preference is applied only after the default
		// name has been set by the field initializer.
		if (singleUser == null) {
			singleUser = new DummyUser();
			
			// get the user name from the preferences and set it 
			
	        IPreferenceStore preferences = FrameStandaloneServerProxyWithCommitPlugin.getDefault().getPreferenceStore();
			String userName = preferences.getString(PREF_USERNAME);
			
	        // A missing or blank stored name keeps the default from the message bundle.
	        if (userName != null && userName.trim().length() > 0) {
	        	// Going through setUserName also writes the name back to the preferences, but only
	        	// when it differs from the default.
	        	singleUser.setUserName(userName);
	        }

		}
		return singleUser;
	}

	
	
	/**
	 * Default name, used until a non-blank name is loaded from the preferences or set.
	 */
	private String userName = Messages.getString("DummyUser.default_user"); //$NON-NLS-1$
	
	private DummyUser() {
		super();
	}
		
    /**
     * @see de.welreren.psc.shared.message.EOUser#getDescription()
     */
    public String getDescription() {
        return ""; //$NON-NLS-1$
    }

    /**
     * @see de.welreren.psc.shared.message.EOUser#getEmail()
     */
    public String getEmail() {
        return ""; //$NON-NLS-1$
    }
    
    /**
     * @see de.welreren.psc.shared.message.IPermissionOwner#getPermissionOwnerID()
     */
    public String getPermissionOwnerID() {
    	// The user name also serves as permission owner ID and name, so renaming the user changes
    	// the owner ID.
    	return userName;
    	}
    
    /**
     * @see de.welreren.psc.shared.message.IPermissionOwner#getPermissionOwnerName()
     */
    public String getPermissionOwnerName() {
    	return userName;
    	}
    
        
    /*
     *  (non-Javadoc)
     * @see de.welreren.psc.shared.message.IPermissionOwner#getPermissionOwnerType()
     */
	public int getPermissionOwnerType() {
		return super.getPermissionOwnerType();
	}

	/*
	 *  (non-Javadoc)
	 * @see de.welreren.psc.shared.message.EOUser#getUserName()
	 */
	public String getUserName() {
		return userName;
	}

	/*
	 *  (non-Javadoc)
	 * @see de.welreren.psc.shared.message.EOUser#getDisplayName()
	 */
	public String getDisplayName() {
		return userName;
	}
		
	private static final String PREF_USERNAME = "username"; 
	
    /**
     * Sets the eMail; ignored for the single user.
     * @param mail The eMail to set
     */
    public void setEmail(String mail) {
    	// nothing to do here
    }

    /**
     * Sets the description; ignored for the single user.
     * @param description The description to set
     */
    public void setDescription(String description) {
    	// nothing to do here
    }

	/*
	 *  (non-Javadoc)
	 * @see de.welreren.psc.shared.message.EOUser#setUserName(java.lang.String)
	 */
	public void setUserName(String uname) {
		// uname must not be null. An unchanged name is not written to the preferences again.
		if (!uname.equals(userName)) {
			userName = uname;
			// Display name and preference are kept equal to the user name.
			setDisplayName(userName);
			// store the user name in the preferences
			IPreferenceStore preferences = FrameStandaloneServerProxyWithCommitPlugin.getDefault().getPreferenceStore();
	        preferences.setValue(PREF_USERNAME, uname);			
		}
	}
}
