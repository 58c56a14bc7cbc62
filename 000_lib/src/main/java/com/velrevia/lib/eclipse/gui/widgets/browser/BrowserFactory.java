package com.velrevia.lib.eclipse.gui.widgets.browser;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Creates a web browser widget, or where the system has no browser, a read-only text that shows
 * the text of the HTML.
 */
public class BrowserFactory {

	private static final Pattern LINE_BREAKS = Pattern.compile("(?i)<br\\s*/?>|</p>|</div>|</li>|</tr>|</h[1-6]>"); //$NON-NLS-1$
	private static final Pattern HEAD = Pattern.compile("(?is)<(head|script|style)[^>]*>.*?</\\1>"); //$NON-NLS-1$
	private static final Pattern TAGS = Pattern.compile("(?s)<[^>]*>"); //$NON-NLS-1$


	private BrowserFactory() {
	}

	public static IBrowser createBrowserOrSubstituteWidget(Composite parent, int style) {
		try {
			final Browser browser = new Browser(parent, style);
			return new IBrowser() {
				public void setHtml(String html) {
					browser.setText(html == null ? "" : html); //$NON-NLS-1$
				}

				public Control getSWTControl() {
					return browser;
				}
			};
		}
		catch (SWTError e) {
			final StyledText text = new StyledText(parent, style | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
			return new IBrowser() {
				public void setHtml(String html) {
					text.setText(toPlainText(html));
				}

				public Control getSWTControl() {
					return text;
				}
			};
		}
	}

	static String toPlainText(String html) {
		if (html == null) {
			return ""; //$NON-NLS-1$
		}
		String text = HEAD.matcher(html).replaceAll(""); //$NON-NLS-1$
		text = LINE_BREAKS.matcher(text).replaceAll("\n"); //$NON-NLS-1$
		text = TAGS.matcher(text).replaceAll(""); //$NON-NLS-1$
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
		return text.replaceAll("[ \\t]+", " ").replaceAll("\\n\\s*\\n+", "\n\n").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
