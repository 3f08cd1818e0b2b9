package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.templates.data.OOInterfaceTemplate;
import com.sellarix.pds.templates.data.OOType;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class RequestHandlerWizardPage extends InterfaceSelectionWizardPage
{
    private RepositoryInformations repositoryInformations = null;
    private String qualifiedParentTypeName = "";
    private String qualifiedHandlerMethodReturnTypeName = "";
        
    /**
     * Constructs a wizard page for selection of the request handler types (HTTP methods) 
     * implemented by a new request handler class. The parent class and the handler method 
     * return type depend on the contents of the repository.
     * 
     *  @param paProject - the Sellarix project in context of which the new type is created.
     *  @param repositoryInformations - the repository used to look up the base handler class.
     */
    public RequestHandlerWizardPage(final PaProject paProject, RepositoryInformations repositoryInformations)
    {
        super("RequestHandlerWizardPage");
        
        this.repositoryInformations = repositoryInformations;
        
        setPaProject(paProject);
        setTitle("Request Handler Options");
        setDescription("Select request handler types to implement");
        // The page is complete from the start, since selecting no HTTP method is a valid choice.
        setPageComplete(true);
        
        // Runs in the constructor, before createControl, because the handler return type chosen
        // here is added to the using statements when the buttons are built.
        initObject();
    }
    
    /* chooses parent class and handler return type depending on whether DMCBaseHdl exists in the repository */
    private void initObject()
    {
        // When DMCBaseHdl.cls exists in the repository, the new class derives from it and handlers
        // return WebResponse; otherwise no parent class is set and handlers return JsonObject.
        if (repositoryInformations.existsInstanceInRepository("DMCBaseHdl.cls")) {
            qualifiedParentTypeName = "adm.method.cls.DMCBaseHdl";
            qualifiedHandlerMethodReturnTypeName = "OpenEdge.Web.WebResponse";
        }else {
            qualifiedHandlerMethodReturnTypeName = "Progress.Json.ObjectModel.JsonObject";
        }
    }

    /**
     * Creates the control(s) of the page.
     */
    @Override
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));

        createUserInterfaceGroup(container);
        setControl(container);
    }

    private void createUserInterfaceGroup(Composite parent)
    {
        Group userInterfaceGroup = createGroup(parent, "Request Handler Type");
        Set<String> usingStatementsList = new TreeSet<String>();
        usingStatementsList.add("Progress.Json.ObjectModel.JsonObject");
        usingStatementsList.add("Progress.Json.ObjectModel.JsonArray");
        // Without DMCBaseHdl the return type is JsonObject, already added above, so the TreeSet
        // keeps it only once.
        usingStatementsList.add(qualifiedHandlerMethodReturnTypeName);
        usingStatementsList.add("adm.method.cls.DMCGUIDSvc");
        usingStatementsList.add("adm.method.cls.DMCWebRequestSvo");
        usingStatementsList.add("basis.base.cls.BMCHttpRequestSvc");
        
        // All four HTTP method templates share one sorted array of using statements; selecting
        // several methods still yields each statement once, as the base class merges them into a
        // set.
        String[] usingStatementsArray = usingStatementsList.toArray(new String[usingStatementsList.size()]);
        createInterfaceButton(userInterfaceGroup, "GET", 
                new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIWebRequestHandlerGET"), 
                                         usingStatementsArray,
                                         "paOOAblInterfaceImplDMIWebRequestHandlerGET", 
                                         new String[] {})
                );
        createInterfaceButton(userInterfaceGroup, "DELETE", 
                new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIWebRequestHandlerDELETE"), 
                                         usingStatementsArray, 
                                         "paOOAblInterfaceImplDMIWebRequestHandlerDELETE", 
                                         new String[] {})
                );
        createInterfaceButton(userInterfaceGroup, "POST", 
                new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIWebRequestHandlerPOST"), 
                                         usingStatementsArray, 
                                         "paOOAblInterfaceImplDMIWebRequestHandlerPOST", 
                                         new String[] {})
                );
        createInterfaceButton(userInterfaceGroup, "PUT", 
                new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIWebRequestHandlerPUT"), 
                                         usingStatementsArray, 
                                         "paOOAblInterfaceImplDMIWebRequestHandlerPUT", 
                                         new String[] {})
                );
    }
    
    
    /**
     * Adds the parent class (if any) and the handler method return type to the settings of the super class.
     */
    @Override
    public Map<String, Object> getSettings() 
    {
        Map<String, Object> wizardSettings = super.getSettings();
        // The parent class key is written only when a parent was chosen in initObject; otherwise
        // it is left out of the settings entirely.
        if (qualifiedParentTypeName != null && !qualifiedParentTypeName.isEmpty()) 
        {
            wizardSettings.put("qualifiedParentClassName", qualifiedParentTypeName);
        }
        // The return type is always set, because initObject assigns it on both branches.
        wizardSettings.put("HandlerMethodReturnType", qualifiedHandlerMethodReturnTypeName);
        return wizardSettings;
    }
}
