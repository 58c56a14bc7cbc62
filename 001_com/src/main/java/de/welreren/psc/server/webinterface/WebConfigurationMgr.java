package de.welreren.psc.server.webinterface;

import de.welreren.lib.util.html.HTMLForm;
import de.welreren.lib.util.html.HTMLInput;
import de.welreren.lib.util.html.HTMLPage;
import de.welreren.lib.util.html.HTMLTable;
import de.welreren.lib.util.html.HTMLTableCell;
import de.welreren.lib.util.html.HTMLTableRow;
import de.welreren.lib.util.html.HTMLText;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.PSCAbstractServlet;
import de.welreren.psc.shared.message.EOConfigField;
import de.welreren.psc.shared.message.EOConfigurableComponent;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the getconfig and setconfig queries and renders the server configuration form.
 */
public class WebConfigurationMgr implements WebMgrIF
{
	private PSCAbstractServlet servlet;


	public static final String QUERY_GET_CONFIGURATION = "getconfig";
	public static final String QUERY_SET_CONFIGURATION = "setconfig";



	/**
	 * Construct this object
	 * called ONLY by PSCWebInterfaceFactory
	 * 
	 * @param servlet
	 */
	protected void construct(PSCAbstractServlet servlet)
	{
		this.servlet      = servlet;
	}



	public String[] getQueryIDs()
	{
		String[] queries = {QUERY_GET_CONFIGURATION, QUERY_SET_CONFIGURATION};
		return queries;
	}



	public String[] getHTMLReferencesForMenu(String servletURI)
	{
		String[] menuItems = new String[1];
		// The servlet URI is escaped because it goes inside a quoted href attribute. The query ID
		// is a fixed constant. For example, "/a&b" becomes "/a&amp;b".
		menuItems[0] = "<a href=\"" + escapeHTML(servletURI) + "?query=" + QUERY_GET_CONFIGURATION + "\">Show effective Parameters</a><br><br>";
		return menuItems;
	}

	/**
	 * Replaces the five characters that are special in HTML text and quoted attributes. Characters
	 * are handled one at a time, so "&amp;" becomes "&amp;amp;". Null returns null and an empty
	 * string returns empty.
	 */
	private static String escapeHTML(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}



	
	/**
	 * Builds the whole page and writes it with one print. Every list element must be an
	 * EOConfigurableComponent, or the cast throws ClassCastException. An empty list gives a form
	 * with an empty table. The hidden field makes a post of this form arrive with query=setconfig.
	 */
	public static void printConfigurationPage(PrintWriter out, String servletURI,	EOList configurableComponents)
	{
		
		HTMLPage page = new HTMLPage();
		page.setTitle("Current Server Configuration");
		page.addContent(new HTMLText("<H1>Server Configuration</H1>"));

		
		HTMLForm form = new HTMLForm(servletURI, "post");
		form.addElement(new HTMLInput ("hidden", "query", QUERY_SET_CONFIGURATION) );

		HTMLTable table = new HTMLTable();
		for (int i=0; i<configurableComponents.size(); i++) 
		{
			EOConfigurableComponent compData = (EOConfigurableComponent)configurableComponents.get(i);

			HTMLTableRow row = new HTMLTableRow();
			
			HTMLTableCell cell = new HTMLTableCell();
			addConfigurableComponentData(cell, compData);
			row.addCell(cell);
			
			table.addRow(row);
		}
		form.addElement(table);		
		page.addContent(form);

		out.print(page.getHTMLText());
	}

	/**
	 * add display name, field list and reject reason to a table cell
	 * @param htmlArea
	 * @param compData
	 */
	private static void addConfigurableComponentData(HTMLTableCell htmlArea, EOConfigurableComponent compData) 
	{
		htmlArea.addContent("<H2>"+compData.getDisplayName()+"</H2>") ;
		
		// A null reject reason adds nothing. Any non-null text, even an empty one, adds a red font
		// element between the heading and the field table.
		if (null!=compData.getParameterRejectReason()) {	
			htmlArea.addContent("<font color=\"FF0000\">"+compData.getParameterRejectReason()+"</font>") ;
		}
		
		// Every element must be an EOConfigField. Fields become rows in list order.
		List fields = compData.getFields();
		HTMLTable table = new HTMLTable();
		for (int i=0; i<fields.size(); i++) {
			EOConfigField field = (EOConfigField)fields.get(i);
			addField(table, field);
		}
		htmlArea.addContent(table);
	}

	/**
	 * add a field specified by the EOConfigField to an html table row
	 * after the caption cell a cell containing an
	 * input element of the appropriate type for editing the current field value is added
	 * 
	 * @param table html table
	 * @param field  field data
	 */
	private static void addField(HTMLTable table, EOConfigField field)
	{
		HTMLTableRow row = new HTMLTableRow();
		HTMLTableCell cell = new HTMLTableCell(field.getDisplayName());
		cell.setAttributes("align=\"right\"");
		row.addCell(cell);
		
		// Only types 0 to 6 add the row to the table. For any other type the caption cell is built
		// but discarded, so the field does not appear in the form.
		switch (field.getType())
		{
		

			case 4 : // boolean field: checkbox
				// The checkbox's value attribute is the field's current value string. Whether it
				// starts checked depends only on getBooleanValue.
				HTMLInput input = new HTMLInput ("checkbox", field.getID(), field.getValue() );
				if (field.getBooleanValue()) {
					input.addAttribute("checked=\"checked\"");
				}
				cell = new HTMLTableCell(input);
				cell.setAttributes("align=\"left\"");
				row.addCell(cell);
				table.addRow(row);
				break;

		
			case 5 : // selection from the additional attribute values
				String fieldValue = field.getValue();
				String selectList = "<select name=\"" + field.getID()  + "\" size=\"1\">";
				// Options follow the iteration order of getAdditionalAttributeKeys and show the
				// attribute values, not the keys. With no value attribute, the browser submits the
				// option text. A null field value marks no option as selected.
				Iterator iterator = field.getAdditionalAttributeKeys().iterator();
				while (iterator.hasNext()) {
					String name  = (String)iterator.next();
					String value = field.getAdditionalAttribute(name);
					
					selectList = selectList + "<option";
					if (fieldValue!=null && fieldValue.equals(value)) {
						selectList = selectList + " selected";
					}
					selectList = selectList + ">"+value + "</option>";
				}
				selectList = selectList + "</select>";
				 
				cell = new HTMLTableCell(selectList);
				row.addCell(cell);
				table.addRow(row);
				break;
		
			case 0 : // long text input
				cell = new HTMLTableCell(new HTMLInput ("text", field.getID(), field.getValue()).addAttribute("size=\"100\"") );
				row.addCell(cell);
				table.addRow(row);
				break;

			case 1 : // short text input
			// Types 1, 2 and 3 share the 10-character text input.
			case 2 :
			case 3 :
				cell = new HTMLTableCell(new HTMLInput ("text", field.getID(), field.getValue()).addAttribute("size=\"10\"") );
				row.addCell(cell);
				table.addRow(row);
				break;
				
			case 6 : // password input
				cell = new HTMLTableCell(new HTMLInput ("password", field.getID(), field.getValue() ) );
				row.addCell(cell);
				table.addRow(row);
				break;

			default :
				break;
				
		}
	}
	

}
