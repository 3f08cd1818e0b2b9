package com.sellarix.pds.paconnector.repository;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One dataset of the catalog, with the business entity object and data access object that it uses
 * and whether they, or the dataset itself, belong to a custom level.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DatasetCatalogEntry {

	/**
	 * Field access binds these private fields directly. A missing string element leaves null.
	 */
	@XmlElement(name = "Name")
	private String name;
	@XmlElement(name = "Description")
	private String description;
	@XmlElement(name = "DefinitionFile")
	private String definitionFile;
	@XmlElement(name = "BusinessEntityObject")
	private String businessEntityObjectName;
	@XmlElement(name = "DataAccessObject")
	private String dataAccesObjectName;
	/**
	 * A missing boolean element leaves false.
	 */
	@XmlElement(name = "IsCustomDataset")
	private boolean customDataset;
	@XmlElement(name = "BEOCustomized")
	private boolean beoCustomized;
	@XmlElement(name = "DAOCustomized")
	private boolean daoCustomized;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDefinitionFile() {
		return definitionFile;
	}

	public String getBusinessEntityObjectName() {
		return businessEntityObjectName;
	}

	public String getDataAccesObjectName() {
		return dataAccesObjectName;
	}

	public boolean isCustomDataset() {
		return customDataset;
	}

	public boolean isBEOCustomized() {
		return beoCustomized;
	}

	public boolean isDAOCustomized() {
		return daoCustomized;
	}
}
