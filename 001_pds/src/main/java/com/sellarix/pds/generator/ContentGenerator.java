/*
 * Runs template generation as an Eclipse UI job. A template, looked up by name for the container's
 * version or passed in directly, renders the container's data map. ContentWriter writes the text
 * to the container's output file, which is then optionally opened in an editor. Jobs report
 * themselves under JOB_FAMILY so callers can wait for them through the job manager.
 */
package com.sellarix.pds.generator;

import com.openedge.pdt.core.template.TemplateGenerationException;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.templates.helper.IDEUtils;
import com.sellarix.pds.templates.jet.IpaTemplateGenerator;
import com.sellarix.pds.templates.jet.JetTemplateFactory;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class ContentGenerator extends UIJob {

    public static final String JOB_FAMILY = "com.sellarix.java.oea.plugins.generator.AbstractGenerator";
    private final IpaTemplateGenerator templateGenerator;
    private final IGeneratorDataContainer dataContainer;
    private Boolean isOpenFileInEditor = true;

    public ContentGenerator(String name, IGeneratorDataContainer dataContainer, String templateGeneratorName) throws Exception {
        this(name, dataContainer, JetTemplateFactory.getFactoryInstance(dataContainer.getVersion()).getTemplate(templateGeneratorName));
    }

    /**
     * A user job with SHORT priority. The editor flag starts true, so callers that only want the
     * file written must call disableOpenFileInEditor before schedule.
     */
    public ContentGenerator(final String name, final IGeneratorDataContainer dataContainer, final IpaTemplateGenerator templateGenerator) throws Exception {
        super(name);
        this.dataContainer = dataContainer;
        this.templateGenerator = templateGenerator;
        setUser(true);
        setPriority(SHORT);
    }

    /**
     * The output file is read from the container when the job runs, not when it is created. Text
     * goes to the file's file-system location, and ContentWriter creates missing parent folders.
     */
    private void generate(IProgressMonitor monitor) throws Exception {
        IFile outputFile = dataContainer.getOutputFile();

        if (templateGenerator == null) {
            throw new TemplateGenerationException("Template generator is not set.");
        }

        String outputContent = templateGenerator.generate(dataContainer.getDataAsMap());
        File file = outputFile.getLocation().toFile();
        ContentWriter contentWriter = new ContentWriter(file, outputContent);
        contentWriter.writeContentToHarddisk();

        if (isOpenFileInEditor) {
            IDEUtils.openFileInEditor(monitor, outputFile);
        }
    }

    /**
     * Cancels without writing unless the container confirms generation. Any exception, such as a
     * missing template or output file, is shown with its message and becomes CANCEL_STATUS rather
     * than an error status.
     */
    @Override
    public IStatus runInUIThread(IProgressMonitor monitor) {
        monitor.beginTask("User Exit Include File", 2);
        monitor.worked(1);

        try {
            if (!dataContainer.isGenerationConfirmed()) {
                return Status.CANCEL_STATUS;
            }

            generate(monitor);
            monitor.done();
            return Status.OK_STATUS;
        } catch (Exception e) {
            MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "NO USER EXITS", e.getMessage());
            return Status.CANCEL_STATUS;
        }

    }

    /**
     * Only the exact JOB_FAMILY string matches; OOABLExitFileGenerator.generate joins on it to
     * wait for the write.
     */
    @Override
    public boolean belongsTo(Object family) {
        if (family instanceof String) {
            return ((String) family).equals(JOB_FAMILY);
        }

        return false;
    }

    public void disableOpenFileInEditor() {
        this.isOpenFileInEditor = false;
    }

    public void enableOpenFileInEditor() {
        this.isOpenFileInEditor = true;
    }
}
