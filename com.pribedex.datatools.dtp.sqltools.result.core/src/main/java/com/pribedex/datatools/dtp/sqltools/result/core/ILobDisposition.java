package com.pribedex.datatools.dtp.sqltools.result.core;

/**
 * A LOB specification that can also receive the file information used when saving its values.
 */
public interface ILobDisposition extends ILobSpecification {
    
    /**
     * Supply to this LOB object the file information used when saving it.
     */
    void setLobFileInformation(ILOBFileInfo lobFileInfo);

}
