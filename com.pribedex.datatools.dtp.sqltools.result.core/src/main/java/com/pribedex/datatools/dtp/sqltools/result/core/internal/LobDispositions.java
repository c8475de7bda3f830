/*
 * Keeps an ordered list of LOB columns, each with its type, its column name and optional file
 * information, addressed by zero-based position in the order addLob was called. The index methods
 * go straight to the list, so an index outside 0 to getLobCount()-1 throws
 * IndexOutOfBoundsException. File information starts unset and is attached to each LOB later
 * through setLobFileInformation.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.ILOBFileInfo;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobDisposition;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class LobDispositions {
    
    HashMap<LobInfo, LobFileInfo> lobFileInfos = 
        new HashMap<LobInfo, LobFileInfo>();

    ArrayList<LobInfo> lobInfos = new ArrayList<LobInfo>();
    
    private static DecimalFormat decimalFormat = new DecimalFormat("0000");
    
    public void addLob(ILobSpecification.LobType type, String columnName) {
        lobInfos.add(new LobInfo(type, columnName));
    }
    
    public int getLobCount() {
        return lobInfos.size();
    }
    
    public LobInfo getLob(int lobNumber) {
        return lobInfos.get(lobNumber);
    }
    
    public void setLobFileInformation(int lobNumber, ILOBFileInfo lobFileInfo) {
        LobInfo lobInfo = getLob(lobNumber);
        lobInfo.setLobFileInformation(lobFileInfo);        
    }
    
    public ILOBFileInfo getLobFileInformation(int lobNumber) {
        return getLob(lobNumber).getLobFileInformation();        
    }
   
    /**
     * This inner class is distinct from the package's top-level LobInfo. Because its constructor
     * is private, new entries are created only in addLob.
     */
    final public class LobInfo implements ILobDisposition {

        private ILobSpecification.LobType type;
        private String columnName;
        private ILOBFileInfo lobFileInfo;
        
        private LobInfo(ILobSpecification.LobType type, String columnName) {
            this.type = type;
            this.columnName = columnName;
        }
        
        public ILobSpecification.LobType getLobType() {
            return type;
        }
        
        public String getLobColumnName() {
            return columnName;
        }
        
        public void setLobFileInformation(ILOBFileInfo lobFileInfo) {
            this.lobFileInfo = lobFileInfo;
        }
        
        public ILOBFileInfo getLobFileInformation() {
            return lobFileInfo;
        }
    }
}
