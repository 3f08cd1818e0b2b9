package com.sellarix.pds.pagit.util.jira;

import com.google.api.client.http.BasicAuthentication;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.model.jira.JiraIssue;
import com.sellarix.pds.pagit.util.WindowsCredentials;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allows to interact with the JIRA API
 */
public class JiraRestCall {

    private final Logger logger = LoggerFactory.getLogger(JiraRestCall.class);

    private final String url;
    private final String path;

    /**
     * New instance of JiraRestCall connecting to the given server
     *
     * @param url location of the Jira instance (including the protocol)
     */
    public JiraRestCall(String url) {
        this.url = url;
        path = PaGitConfig.getStringFromConfig("jira.path");
    }

    /**
     * New instance of JiraRestCall connecting to the default server specified in the config
     */
    public JiraRestCall() {
        this(PaGitConfig.getStringFromConfig("jira.server"));
    }

    /**
     * Query Jira API for the issue details of a Jira ticket
     *
     * @param key ticket key to query for
     * @return JiraIssue instance
     */
    public JiraIssue getIssue(String key) {
        JiraIssue issue = null;
        // The key is appended verbatim, so url and the configured path together must end where the
        // ticket key belongs, e.g. a base URL, then a path ending in a slash, then the key.
        String jiraURL = url + path + key + "?expand=versionedRepresentations";
        try {
            // A new transport is built on every call, so no connection state is shared between
            // calls.
            HttpTransport httpTransport = new NetHttpTransport();
            HttpRequestFactory requestFactory = httpTransport.createRequestFactory();
            HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(jiraURL));
            String username = System.getenv(PaGitConfig.getStringFromConfig("jira.env_vars.auth_username"));
            String password = System.getenv(PaGitConfig.getStringFromConfig("jira.env_vars.auth_password"));
            // if the environment variables are not set, use Windows Credential Manager
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                WindowsCredentials creds = new WindowsCredentials(PaGitConfig.getStringFromConfig("jira.windows_cred_manager_credential"));
                username = creds.getGenericUsername();
                password = creds.getGenericPassword();
            }
            // Without this check, empty credentials from the credential manager would still be
            // sent as Basic authentication and fail only at the server.
            if(username.isEmpty() || password.isEmpty()){
                throw new Exception("Unable to locate Jira credentials");
            }
            BasicAuthentication basicAuthentication = new BasicAuthentication(username, password);
            basicAuthentication.initialize(request);
            HttpResponse response = request.execute();
            // Closing the content stream here releases the response even when JiraIssue throws
            // while reading it.
            try (InputStream in = response.getContent()) {
                issue = new JiraIssue(in);
            }
        } catch (Exception | UnsatisfiedLinkError ex) {
            logger.debug(ex.getMessage());
        }
        // Returns null whenever any step fails: missing credentials, a network error, a
        // non-success HTTP status, or a response JiraIssue cannot read. The cause is only logged
        // at debug level, so callers must check for null.
        return issue;
    }

}
