package com.pribedex.datatools.util.dao;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Registry of named DAO factories. init creates the factory class by name and gives it the DAO map
 * read from the stream; getDAOFactory returns the factory registered under the name.
 */
public class DAOFactoryGenerator {

	private static final Map<String, DAOFactory> factories = new HashMap<String, DAOFactory>();

	private DAOFactoryGenerator() {
	}

	public static synchronized void init(String factoryName, String factoryClassName, InputStream daoProps)
			throws IOException, DAOException {
		Properties props = new Properties();
		props.load(daoProps);
		daoProps.close();
		try {
			DAOFactory factory = (DAOFactory) Class.forName(factoryClassName).getDeclaredConstructor().newInstance();
			factory.setProperties(props);
			factories.put(factoryName, factory);
		} catch (ReflectiveOperationException e) {
			throw new DAOException(e);
		}
	}

	public static synchronized DAOFactory getDAOFactory(String factoryName) throws DAOException {
		return factories.get(factoryName);
	}
}
