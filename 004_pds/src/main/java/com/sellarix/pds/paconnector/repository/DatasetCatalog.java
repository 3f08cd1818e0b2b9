/*
 * JAXB reads the catalog file that the repository exports into this root class, as
 * RepositoryInformations.getDatasetCatalog does.
 */
package com.sellarix.pds.paconnector.repository;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The datasets of the sellaRix repository, as the repository exports them:
 * {@code <DatasetCatalog><Dataset>...</Dataset>...</DatasetCatalog>}.
 */
@XmlRootElement(name = "DatasetCatalog")
@XmlAccessorType(XmlAccessType.FIELD)
public class DatasetCatalog {

	/**
	 * Each Dataset element becomes one entry, in document order; getDatasets hands out this list
	 * itself, not a copy.
	 */
	@XmlElement(name = "Dataset")
	private List<DatasetCatalogEntry> datasets = new ArrayList<DatasetCatalogEntry>();

	public List<DatasetCatalogEntry> getDatasets() {
		return datasets;
	}
}
