package com.sellarix.pds.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.sellarix.pds.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory
{

	/**
	 * Element names use the empty namespace, matching the namespace "" in the XmlElementDecl
	 * annotations below.
	 */
	private final static QName TRIGGER_TABLE_NAME_QNAME =
			new QName("", "TriggerTableName");
	private final static QName TRIGGER_MODE_QNAME =
			new QName("", "TriggerMode");
	private final static QName TRIGGER_FILE_NAME_QNAME =
			new QName("", "TriggerFileName");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.sellarix.pds.jaxb
	 *
	 */
	public ObjectFactory()
	{
	}

	/**
	 * Create an instance of
	 * {@link TtDECMissingTrigger.TtDECMissingTriggerRow }
	 *
	 */
	public TtDECMissingTrigger.TtDECMissingTriggerRow createTtDECMissingTriggerTtDECMissingTriggerRow()
	{
		return new TtDECMissingTrigger.TtDECMissingTriggerRow();
	}

	/**
	 * Create an instance of {@link TtDECMissingTrigger }
	 *
	 */
	public TtDECMissingTrigger createTtDECMissingTrigger()
	{
		return new TtDECMissingTrigger();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 * 
	 * @param value The value.
	 *
	 */
	@XmlElementDecl(namespace = "", name = "TriggerTableName", scope = TtDECMissingTrigger.TtDECMissingTriggerRow.class, defaultValue = "")
	public JAXBElement<String> createTtDECMissingTriggerTtDECMissingTriggerRowTriggerTableName(
			final String value)
	{
		// Scoped to TtDECMissingTriggerRow so JAXB binds this name only inside a row element; the
		// QName must stay equal to the annotation name or the element is not matched.
		return new JAXBElement<String>(TRIGGER_TABLE_NAME_QNAME,
				String.class,
				TtDECMissingTrigger.TtDECMissingTriggerRow.class,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 * 
	 * @param value The value.
	 *
	 */
	@XmlElementDecl(namespace = "", name = "TriggerMode", scope = TtDECMissingTrigger.TtDECMissingTriggerRow.class, defaultValue = "")
	public JAXBElement<String> createTtDECMissingTriggerTtDECMissingTriggerRowTriggerMode(
			final String value)
	{
		// Same scoping rule as the table name element; a null value yields an element JAXB writes
		// as nil or skips, depending on the marshaller.
		return new JAXBElement<String>(TRIGGER_MODE_QNAME,
				String.class,
				TtDECMissingTrigger.TtDECMissingTriggerRow.class,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}}
	 * 
	 * @param value The value.
	 *
	 */
	@XmlElementDecl(namespace = "", name = "TriggerFileName", scope = TtDECMissingTrigger.TtDECMissingTriggerRow.class, defaultValue = "")
	public JAXBElement<String> createTtDECMissingTriggerTtDECMissingTriggerRowTriggerFileName(
			final String value)
	{
		// Used for the field that propOrder places first in each row, though the factory methods
		// need no particular order.
		return new JAXBElement<String>(TRIGGER_FILE_NAME_QNAME,
				String.class,
				TtDECMissingTrigger.TtDECMissingTriggerRow.class,
				value);
	}

}
