/*
 * Sets up a new-class wizard for request handler classes and, on finish, writes the class and then
 * binds it in a DI configuration. The constructor gives the parent wizard a single page
 * configuration under the key "OOABL Class". addPages places the request-handler page ahead of the
 * pages the parent adds. doFinish fills in wizardSettings and then delegates to the parent's
 * finish; only if that succeeds does it build a data container from a copy of the settings for the
 * DI generator.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.generator.DIConfigGenerator;
import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.paconnector.utils.PaOOABLUtil;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.ui.wizards.wizardpages.RequestHandlerWizardPage;
import com.sellarix.pds.ui.wizards.wizardpages.WizardMainPageConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.INewWizard;

public class RequestHandlerWizard extends PaWizard implements INewWizard
{
    private static final String REQEST_HANDLER_OBJECT = "OO Request Handler"; 

    public RequestHandlerWizard()
    {
        try 
        {
            // Insertion-ordered map of page configurations; here it holds a single entry.
            LinkedHashMap<String, WizardMainPageConfiguration> configList = new LinkedHashMap<String, WizardMainPageConfiguration>();
            ArrayList<String> extensionList = new ArrayList<String>();
            // "cls" is the only extension offered for the new file.
            extensionList.add("cls");
            
            WizardMainPageConfiguration requestHandlerConfiguration = new WizardMainPageConfiguration(); 
            requestHandlerConfiguration.setWizardTitle("Sellarix Request Handler");
            requestHandlerConfiguration.setWizardDescription("This wizard creates a new Sellarix request handler.");
            requestHandlerConfiguration.setTemplateName("pAOOABLClassDI");
            requestHandlerConfiguration.setExtensionList(extensionList);
            requestHandlerConfiguration.setRootClass(REQEST_HANDLER_OBJECT);
            requestHandlerConfiguration.setThirdDigit("C");
            requestHandlerConfiguration.setCheckRepository(true);
            requestHandlerConfiguration.setSupportRepositoryCreateButton(true);
            requestHandlerConfiguration.setCheckFileNameLength(false);
            requestHandlerConfiguration.setCheckLowerCase(false);
            configList.put("OOABL Class", requestHandlerConfiguration);
            setConfigList(configList);
        } 
        catch (Exception e) 
        {
            // If the setup fails before setConfigList runs, the error is shown and the wizard is
            // left without a configuration list.
            MessageDialog.openError(getShell(), "Unable to initialize Template", e.getMessage());
        }
    }

    @Override
    public void addPages()
    {
        // Added before super.addPages so that this page is registered ahead of the pages the
        // parent adds.
        addPage(new RequestHandlerWizardPage(paProject, getRepositoryInformations()));
        super.addPages();
    }

    /**
     * Writes the class and binds it in the DI configuration of the session's custom level to its
     * main class, the class without the level's suffix (itself at the standard level); a class of
     * a custom level inherits the nearest class of the levels below.
     */
    @Override
    protected boolean doFinish()
    {
        // Converts the slash-separated folder path into a package name, e.g. "adm/method/cls"
        // becomes "adm.method.cls".
        String packageName = ((String) wizardSettings.get("RelativePath")).replace("/", ".");
        String className = PaOOABLUtil.removeClassSuffix((String) wizardSettings.get("FileName"));
        CustomLevel customLevel = CustomLevel.getByValue(paProject.getCustomLevel());
        // At the standard level the class is its own main class; at other levels the level's
        // suffix is stripped from the class name.
        String mainClassName = customLevel == CustomLevel.STANDARD ? className
                : PaOOABLUtil.removeClassSuffix(className, customLevel.getClassSuffix());
        String parentClassName = PaOOABLUtil.getParentClassForDIClass(getRepositoryInformations(), customLevel, mainClassName, className);
        // An empty result means no parent class was found, so any existing
        // qualifiedParentClassName setting is left untouched.
        if (!parentClassName.isEmpty())
        {
            // Stored before super.doFinish runs, so the setting is already in place when the class
            // is written.
            wizardSettings.put("qualifiedParentClassName", PaOOABLUtil.getQualifiedClassName(packageName, parentClassName));
        }
        // If writing the class fails, no DI binding is attempted.
        if (!super.doFinish())
        {
            return false;
        }
        // The container receives a clone of the settings, so changing it does not change
        // wizardSettings.
        IGeneratorDataContainer dataContainer = DataContainerFactory.createDataContainer(paProject, cloneWizardSettings());
        dataContainer.setQualifiedMainClassName(PaOOABLUtil.getQualifiedClassName(packageName, mainClassName));
        dataContainer.setQualifiedClassName(PaOOABLUtil.getQualifiedClassName(packageName, className));
        try
        {
            new DIConfigGenerator(dataContainer).generate();
        }
        catch (Exception e)
        {
            // The class has already been written at this point; returning false only reports that
            // the finish did not complete.
            MessageDialog.openError(getShell(), "Unable to bind the class in the DI configuration", e.getMessage());
            return false;
        }
        return true;
    }
}
