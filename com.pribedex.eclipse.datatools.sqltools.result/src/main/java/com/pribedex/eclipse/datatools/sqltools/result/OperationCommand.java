package com.pribedex.eclipse.datatools.sqltools.result;

import java.io.Serializable;

/**
 * Identifies one operation whose results are reported: what was run, on which profile and database,
 * and for which consumer. Each command is its own key: equality is identity.
 */
public class OperationCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Status values of a result instance. */
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCEEDED = 3;
    public static final int STATUS_WARNING = 4;
    public static final int STATUS_TERMINATED = 5;
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_CRITICAL_ERROR = 7;

    /** Action type of a statement execution. */
    public static final int ACTION_EXECUTE = 1;

    private final int actionType;
    private final String displayString;
    private final String consumerName;
    private final String profileName;
    private final String databaseName;
    private Serializable data;

    public OperationCommand(int actionType, String displayString, String consumerName, String profileName,
            String databaseName) {
        this.actionType = actionType;
        this.displayString = displayString;
        this.consumerName = consumerName == null ? "" : consumerName; //$NON-NLS-1$
        this.profileName = profileName;
        this.databaseName = databaseName;
    }

    public int getActionType() {
        return actionType;
    }

    public String getDisplayString() {
        return displayString;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /** Free data callers attach to the command. */
    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }
}
