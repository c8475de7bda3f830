/*
 * Stand-in for the metadata web service that com.pribedex.datatools.mdswsclient talks to: a plain HTTP
 * server on localhost answering the client's calls from the stand-in database's dictionary.
 */
package com.pribedex.datatools.stubs.mdsws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Answers GET /mds/objects, /mds/referenced, /mds/referencing and /mds/container (the line protocol is
 * described in the client's TeradataMdsWsClient). Every call logs on to the database with the Basic
 * authorization user and password and reads the dictionary afresh.
 * <p>
 * Start: {@code java -cp <jars> com.pribedex.datatools.stubs.mdsws.MdsServer [port] [jdbc url]}; the port also
 * comes from the system property {@code mdsws.port} (default 8089), the URL from {@code mdsws.jdbc} (default
 * {@code jdbc:teradata://localhost}). The database system is named after the URL's host.
 */
public final class MdsServer
{
	private static final String DRIVER = "com.pribedex.jdbc.TeraDriver";

	private final HttpServer server;
	private final String jdbcUrl;
	private final String systemName;

	private MdsServer(int port, String jdbcUrl) throws IOException
	{
		this.jdbcUrl = jdbcUrl;
		String rest = jdbcUrl.substring(jdbcUrl.indexOf("//") + 2);
		this.systemName = rest.split("[/,:]", 2)[0];
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mds/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "mdsws");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts a server on localhost; port 0 picks a free one. */
	public static MdsServer start(int port, String jdbcUrl) throws IOException
	{
		MdsServer s = new MdsServer(port, jdbcUrl);
		s.server.start();
		return s;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("mdsws.port", "8089"));
		String url = args.length > 1 ? args[1] : System.getProperty("mdsws.jdbc", "jdbc:teradata://localhost");
		MdsServer s = start(port, url);
		System.out.println("Metadata web service stand-in on http://localhost:" + s.getPort() + " for " + url);
	}

	/** A failure sent back as status and PROBLEM text. */
	static final class Failure extends Exception
	{
		private static final long serialVersionUID = 1L;
		final int status;
		final String problem;

		Failure(int status, String problem, String message)
		{
			super(message);
			this.status = status;
			this.problem = problem;
		}
	}

	private void handle(HttpExchange ex) throws IOException
	{
		int status = 200;
		String body;
		try
		{
			String call = ex.getRequestURI().getPath().substring("/mds/".length());
			Query q = new Query(ex.getRequestURI().getRawQuery());
			try (Connection con = logon(ex.getRequestHeaders().getFirst("Authorization")))
			{
				body = answer(call, q, new MdsModel(con, systemName));
			}
			catch (SQLException e)
			{
				throw new Failure(500, "MDS_ERROR", "Dictionary could not be read: " + e.getMessage());
			}
		}
		catch (Failure f)
		{
			status = f.status;
			body = f.problem + '\t' + MdsModel.escape(f.getMessage()) + '\n';
		}
		catch (RuntimeException e)
		{
			status = 500;
			body = "INTERNAL_ERROR\t" + MdsModel.escape(String.valueOf(e)) + '\n';
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private Connection logon(String authorization) throws Failure
	{
		if (authorization == null || !authorization.startsWith("Basic "))
			throw new Failure(401, "WEB_SERVICE_EXCEPTION", "Logon required");
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
				StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		Properties props = new Properties();
		props.setProperty("user", credentials.substring(0, Math.max(colon, 0)));
		props.setProperty("password", colon < 0 ? "" : credentials.substring(colon + 1));
		try
		{
			Driver driver = (Driver) Class.forName(DRIVER).getDeclaredConstructor().newInstance();
			Connection con = driver.connect(jdbcUrl, props);
			if (con == null)
				throw new Failure(500, "INTERNAL_ERROR", "The driver does not accept " + jdbcUrl);
			return con;
		}
		catch (SQLException e)
		{
			throw new Failure(401, "WEB_SERVICE_EXCEPTION", "Logon failed: " + e.getMessage());
		}
		catch (ReflectiveOperationException e)
		{
			throw new Failure(500, "INTERNAL_ERROR", "No database driver: " + e);
		}
	}

	private static String answer(String call, Query q, MdsModel model) throws Failure
	{
		List<MdsModel.Node> result = new ArrayList<>();
		String type = q.first("type");
		switch (call)
		{
		case "objects":
			result = model.find(type, q.first("pattern"), q.all("prop"));
			break;
		case "referenced":
			result = filter(model.node(q.first("id")).referenced(), type);
			break;
		case "referencing":
			result = filter(model.node(q.first("id")).referencing(), type);
			break;
		case "container":
			MdsModel.Node parent = model.node(q.first("id")).parent;
			if (parent != null)
				result.add(parent);
			break;
		default:
			throw new Failure(404, "WEB_SERVICE_EXCEPTION", "Unknown call " + call);
		}
		StringBuilder sb = new StringBuilder();
		for (MdsModel.Node n : result)
			n.write(sb);
		return sb.toString();
	}

	private static List<MdsModel.Node> filter(Set<MdsModel.Node> nodes, String type)
	{
		List<MdsModel.Node> result = new ArrayList<>();
		for (MdsModel.Node n : nodes)
			if (type == null || n.type.equals(type))
				result.add(n);
		return result;
	}

	/** The decoded query parameters of a call, in order. */
	private static final class Query
	{
		private final List<String[]> params = new ArrayList<>();

		Query(String raw)
		{
			if (raw == null)
				return;
			for (String p : raw.split("&"))
			{
				int eq = p.indexOf('=');
				if (eq > 0)
					params.add(new String[] { p.substring(0, eq),
							URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8) });
			}
		}

		String first(String name)
		{
			for (String[] p : params)
				if (p[0].equals(name))
					return p[1];
			return null;
		}

		Set<String> all(String name)
		{
			Set<String> values = new LinkedHashSet<>();
			for (String[] p : params)
				if (p[0].equals(name))
					values.add(p[1]);
			return values;
		}
	}
}
