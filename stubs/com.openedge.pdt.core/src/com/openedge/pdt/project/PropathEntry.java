/*
 * Stand-in for OpenEdge Developer Studio: one entry of a project's PROPATH.
 */
package com.openedge.pdt.project;

public class PropathEntry {

    private final String kind;
    private String path;
    private PropathEnvironmentEntry environment = new PropathEnvironmentEntry("all");

    public PropathEntry(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public PropathEnvironmentEntry getEnvironment() {
        return environment;
    }

    public void setEnvironment(PropathEnvironmentEntry environment) {
        this.environment = environment;
    }
}
