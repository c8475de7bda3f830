/*
 * Static helpers for code generation: resolveTemplate runs a JET template on one argument object
 * and turns any failure into a logged CoreException, two string helpers escape text for XML or
 * HTML and for SQL quoted literals, getSQLType maps a Java type name to a SQL type name through a
 * fixed table, and refresh reloads a project's resources. The only shared state is the static type
 * table and logger, neither of which is changed after class load.
 */
package com.pribedex.datatools.teradataproject.utils.codegeneration;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.codegen.jet.JETEmitter;
import org.eclipse.jdt.core.IJavaProject;

public class CodeGenUtils {
	
	/**
	 * Pairs of Java type name and SQL type name, scanned in order so the first match wins:
	 * "byte[]" always yields "BYTE", never "VARBYTE".
	 */
	private static String defaultSqlTypes[][] = { 
			        				{"java.lang.String", "VARCHAR"},
									{"java.math.BigDecimal", "DECIMAL"},
									{"long", "BIGINT"},
									{"short", "SMALLINT"},
									{"int", "INTEGER"},
									{"double", "FLOAT"},
									{"byte[]", "BYTE"},
									{"byte[]", "VARBYTE"},
									{"byte", "BYTEINT"},
									{"java.sql.Date", "DATE"},
									{"java.sql.Timestamp", "TIMESTAMP"},
									{"com.pribedex.commons.ibatis.extensions.TimestampWithTimeZone", "TIMESTAMP WITH TIME ZONE"},
									{"com.pribedex.commons.ibatis.extensions.TimeWithTimeZone", "TIME WITH TIME ZONE"},
									{"java.sql.Time", "TIME"},
									{"java.sql.Clob", "CHARACTER LARGE OBJECT"},
									{"java.sql.Blob", "BINARY LARGE OBJECT"},
									{"java.lang.Double", "FLOAT"},
									{"java.lang.Byte", "BYTEINT"},
									{"java.lang.Long", "BIGINT"},
									{"java.lang.Integer", "INTEGER"},
									{"java.lang.Short", "SMALLINT"}
			      };
	
	private static Logger logger = LoggerFactory
	.getLogger("com.pribedex.datatools.teradataproject");
	
	public static String resolveTemplate(String basePlugin, String template, Object args) 
	throws org.eclipse.core.runtime.CoreException {
		
		// The template path is basePlugin and template joined with no separator, and this class's
		// loader is used to compile it.
		JETEmitter emitter = new JETEmitter(basePlugin + template, CodeGenUtils.class
				.getClassLoader());
		
	
		// The template receives args as its single argument.
		Object[] arguments = { args };
	
		String result = null;
		try {
			result = emitter.generate(new NullProgressMonitor(),
					arguments);
		} catch (Exception e) {
	          // throwCoreException always throws, so a failed generation never reaches the return;
	          // null is returned only if generate itself returns null.
	          logger.error("DTS0524: unable to resolve class template -" + e.getMessage(), e);
	          throwCoreException("DTS0524: unable to resolve class template -" + template + "-" + e.getMessage());
		}
	
		return result;
	}
	


	private static void throwCoreException(String message) throws CoreException {
		IStatus status = new Status(IStatus.ERROR, " com.pribedex.datatools.teradataproject", 0,
		message, null);
		throw new CoreException(status);
		}
	
	/**
	 * Escapes text for XML or HTML. A null input returns null. The '&' is replaced first so that
	 * entities added by the later replacements are not escaped again: "<" becomes "&lt;", not
	 * "&amp;lt;". Single quotes are left unchanged.
	 */
	public static  String handleSpecialChars (String in)
	{
		if (in == null)
			return in;
		in = in.replaceAll("&", "&amp;");
		in = in.replaceAll("\"", "&quot;");
		in = in.replaceAll("<", "&lt;");
		in = in.replaceAll(">", "&gt;");
		return in;
	}
	
	public static  String deQuote (String in)
	{
		if (in == null)
			return in;
		in = in.replaceAll("'", "''");
		return in;
	}
	
	public static void refresh(final IProgressMonitor monitor, IJavaProject jproject) throws Exception
	{
		jproject.getProject().refreshLocal(IProject.DEPTH_INFINITE, monitor);
	}
	
	public static String getSQLType(String javaType)
	{
		// The match is exact and case-sensitive; an unknown or null name returns null.
		for (int i = 0; i < defaultSqlTypes.length; i++)
		{
			 String[] javaTypes = defaultSqlTypes[i];
			 if (javaTypes[0].equals(javaType))
				 return javaTypes[1];
		}
		return null;
	}
}
