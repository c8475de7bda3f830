package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.util.List;

public interface ITeradataResultInstance extends IResultInstance {

    /**
     * Identifies which attribute changed, matching the note, destination and information getters
     * below.
     */
    public enum InstanceAttributes {
        Note, ResultDestination, ResultInformation
    }
    
    /**
     * Get the note for the result view instance.
     * @return the note
     */
    String getNote();

    /**
     * Get the result destination.
     */
    String getResultDestination();

    /**
     * Get a list of instances of <code>IResultInformation</code>.
     * @return result information
     */
    List<IResultInformation> getResultInformation();
}
