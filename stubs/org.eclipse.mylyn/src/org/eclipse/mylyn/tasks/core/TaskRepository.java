/*
 * Stand-in for Mylyn: a task repository (an issue tracker such as Jira) of a connector kind at a
 * URL; two repositories of the same kind and URL are the same repository.
 */
package org.eclipse.mylyn.tasks.core;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;

public final class TaskRepository {

    private final String connectorKind;
    private final String repositoryUrl;
    private String category;
    private String repositoryLabel;
    /** Kept for the running workbench only: the stand-in saves no credentials. */
    private final Map<AuthenticationType, AuthenticationCredentials> credentials = new EnumMap<>(AuthenticationType.class);

    public TaskRepository(String connectorKind, String repositoryUrl) {
        this.connectorKind = connectorKind;
        this.repositoryUrl = repositoryUrl;
    }

    public String getConnectorKind() {
        return connectorKind;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public String getUrl() {
        return repositoryUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRepositoryLabel() {
        return repositoryLabel;
    }

    public void setRepositoryLabel(String repositoryLabel) {
        this.repositoryLabel = repositoryLabel;
    }

    /** The credentials of the type, or null. */
    public AuthenticationCredentials getCredentials(AuthenticationType type) {
        return credentials.get(type);
    }

    /**
     * savePassword is ignored here; in Mylyn it decides whether the password is stored beyond the
     * running session.
     */
    public void setCredentials(AuthenticationType type, AuthenticationCredentials credentials, boolean savePassword) {
        this.credentials.put(type, credentials);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TaskRepository && connectorKind.equals(((TaskRepository) other).connectorKind)
                && repositoryUrl.equals(((TaskRepository) other).repositoryUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(connectorKind, repositoryUrl);
    }
}
