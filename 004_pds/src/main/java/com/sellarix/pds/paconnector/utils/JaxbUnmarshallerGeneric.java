package com.sellarix.pds.paconnector.utils;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads an XML file that sellaRix exported into an object of the JAXB class it was created for.
 */
public class JaxbUnmarshallerGeneric<T> {

	private static final Logger logger = LoggerFactory.getLogger(JaxbUnmarshallerGeneric.class);

	private final Class<T> type;

	public JaxbUnmarshallerGeneric(Class<T> type) {
		this.type = type;
	}

	/**
	 * @return the file's content, or null if it cannot be read
	 */
	public T readXMLFile(File file) {
		try {
			// A new JAXBContext is built for every read.
			return type.cast(JAXBContext.newInstance(type).createUnmarshaller().unmarshal(file));
		} catch (JAXBException | IllegalArgumentException e) {
			// Only the exception text is logged, not the stack trace. Callers see just the null
			// result.
			logger.error("Could not read {}: {}", file, e.toString());
			return null;
		}
	}
}
