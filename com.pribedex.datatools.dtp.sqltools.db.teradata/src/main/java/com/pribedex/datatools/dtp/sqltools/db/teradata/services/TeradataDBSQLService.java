package com.pribedex.datatools.dtp.sqltools.db.teradata.services;

import com.pribedex.datatools.dtp.sqltools.db.teradata.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.datatools.sqltools.core.DatabaseVendorDefinitionId;
import org.eclipse.datatools.sqltools.core.services.SQLService;
import org.eclipse.osgi.util.NLS;

/**
 * Cuts Teradata scripts into statements.
 */
public final class TeradataDBSQLService extends SQLService {

    /** Words after END that close a statement of a procedure body which opened no block. */
    private static final Set<String> LOOP_ENDS = Set.of("IF", "WHILE", "LOOP", "FOR", "REPEAT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    /**
     * The statement rules are the same for every Teradata version.
     */
    public TeradataDBSQLService(DatabaseVendorDefinitionId vendorId) {
    }

    /** The statements of the script; a script that cannot be split is sent whole. */
    @Override
    public String[] splitSQL(String sql) {
        try {
            return splitMultipleStatements(sql, true);
        } catch (TeradataSplitParserException e) {
            return super.splitSQL(sql);
        }
    }

    /**
     * Splits at semicolons outside literals, quoted names, comments and parentheses (so a macro body stays
     * whole) and, in CREATE/REPLACE PROCEDURE, outside BEGIN ... END and CASE ... END blocks. Statements are
     * trimmed and lose their semicolon; those holding only blanks and comments are dropped. Comments stay in the
     * statements when keepComments is set, else they are removed.
     */
    public String[] splitMultipleStatements(String sql, boolean keepComments) throws TeradataSplitParserException {
        List<String> statements = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        List<String> firstWords = new ArrayList<String>(2);
        boolean code = false;
        boolean procedure = false;
        boolean afterEnd = false;
        int parens = 0;
        int blocks = 0;
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            int end;
            if (c == '\'' || c == '"') {
                end = closingQuote(sql, i);
                cur.append(sql, i, end);
                code = true;
                i = end;
            } else if (sql.startsWith("--", i)) { //$NON-NLS-1$
                end = sql.indexOf('\n', i);
                end = end < 0 ? n : end;
                if (keepComments) {
                    cur.append(sql, i, end);
                }
                i = end;
            } else if (sql.startsWith("/*", i)) { //$NON-NLS-1$
                end = sql.indexOf("*/", i + 2); //$NON-NLS-1$
                if (end < 0) {
                    throw unterminated(i);
                }
                cur.append(keepComments ? sql.substring(i, end + 2) : " "); //$NON-NLS-1$
                i = end + 2;
            } else if (isWordChar(c)) {
                end = i;
                while (end < n && isWordChar(sql.charAt(end))) {
                    end++;
                }
                String word = sql.substring(i, end).toUpperCase(Locale.ROOT);
                if (firstWords.size() < 2) {
                    firstWords.add(word);
                    procedure = firstWords.size() == 2 && "PROCEDURE".equals(word) //$NON-NLS-1$
                        && ("CREATE".equals(firstWords.get(0)) || "REPLACE".equals(firstWords.get(0))); //$NON-NLS-1$ //$NON-NLS-2$
                } else if (procedure) {
                    boolean closesCase = false;
                    if (afterEnd) {
                        afterEnd = false;
                        blocks -= LOOP_ENDS.contains(word) ? 0 : 1;
                        closesCase = "CASE".equals(word); //$NON-NLS-1$
                    }
                    if ("END".equals(word)) { //$NON-NLS-1$
                        afterEnd = true;
                    } else if (!closesCase && ("BEGIN".equals(word) || "CASE".equals(word))) { //$NON-NLS-1$ //$NON-NLS-2$
                        blocks++;
                    }
                }
                cur.append(sql, i, end);
                code = true;
                i = end;
            } else if (c == ';') {
                blocks -= afterEnd ? 1 : 0;
                afterEnd = false;
                if (parens == 0 && blocks <= 0) {
                    if (code) {
                        statements.add(cur.toString().trim());
                    }
                    cur.setLength(0);
                    firstWords.clear();
                    code = procedure = false;
                    blocks = 0;
                } else {
                    cur.append(c);
                }
                i++;
            } else {
                parens = c == '(' ? parens + 1 : c == ')' ? Math.max(0, parens - 1) : parens;
                code |= !Character.isWhitespace(c);
                cur.append(c);
                i++;
            }
        }
        if (code) {
            statements.add(cur.toString().trim());
        }
        return statements.toArray(new String[statements.size()]);
    }

    /** Index after the quote closing the literal or name that starts at start (doubled quotes stay inside). */
    private static int closingQuote(String sql, int start) throws TeradataSplitParserException {
        char q = sql.charAt(start);
        int j = start + 1;
        while (true) {
            int k = sql.indexOf(q, j);
            if (k < 0) {
                throw unterminated(start);
            }
            if (k + 1 < sql.length() && sql.charAt(k + 1) == q) {
                j = k + 2;
            } else {
                return k + 1;
            }
        }
    }

    private static TeradataSplitParserException unterminated(int offset) {
        return new TeradataSplitParserException(NLS.bind(Messages.TeradataDBSQLService_unterminated, Integer.valueOf(offset)));
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }
}
