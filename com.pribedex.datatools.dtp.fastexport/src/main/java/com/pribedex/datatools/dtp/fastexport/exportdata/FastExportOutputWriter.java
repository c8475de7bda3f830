package com.pribedex.datatools.dtp.fastexport.exportdata;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Writer;

/*
 * <p>A handler for writing formated lines (delimited strings) to a file.</p>
 * 
 * <p>The handler can later be extended to support different kinds of formatting.</p>
 * 
 */
public final class FastExportOutputWriter {

   private Writer writer = null;
   protected static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
   private static Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.dtp.fastexport");
	
   public FastExportOutputWriter(Writer theWriter) {
      writer = theWriter;
   }

   /**
    * Each line is ended with the platform line separator, not a fixed newline.
    */
   public void writeLine(String line) throws IOException {
      writer.write(line);
      writer.append(NEWLINE);
   }

   /**
    * Flushes before closing so buffered lines reach the file. An IOException is logged, not
    * thrown, and a null writer is ignored.
    */
   public void close() {
      if (writer != null) {
         try {
            writer.flush();
            writer.close();
         } catch (IOException io) {
            logger.info(io.getMessage(), io);
         }
      }
   }
}
