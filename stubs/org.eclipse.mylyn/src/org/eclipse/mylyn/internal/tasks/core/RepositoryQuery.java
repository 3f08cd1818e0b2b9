/*
 * Stand-in for Mylyn: a query of the task list, which collects the tasks of a repository that
 * match it; its connector's attributes (a filter, ...) say which.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class RepositoryQuery {

    private final String connectorKind;
    private final String repositoryUrl;
    private String summary;
    private String url;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public RepositoryQuery(String connectorKind, String repositoryUrl) {
        this.connectorKind = connectorKind;
        this.repositoryUrl = repositoryUrl;
    }

    public String getConnectorKind() {
        return connectorKind;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** The URL the query is bound to. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
