package com.sellarix.pds.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * @XmlType(name = "", propOrder = {
 *               "ttDECMissingTriggerRow"
 *               })
 * @XmlRootElement(name = "ttDEC_MissingTrigger")
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
{ "ttDECMissingTriggerRow" })
@XmlRootElement(name = "ttDEC_MissingTrigger")
public class TtDECMissingTrigger
{

	/**
	 * The tt dec missing trigger row.
	 * 
	 * @XmlElement(name = "ttDEC_MissingTriggerRow")
	 */
	@XmlElement(name = "ttDEC_MissingTriggerRow")
	protected List<TtDECMissingTriggerRow> ttDECMissingTriggerRow;

	/**
	 * Gets the value of the ttDECMissingTriggerRow property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the ttDECMissingTriggerRow property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTtDECMissingTriggerRow().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TtDECMissingTrigger.TtDECMissingTriggerRow }
	 *
	 * 
	 * @return An instance of the {@link List<TtDECMissingTriggerRow>} object.
	 */
	public List<TtDECMissingTriggerRow> getTtDECMissingTriggerRow()
	{
		// Created lazily, so this never returns null even when the XML held no rows. The live list
		// is handed out and has no setter, so callers add or remove rows through it.
		if (ttDECMissingTriggerRow == null)
		{
			ttDECMissingTriggerRow = new ArrayList<TtDECMissingTriggerRow>();
		}
		return this.ttDECMissingTriggerRow;

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 *
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 *
	 * 
	 * @XmlAccessorType(XmlAccessType.FIELD)
	 * @XmlType(name = "", propOrder = {
	 *               "triggerFileName",
	 *               "triggerTableName",
	 *               "triggerMode"
	 *               })
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder =
	{ "triggerFileName", "triggerTableName", "triggerMode" })
	public static class TtDECMissingTriggerRow
	{

		/**
		 * The tt trigger file name.
		 * 
		 * @XmlElementRef(name = "TriggerFileName", type = JAXBElement.class)
		 */
		@XmlElementRef(name = "TriggerFileName", type = JAXBElement.class)
		protected JAXBElement<String> triggerFileName;

		/**
		 * The tt trigger table name.
		 * 
		 * @XmlElementRef(name = "TriggerTableName", type = JAXBElement.class)
		 */
		@XmlElementRef(name = "TriggerTableName", type = JAXBElement.class)
		protected JAXBElement<String> triggerTableName;

		/**
		 * The tt trigger mode.
		 * 
		 * @XmlElementRef(name = "TriggerMode", type = JAXBElement.class)
		 */
		@XmlElementRef(name = "TriggerMode", type = JAXBElement.class)
		protected JAXBElement<String> triggerMode;

		/**
		 * Gets the value of the triggerFileName property.
		 *
		 * 
		 * @return An instance of the {@link JAXBElement<String>} object.
		 */
		public JAXBElement<String> getTriggerFileName()
		{
			return triggerFileName;

		}

		/**
		 * Sets the value of the triggerFileName property.
		 *
		 * 
		 * @param value In instance of the {@link JAXBElement<String>} object.
		 */
		public void setTriggerFileName(final JAXBElement<String> value)
		{
			this.triggerFileName = value;

		}

		/**
		 * Gets the value of the triggerTableName property.
		 *
		 * 
		 * @return An instance of the {@link JAXBElement<String>} object.
		 */
		public JAXBElement<String> getTriggerTableName()
		{
			return triggerTableName;

		}

		/**
		 * Sets the value of the triggerTableName property.
		 *
		 * 
		 * @param value An instance of the {@link JAXBElement<String>} object.
		 */
		public void setTriggerTableName(final JAXBElement<String> value)
		{
			this.triggerTableName = value;

		}

		/**
		 * Gets the value of the triggerMode property.
		 *
		 * 
		 * @return An instance of the {@link JAXBElement<String>} object.
		 */
		public JAXBElement<String> getTriggerMode()
		{
			return triggerMode;

		}

		/**
		 * Sets the value of the triggerMode property.
		 *
		 * 
		 * @param value An instance of the {@link JAXBElement<String>} object.
		 */
		public void setTriggerMode(final JAXBElement<String> value)
		{
			this.triggerMode = value;

		}

	}

}
