package com.pribedex.datatools.dtp.sqltools.plan;

import java.util.HashMap;
import java.util.StringTokenizer;

public final class MapUtilities {

    
    public MapUtilities(){
        
    }


    /*createMapFromString -- creates a HashMap from the input string */
    public HashMap<String,String> createMapFromString(String mapStr){
        HashMap<String,String> profileMap = new HashMap<String,String>();
        //trim the string so that out first and last character are not considered to be part of the data
        if (mapStr != null && mapStr.length() > 0) {

            // Drops the first and last characters, so "{a=X, b=Y}" becomes "a=X, b=Y". A
            // one-character input leaves nothing to parse.
            mapStr = mapStr.substring(1, mapStr.length() - 1);

            StringTokenizer tokenizer = new StringTokenizer(mapStr, ",");

            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Every entry must contain '=', otherwise substring(0, -1) throws. Names and
                // values are trimmed, and a repeated name keeps its last value.
                int index = token.indexOf("=");
                String profileName = token.substring(0, index).trim();
                String qcdSchemaName = token.substring(index + 1).trim();
                profileMap.put(profileName, qcdSchemaName);
            }


        }
        return profileMap;
    }

}
