package com.pribedex.datatools.dtp.dse.ui;

/**
 * The thread response for DSE drop down check
 */

public final class DSEResponse
{
    /** response flag */
    private boolean flag = false;
    
    /**
     * Set the response
     * @param response
     */
    public void setFlag(boolean response)
    {
        // Set to true from the UI thread once drag support is re-attached. This ends the polling
        // loop.
        this.flag = response;
    }
    
    /**
     * Return the response
     * @return the response flag
     */
    public boolean isFlag()
    {
        return flag;
    }
}
