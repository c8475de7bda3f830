/*
 * Finds the parameter markers in SQL text and packages them as a ParameterizedSQLInformation.
 * getParameterizedSQLInformation first runs scan over the whole text to get the marker names and
 * the text with each marker reduced to "?". With a connection, it then splits that text into
 * statements, rescans each statement to count its markers, prepares it, and reads the expected
 * types. The names from the first scan are handed out by position, so the per-statement counts
 * must keep step with that first scan.
 */
package com.pribedex.datatools.dtp.sqltools.db.teradata.util;

import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataSplitParserException;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;

/**
 * Finds the parameter markers of SQL text: "?" or "?name" outside literals, quoted names and comments.
 */
public final class ParameterizedSQLUtils {

    private ParameterizedSQLUtils() {
    }

    /**
     * The markers of the text and the text with each marker as "?". With a connection, each statement that has
     * markers is prepared to learn the types the database expects; without one they are VARCHAR.
     */
    public static ParameterizedSQLInformation getParameterizedSQLInformation(String sql, Connection conn,
            String profileName, DatabaseIdentifier databaseIdentifier) throws ParameterInformationException {
        StringBuilder normalized = new StringBuilder();
        List<String> names = scan(sql, normalized);
        List<ParameterInformation> parameters = new ArrayList<ParameterInformation>(names.size());
        // No statement is prepared without a connection or when there are no markers, and each
        // name gets VARCHAR.
        if (conn == null || names.isEmpty()) {
            for (String name : names) {
                parameters.add(new ParameterInformation(name, Types.VARCHAR, "VARCHAR")); //$NON-NLS-1$
            }
        } else {
            try {
                // The split works on the normalized text, so a "?name" marker has already become a
                // plain "?" before the statement reaches prepareStatement.
                for (String statement : new TeradataDBSQLService(null).splitMultipleStatements(normalized.toString(), true)) {
                    // Rescanning gives this statement's marker count; the rebuilt text goes into a
                    // throwaway builder.
                    int count = scan(statement, new StringBuilder()).size();
                    if (count > 0) {
                        // Try-with-resources closes each prepared statement before the next one is
                        // prepared.
                        try (PreparedStatement ps = conn.prepareStatement(statement)) {
                            ParameterMetaData md = ps.getParameterMetaData();
                            for (int i = 1; i <= count; i++) {
                                // parameters.size() counts the markers typed so far, so it points
                                // at the next name from the first scan. For example, statements
                                // with 2 and 1 markers take names 0 and 1, then name 2. The
                                // metadata index i restarts at 1 for each statement.
                                parameters.add(new ParameterInformation(names.get(parameters.size()),
                                    md.getParameterType(i), md.getParameterTypeName(i)));
                            }
                        }
                    }
                }
            } catch (SQLException | TeradataSplitParserException e) {
                // A split failure and a database error both end the whole call, keeping the
                // original exception as the cause.
                throw new ParameterInformationException(e.getMessage(), e);
            }
        }
        // The original text keeps the named markers; only the normalized text has plain "?"
        // markers.
        return new ParameterizedSQLInformation(sql, normalized.toString(), parameters, databaseIdentifier);
    }

    /** Copies sql into normalized with each marker as "?"; returns the marker names (null for "?"). */
    private static List<String> scan(String sql, StringBuilder normalized) {
        List<String> names = new ArrayList<String>();
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            int end = i + 1;
            // A quoted run ends at the next matching quote, and a doubled quote is skipped as an
            // escape. For 'a''b', the first match is at 2 and the quote at 3 follows it, so the
            // search resumes at 4 and ends at 5. An unclosed quote runs to the end of the text.
            if (c == '\'' || c == '"') {
                end = sql.indexOf(c, i + 1);
                while (end >= 0 && end + 1 < n && sql.charAt(end + 1) == c) {
                    end = sql.indexOf(c, end + 2);
                }
                end = end < 0 ? n : end + 1;
            } else if (sql.startsWith("--", i)) { //$NON-NLS-1$
                end = sql.indexOf('\n', i);
                end = end < 0 ? n : end;
            } else if (sql.startsWith("/*", i)) { //$NON-NLS-1$
                end = sql.indexOf("*/", i + 2); //$NON-NLS-1$
                end = end < 0 ? n : end + 2;
            } else if (c == '?') {
                // A name is letters, digits and underscores, so "?p_1," yields "p_1" and stops at
                // the comma, while a lone "?" yields a null name.
                while (end < n && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
                    end++;
                }
                names.add(end > i + 1 ? sql.substring(i + 1, end) : null);
                normalized.append('?');
                i = end;
                continue;
            }
            // Literals, comments and ordinary characters are copied unchanged, so a "?" inside
            // them is neither counted nor rewritten.
            normalized.append(sql, i, end);
            i = end;
        }
        return names;
    }
}
