/*
 * Configures the shared paWizard base for OOABL form .cls files and, on finish, generates them
 * through an OOABLExitFileGenerator. The default path strips a Std suffix from the entered name
 * and writes it back to FileName. It then runs the pAOOABLForm generator on a copy of the settings
 * and calls the base finish. The user-exit path runs the pAOOABLStdClass generator's user-exit and
 * BALP step on the live settings. The level comes from the setter or, if that is unset or empty,
 * from the start parameter reader.
 */
package com.sellarix.pds.templates.wizards.controller;

import com.sellarix.pds.generator.GeneratorFactory;
import com.sellarix.pds.generator.OOABLExitFileGenerator;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class OOABLForm extends paWizard implements INewWizard {

    private static final String CLASS_EXTENSION_CLS             = "cls"; 
    private static final String OOABL_WIZARD_DESCRIPTION        = "This wizard creates a new sellaRix OOABL Form File.";
    private static final String OOABL_WIZARD_TITLE              = "sellaRix OOABL Form File";

    private static final String STD_CLASS_SUFFIX                = "Std.";
    private static final String POINT_TO_CLASS_SUFFIX           = ".";

    private static final String OOABL_STD_PARENTCLASS           = "OOABL";

    private static final String STANDARD_LEVEL                  = "";
    private static final String C_DIGIT                         = "C";

    private String currentCustomLevel;
    /**
     * Selects the doFinish path; it stays false until setIsGerateUserExit is called.
     */
    private Boolean isGenerateUserExit;

    public OOABLForm() {
        super();
        try {
            ArrayList<String> ExtensionList = new ArrayList<String>();
            ExtensionList.add(CLASS_EXTENSION_CLS); 
            this.setExtensionList(ExtensionList); 
            this.setWizardTitle(OOABL_WIZARD_TITLE);
            this.setWizardDescription(OOABL_WIZARD_DESCRIPTION);
            this.setCheckRepository(true);
            this.setParentClass(OOABL_STD_PARENTCLASS);
            this.setSupportRepositoryCreateButton(true);
            this.setThirdDigit(C_DIGIT);
            this.setCheckFileNameLength(false);
            this.setCheckLowerCase(false);
            isGenerateUserExit = false;
        } catch (Exception e) {
            // A setup failure is shown in an error dialog rather than thrown, so the wizard object
            // still exists.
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
        // Exceptions from either path, including a failed base finish, are printed and reported as
        // false.
        try{
            if(isGenerateUserExit){
                generateUserExitClassAndBalpEntry();
            }else{
                generatorMainClassAndStdClass();
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void generatorMainClassAndStdClass() throws Exception{
        String fileName = (String) wizardSettings.get("FileName");
        // Only a name ending in Std.cls is changed: FooStd.cls becomes Foo.cls and Foo.cls stays
        // as it is. Unlike the class wizard, no level suffix is added.
        if(fileName.endsWith("Std.cls")){
            fileName = fileName.replace(STD_CLASS_SUFFIX, POINT_TO_CLASS_SUFFIX);
        }
        // The possibly shortened name overwrites FileName before the copy below is taken, so the
        // generator sees the shortened name.
        wizardSettings.put("FileName", fileName);
        wizardSettings.put("CustomLevel", getCurrentCustomLevel());

        this.setTemplateGenerator("pAOOABLClass");
        IGeneratorDataContainer datacontainer = DataContainerFactory.createDataContainer(cloneWizardSettings());
        OOABLExitFileGenerator oOABLClass = new GeneratorFactory().createOOABLExitFileGenerator(datacontainer, "pAOOABLForm");
        // Form generation always calls generate(), whatever the custom level is.
        oOABLClass.generate();
        // A false result from the base finish becomes an exception, so doFinish returns false.
        if (!super.doFinish()) {
            throw new Exception("Unable to create the form file");
        }
    }

    private void generateUserExitClassAndBalpEntry() throws Exception{
        String fileName = (String) wizardSettings.get("FileName");
        wizardSettings.put("CustomLevel", getCurrentCustomLevel());
        // In user-exit mode the entered name is used unchanged as CustomFileName, and the live
        // settings map is passed without copying.
        wizardSettings.put("CustomFileName", fileName);
        IGeneratorDataContainer datacontainer = DataContainerFactory.createDataContainer(wizardSettings);
        OOABLExitFileGenerator oOABLClass = new GeneratorFactory().createOOABLExitFileGenerator(datacontainer, "pAOOABLStdClass");
        oOABLClass.generateUserExitClassAndBalpEntry();        
    }


    public void setCurrentCustomLevel(String currentCustomLevel) {
        this.currentCustomLevel = currentCustomLevel;
    }

    public String getCurrentCustomLevel() {
        if(null !=currentCustomLevel && currentCustomLevel.length() >0){
            return this.currentCustomLevel;
        }else{
            return getStartparameterReader().getCurrentCustomLevel();
        }
    }

    public void setIsGerateUserExit(Boolean value) {
        isGenerateUserExit = value;
    }    
}
