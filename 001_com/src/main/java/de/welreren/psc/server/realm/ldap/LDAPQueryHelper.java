package de.welreren.psc.server.realm.ldap;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

public class LDAPQueryHelper {

    private static final ILogger logger = Logger.getLogger(LDAPQueryHelper.class);

    public static Name calculateContextRelativeDN(final DirContext ldapContext, final Name dnName) throws NamingException {

    	final NameParser parser = ldapContext.getNameParser(""); //$NON-NLS-1$
    	final Name contextName = parser.parse(ldapContext.getNameInNamespace());
    	final Name rdn = dnName.getSuffix(contextName.size());
    	return rdn;
    }

    public static Name calculateAbsoluteDN(final DirContext ldapContext, final Name rdnName) throws NamingException {

    	final NameParser parser = ldapContext.getNameParser(""); //$NON-NLS-1$
    	final Name contextName = parser.parse(ldapContext.getNameInNamespace());
    	final Name dnName = contextName.addAll(rdnName);
    	return dnName;
    }

    public static String doRFC2254Encoding(final String inString) {

		final StringBuffer buf = new StringBuffer(inString.length());
		for (int i = 0; i < inString.length(); i++) {
		    final char c = inString.charAt(i);

		    switch (c) {
		    case '\\':
				buf.append("\\5c"); //$NON-NLS-1$
				break;
		    case '*':
				buf.append("\\2a"); //$NON-NLS-1$
				break;
		    case '(':
				buf.append("\\28"); //$NON-NLS-1$
				break;
		    case ')':
				buf.append("\\29"); //$NON-NLS-1$
				break;
		    case '\u0000':
				buf.append("\\00"); //$NON-NLS-1$
				break;
		    default:
				buf.append(c);
		    }
		}
		return buf.toString();
    }

    public static Name convertDNString2Name(final DirContext ldapContext, final String dnString) throws NamingException {

    	final NameParser parser = ldapContext.getNameParser(""); //$NON-NLS-1$
    	return parser.parse(dnString);
    }


    public static String getAttributeValue(final String attrId, final Attributes attrs) throws NamingException {

    	if (attrId == null || attrs == null)
    		return null;

    	final Attribute attr = attrs.get(attrId);
    	if (attr == null)
    		return null;

    	final Object value = attr.get();
    	if (value == null)
    		return null;

    	String valueString = null;
    	if (value instanceof byte[]) {
    		valueString = new String((byte[])value);
    	} else {
    		valueString = value.toString();
    	}
    	return valueString;
    }

    public static ArrayList<String> addAttributeValues(final String attrId, final Attributes attrs, ArrayList<String> values) throws NamingException {

    	if (attrId == null || attrs == null)
    		return values;

    	if (values == null)
    		values = new ArrayList<String>();

    	final Attribute attr = attrs.get(attrId);
    	if (attr == null)
    		return values;

    	final NamingEnumeration e = attr.getAll();
    	while (e.hasMore()) {
    		final String value = (String)e.next();
    		values.add(value);
    	}
    	return values;
    }

    public static List<Name> addNameAttributeValues(final DirContext ldapContext, final String attrId, final Attributes attrs, List<Name> values) throws NamingException {

    	if (attrId == null || attrs == null)
    		return values;

    	if (values == null)
    		values = new ArrayList<Name>();

    	final Attribute attr = attrs.get(attrId);
    	if (attr == null)
    		return values;

    	final NamingEnumeration e = attr.getAll();
    	while (e.hasMore()) {
    		final String dnString = (String)e.next();
    		final Name dnName = convertDNString2Name(ldapContext, dnString);
    		values.add(dnName);
    	}
    	return values;
    }


	public static void searchTryUsingPagedResultsControl(final LdapContext ctx, final String searchBase, final String searchFilter, final SearchControls searchCtls, final ISearchResultElementProcessor resultElementProcessor) throws NamingException {

		final Control[] requestControls_backup = ctx.getRequestControls();
		assert(requestControls_backup == null);

		try {
			final int pageSize = 500;
			byte[] cookie = null;
			Control[] ctls = new Control[] { new PagedResultsControl(pageSize, false) };
			ctx.setRequestControls(ctls);

			do {
		        final NamingEnumeration results = ctx.search(searchBase, searchFilter, searchCtls);

		        try {
			        while (results != null && results.hasMoreElements()) {
			    		final SearchResult resultElement = (SearchResult) results.next();

			    		resultElementProcessor.processResultElement(ctx, resultElement);
			        }

			        cookie = parseControls(ctx.getResponseControls());
		        } finally {
		        	if (results != null)
		        		results.close();
		        }
		        ctx.setRequestControls(new Control[] { new PagedResultsControl(pageSize, cookie, true) } );

			} while ((cookie != null) && (cookie.length != 0));

		} catch (final IOException e) {

			final NamingException ne = new NamingException("An error was encountered while encoding the supplied arguments into a PagedResultsControl");
			ne.initCause(e);
			throw ne;

		} finally {

			ctx.setRequestControls(requestControls_backup);
		}
	}

	private static byte[] parseControls(final Control[] controls) {
	    byte[] cookie = null;
		if (controls != null) {
		    for (final Control control : controls) {
		        if (control instanceof PagedResultsResponseControl) {
				    final PagedResultsResponseControl prrc = (PagedResultsResponseControl) control;
		            cookie = prrc.getCookie();
		        }
		    }
		}
		return (cookie==null) ? new byte[0] : cookie;
	}



	public interface ISearchResultElementProcessor {

		public void processResultElement(final LdapContext ctx, final SearchResult resultElement) throws NamingException;
	}
}
