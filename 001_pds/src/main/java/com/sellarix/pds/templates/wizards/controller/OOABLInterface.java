/*
 * Configures the shared paWizard base for OOABL interface .cls files and, on finish, always
 * generates them through an OOABLInterfaceFileGenerator; there is no user-exit mode. The finish
 * derives a level-specific file name and stores it with the level in wizardSettings. It then runs
 * the pAOOABLStdInterface generator on a copy of the settings and calls the base finish with
 * template pAOOABLInterface. The level comes from the setter or, if that is unset or empty, from
 * the start parameter reader.
 */
package com.sellarix.pds.templates.wizards.controller;

import com.sellarix.pds.generator.GeneratorFactory;
import com.sellarix.pds.generator.OOABLInterfaceFileGenerator;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class OOABLInterface extends paWizard implements INewWizard {

    private static final String INTERFACE_EXTENSION_CLS             = "cls"; 
    private static final String OOABL_WIZARD_DESCRIPTION        = "This wizard creates a new sellaRix Interface File.";
    private static final String OOABL_WIZARD_TITLE              = "sellaRix Interface File";

    private static final String STD_INTERFACE_SUFFIX            = "Std.";
    /**
     * This pattern has no C, X or Y alternative, unlike the class wizard's. So IFooC.cls at level
     * X loses only its final .cls and becomes IFooCX.cls.
     */
    private static final String CUSTOM_INTERFACE_SUFFIX_PATTERN     = "Std.cls|.cls";
    private static final String POINT_TO_INTERFACE_SUFFIX           = ".";

    private static final String OOABL_STD_PARENTINTERFACE           = "OOABL";

    /**
     * An empty level, from the setter or the reader, selects standard naming.
     */
    private static final String STANDARD_LEVEL                  = "";
    private static final String I_DIGIT                         = "I";

    private String currentCustomLevel;

    public OOABLInterface() {
        super();
        try {
            ArrayList<String> ExtensionList = new ArrayList<>();
            ExtensionList.add(INTERFACE_EXTENSION_CLS); 
            this.setExtensionList(ExtensionList); 
            this.setWizardTitle(OOABL_WIZARD_TITLE);
            this.setWizardDescription(OOABL_WIZARD_DESCRIPTION);
            this.setCheckRepository(true);
            this.setParentClass(OOABL_STD_PARENTINTERFACE);
            this.setSupportRepositoryCreateButton(true);
            this.setThirdDigit(I_DIGIT);
            this.setCheckFileNameLength(false);
            this.setCheckLowerCase(false);
        } catch (Exception e) {
            // A setup failure is shown in an error dialog rather than thrown, so the wizard is
            // still constructed.
            MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
        }
    }


    /**
     * Returns a copy of the wizard settings, so later changes to the
     * settings do not affect the generator's data.
     * @return copy of the wizard settings
     */
    private Map<String, Object> cloneWizardSettings(){
        Map<String, Object> exitFileGeneratorSettings = new HashMap<>();
        for(Map.Entry<String, Object> entry:wizardSettings.entrySet()){
           exitFileGeneratorSettings.put(entry.getKey(), entry.getValue());
        }
        return exitFileGeneratorSettings;
    }

    @Override
    protected boolean doFinish() {
        // Any exception, including a failed base finish, is printed and reported as false.
        try{
            generatorMainInterfaceAndStdInterface();
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void generatorMainInterfaceAndStdInterface() throws Exception{
        String fileName = (String) wizardSettings.get("FileName");
        // At standard level a name without the suffix gains it, e.g. IFoo.cls becomes IFooStd.cls.
        // A name already ending in Std.cls reaches the regex branch with an empty level, so
        // IFooStd.cls becomes IFoo.cls.
        if(getCurrentCustomLevel().equals(STANDARD_LEVEL) && !fileName.endsWith("Std.cls") ){
            fileName = fileName.replace(POINT_TO_INTERFACE_SUFFIX, STD_INTERFACE_SUFFIX);
        }else{
            // Otherwise the suffix becomes level plus dot plus extension, e.g. level "X" turns
            // "IFooStd.cls" into "IFooX.cls"; a dot in the pattern matches any character.
            fileName = fileName.replaceAll(CUSTOM_INTERFACE_SUFFIX_PATTERN, getCurrentCustomLevel() + POINT_TO_INTERFACE_SUFFIX + INTERFACE_EXTENSION_CLS);
        }
        // The keys are written before the settings are copied, so the generator receives the
        // derived name.
        wizardSettings.put("CustomLevel", getCurrentCustomLevel());
        wizardSettings.put("CustomFileName", fileName);
        wizardSettings.put("StandardFileName", fileName);
        this.setTemplateGenerator("pAOOABLInterface");
        IGeneratorDataContainer datacontainer = DataContainerFactory.createDataContainer(cloneWizardSettings());
        OOABLInterfaceFileGenerator oOABLInterface = new GeneratorFactory().createOOABLInterfaceFileGenerator(datacontainer, "pAOOABLStdInterface");
        oOABLInterface.generate();
        // The base finish runs after the generator; a false result becomes an exception so
        // doFinish returns false.
        if (!super.doFinish()) {
            throw new Exception("Unable to create the interface file");
        }
    }

    public void setCurrentCustomLevel(String currentCustomLevel) {
        this.currentCustomLevel = currentCustomLevel;
    }

    /**
     * An explicit level is used only if it is non-empty; otherwise the start parameter reader
     * supplies it.
     */
    public String getCurrentCustomLevel() {
        if(null !=currentCustomLevel && currentCustomLevel.length() >0){
            return this.currentCustomLevel;
        }else{
            return getStartparameterReader().getCurrentCustomLevel();
        }
    }
}
