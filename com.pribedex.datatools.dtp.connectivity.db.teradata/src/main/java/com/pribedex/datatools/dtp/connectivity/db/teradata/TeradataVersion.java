package com.pribedex.datatools.dtp.connectivity.db.teradata;

import org.eclipse.datatools.connectivity.ConnectionProfileConstants;
import org.eclipse.datatools.connectivity.Version;

/**
 * Teradata database version parsed from a
 * <em>major.minor.release.build</em> string (e.g., "13.10.00.00").
 */
public class TeradataVersion extends Version {

	/**
	 * Shared placeholder for an unreadable version. Its toString gives UNKNOWN_VERSION, which
	 * valueOf maps back to this same instance.
	 */
	public static final TeradataVersion NULL_VERSION = new TeradataVersion(0, 0,
			0, new String()) {
		
		@Override
		public String toString() {
			return ConnectionProfileConstants.UNKNOWN_VERSION;
		}
	};

	public TeradataVersion(int major, int minor, int release, String build) {
		super(major, minor, release, build);
	}

	/**
	 * Returns a TeradataVersion built from up to four dot-separated parts of
	 * the version string: major, minor and release as integers, and the
	 * remainder as the build string. Returns NULL_VERSION for a null, empty
	 * or unknown version string.
	 * 
	 * @param version
	 *            the string representing the Version
	 */
	public static TeradataVersion valueOf(String version) {
		if (version == null || version.trim().length() == 0 || version.equals(NULL_VERSION.toString())) {
			return TeradataVersion.NULL_VERSION;
		}

		// Missing parts stay 0 and the build stays empty, so "13.10" gives 13, 10, 0 and "".
		int major = 0, minor = 0, release = 0;
		String buffer = new String();
		final String TDVERSION_SEPARATOR = "\\."; //$NON-NLS-1$

		// split into at most four parts: major, minor, release and build
		String[] components = version
				.split(TDVERSION_SEPARATOR, 4);

		// retrieve the major version of the string
		major = getVersionComponent(components[0]);

		// retrieve the minor version of the string
		if (components.length > 1) {
			minor = getVersionComponent(components[1]);
		}

		// retrieve the release version of the string
		if (components.length > 2) {
			release = getVersionComponent(components[2]);
		}

		// retrieve the build string of the version
		if (components.length > 3
				&& components[3].trim()
						.length() > 0) {
			// Because of the split limit of four, the build keeps any further dots, e.g.
			// "13.10.00.00.1" gives the build "00.1".
			buffer = components[3].trim();
		}

		return new TeradataVersion(major, minor, release,
				buffer);
	}

	/**
	 * <p>
	 * Returns a version component as an Integer.
	 * </p>
	 * <p>
	 * If the value cannot be evaluated as an Integer value, its first two
	 * characters are tried; if that fails too, a zero is returned.
	 * </p>
	 * 
	 * @param part
	 *            the part of the version represented as a string.
	 */
	private static int getVersionComponent(String part) {
		if (part.trim().length() > 0) {
			try {
				// The whole part is parsed first, so "0010" gives 10 and "-1" gives -1.
				return Integer.parseInt(part.trim());
			} catch (NumberFormatException intEx) {
				// the part may carry extra characters after its digits,
				// so fall back to its first two characters
				String nonProductionRelease = part.trim();
				try {
					// For example, "10a" yields 10, and an out-of-int-range "99999999999" yields
					// 99.
					return Integer.parseInt(nonProductionRelease
							.substring(0, Math.min(2, nonProductionRelease.length())));
				} catch (NumberFormatException intEx2) {
					return 0;
				}
			}
		}
		return 0;
	}


	/**
	 * Minor is an int, so leading zeros vanish: 13.00 gives "13.0" and 13.01 gives "13.1".
	 */
	public final String getMajorMinorVersion() {
		return new StringBuilder(String.valueOf(this.getMajor())).append(".").append(this.getMinor()).toString(); //$NON-NLS-1$
	}
	
	/**
	 * Returns the same result as {@link #valueOf(String)}, typed as Version.
	 * 
	 * @param s
	 *            the string representing the Version
	 */
	public static Version parseVersion(String s) {
		return TeradataVersion.valueOf(s);
	}
}
