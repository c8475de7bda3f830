package com.pribedex.datatools.jxsp.editors;

import com.pribedex.datatools.jxsp.JXSPAttributes;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Callbacks that pages use on their host editor: mark it dirty, reload attributes from source, and
 * save.
 */
public interface IAttribEditor {
    void updateAttributesFromSource();
    
    void setChanged();
   
    /**
     * @return if the editor content is dirty or not 
     */
    boolean isDirty();
    
    /**
     * @return JXSPAttributes containing all the attributes
     */
    JXSPAttributes getJXSPAttributes();

    /**
     * @param monitor the progress monitor
     */
    void doSave(IProgressMonitor monitor);

    void setSaved();
}
