package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAOFactory;

/**
 * DAO factory for DAOFactoryGenerator.
 */
public class DatatoolsDAOFactory extends DAOFactory
{

}
