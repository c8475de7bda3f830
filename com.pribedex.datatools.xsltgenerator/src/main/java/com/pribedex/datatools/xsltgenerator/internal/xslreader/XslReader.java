package com.pribedex.datatools.xsltgenerator.internal.xslreader;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;
import com.pribedex.datatools.xsltgenerator.internal.xsltwriter.ChecksumCalculator;
import com.pribedex.datatools.xsltgenerator.internal.xsltwriter.CollectedInformation;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the models from an XSLT file.
 */
public final class XslReader {

    /**
     * Index of the decoder exception in the exception holder.
     */
    private static final int DECODER_THREAD_EXCEPTION = 0;

    /**
     * Index of the extraction thread exception in the exception holder.
     */
    protected static final int EXTRACTION_THREAD_EXCEPTION = 1;

    /**
     * Space separator.
     */
    private static final String SPACE = " ";

    /**
     * The class attribute of the generator's own classes, up to their package.
     */
    private static final String GENERATOR_CLASS = "class=com.pribedex.datatools.xsltgenerator.internal.";

    /**
     * Everything XsltWriter's XMLEncoder writes for a CollectedInformation: the element names
     * ("<name"), the attributes taking any value ("name=") and the classes, methods and
     * properties it names ("name=value"). The embedded section may hold nothing else, because
     * the decoder would create any class and call any method it names.
     */
    private static final Set<String> ENCODED_NAMES = new HashSet<String>(Arrays.asList(
            "<java", "<object", "<void", "<string", "<int", "<boolean", "<null",
            "version=", "id=", "idref=", "class=java.beans.XMLDecoder", "class=java.util.ArrayList",
            GENERATOR_CLASS + "xsltwriter.CollectedInformation", GENERATOR_CLASS + "mapping.MappingModel",
            GENERATOR_CLASS + "mapping.SchemaMapping", GENERATOR_CLASS + "simplifiedschema.SimplifiedSchema",
            GENERATOR_CLASS + "simplifiedschema.Element", GENERATOR_CLASS + "simplifiedschema.Compositor",
            GENERATOR_CLASS + "simplifiedschema.Attribute", "method=add",
            "property=sourceSchema", "property=targetSchema", "property=mappingModel",
            "property=theMappings", "property=sourceElement", "property=targetElement",
            "property=optional", "property=sortByElement", "property=schemaName",
            "property=topElement", "property=name", "property=type", "property=minOccurs",
            "property=maxOccurs", "property=theChildren", "property=theAttributes",
            "property=XContentRequirement", "property=theCompositorType"));

    /**
     * The information to read from the XSLT file.
     */
    private CollectedInformation information;

    /**
     * Whether the checksum calculated from the document matches the one
     * stored with the embedded specification.
     */
    private boolean checksumsMatch;

    /**
     * There might be an exception inside the listener of the XMLDecoder.
     */
    private Exception exceptionListenerException = null;
    
    /**
     * The logger.
     */
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltgenerator");
  
    public XslReader(Reader reader) throws XsltGeneratorException {

        // holds the decoder and the extraction thread exceptions
        XsltGeneratorException[] myExceptions = new XsltGeneratorException[2];

        try {

            PipedInputStream pis = new PipedInputStream();
            PipedOutputStream pos = new PipedOutputStream(pis);

            Thread extractInputThread = createExtactInputThread(reader, pos,
                    myExceptions);
            extractInputThread.start();

            try {
                // The embedded section is read whole and checked before any of it is decoded.
                byte[] embedded = pis.readAllBytes();
                checkEncodedNames(embedded);
                XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(embedded));
                decoder.setExceptionListener(new ExceptionListener() {
                    public void exceptionThrown(Exception e) {
                        exceptionListenerException = e;
                    }
                });
                information = (CollectedInformation) decoder.readObject();
            } catch
                (ArrayIndexOutOfBoundsException e) {
                throw new XsltGeneratorException(
                        Messages.XslReader_DTS0151, e,
                        XsltGeneratorException.ExceptionType.XslReaderFailed);
            } catch (RuntimeException e) {
                myExceptions[DECODER_THREAD_EXCEPTION] = new
                    XsltGeneratorException (Messages.XslReader_6, e,
                         XsltGeneratorException.ExceptionType.XslReaderFailed);
            }
            
            // blocked until the working thread is finished
            try {
                extractInputThread.join();
            } catch (InterruptedException e) {
                logger.error (Messages.XslReader_DTS0152,
                        e);
                Thread.currentThread().interrupt();
                throw new XsltGeneratorException(
                        Messages.XslReader_6, e,
                        XsltGeneratorException.ExceptionType.XslReaderFailed);
            }

        } catch (IOException e) {
            throw new XsltGeneratorException(
                    Messages.XslReader_6, e,
                    XsltGeneratorException.ExceptionType.XslReaderFailed);
        }

        // Is there an error in extractInputThread (reading input stream)
        if (myExceptions[EXTRACTION_THREAD_EXCEPTION] != null) {
            throw myExceptions[EXTRACTION_THREAD_EXCEPTION];
        }

        if (exceptionListenerException != null) {
            throw new XsltGeneratorException ("Exception encountered while " +
                    "extracting embedded specification", exceptionListenerException,
                    XsltGeneratorException.ExceptionType.XslReaderFailed);
        }
        if (myExceptions[DECODER_THREAD_EXCEPTION] != null) {
            logger.error (Messages.XslReader_DTS0153, myExceptions[DECODER_THREAD_EXCEPTION].getCause());
            throw myExceptions[DECODER_THREAD_EXCEPTION];
        }
    }

    /**
     * Fails unless every element, attribute, class, method and property of the embedded section
     * is one that XsltWriter writes.
     */
    private static void checkEncodedNames(byte[] embedded) throws XsltGeneratorException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(embedded),
                    new DefaultHandler() {
                public void startElement(String uri, String localName, String qName,
                        Attributes attributes) throws SAXException {
                    boolean written = ENCODED_NAMES.contains("<" + qName);
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String name = attributes.getQName(i);
                        written &= ENCODED_NAMES.contains(name + "=")
                                || ENCODED_NAMES.contains(name + "=" + attributes.getValue(i));
                    }
                    if (!written) {
                        throw new SAXException("Not written by the XSLT generator: <" + qName);
                    }
                }
            });
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new XsltGeneratorException(Messages.XslReader_DTS0151, e,
                    XsltGeneratorException.ExceptionType.XslReaderFailed);
        }
    }

    private Thread createExtactInputThread(
            final Reader reader,
            final OutputStream outputStream, 
            final XsltGeneratorException[] errorHolder) {

        return new Thread() {
          public void run() {
            try {

                ChecksumCalculator checksumCalculator = new ChecksumCalculator();
                String line;
                checksumsMatch = false;
                /*
                 * The checksum of the lines outside the embedded information
                 * is compared with the one stored in its header line.
                 */
                BufferedReader bufferedReader = new BufferedReader(reader);
                OutputStreamWriter osw = new OutputStreamWriter(outputStream, "UTF-8");

                boolean foundEncodedInformation = false;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("<!-- Teradata XSLT Generator Information ")) {
                        try {
                            String checksumString = line
                            		.substring("<!-- Teradata XSLT Generator Information".length());
                            long checksum = Long.parseLong(checksumString.trim());
                            if (checksum == checksumCalculator.getChecksum()) {
                                checksumsMatch = true;
                            }
                        } catch (NumberFormatException e) {
                            /*
                             * Failed to parse the checksum.
                             */

                            logger.error (Messages.XslReader_DTS0154);
                        }
                        while ((line = bufferedReader.readLine()) != null) {
                    		if (line.contains("Teradata XSLT Generator Information -->")) {
                                foundEncodedInformation = true;
                                break;
                            }
                    		osw.write(line);
                    		osw.write('\n');
                        }
                    }
                    else {
                    		checksumCalculator.addString(line);
                    	}
                }
                osw.close();
                if (!foundEncodedInformation) {
                    errorHolder[EXTRACTION_THREAD_EXCEPTION] = new XsltGeneratorException(
                    		"The XSLT stream did not contain encoded information",
                    		XsltGeneratorException.ExceptionType.XslDoesntContainEncodedInformation);
                }
            } catch (IOException e) {
                errorHolder[EXTRACTION_THREAD_EXCEPTION] = new XsltGeneratorException(
                		"Could not read XSLT stream", e,
                		XsltGeneratorException.ExceptionType.XslReaderFailed);
            } finally {
                try {
                    // Closing the write end keeps the decoder from waiting for ever on an empty pipe.
                    outputStream.close();
                } catch (IOException e) {
                    // the first error, if any, is already held
                }
            }
          }
        };
    }

    public ISimplifiedSchema getSourceSchema() {
        return this.information.getSourceSchema();
    }

    public ISimplifiedSchema getTargetSchema() {
        return this.information.getTargetSchema();
    }

    public IMappingModel getMappingModel() {
        return this.information.getMappingModel();
    }

    public boolean checksumsMatch() {
        return checksumsMatch;
    }
}
