package com.pribedex.datatools.util.dao;

import com.pribedex.datatools.util.sqlrespository.SQLRepository;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class, for a given DAO type key and database
 * version (if needed), returns an instantiation of a DAO
 * together with its SQL repository.
 *
 */
public abstract class DAOFactory {

	private HashMap<String, String> daoMap = new HashMap<String, String>();
	
	private HashMap<String, SQLRepository> repositoryMap = new HashMap<String, SQLRepository>();


	public final void setProperties(Properties props){
		initDaoMap(props);
	}

	/**
	 * Gets a DAO object for the given type.
	 * <p>
	 * The value registered for the type holds the DAO class name and the
	 * SQL repository class name, separated by a colon. The DAO class is
	 * instantiated and, if it implements {@link DAO}, given the database
	 * version and its (shared) SQL repository.
	 * 
	 * @param type
	 *            the key of the DAO entry
	 * @param version
	 *            the database version
	 * @return a DAO object, or null if the class does not implement {@link DAO}.
	 * @throws DAOException
	 */
	public final DAO getDAO(String type, double version) throws DAOException {

		DAO dao = null;

		try {
			String value = daoMap.get(type);
			if (value == null) {
				throw new DAOException(new IllegalArgumentException("No DAO registered for type: " + type));
			}
			String[] values = value.split(":");

			Object object = Class.forName(values[0]).newInstance();

			if (object instanceof DAO) {
				dao = (DAO) object;	
				dao.setDbVersion(version);
				dao.setRepository(getRepository(values[1]));
			}

		} catch (ClassNotFoundException e) {
			throw new DAOException(e);
		} catch (InstantiationException e) {
			throw new DAOException(e);
		} catch (IllegalAccessException e) {
			throw new DAOException(e);
		}
		return dao;
	}
	
	public final DAO getDAO(String type) throws DAOException {
		return getDAO(type, 0.0);
	}

	private void initDaoMap(Properties props) {

		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();

			daoMap.put((String) key, (String) props.get(key));
		}
	}
	
	private SQLRepository getRepository(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		SQLRepository repository = null;	
		
		if (repositoryMap == null) {
			repositoryMap = new HashMap<String, SQLRepository>();
		}

		
		repository = repositoryMap.get(className);
		if (repository == null) {		
			repository = (SQLRepository) Class.forName(className).newInstance();
			repositoryMap.put(className, repository);		
		}
		
		return repository;
	
	}

}
