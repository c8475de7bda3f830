package com.pribedex.datatools.dtp.fastload.loaddata;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Reader;

/**
 * Utility class that reads a file by buffer and gets the row if it finds a complete row.
 * This class does only minimal parsing. This means that any initial column trimming must
 * be made by a previous filter.
 * <p>
 * A row is found by the fact that it ends with one OS EOL. An EOL inside data that is
 * enclosed by the String delimiter is kept as part of the row.
 * <p>
 * readBuffer fills the internal buffer; readRowFromBuffer then returns the rows found in it.
 * When no complete row is left, the buffer has to be read again.
 * <p>
 *  The Logger, "com.pribedex.datatools.dtp.fastload", is used for logging any errors or debugging
 * </p>
 *
 */
public final class FastLoadInputReader
{
	private int lengthRead		   = 0; 			 // the total number of chars read from the reader
	private int bufferSize 		   = 0; 			 // the maximum number of chars that can be read into the buffer
	private char[] buffer 			= null;           // the char array into which characters are read
	private int bufferIndex 	   = 0;  			 // position of the buffer being parsed
	protected static final String ENDL = System.getProperty("line.separator");
	private boolean skipped		   = false;			 // flag that indicates that the first EOL char was at the end of the buffer
	private boolean isString	   = false;			 // flag that indicates that the parse position is inside a delimited string
	private Reader reader 		   = null; 			 // reader used to read the file
	private StringBuffer line 	   = new StringBuffer(); // holds the row being parsed
	
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.fastload");
	
	public FastLoadInputReader(Reader theReader,
							   int bufferSz) {
		
		reader	   = theReader;
		bufferSize = bufferSz;

		buffer		   = new char[bufferSize];
	}
	
	//======================================================================
	//   Public methods
	//======================================================================                            
	/**
	 * Read the buffer from the stream. The buffer is filled from
	 * character positions 0 to bufferSize
	 * @return true if any characters were read or a pending row remains, false at the end of the stream
	 * @throws IOException
	 */
	public boolean readBuffer() throws IOException {
		bufferIndex = 0;
		// read returns -1 only at end of stream. Any other count, even a short one, is treated as
		// data and becomes the parse limit for readRow.
		lengthRead = reader.read(buffer, 0, bufferSize);
		if (lengthRead < 0 && skipped) {
			skipped = false;
			line.append(ENDL.charAt(0));
		}
		// At end of stream a pending row is still handed to readRow as an empty buffer.
		if (lengthRead < 0 && line.length() > 0) {
			lengthRead = 0;
		}
		if (lengthRead >= 0) {
			return true;
		}
		return false;
	}   
	
	/**
	 * Reads the next row from the buffer to the StringBuffer line.
	 * @param stringDelim The character used to escape strings (empty if none)
	 * @return Return the row read. Return null if there is no row left to read
	 */
	public String readRowFromBuffer(String stringDelim) throws IOException {
		String returnLine = null;
		
		if (readRow(buffer, stringDelim)) {
			returnLine = line.toString();
			// The row buffer is reset only when a row is returned, so a row split across two
			// buffers keeps growing until its EOL is found.
			line = new StringBuffer();
			isString = false;
		}
		
		return returnLine;
	}
	
	/**
	 * Reads a row from the buffer. This method keeps the state of the input being read. It
	 * can be called a second time with another buffer and it will finish reading the first
	 * row that was only partially read previously.
	 * @param buffer the characters to parse
	 * @param stringDelim the string delimiter (empty if none)
	 * @return boolean indicating that the buffer returned a row. If false is returned, 
	 * then there are no more rows and the buffer needs to be read again
	 */
	private boolean readRow(char[] buffer, String stringDelim) {
		// All characters of this buffer have been consumed; the caller must call readBuffer before
		// any further row can be returned.
		if (bufferIndex >= lengthRead && !(lengthRead == 0 && line.length() > 0)) {
			return false;
		}

		// The previous buffer ended on the first char of a two-char EOL. If this buffer starts
		// with the second char, the pending row ends here. Otherwise the held-back char was data
		// and is put back into the row.
		if (skipped) {
			skipped = false;
			if (buffer[bufferIndex] == ENDL.charAt(1)) {
				bufferIndex++;
				return true;
			}
			else {
				line.append(ENDL.charAt(0));
			} 
		}
		
		while (bufferIndex < lengthRead) {
			if (!isString && isEOL(buffer)) {
				return true;
			}

			// Handle the case where lineBreak is 2 characters and the first
			// one is at the end of the buffer. Set skipped flag so that next
			// buffer is checked for EOL.
			if (!isString && 
				((bufferIndex+1) == lengthRead) && 
				(ENDL.length() == 2) &&
				buffer[bufferIndex] == ENDL.charAt(0)) {
				skipped = true;
			}
			else {
				line.append(buffer[bufferIndex]);
				// Each occurrence of the first delimiter char flips the quoted state. A doubled
				// delimiter such as "" flips twice and leaves the state unchanged.
				if (stringDelim.length() > 0 && buffer[bufferIndex] == stringDelim.charAt(0)) {
					isString = !isString;
				}
			}

			bufferIndex++;
		}

		// When the buffer is not full, this denotes the end of a file then the buffer is considered complete
		if (bufferIndex == lengthRead && lengthRead < bufferSize) {
			return true;
		}
		
		return false;
	}
	
	private boolean isEOL(char[] buffer) {
		boolean eol = false;

		// On a match, bufferIndex is moved past the EOL so its chars never enter the row. A
		// two-char EOL only matches when both chars are in this buffer; a pair split across
		// buffers is handled by the skipped flag.
		if (ENDL.length() == 2) {
			if (((bufferIndex+1) < lengthRead) && 
				(buffer[bufferIndex] == ENDL.charAt(0)) &&
				(buffer[bufferIndex+1] == ENDL.charAt(1))) {
				bufferIndex++;
				bufferIndex++;
				eol = true;
			} 
		}
		else if (bufferIndex < lengthRead && buffer[bufferIndex] == ENDL.charAt(0)) {
			bufferIndex ++;
			eol = true;
		}

		return eol;
	}
	
	public void close() {
		if (reader != null) {
			try
			{
				reader.close();
			}
			catch (IOException io)
			{
				logger.info(io.getMessage(), io);
			}
		}	
	}
}
