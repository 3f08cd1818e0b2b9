/*
 * Stand-in for OpenEdge Developer Studio: the PROPATH of a project, kept in the file .propath of
 * the project's folder:
 *   <propath><propathentry kind="src" env="all" path="@{WORK}"/>...</propath>
 * A project without the file has the working directory (@{WORK}) as its only entry.
 */
package com.openedge.pdt.project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectPropath {

    public static final String FILE_NAME = ".propath";
    public static final String WORK = "@{WORK}";

    private final File file;

    public ProjectPropath(IPath projectPath) {
        this.file = projectPath.append(FILE_NAME).toFile();
    }

    public List<PropathEntry> getPropathEntries() {
        List<PropathEntry> entries = new ArrayList<>();
        if (!file.isFile()) {
            PropathEntry work = new PropathEntry("src");
            work.setPath(WORK);
            entries.add(work);
            return entries;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList nodes = document.getElementsByTagName("propathentry");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                PropathEntry entry = new PropathEntry(element.getAttribute("kind"));
                entry.setEnvironment(new PropathEnvironmentEntry(element.getAttribute("env")));
                entry.setPath(element.getAttribute("path"));
                entries.add(entry);
            }
        } catch (Exception e) {
            OEProjectPlugin.getDefault().getLog().error("Could not read " + file, e);
        }
        return entries;
    }

    public void setPropathEntries(List<PropathEntry> entries) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("propath");
        document.appendChild(root);
        for (PropathEntry entry : entries) {
            Element element = document.createElement("propathentry");
            element.setAttribute("kind", entry.getKind());
            element.setAttribute("env", entry.getEnvironment().getEnvironment());
            element.setAttribute("path", entry.getPath());
            root.appendChild(element);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }
}
