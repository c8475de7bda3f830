package com.pribedex.datatools.tests.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.pribedex.datatools.dao.DatatoolsDAOFactoryGenerator;
import com.pribedex.datatools.util.dao.DAO;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.jdbc.TeraDriver;

/** Logons to the database stand-in and the project's DAOs over them, for the db tests. */
final class Db {
	private Db() {
	}

	static Connection logon(String url, String user, String password) throws SQLException {
		Properties logon = new Properties();
		logon.setProperty("user", user);
		logon.setProperty("password", password);
		return new TeraDriver().connect(url, logon);
	}

	static Connection dbc() throws SQLException {
		return logon("jdbc:teradata://localhost", "dbc", "dbc");
	}

	static void run(Connection connection, String... statements) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	/** A DAO from the project's factory, initialised on the connection. */
	@SuppressWarnings("unchecked")
	static <T extends DAO> T dao(String type, double version, Connection connection) throws Exception {
		T dao = (T) DatatoolsDAOFactoryGenerator.getDAOFactory().getDAO(type, version);
		dao.init(connection, LoggerFactory.getLogger("com.pribedex.datatools.dao"));
		return dao;
	}

	/** The trimmed values of one column of the rows. */
	static List<String> column(List<Map<String, Object>> rows, String name) {
		List<String> values = new ArrayList<String>();
		for (Map<String, Object> row : rows) {
			Object value = row.get(name);
			values.add(value == null ? null : value.toString().trim());
		}
		return values;
	}
}
