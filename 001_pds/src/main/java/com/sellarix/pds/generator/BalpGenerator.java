/*
 * Builds the b__alp include file for the data container's custom level. Construction does the work
 * up front. The level picks one of five .cdf names, and the user exit delegate extracts that file
 * to XML. The rows are split into a header and a list of &GLOB definitions, both stored in the
 * container. The file of the same name under basis/incl becomes the container's output file.
 * generate only schedules a ContentGenerator job with the pABalpxxcdf template, which renders the
 * container and writes that file later.
 */
package com.sellarix.pds.generator;

import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.userexit.UserExitDelegate;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.templates.helper.FileSystemUtils;
import com.sellarix.pds.paconnector.utils.JaxbUnmarshallerGeneric;
import com.sellarix.pds.templates.jaxb.TtBAlpLine;
import com.sellarix.pds.templates.jaxb.TtBAlpLine.TtBAlpLineRow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BalpGenerator {

    private static final Logger logger = LoggerFactory.getLogger(BalpGenerator.class);

    private static final String CUSTOM_LEVEL_CUSTOMER = "Y";
    private static final String CUSTOM_LEVEL_PARTNER = "X";
    private static final String CUSTOM_LEVEL_COUNTRY = "C";
    private static final String CUSTOM_LEVEL_INDUSTRY = "U";
    private static final String CUSTOM_LEVEL_COMPONENT = "Q";
    private static final String B_ALP95_CDF = "b__alp95.cdf";
    private static final String B_ALP94_CDF = "b__alp94.cdf";
    private static final String B_ALP93_CDF = "b__alp93.cdf";
    private static final String B_ALP92_CDF = "b__alp92.cdf";
    private static final String B_ALP91_CDF = "b__alp91.cdf";
    private final IGeneratorDataContainer dataContainer;
    private final UserExitDelegate userExitDelegate;
    private final StartparameterReader startparameterReader;

    public BalpGenerator(IGeneratorDataContainer datacontainer,
                         final UserExitDelegate userExitDelegate,
                         final StartparameterReader startparameterReader) throws Exception {
        this.dataContainer = datacontainer;
        this.userExitDelegate = userExitDelegate;
        this.startparameterReader = startparameterReader;

        initializeGenerator();
    }

    /**
     * Reads the rows in two phases. The header is every row up to and including the first one
     * containing _MAIN-BLOCK. The user exits are the later rows that isLineUserExitDefinition
     * accepts. Example: rows A, B with _MAIN-BLOCK, then '&GLOB X' give header [A, B] and exits
     * ['&GLOB X']. With no marker, a dialog is shown and the header becomes one fixed _MAIN-BLOCK
     * line.
     */
    private void readXmlBalpFile(File xmlFile) throws Exception {
        if (!xmlFile.exists()) {
            throw new Exception("File " + xmlFile.getAbsolutePath() + " does not exist.");
        }

        JaxbUnmarshallerGeneric<TtBAlpLine> jaxb = new JaxbUnmarshallerGeneric<TtBAlpLine>(TtBAlpLine.class);
        TtBAlpLine lines = jaxb.readXMLFile(xmlFile);

        List<TtBAlpLineRow> elementList = lines.getTtBAlpLineRow();
        List<String> userExitList = new ArrayList<String>();
        List<String> balpFileHeader = new ArrayList<String>();

        ListIterator<TtBAlpLineRow> iterator = elementList.listIterator();
        Boolean isHeaderFound = false;
        String line = null;

        // Save header and define userexits
        while (iterator.hasNext()) {
            line = iterator.next().getContent();
            balpFileHeader.add(line);

            if (line.contains("_MAIN-BLOCK")) {
                isHeaderFound = true;
                break;
            }
        }

        if (!isHeaderFound) {
            MessageDialog.openInformation(Display.getCurrent().getActiveShell(), xmlFile.getAbsolutePath() + " has the wrong format",
                                          xmlFile.getAbsolutePath() + " file has the wrong format. The file has been regenerated. Please check the file.");

            // Restarting at the first row lets the second loop also check the rows the header loop
            // already consumed.
            iterator = elementList.listIterator();
            balpFileHeader.clear();
            balpFileHeader.add("&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include");
        }

        while (iterator.hasNext()) {
            line = iterator.next().getContent();

            if (isLineUserExitDefinition(line)) {
                userExitList.add(line);
            }
        }

        dataContainer.setUserExitFiles(userExitList);
        dataContainer.setBALPTemplateList(balpFileHeader);
        // The XML is only an intermediate copy; it is removed when the JVM exits, after both lists
        // are in the container.
        xmlFile.deleteOnExit();
    }

    /**
     * True for any line that begins with &GLOB followed by at least one character, which includes
     * the _INHERITS definitions. Leading whitespace keeps a line out because of the ^ anchor.
     */
    private boolean isLineUserExitDefinition(String line) {
        Pattern patternUserExit = Pattern.compile("^&GLOB.+");
        Pattern patternInheritsClass = Pattern.compile("^&GLOB.+_INHERITS.+");
        return patternUserExit.matcher(line).find() || patternInheritsClass.matcher(line).find();
    }

    private void loadBalpValues() throws Exception {
        String balpFile = getBAlpFile(dataContainer.getCustomLevel());
        File xmlFile = userExitDelegate.extractBalpFileToXMLFile(balpFile);

        readXmlBalpFile(xmlFile);
    }

    /**
     * Examples: C gives b__alp91.cdf and Q gives b__alp95.cdf. Any unlisted code, such as Z, falls
     * through default into the X case and gets b__alp92.cdf. A null level throws
     * NullPointerException from the String switch.
     */
    private String getBAlpFile(String customLevel) {

        switch (customLevel) {
            case CUSTOM_LEVEL_COMPONENT:
                return B_ALP95_CDF;
            case CUSTOM_LEVEL_INDUSTRY:
                return B_ALP94_CDF;
            case CUSTOM_LEVEL_COUNTRY:
                return B_ALP91_CDF;
            case CUSTOM_LEVEL_CUSTOMER:
                return B_ALP93_CDF;
            default:
            case CUSTOM_LEVEL_PARTNER:
                return B_ALP92_CDF;
        }
    }

    /**
     * Uses the same name as the file that was read, and clears read-only on an existing file so
     * the job can overwrite it. Exceptions are shown and logged, not thrown, so this can return
     * null. The failure then only appears when the job calls getLocation on the output file.
     */
    private IFile getGeneratorOutputFile() {
        IFile outputFile = null;

        String bAlpFile = getBAlpFile(dataContainer.getCustomLevel());

        try {
            outputFile = FileSystemUtils.createFileInWorkingDirectory(startparameterReader.getWorkingDirectory(), "basis/incl", bAlpFile);
            if (outputFile.exists()) {
                // make it not readonly
                ResourceAttributes resourceAttributes = new ResourceAttributes();
                resourceAttributes.setReadOnly(false);
                outputFile.setResourceAttributes(resourceAttributes);
            }

        } catch (Exception e) {
            MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Error create output file",
                                          "Could not create generator output file: " + bAlpFile + "\n" + e.getMessage());
            logger.error(e.getMessage(), e);
        }

        return outputFile;
    }

    /**
     * A read failure in loadBalpValues aborts construction before any output file is resolved.
     */
    private void initializeGenerator() throws Exception {
        loadBalpValues();

        dataContainer.setOutputFile(getGeneratorOutputFile());
    }

    /**
     * Returns right after scheduling; the file is written when the UI job runs and is not opened
     * in an editor.
     */
    public void generate() throws Exception {
        ContentGenerator generator = new ContentGenerator("b__alp Generator", dataContainer, "pABalpxxcdf");
        generator.disableOpenFileInEditor();
        generator.schedule();
    }
}
