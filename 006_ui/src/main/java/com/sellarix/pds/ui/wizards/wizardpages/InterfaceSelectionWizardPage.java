/*
 * Base for wizard pages on which check boxes pick interface templates for a new type. Each check
 * box made by createInterfaceButton adds its template to, or removes it from, the shared
 * selectedTemplates set. getSettings turns that set into three settings: sorted using statements,
 * sorted qualified interface names, and a list of template names. setPaProject must be called
 * before any button is created, because each button looks its type up on that project's PROPATH.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.templates.data.OOInterfaceTemplate;
import com.sellarix.pds.ui.Activator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public abstract class InterfaceSelectionWizardPage extends WizardPage implements IpaWizardPage 
{
    /**
     * createInterfaceButton dereferences this, so it must be set first.
     */
    private PaProject     paProject         = null;
    /**
     * When true, getSelectedTemplatesNames appends each selected template's additional template
     * names after all the implementation template names.
     */
    private boolean       useAdditionalTemplates = false;
    /**
     * Templates whose check boxes are ticked; as a HashSet, its iteration order is not fixed and
     * equal templates are kept only once.
     */
    private Set<OOInterfaceTemplate> selectedTemplates = new HashSet<OOInterfaceTemplate>();
    
    
    /**
     * This constructor should only be used in sub-classes!
     * @see org.eclipse.jface.wizard.WizardPage#WizardPage(java.lang.String, java.lang.String, org.eclipse.jface.resource.ImageDescriptor)
     */
    public InterfaceSelectionWizardPage(String pageName, String title, ImageDescriptor titleImage) 
    {
        super(pageName, title, titleImage);
    }

    /**
     * This constructor should only be used in sub-classes!
     * @see org.eclipse.jface.wizard.WizardPage#WizardPage(java.lang.String)
     */
    public InterfaceSelectionWizardPage(String pageName) 
    {
        super(pageName);
    }

    
    /* state */
    
    protected PaProject getPaProject() 
    {
        return paProject;
    }

    protected void setPaProject(PaProject paProject) 
    {
        this.paProject = paProject;
    }

    protected boolean getUseAdditionalTemplates() {
        return useAdditionalTemplates;
    }

    protected void setUseAdditionalTemplates(boolean useAdditionalTemplates) {
        this.useAdditionalTemplates = useAdditionalTemplates;
    }

    /**
     * Returns the live set rather than a copy, so changes made through it alter the selection.
     */
    protected Set<OOInterfaceTemplate> getSelectedTemplates() {
        return selectedTemplates;
    }
    
        
    /* group creation */
    
    protected Group createGroup(Composite parent, String labelText)
    {
        Group group = new Group(parent, SWT.NONE);
        group.setText(labelText);
        // Children take on the group's background.
        group.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // The group fills its cell and takes extra width but not extra height.
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        // Check boxes are stacked top to bottom.
        group.setLayout(new RowLayout(SWT.VERTICAL));
        return group;
    }
    
    
    /* button creation */

    /**
     * This method creates a button which is used to select an interface for the new type.
     * If the ABL type cannot be found in PROPATH, the button will be disabled.
     * 
     * @param parent  - the group inside which the button will be added as a child.
     * @param labelText - the button label text
     * @param sampleTemplate - the interface template that is selected or deselected by the button
     * @return the newly created button instance.
     */
    protected Button createInterfaceButton(Composite parent, String labelText, final OOInterfaceTemplate sampleTemplate)
    {
        final Button button = new Button(parent, SWT.CHECK);
        button.setText(labelText);
        button.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e) 
            {
                // getSelection reports the state after the click, so ticking a box adds its
                // template and unticking removes it.
                if (button.getSelection()) 
                {
                    getSelectedTemplates().add(sampleTemplate);
                }
                else
                {
                    getSelectedTemplates().remove(sampleTemplate);
                }
            }
        });
        
        // The type's relative name with ".cls" appended is searched on the project's PROPATH; a
        // null result disables the box, so a type not found there cannot be ticked.
        String relativeName = sampleTemplate.getOoType().getRelativeName().concat(".cls");
        IPath ooTypePath = getPaProject().getOeProject().getPropath().search(relativeName, false);
        button.setEnabled(ooTypePath != null);
        return button;
    }
    
    
    /* provider methods for the UI */

    protected Set<String> getSelectedInterfaces() 
    {
        // TreeSet sorts the qualified names and drops duplicates.
        Set<String> selectedInterfaces = new TreeSet<String>();
        for (OOInterfaceTemplate ooTypeSampleTemplate : getSelectedTemplates())
        {
            selectedInterfaces.add(ooTypeSampleTemplate.getOoType().getQualifiedName());
        }
        return selectedInterfaces;
    }

    protected Set<String> getSelectedUsingStatements() 
    {
        // A using statement shared by several templates appears only once, in sorted order.
        Set<String> selectedUsingStatements = new TreeSet<String>();
        for (OOInterfaceTemplate ooTypeSampleTemplate : getSelectedTemplates())
        {
            selectedUsingStatements.addAll(ooTypeSampleTemplate.getUsingStatements());
        }
        return selectedUsingStatements;
    }

    protected List<String> getSelectedTemplatesNames() 
    {
        // This list keeps duplicates, and its order follows the HashSet's iteration, so it is not
        // fixed.
        List<String> selectedTemplatesNames = new ArrayList<String>();
        for (OOInterfaceTemplate ooTypeSampleTemplate : getSelectedTemplates())
        {
            selectedTemplatesNames.add(ooTypeSampleTemplate.getImplementationTemplateName());
        }
        if (getUseAdditionalTemplates())
        {
            for (OOInterfaceTemplate ooTypeSampleTemplate : getSelectedTemplates())
            {
                selectedTemplatesNames.addAll(ooTypeSampleTemplate.getAdditionalTemplateNames());
            }
        }
        return selectedTemplatesNames;
    }


    
    /* IpaWizardPage interface implementation */

    @Override
    public Map<String, Object> getSettings() 
    {
        // A new map is built on each call, so subclasses can add their own keys to it.
        Map<String, Object> wizardSettings = new HashMap<String, Object>();
        wizardSettings.put("UsingStatements", getSelectedUsingStatements());
        wizardSettings.put("ImplementedInterfaces", getSelectedInterfaces());
        wizardSettings.put("MethodSnippetTemplates", getSelectedTemplatesNames());
        return wizardSettings;
    }
    
    
    /* obtaining dialog settings */
    
    protected IDialogSettings getDialogSettings()
    {
        IDialogSettings dialogSettings = Activator.getDefault().getDialogSettings();
        // The section is named after the page and created on first access, so each page keeps its
        // stored values separate.
        return DialogSettings.getOrCreateSection(dialogSettings, getName());
    }

}
