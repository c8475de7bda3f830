package com.pribedex.datatools.dtp.catalog.nonmodeled;

/**
 * A Java archive installed in a Teradata database (a row of SQLJ.JARS); not part of the SQL model.
 */
public class JxspJarInfo
{
	private final String jarIdName;

	public JxspJarInfo(String jarIdName)
	{
		this.jarIdName = jarIdName;
	}

	/** The jar id the archive was installed under. */
	public String getJarIdName()
	{
		return jarIdName;
	}
}
