/*
 * Names a LOB column and which of four LOB kinds it holds.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

public interface ILobSpecification {
    
    public enum LobType {
        BLOB, CLOB, CHAR_AS_CLOB, BINARY_AS_BLOB 
    }
    
    LobType getLobType();
    
    String getLobColumnName();

}
