/*
 * Builds the Datatools DAO factory on first use. The first call reads /factory.properties from the
 * classpath. It takes the factory class name stored under the key "Datatools" and a resource name
 * stored under "factoryprofpsfile". It passes both, with that resource opened as a stream, to
 * DAOFactoryGenerator.init and then marks itself initialized. Every call, first or later, returns
 * the factory registered under "Datatools".
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.dao.DAOFactory;
import com.pribedex.datatools.util.dao.DAOFactoryGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DatatoolsDAOFactoryGenerator
{

	private static String myFactoryName = "Datatools";

	private static String myFactoryPropsFile = "factoryprofpsfile";

	private static String FACTORY_PROPERTY_FILE = "/factory.properties";

	/**
	 * Set only after init returns, so an IOException leaves it false and the next call repeats the
	 * whole load.
	 */
	private static boolean initialized = false;

	public static DAOFactory getDAOFactory() throws DAOException
	{
		if (!initialized)
		{
			Properties props = new Properties();

			try
			{
				try (InputStream in = DatatoolsDAOFactoryGenerator.class.getResourceAsStream(FACTORY_PROPERTY_FILE))
				{
					props.load(in);
				}
				String myFactoryClass = props.getProperty(myFactoryName);
				String myFactoryProps = props.getProperty(myFactoryPropsFile);

				// The second property value is a classpath resource name, and init receives that
				// resource already opened as a stream.
				DAOFactoryGenerator.init(myFactoryName, myFactoryClass, DatatoolsDAOFactoryGenerator.class.getResourceAsStream(myFactoryProps));
				initialized = true;
			}
			catch (IOException e)
			{
				throw new DAOException(e);
			}

		}

		return DAOFactoryGenerator.getDAOFactory(myFactoryName);

	}
}
