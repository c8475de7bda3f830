package com.pribedex.datatools.dtp.xsltmanager.viewparts;

/**
 * This class contains all the information needed to show an XSLT
 * 
 * 
 */
public final class XSLTShowDefinition
{
    /**
     * May be null. The list model passes only the URI and leaves the text unset.
     */
    private String xslt;
    private String xsltUri;
    private XSLTDefinition xsltDefinition;

    public XSLTShowDefinition(String theXslt,String uri, XSLTDefinition xsltdef)
    {
        xslt = theXslt;
        xsltUri = uri;
        // This is the same definition object that the list model holds, so state changes made
        // through it are visible to the list view.
        xsltDefinition = xsltdef;
    }


    /**
     * @return the xslt
     */
    public String getXslt()
    {
        return xslt;
    }


    /**
     * @param newxslt
     *            the xslt to set
     */
    public void setXslt(String newxslt)
    {
        this.xslt = newxslt;
    }


    /**
     * @return the xslt URI
     */
    public String getXsltUri()
    {
        return xsltUri;
    }
    
    /**
     * @return the xslt definition
     */
    public XSLTDefinition getXsltDefinition()
    {
        return xsltDefinition;
    }


}
