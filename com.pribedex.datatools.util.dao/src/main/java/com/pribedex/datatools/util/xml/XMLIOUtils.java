/*
 * Static helpers that read and write XML text files using the character set named in the XML
 * declaration. exportFile takes the charset from the content's own encoding attribute. readInput
 * decodes a file with a given charset, and getEncoding probes a file by decoding its start with
 * several charsets in turn. When no declaration is found, the platform default charset is used.
 */
package com.pribedex.datatools.util.xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * class to help in reading and writing xml files
 */
public final class XMLIOUtils {
        
    /**
     * Marker searched for in the XML declaration; the charset value starts right after it and ends
     * at the next double quote.
     */
    private final static String ENCODING="encoding=\"";
    private static int SMALL_BUFFER_SIZE = 256;
    /**
     * Order matters, because getEncoding returns the first entry whose decoded start contains the
     * marker.
     */
    private static final String[] encodingList={"UTF-8","UTF-16","ISO-8859-1","UTF-16BE","UTF-16LE","US-ASCII"};
    
    private XMLIOUtils(){
        
    }
    
    /**
     * If the declared charset is not supported, creating the OutputStreamWriter throws an
     * IOException. The finally block closes the file stream even when writing fails.
     */
    public static void exportFile(String outLocation,String content)throws IOException{
        String charset=getXMLStringEncoding(content);
        FileOutputStream fos = new FileOutputStream(outLocation);
        try {
            Writer osw = new OutputStreamWriter(fos,charset);
            BufferedWriter bw= new BufferedWriter(osw);
            bw.write(content);
            bw.close();
        } finally {
            fos.close();
        }
    }
    
    public static String readInput(String location, String encoding) throws IOException {
        return readInput(location, encoding, -1);
    }

    /**
     * A bufferSize of -1 reads the whole file with a default buffer. Any other value also caps the
     * number of characters read. Example: bufferSize 256 on a 1000-character file returns only the
     * first 256.
     */
    public static String readInput(String location,String encoding, int bufferSize)throws IOException  {
        StringBuffer buffer=new StringBuffer();
        FileInputStream fis = new FileInputStream(location);
        try {
            InputStreamReader isr = new InputStreamReader(fis,encoding);
            Reader in = null;
            if(bufferSize == -1) {
                in = new BufferedReader(isr);
            } else {
                in = new BufferedReader(isr, bufferSize);
            }
            int ch;
            int count=0;
            
            // Stops at end of stream, or when count reaches bufferSize; the cap applies only when
            // bufferSize is not -1.
            while ((ch = in.read()) > -1 && (bufferSize==-1 || bufferSize!=count)) {
                buffer.append((char)ch);
                count++;
            }
            in.close();
        } finally {
            fis.close();
        }
        return buffer.toString();
     }
    
    public static String getEncoding(String filename) throws IOException {
        String charset = getDefaultEncoding();
        // Returns the first charset under which the marker can be read, not the value written in
        // the declaration. A file with a plain ASCII header therefore gives UTF-8, the first
        // entry.
        for(int i=0; i<encodingList.length; i++) {
            String content = readInput(filename, encodingList[i], SMALL_BUFFER_SIZE);
            // should contain <?xml version="1.0" encoding="UTF-8"?>
            int index = content.indexOf(ENCODING);
            if(index != -1) {
                charset = encodingList[i];
                break;
            }
        }
        return charset;
    }
    
    public static String getDefaultEncoding() {
        // obtain default encoding
        java.io.InputStreamReader tempReader = new java.io.InputStreamReader(new java.io.ByteArrayInputStream(new byte[0]));
        return tempReader.getEncoding();
    }
    
    public static String getXMLStringEncoding(String xmlString) {
        String charset = getDefaultEncoding();
        // should contain <?xml version="1.0" encoding="UTF-8"?>
        int beginningIndex = xmlString.indexOf(ENCODING);
        if(beginningIndex != -1) {
            beginningIndex += ENCODING.length();
            int endingIndex = xmlString.indexOf("\"", beginningIndex);
            if(endingIndex != -1) {
                charset = xmlString.substring(beginningIndex, endingIndex);
            }
        }
        return charset;
    }
    
    
}
