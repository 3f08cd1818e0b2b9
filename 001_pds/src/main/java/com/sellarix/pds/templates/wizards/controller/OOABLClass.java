/*
 * Configures the shared paWizard base for OOABL .cls files and, on finish, produces class files
 * through an OOABLExitFileGenerator. doFinish picks one of two paths by the user-exit flag. The
 * default path derives a level-specific file name, records it in wizardSettings, runs the
 * generator on a copy of those settings and then calls the base finish. The user-exit path only
 * runs the generator's user-exit and BALP step. The custom level comes from the setter or, when
 * unset or empty, from the start parameter reader.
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

public class OOABLClass extends paWizard implements INewWizard {

    private static final String CLASS_EXTENSION_CLS             = "cls"; 
    private static final String OOABL_WIZARD_DESCRIPTION        = "This wizard creates a new sellaRix OOABL Class File.";
    private static final String OOABL_WIZARD_TITLE              = "sellaRix OOABL Class File";

    private static final String STD_CLASS_SUFFIX                = "Std.";
    private static final String CUSTOM_CLASS_SUFFIX_PATTERN     = "Std.cls|[C,X,Y].cls|.cls";
    private static final String POINT_TO_CLASS_SUFFIX           = ".";

    private static final String OOABL_STD_PARENTCLASS           = "OOABL";

    /**
     * The standard level is the empty string, so an empty level from either source selects
     * standard naming and the plain generate() call.
     */
    private static final String STANDARD_LEVEL                  = "";
    private static final String C_DIGIT                         = "C";

    /**
     * Explicit level; when null or empty, getCurrentCustomLevel asks the start parameter reader on
     * every call.
     */
    private String currentCustomLevel;
    /**
     * Chooses the doFinish path; it is false from the constructor until setIsGerateUserExit
     * changes it.
     */
    private Boolean isGenerateUserExit;

    public OOABLClass() {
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
            this.isGenerateUserExit = false;
        } catch (Exception e) {
            // A setup failure is shown in an error dialog instead of being thrown, so the wizard
            // is still created, possibly with only some settings applied.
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
        // Any exception from either path is printed and turned into false, including the one
        // raised when the base finish fails.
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
        // At standard level a name without the Std suffix gets it, e.g. Foo.cls becomes
        // FooStd.cls. A standard-level name already ending in Std.cls falls to the regex branch
        // with an empty level, so FooStd.cls becomes Foo.cls.
        if(getCurrentCustomLevel().equals(STANDARD_LEVEL) && !fileName.endsWith("Std.cls") ){
            fileName = fileName.replace(POINT_TO_CLASS_SUFFIX, STD_CLASS_SUFFIX);
        }else{
            // Regex swap of the suffix for the custom level plus a dot and the extension, e.g.
            // level "X" turns "FooStd.cls" or "FooC.cls" into "FooX.cls"; the dots in the pattern
            // match any character and the bracket class also matches a comma.
            fileName = fileName.replaceAll(CUSTOM_CLASS_SUFFIX_PATTERN, getCurrentCustomLevel() + POINT_TO_CLASS_SUFFIX + CLASS_EXTENSION_CLS);
        }
        // These keys are written before the copy is taken, so the generator sees the derived name
        // under both CustomFileName and StandardFileName.
        wizardSettings.put("CustomLevel", getCurrentCustomLevel());
        wizardSettings.put("CustomFileName", fileName);
        wizardSettings.put("StandardFileName", fileName);
        this.setTemplateGenerator("pAOOABLClass");
        IGeneratorDataContainer datacontainer = DataContainerFactory.createDataContainer(cloneWizardSettings());  
        OOABLExitFileGenerator oOABLClass = new GeneratorFactory().createOOABLExitFileGenerator(datacontainer, "pAOOABLStdClass");
        // Standard level runs the generator's plain generate(); any custom level runs its
        // user-exit and BALP step instead, with the same pAOOABLStdClass template.
        if(getCurrentCustomLevel().equals(STANDARD_LEVEL)){
            oOABLClass.generate();
        } else {
            oOABLClass.generateUserExitClassAndBalpEntry();
        }
        // The base finish runs only after the generator, with template pAOOABLClass set above. A
        // false result becomes an exception, so doFinish reports false.
        if (!super.doFinish()) {
            throw new Exception("Unable to create the class file");
        }
    }

    /**
     * In user-exit mode the entered FileName is kept unchanged as CustomFileName, and
     * wizardSettings itself rather than a copy goes to the data container.
     */
    private void generateUserExitClassAndBalpEntry() throws Exception{
        String fileName = (String) wizardSettings.get("FileName");
        wizardSettings.put("CustomLevel", getCurrentCustomLevel());
        wizardSettings.put("CustomFileName", fileName);
        IGeneratorDataContainer datacontainer = DataContainerFactory.createDataContainer(wizardSettings);
        OOABLExitFileGenerator oOABLClass = new GeneratorFactory().createOOABLExitFileGenerator(datacontainer, "pAOOABLStdClass");
        oOABLClass.generateUserExitClassAndBalpEntry();        
    }
    
    
    public void setCurrentCustomLevel(String currentCustomLevel) {
        this.currentCustomLevel = currentCustomLevel;
    }
    
    /**
     * An explicit level wins only if it is non-empty, so setting an empty string acts like never
     * setting one.
     */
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
