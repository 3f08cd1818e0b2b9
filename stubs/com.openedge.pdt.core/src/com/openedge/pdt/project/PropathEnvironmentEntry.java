/*
 * Stand-in for OpenEdge Developer Studio: the environment ("all", ...) a PROPATH entry applies to.
 */
package com.openedge.pdt.project;

public class PropathEnvironmentEntry {

    private final String environment;

    public PropathEnvironmentEntry(String environment) {
        this.environment = environment;
    }

    public String getEnvironment() {
        return environment;
    }
}
