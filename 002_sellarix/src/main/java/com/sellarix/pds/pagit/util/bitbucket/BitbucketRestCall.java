/*
 * Base class for GET requests against a Bitbucket REST API. Cloud or Server mode is chosen once in
 * the constructor, depending on whether the configured server URL contains bitbucket.org. Callers
 * set the sub URL and start entry, call execute, then read getRestResponse. execute builds the URL
 * with mode-specific paging, attaches basic credentials (Cloud) or a bearer token (Server), and
 * stores the subclass's parsed result in a field that subclasses also read while following further
 * pages.
 */
package com.sellarix.pds.pagit.util.bitbucket;

import com.google.api.client.http.BasicAuthentication;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.util.WindowsCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BitbucketRestCall<T> {
    private final Logger logger = LoggerFactory.getLogger(BitbucketRestCall.class);
    private final String baseUrl;
    private final String apiPath;
    private final String accessToken;
    private static final Integer PAGE_SIZE = 100;
    
    /**
     * Holds the latest parsed result. When execute fails before parsing, this field keeps its
     * previous value, which is null on a fresh instance.
     */
    private T restResponse;
    private Boolean isCloud = false;
    private String subUrl;
    /**
     * Entry offset in Server mode (default 0) or page number in Cloud mode (set to 1 in the
     * constructor).
     */
    private Integer startEntry = 0;
	
    
    public T getRestResponse() {
		return restResponse;
	}

	/**
	 * Gibt Teil-URL zurück
	 * @return String
	 */
	public String getSubUrl() {
		return subUrl;
	}

	/**
	 * Setzt Teil-URL
	 * @param subUrl
	 */
	public void setSubUrl(final String subUrl) {
		this.subUrl = subUrl;
	}

	/**
	 * Gibt Anfangs-Eintrag zurück
	 * @return Integer
	 */
	public Integer getStartEntry() {
		return startEntry;
	}

	/**
	 * Setzt Anfangs-Eintrag
	 * @param startEntry
	 */
	public void setStartEntry(final Integer startEntry) {
		this.startEntry = startEntry;
	}

	public BitbucketRestCall() {
        this.baseUrl = PaGitConfig.getStringFromConfig("bitbucket.server");
        this.apiPath = PaGitConfig.getStringFromConfig("bitbucket.api_path");
        this.accessToken = PaGitConfig.getStringFromConfig("bitbucket.legacy_bearer_token");
        
        if (baseUrl.contains("bitbucket.org")) {
            this.isCloud = true;
            this.startEntry = 1;
        }
    }

    /**
     * starte REST-Abfrage
     */
    public void execute() {
        final URL url = buildUrl();
        try {
            final HttpTransport httpTransport = new NetHttpTransport();
			final HttpRequestFactory requestFactory = httpTransport.createRequestFactory();
            final HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(url));
            
            if (isCloud) {
            	// Cloud credentials come first from the environment variables whose names are
            	// configured. The Windows credential store is used when either value is missing or
            	// empty.
            	String username = System.getenv(PaGitConfig.getStringFromConfig("bitbucket.env_vars.auth_username"));
            	String password = System.getenv(PaGitConfig.getStringFromConfig("bitbucket.env_vars.auth_password"));
            	
            	if ((username == null || username.isEmpty()) 
            			|| (password == null || password.isEmpty())) 
            	{
            		//check if in Windows-Credential-Manager
            		WindowsCredentials rcGenericCredential = new WindowsCredentials(PaGitConfig.getStringFromConfig("bitbucket.windows_cred_manager_credential"));
            		username = rcGenericCredential.getGenericUsername();
            		password = rcGenericCredential.getGenericPassword();
            	}
            	
            	// When neither source supplies both values, the exception thrown here is caught
            	// below, so execute only logs the message and sends no request.
            	if (username.isEmpty() || password.isEmpty()) {
            		throw new Exception("Unable to locate Bitbucket credentials\n"
            				+ "There are two ways to fix this:\n" 
            				+ String.format("1. Set environment variables %s and %s with your email and API token\n", 
            						PaGitConfig.getStringFromConfig("bitbucket.env_vars.auth_username"), 
            						PaGitConfig.getStringFromConfig("bitbucket.env_vars.auth_password"))
            				+ String.format("2. Set %s as a generic credential (Generische Anmeldeinformationen) ", 
            						PaGitConfig.getStringFromConfig("bitbucket.windows_cred_manager_credential"))
            				+ "in the Windows Credential Manager (Anmeldeinformationsverwaltung) with your email and API token (This is the preferred way for a developer.) "
            				+ "See https://wiki.example/l/cp/4YmjB1hH#Aramis:InstallationInstructions-Credentials_Manager for more details.");
            	}
            	
            	final BasicAuthentication auth = new BasicAuthentication(username, password);
            	auth.initialize(request);
            } else { 
                // The token is copied into a local so the interceptor can add it as a Bearer
                // Authorization header when the request executes.
                final String token = this.accessToken;
                request.setInterceptor(new HttpExecuteInterceptor() {
                    @Override
                    public void intercept(HttpRequest request) {
                        request.getHeaders().setAuthorization("Bearer " + token);
                    }
                });
            }
            
            final HttpResponse response = request.execute();
            // The content stream is closed only after parsing completes, including any nested
            // execute calls a subclass makes to fetch further pages.
            try (final InputStream in = response.getContent()) {
               restResponse = parseRestResponse(in);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
        	// Any failure, including an UnsatisfiedLinkError, is logged and swallowed, so callers
        	// can detect failure only through the stored response.
        	e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Concatenates base URL, API path and sub URL without adding separators, then appends paging.
     * Cloud gives ?pagelen=100&page=<startEntry> and Server gives ?limit=100&start=<startEntry>;
     * for example, a Server call on repos with start 0 ends in repos?limit=100&start=0.
     */
    private URL buildUrl() {
        final StringBuilder sb = new StringBuilder(this.baseUrl);
        sb.append(apiPath);
        sb.append(subUrl);

        if(isCloud) {
        	sb.append("?pagelen=");
        	sb.append(PAGE_SIZE);
        	sb.append("&page=");
        	sb.append(startEntry);
        } else {
        	sb.append("?limit=");
        	sb.append(PAGE_SIZE);
        	sb.append("&start=");
            sb.append(startEntry);
        }
        
        URL url = null;
        try {
            url = new URL(sb.toString());
        } catch (MalformedURLException e) {
        	e.printStackTrace();
            logger.error(e.getMessage());
        }
        // A malformed URL is logged, and null is returned to execute.
        return url;
    }

    /**
     * Converts the response body into the result type. It runs inside execute and may call execute
     * again to follow further pages.
     */
    protected abstract T parseRestResponse(InputStream response) throws IOException;
}
