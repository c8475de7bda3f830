package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.eclipse.datatools.sqltools.result.Parameter;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.util.List;

/**
 * Listener for changes to Teradata result view instances.
 */
public interface ITeradataResultManagerListener {
    /**
     * A result view instance was created.
     * @param resultInstance the result instance
     */
    void resultInstanceCreated(ITeradataResultInstance resultInstance);
    
    /**
     * A result has been appended.
     * @param resultInstance the result instance
     * @param resultItem the result
     * @param position the position
     */
    void resultInstanceAppended(ITeradataResultInstance resultInstance, ResultItem resultItem, int position);
    
    /**
     * The status of a result view instance has changed.
     * @param resultInstance the result view instance
     */
    void resultInstanceStatusUpdated(ITeradataResultInstance resultInstance);
    
    /**
     * Show/hide parameters for a result view instance.
     * 
     * @param resultInstance the result view instance
     * @param parameters a list of parameters for the result view instance
     */
    void parametersShow(ITeradataResultInstance resultInstance, List<Parameter> parameters);
    
    /**
     * An attribute of a result instance has changed.
     * @param resultInstance the result view instance
     * @param theAttribute the attribute
     */
    void resultInstanceAttributeUpdated(ITeradataResultInstance resultInstance, ITeradataResultInstance.InstanceAttributes theAttribute);

}
