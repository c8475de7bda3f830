package com.pribedex.datatools.xsltgenerator.internal.xslreader;

/**
 * Helpers for writing XML text.
 */
public final class XmlHelper {

	/**
	 * Only static access is intended.
	 */
	private XmlHelper() {
	}

	/**
	 * Builds one attribute as it appears inside a start tag, with no leading space: the name, an
	 * equals sign and the value in double quotes, with &amp;, &lt;, &gt; and &quot; escaped. For
	 * example ("select", "a&b") gives select="a&amp;b".
	 * 
	 * @param name
	 *            attribute name, written as is
	 * @param value
	 *            attribute value, escaped
	 * @return the attribute text
	 */
	public static String attributeXmlString(String name, String value) {
		final StringBuffer sb = new StringBuffer(name).append("=\""); //$NON-NLS-1$
		for (int i = 0; i < value.length(); i++) {
			final char ch = value.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;"); //$NON-NLS-1$
				break;
			case '<':
				sb.append("&lt;"); //$NON-NLS-1$
				break;
			case '>':
				sb.append("&gt;"); //$NON-NLS-1$
				break;
			case '"':
				sb.append("&quot;"); //$NON-NLS-1$
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
