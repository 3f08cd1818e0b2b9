/*
 * Derives trigger-generation settings for one database table and hands them to a template-driven
 * content generator. The constructor queries repository information through the shared data
 * container, checks the table's field list for object-ID, company, change-log and date-time
 * columns, and stores the results back into the container as flags. generate() then reads the
 * trigger mode from the same container, picks one of three template names and schedules a
 * ContentGenerator with that container.
 */
package com.sellarix.pds.generator;

import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TriggerFileGenerator {

	private final Logger logger = LoggerFactory.getLogger(TriggerFileGenerator.class);

	private final static String TRIGGER_MODE_CREATE = "Create";
	private final static String TRIGGER_MODE_DELETE = "Delete";
	private final static String TRIGGER_MODE_WRITE = "Write";

	private final static String TEMPLATE_GENERATOR_CREATE_TRIGGER = "pACreateTrigger";
	private final static String TEMPLATE_GENERATOR_DELETE_TRIGGER = "pADeleteTrigger";
	private final static String TEMPLATE_GENERATOR_WRITE_TRIGGER = "pAWriteTrigger";

	private final IGeneratorDataContainer dataContainer;

	/**
	 * constructor for class TriggerFileGenerator
	 * 
	 * @param dataContainer:
	 *            dataContainer for storing all values from window and collecting
	 *            necessary data for generation
	 */
	public TriggerFileGenerator(IGeneratorDataContainer dataContainer) {
		this.dataContainer = dataContainer;
		initializeGenerator();
	}

	private void initializeGenerator() {
		try {
			dataContainer.setDescription(dataContainer.getRepositoryInformations().getProgramShortDesc(dataContainer.getFileName()));
			String tableName = dataContainer.getTableName();
			String listOfFieldNames = dataContainer.getRepositoryInformations().getListOfTableFields(tableName);
			// Case-insensitive substring test on the whole field list: for table "Order" it looks
			// for "order_obj" anywhere in the list.
			Boolean isObjectID = (listOfFieldNames.toLowerCase().contains(tableName.concat("_Obj").toLowerCase())) ? Boolean.TRUE : Boolean.FALSE;
			dataContainer.setIsObjectID(isObjectID);
			Boolean hasCompany = (listOfFieldNames.toLowerCase().contains("firma")) ? Boolean.TRUE : Boolean.FALSE;
			dataContainer.setHasCompanyField(hasCompany);
			if (hasCompany) {
				// The company include is looked up only when a "firma" field was found; otherwise
				// the container keeps whatever it held before.
				dataContainer.setCompanyInclude(dataContainer.getRepositoryInformations().getTableCompanyInclude(tableName));
			}
			// A separate language table is detected by name alone: table "Order" is checked as
			// "OrderSpr" in the repository.
			dataContainer.setHasClassicLngTable(dataContainer.getRepositoryInformations().exitsTableInRepository(tableName.concat("Spr")));
			Boolean hasGermanFieldNames = (listOfFieldNames.toLowerCase().contains("anlagebenutzer")) ? Boolean.TRUE : Boolean.FALSE;
			Boolean hasEnglishFieldNames = (listOfFieldNames.toLowerCase().contains("createdby")) ? Boolean.TRUE : Boolean.FALSE;
			Boolean hasDateTimeFields = (listOfFieldNames.toLowerCase().contains("creationdatetime")) ? Boolean.TRUE : Boolean.FALSE;
			dataContainer.setHasChangeLogGerman(hasGermanFieldNames);
			dataContainer.setHasChangeLogEnglish(hasEnglishFieldNames);
			dataContainer.setHasChangeLogDateTime(hasDateTimeFields);
		} catch (Exception e) {
			logger.debug("Error during initializing Triggergenerator: {}", e.getMessage());
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Unable to initialize Template", e.getMessage());
		}
	}

	public void generate() throws Exception {
		String triggerMode = dataContainer.getTriggerMode();
		// The checks are substring tests in a fixed order, so a mode containing both "Write" and
		// "Delete" selects the write template.
		String templateGeneratorName = "";
		if (triggerMode.contains(TRIGGER_MODE_WRITE)) {
			templateGeneratorName = TEMPLATE_GENERATOR_WRITE_TRIGGER;
		} else if (triggerMode.contains(TRIGGER_MODE_DELETE)) {
			templateGeneratorName = TEMPLATE_GENERATOR_DELETE_TRIGGER;
		} else if (triggerMode.contains(TRIGGER_MODE_CREATE)) {
			templateGeneratorName = TEMPLATE_GENERATOR_CREATE_TRIGGER;
		}
		ContentGenerator contentGenerator = new ContentGenerator("Trigger Generator", dataContainer, templateGeneratorName);
		// Unlike the user-exit generator, no job join follows the schedule call here.
		contentGenerator.schedule();
	}

}
