/*
 * Stand-in for OpenEdge Developer Studio: the install action of the project facet openedge.project
 * (declared in plugin.xml). It is configured with a data model (made here) and makes the project an
 * OpenEdge project: writes the PROPATH of the common model's PROPATH_ENTRIES to .propath when
 * UPDATE_PROPATH is set, and adds the OpenEdge nature, so that the OpenEdge model takes the project
 * in and starts its AVM.
 */
package com.openedge.pdt.project.facet.openedge;

import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.ProjectPropath;
import com.openedge.pdt.project.PropathEntry;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;
import org.eclipse.wst.common.project.facet.core.IActionConfigFactory;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class OEFacetInstallDelegate implements IDelegate, IActionConfigFactory, IDataModelProvider {

    public static final String PROPATH_ENTRIES = "IOECommonDataModelProperties.PROPATH_ENTRIES";
    public static final String UPDATE_PROPATH = "IOECommonDataModelProperties.UPDATE_PROPATH";

    @Override
    public Object create() {
        return DataModelFactory.createDataModel(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void execute(IProject project, IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
        IDataModel model = (IDataModel) config;
        if (Boolean.TRUE.equals(model.getProperty(UPDATE_PROPATH))) {
            try {
                new ProjectPropath(project.getLocation()).setPropathEntries((List<PropathEntry>) model.getProperty(PROPATH_ENTRIES));
            } catch (Exception e) {
                throw new CoreException(Status.error("Could not write the PROPATH of " + project.getName(), e));
            }
        }
        IProjectDescription description = project.getDescription();
        String[] natures = Arrays.copyOf(description.getNatureIds(), description.getNatureIds().length + 1);
        natures[natures.length - 1] = OEProjectPlugin.NATURE_ID;
        description.setNatureIds(natures);
        project.setDescription(description, monitor);
    }
}
