package com.sellarix.pds.paconnector.repository;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.AbstractproALPHAConnector;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.utils.JaxbUnmarshallerGeneric;

import java.io.File;
import java.util.Hashtable;

/**
 * Read access to the sellaRix repository: its objects (programs, classes and other instances),
 * their classes, products and modules, the database tables and the datasets. Single values are
 * read as record fields; lists and checks are answered by the repository support procedure.
 * Unknown names give "".
 */
public class RepositoryInformations extends AbstractproALPHAConnector {

	/**
	 * The procedure that answers the lists, checks and the dataset catalog. Single values are read
	 * with getRecordField instead.
	 */
	static final String REPOSITORY_PROCEDURE = "repository.p";

	static final String OBJECT_TABLE = "RepositoryObject";
	static final String CLASS_TABLE = "RepositoryClass";
	static final String PRODUCT_TABLE = "Product";
	static final String MODULE_TABLE = "Module";
	static final String DATABASE_TABLE = "DatabaseTable";

	RepositoryInformations(IOpenEdgeProject oeProject) throws SellaRixNotAvailableException {
		super(oeProject);
	}

	RepositoryInformations(RunProgramInPa paBridge) {
		super(paBridge);
	}

	public RunProgramInPa getbridge() {
		return getBridge();
	}

	/**
	 * A null key is sent as "". Hashtable rejects null values with a NullPointerException.
	 */
	private String field(String table, String keyField, String key, String field) {
		Hashtable<String, String> selection = new Hashtable<String, String>();
		selection.put(keyField, key == null ? "" : key);
		return getRecordField(table, selection, field);
	}

	private String objectField(String fileName, String field) {
		return field(OBJECT_TABLE, "ObjectName", fileName, field);
	}

	public boolean existsInstanceInRepository(String fileName) {
		// An object counts as present when its own key field reads back non-empty.
		return !objectField(fileName, "ObjectName").isEmpty();
	}

	public String getProgramShortDesc(String fileName) {
		return objectField(fileName, "ShortDescription");
	}

	public String getRelativePath(String fileName) {
		return objectField(fileName, "RelativePath");
	}

	public String getProductName(String fileName) {
		return objectField(fileName, "Product");
	}

	public String getProductDescription(String fileName) {
		// This is a chained read. An unknown object gives product "", and "" is then looked up as
		// the key in the Product table.
		return field(PRODUCT_TABLE, "Product", getProductName(fileName), "Description");
	}

	public String getModule(String fileName) {
		return objectField(fileName, "Module");
	}

	public String getModuleDescription(String fileName) {
		// This is a chained read like getProductDescription. An unknown object leads to a lookup
		// of module "".
		return field(MODULE_TABLE, "Module", getModule(fileName), "Description");
	}

	/**
	 * @return the OBJ of the repository class the object belongs to
	 */
	public String getClassOBJ(String fileName) {
		return objectField(fileName, "ClassOBJ");
	}

	public String getClassName(String classObj) {
		return field(CLASS_TABLE, "ClassOBJ", classObj, "ClassName");
	}

	/**
	 * @return the three character code that the file names of the class's objects carry before ".cls"
	 */
	public String getClassGroupOf(String className) {
		return field(CLASS_TABLE, "ClassName", className, "ClassGroup");
	}

	/**
	 * @return the class and all classes below it, comma separated
	 */
	public String getListOFSubClasses(String rootClass) {
		return runSupportProcedure(REPOSITORY_PROCEDURE, "subclasses", rootClass);
	}

	/**
	 * @return "yes" if the object belongs to the class or a class below it, else "no"
	 */
	public String isInstanceOfClass(String instance, String className) {
		return runSupportProcedure(REPOSITORY_PROCEDURE, "instanceofclass", instance, className);
	}

	/**
	 * @param publishers object names separated by ";"
	 * @return the listener types that all these objects publish, comma separated
	 */
	public String getSupportedListenerTypesForPublishers(String publishers) {
		return runSupportProcedure(REPOSITORY_PROCEDURE, "listenertypes", publishers);
	}

	/**
	 * @throws IllegalArgumentException if the repository gives no readable catalog
	 */
	public DatasetCatalog getDatasetCatalog() {
		String exportFile = runSupportProcedure(REPOSITORY_PROCEDURE, "datasetcatalog");
		// An empty export path skips unmarshalling. Both that case and an unreadable file
		// (readXMLFile returns null) end in the exception below.
		DatasetCatalog datasetCatalog = exportFile.isEmpty() ? null
				: new JaxbUnmarshallerGeneric<DatasetCatalog>(DatasetCatalog.class).readXMLFile(new File(exportFile));
		if (datasetCatalog == null) {
			throw new IllegalArgumentException("The dataset catalog could not be read from the repository.");
		}
		return datasetCatalog;
	}

	public boolean exitsTableInRepository(String tableName) {
		// This is the same presence test as existsInstanceInRepository, done on DatabaseTable
		// keyed by TableName.
		return !getTableInformation(tableName, "TableName").isEmpty();
	}

	public boolean existsTableInRepositoryByDumpName(String dumpName) {
		// The table is keyed by DumpName here, but presence is still judged by its TableName
		// field.
		return !getTableInformationByDumpName(dumpName, "TableName").isEmpty();
	}

	public String getTableInformation(String tableName, String field) {
		return field(DATABASE_TABLE, "TableName", tableName, field);
	}

	public String getTableInformationByDumpName(String dumpName, String field) {
		return field(DATABASE_TABLE, "DumpName", dumpName, field);
	}

	/**
	 * @return the table's field names, comma separated
	 */
	public String getListOfTableFields(String tableName) {
		return getTableInformation(tableName, "Fields");
	}

	/**
	 * @return the include that defines the table's company field, "" if it has none
	 */
	public String getTableCompanyInclude(String tableName) {
		return getTableInformation(tableName, "CompanyInclude");
	}
}
