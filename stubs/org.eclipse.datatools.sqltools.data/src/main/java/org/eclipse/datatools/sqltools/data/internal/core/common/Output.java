// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.core.common.Output (table data core): where
// an extract or load reports its progress messages. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.core.common;

public interface Output {

    /** Shows one message of the running extract or load. */
    void write(String text);
}
