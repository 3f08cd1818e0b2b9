/*
 * Stand-in for OpenEdge Developer Studio: the ABL editor's commands Add Method and Add Property.
 * They ask for the member's name and write it at the caret with the code template that a plug-in
 * registers under the extension point com.openedge.pdt.core.codeTemplates for the kind "method"
 * (a public method without parameters that returns nothing, with a body) or "property" (a public
 * character property); without such a template nothing is written.
 */
package standin.editor;

import com.openedge.core.metadata.DataTypeProperty;
import com.openedge.core.metadata.MethodInfo;
import com.openedge.core.metadata.Mode;
import com.openedge.core.reflect.IParameter;
import com.openedge.pdt.core.template.ITemplateGenerator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

public class AddMemberHandler extends AbstractHandler {

    private static final String CODE_TEMPLATES = "com.openedge.pdt.core.codeTemplates";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        String kind = event.getCommand().getId().endsWith("addMethod") ? "method" : "property";
        ITextEditor editor = Adapters.adapt(HandlerUtil.getActiveEditor(event), ITextEditor.class);
        InputDialog dialog = new InputDialog(HandlerUtil.getActiveShell(event), "Add " + kind, "Name of the new " + kind + ":", "", null);
        if (editor == null || dialog.open() != Window.OK) {
            return null;
        }
        Map<String, Object> arguments = new HashMap<>();
        // The method is always public, void and without parameters, and the property public
        // character; OpenEdge Developer Studio's Add Method and Add Property dialogs let the user
        // choose these.
        arguments.put("methodinfo", new MethodInfo(dialog.getValue(), "void", new IParameter[0], Mode.PUBLIC, false));
        arguments.put("generatebody", Boolean.TRUE);
        arguments.put("propertyinfo", new DataTypeProperty(dialog.getValue(), "character", Mode.PUBLIC));
        try {
            for (IConfigurationElement template : Platform.getExtensionRegistry().getConfigurationElementsFor(CODE_TEMPLATES)) {
                if (kind.equals(template.getAttribute("kind"))) {
                    String member = ((ITemplateGenerator) template.createExecutableExtension("class")).generate(arguments::get);
                    IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
                    ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
                    document.replace(selection.getOffset(), selection.getLength(), member);
                    return null;
                }
            }
        } catch (Exception e) {
            throw new ExecutionException("Add " + kind + ": " + e.getMessage(), e);
        }
        return null;
    }
}
