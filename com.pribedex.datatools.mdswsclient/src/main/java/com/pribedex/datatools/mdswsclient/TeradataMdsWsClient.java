/*
 * Builds the service address and Basic credentials once in the factory, then answers each
 * interface method by turning its arguments into a query string, sending it through call, and
 * parsing the tab-separated answer into MdsObject and MdsProperty instances. call owns the HTTP
 * connection for one request and routes a non-200 status through failure, which maps the body's
 * problem name onto a TeradataMdsWsClientException; parse and value reverse the field encoding.
 * getObjectKeys and the short getObjects overload build on the full getObjects, and the
 * relationship methods share keyQuery. Instances hold only final strings, so one client can serve
 * any number of calls.
 */
package com.pribedex.datatools.mdswsclient;

import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;
import com.pribedex.datatools.mdswsclient.TeradataMdsWsClientException.Problem;
import com.pribedex.mdsws.access.MetaBinaryArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Calls the metadata web service over HTTP(S).
 * <p>
 * Each call is a GET of {@code /mds/<call>?<parameters>} with the user and password as Basic
 * authorization: {@code objects?type=T[&pattern=P][&prop=NAME:KIND:VALUE...]}, {@code referenced?id=I[&type=T]},
 * {@code referencing?id=I[&type=T]}, {@code container?id=I}. The answer is UTF-8 text, one record a line,
 * fields separated by tabs: {@code O id type name} starts an object and {@code P name kind value} adds a
 * property to it, where kind is N (number), S (text) or B (hexadecimal bytes). Backslash, tab, carriage
 * return and newline inside a field are written as {@code \\ \t \r \n}. A failure answers with a status
 * other than 200 and the text {@code PROBLEM<tab>message}.
 */
public final class TeradataMdsWsClient implements ITeradataMdsWsClient
{
	/**
	 * Timeouts in milliseconds: 10 seconds to connect, 120 seconds to wait for data while reading
	 * an answer.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 120000;

	/**
	 * Ends with /mds/ so each call only appends its query, e.g. the base followed by
	 * objects?type=Table.
	 */
	private final String baseUrl;
	/**
	 * Complete Authorization header value, computed once in the factory and sent with every
	 * request.
	 */
	private final String authorization;

	private TeradataMdsWsClient(String baseUrl, String authorization)
	{
		this.baseUrl = baseUrl;
		this.authorization = authorization;
	}

	/**
	 * Makes a client for the service at host:port. Nothing is sent until the first call, which also checks
	 * the logon.
	 */
	public static ITeradataMdsWsClient getTeradataMdsWsClient(String host, int port, boolean useHttps, String user,
			String password) throws TeradataMdsWsClientException
	{
		// Rejects a blank host or a port outside 1 to 65535 before any URL is built.
		if (host == null || host.trim().length() == 0 || port <= 0 || port > 65535)
		{
			throw new TeradataMdsWsClientException(Problem.INVALID_URL, "Invalid web service address " + host + ':' //$NON-NLS-1$
					+ port, null);
		}
		String base = (useHttps ? "https" : "http") + "://" + host.trim() + ':' + port + "/mds/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try
		{
			// Built only to detect a malformed address now rather than at the first call; the URL
			// object itself is discarded.
			new URL(base);
		}
		catch (MalformedURLException e)
		{
			throw new TeradataMdsWsClientException(Problem.INVALID_URL, "Invalid web service address " + base, e); //$NON-NLS-1$
		}
		// A null user or password becomes empty text, e.g. user u with a null password gives the
		// credentials u: before Base64 encoding.
		String credentials = (user == null ? "" : user) + ':' + (password == null ? "" : password); //$NON-NLS-1$ //$NON-NLS-2$
		return new TeradataMdsWsClient(base, "Basic " //$NON-NLS-1$
				+ Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public List<IMdsObject> getObjects(MdsObjectType type) throws TeradataMdsWsClientException
	{
		return getObjects(type, null, null);
	}

	@Override
	public List<IMdsObject> getObjects(MdsObjectType type, String namePattern, List<IMdsProperty> filterProperties)
			throws TeradataMdsWsClientException
	{
		// A null type sends one request per MdsObjectType value, in enum order, with the same
		// pattern and filters, and concatenates the answers; the first failing request stops the
		// loop with its exception.
		if (type == null)
		{
			List<IMdsObject> all = new ArrayList<IMdsObject>();
			for (MdsObjectType t : MdsObjectType.values())
				all.addAll(getObjects(t, namePattern, filterProperties));
			return all;
		}
		StringBuilder query = new StringBuilder("objects?type=").append(type.name()); //$NON-NLS-1$
		if (namePattern != null)
		{
			param(query, "pattern", namePattern); //$NON-NLS-1$
		}
		if (filterProperties != null)
		{
			for (IMdsProperty prop : filterProperties)
			{
				// Each non-null filter value becomes one prop parameter NAME:KIND:VALUE, e.g. name
				// Length with value 10 gives Length:N:10, sent URL-encoded; properties with a null
				// value are left out of the query.
				Object value = prop.getValue();
				String kindAndValue;
				if (value instanceof Number)
					kindAndValue = "N:" + value; //$NON-NLS-1$
				else if (value instanceof MetaBinaryArray)
					kindAndValue = "B:" + ((MetaBinaryArray) value).getStringArray(); //$NON-NLS-1$
				else if (value != null)
					kindAndValue = "S:" + value; //$NON-NLS-1$
				else
					continue;
				param(query, "prop", prop.getName() + ':' + kindAndValue); //$NON-NLS-1$
			}
		}
		return call(query.toString());
	}

	@Override
	public List<ITeradataObjectKey> getObjectKeys(MdsObjectType type) throws TeradataMdsWsClientException
	{
		List<ITeradataObjectKey> keys = new ArrayList<ITeradataObjectKey>();
		// Keys come from a full getObjects answer, so the properties are fetched and dropped; a
		// null type gives keys of every type.
		for (IMdsObject obj : getObjects(type))
		{
			keys.add(new TeradataObjectKey(obj.getObjectId(), obj.getName(), obj.getObjectType()));
		}
		return keys;
	}

	@Override
	public List<IMdsObject> getReferencedObjects(ITeradataObjectKey key, MdsObjectType type)
			throws TeradataMdsWsClientException
	{
		return call(keyQuery("referenced", key, type)); //$NON-NLS-1$
	}

	@Override
	public List<IMdsObject> getReferencingObjects(ITeradataObjectKey key, MdsObjectType type)
			throws TeradataMdsWsClientException
	{
		return call(keyQuery("referencing", key, type)); //$NON-NLS-1$
	}

	@Override
	public IMdsObject getContainingObject(ITeradataObjectKey key) throws TeradataMdsWsClientException
	{
		// The container call never sends a type; if the answer lists several objects, only the
		// first is used, and an empty answer becomes INVALID_RELATIONSHIP instead of a null
		// result.
		List<IMdsObject> result = call(keyQuery("container", key, null)); //$NON-NLS-1$
		if (result.isEmpty())
		{
			throw new TeradataMdsWsClientException(Problem.INVALID_RELATIONSHIP, "No containing object for " + key, //$NON-NLS-1$
					null);
		}
		return result.get(0);
	}

	private static String keyQuery(String call, ITeradataObjectKey key, MdsObjectType type)
	{
		StringBuilder query = new StringBuilder(call).append('?');
		query.append("id=").append(URLEncoder.encode(key.getObjectId(), StandardCharsets.UTF_8)); //$NON-NLS-1$
		if (type != null)
		{
			param(query, "type", type.name()); //$NON-NLS-1$
		}
		return query.toString();
	}

	private static void param(StringBuilder query, String name, String value)
	{
		// Every parameter after the first is appended with & and its value URL-encoded as UTF-8,
		// so spaces, % or : in patterns and values arrive intact.
		query.append('&').append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	private List<IMdsObject> call(String query) throws TeradataMdsWsClientException
	{
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(baseUrl + query).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setRequestProperty("Authorization", authorization); //$NON-NLS-1$
			// getResponseCode sends the GET and reads the status; any status other than 200 has
			// its error body read and turned into an exception.
			int status = con.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
			{
				// The exception from failure is not an IOException, so it passes the catch below
				// unchanged, while the finally still disconnects.
				throw failure(status, read(con.getErrorStream()));
			}
			return parse(read(con.getInputStream()));
		}
		catch (IOException e)
		{
			// Connection, timeout and read errors, including those while reading an error body,
			// all end here as WEB_SERVICE_EXCEPTION.
			throw new TeradataMdsWsClientException(Problem.WEB_SERVICE_EXCEPTION, "Web service " + baseUrl //$NON-NLS-1$
					+ " could not be reached: " + e, e); //$NON-NLS-1$
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException
	{
		// The error stream can be null when the server sent no body; the empty text then yields a
		// message such as HTTP 500: with nothing after it.
		if (in == null)
			return ""; //$NON-NLS-1$
		// The stream is closed after the whole body is copied and decoded as UTF-8 in one piece,
		// so multibyte characters are never split.
		try (InputStream s = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			s.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	private TeradataMdsWsClientException failure(int status, String body)
	{
		Problem problem = Problem.WEB_SERVICE_EXCEPTION;
		String message = body.trim();
		int tab = message.indexOf('\t');
		// The text before the first tab counts as a Problem name only when it is not empty and
		// matches a constant exactly, e.g. status 403 with NOT_ADMIN<tab>denied gives NOT_ADMIN
		// and HTTP 403: denied; otherwise the whole trimmed text is kept under
		// WEB_SERVICE_EXCEPTION.
		if (tab > 0)
		{
			try
			{
				problem = Problem.valueOf(message.substring(0, tab));
				message = message.substring(tab + 1);
			}
			catch (IllegalArgumentException e)
			{
				// not a problem name: keep the whole text
			}
		}
		return new TeradataMdsWsClientException(problem, "HTTP " + status + ": " + message, null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private List<IMdsObject> parse(String text) throws TeradataMdsWsClientException
	{
		List<IMdsObject> result = new ArrayList<IMdsObject>();
		MdsObject current = null;
		try
		{
			// Lines are split on newline only; empty lines and records starting with anything but
			// O or P are skipped.
			for (String line : text.split("\n")) //$NON-NLS-1$
			{
				if (line.length() == 0)
					continue;
				// Limit -1 keeps trailing empty fields, so O<tab>7<tab>Index<tab> yields an object
				// with an empty name rather than a missing fourth field.
				String[] fields = line.split("\t", -1); //$NON-NLS-1$
				if ("O".equals(fields[0])) //$NON-NLS-1$
				{
					current = new MdsObject(unescape(fields[1]), MdsObjectType.valueOf(fields[2]), unescape(fields[3]));
					result.add(current);
				}
				else if ("P".equals(fields[0])) //$NON-NLS-1$
				{
					// A P record is added to the latest O record; a P before any O, too few
					// fields, an unknown type name or a bad number all raise runtime exceptions
					// that the catch turns into one unreadable-answer exception.
					current.properties.add(new MdsProperty(unescape(fields[1]), value(fields[2], unescape(fields[3]))));
				}
			}
		}
		catch (RuntimeException e)
		{
			throw new TeradataMdsWsClientException(Problem.WEB_SERVICE_EXCEPTION,
					"Unreadable answer of the web service: " + e, e); //$NON-NLS-1$
		}
		return result;
	}

	private static Object value(String kind, String text)
	{
		switch (kind)
		{
		case "N": //$NON-NLS-1$
			// Numbers always come back as Long, whatever Number type was sent in a filter.
			return Long.valueOf(text);
		case "B": //$NON-NLS-1$
			// Two hex digits make one byte, e.g. 0A1F gives the bytes 0x0A and 0x1F; parseInt with
			// radix 16 accepts either letter case.
			byte[] bytes = new byte[text.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			return new MetaBinaryArray(bytes);
		// S and any unknown kind are returned as the unescaped text.
		default:
			return text;
		}
	}

	private static String unescape(String s)
	{
		// Text without a backslash is returned as it is, skipping the copy.
		if (s.indexOf('\\') < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
			{
				char n = s.charAt(++i);
				// t, n and r map to tab, newline and carriage return; any other escaped character,
				// such as a second backslash, stands for itself, and a backslash at the very end
				// is kept.
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static final class MdsObject implements IMdsObject
	{
		private final String id;
		private final MdsObjectType type;
		private final String name;
		/**
		 * Filled by parse through direct field access after construction; callers only see the
		 * read-only view from getProperties.
		 */
		private final List<IMdsProperty> properties = new ArrayList<IMdsProperty>();

		MdsObject(String id, MdsObjectType type, String name)
		{
			this.id = id;
			this.type = type;
			this.name = name;
		}

		@Override
		public String getObjectId()
		{
			return id;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public MdsObjectType getObjectType()
		{
			return type;
		}

		@Override
		public List<IMdsProperty> getProperties()
		{
			return Collections.unmodifiableList(properties);
		}
	}

	private static final class MdsProperty implements IMdsProperty
	{
		private final String name;
		private final Object value;

		MdsProperty(String name, Object value)
		{
			this.name = name;
			this.value = value;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public Object getValue()
		{
			return value;
		}
	}
}
