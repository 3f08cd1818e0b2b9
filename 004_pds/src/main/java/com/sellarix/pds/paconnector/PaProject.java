/*
 * Pairs one OpenEdge project with its sellaRix settings and a bridge for running sellaRix
 * programs; the settings are plain fields filled in by callers. The constructor registers an inner
 * runtime listener on the project's runtime, and dispose must be called to unregister it. When the
 * runtime starts, stops or shuts down, the listener clears availability, which also drops the
 * bridge. When the runtime becomes available, a fresh bridge is built. Free key/value settings are
 * read from and written to the project-scoped preference node named after the plugin's bundle.
 */
package com.sellarix.pds.paconnector;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAVMRuntimeListener;
import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.project.OEProject;
import com.sellarix.pds.exception.SellaRixNotAvailableException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps an OpenEdge project with its sellaRix specific settings
 *
 */
public class PaProject {

    /**
     * Instances of this class wrap one OpenEdge project with the sellaRix specific settings and
     * the bridge that runs sellaRix programs.
     */
    private static final Logger logger = LoggerFactory.getLogger(PaProject.class);
    /**
     * Read once when the class is loaded, from the bundle of the Activator's default instance; it
     * names the preference node used by loadPaPrefs and savePaPref.
     */
    private static final String PLUGIN_ID = Activator.getDefault().getBundle().getSymbolicName();

    private final OEProject oeProject;
    private IAVMRuntimeListener avmRuntimeListener;

    /**
     * Starts as the empty string rather than null; the other settings stay null or 0 until a
     * setter runs.
     */
    private String customLevel = "";
    private String codepage;
    private String wrkDir;
    private String tstDir;
    private int rayPort;
    private PaVersion version;
    private IPropath propath;
    private IPath bridgePath;

    /**
     * Runtime events only ever reset this to false; it becomes true only when a caller passes true
     * to setAvailable.
     */
    private boolean available;

    /**
     * Null until the runtime reports itself available, and null again after any
     * setAvailable(false).
     */
    private RunCommonPaProgram bridge;

    public PaProject(OEProject oeProject) {
        this.oeProject = oeProject;
        this.available = false;
        this.avmRuntimeListener = new AVMRuntimeListener();
        // The listener holds this instance, so dispose must run before the project is dropped, or
        // runtime events keep reaching it.
        this.oeProject.getRuntime().addAVMRuntimeListener(avmRuntimeListener);
    }

    public IPropath getPropath() {
        return propath;
    }
    
    public RunCommonPaProgram getBridge() {
    	return bridge;
    }

    public void setPropath(IPropath propath) {
        this.propath = propath;
    }

    public IPath getBridgePath() {
        return bridgePath;
    }

    public void setBridgePath(IPath bridgePath) {
        this.bridgePath = bridgePath;
    }

    public String getCodepage() {
        return codepage;
    }

    public void setCodepage(String codepage) {
        this.codepage = codepage;
    }

    public PaVersion getVersion() {
        return version;
    }

    public void setVersion(PaVersion version) {
        this.version = version;
    }

    /**
     * A string that matches no version format has its ParseException printed, and the previous
     * version is kept. For example, "8.2c05" yields 8.2 with patch c (patch number 3) and build 5.
     */
    public void setVersion(String version) {
        try {
            this.version = PaVersionParser.parseVersionString(version);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public String getWrkdir() {
        return wrkDir;
    }

    public void setWrkdir(String wrkdir) {
        this.wrkDir = wrkdir;
    }

    public String getTstDir() {
        return tstDir;
    }

    public void setTstDir(String tstDir) {
        this.tstDir = tstDir;
    }

    public int getRayPort() {
        return rayPort;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
    	// Because the bridge is dropped here, getBridge returns null until runtimeAvailable builds
    	// a new one.
    	if(!available) {
    		bridge = null;
    	}
        this.available = available;
    }

    public OEProject getOeProject() {
        return oeProject;
    }


    public String getCustomLevel() {
        return customLevel;
    }

    public void setCustomLevel(String customLevel) {
        this.customLevel = customLevel;
    }

    public void setRayPort(int rayPort) {
        this.rayPort = rayPort;
    }

    public String getName() {
        return getOeProject().getProject().getName();
    }

    @Override
    public String toString() {
        return "sellaRix Project: " + getName();
    }
    
    @SuppressWarnings("deprecation")
	public List<PaPreference> loadPaPrefs()
    {
        // Each call opens the project-scoped node for PLUGIN_ID and returns one PaPreference per
        // stored key, with "" as the fallback value. A backing-store failure is logged and yields
        // an empty list.
        final IScopeContext ctxt = new ProjectScope(getOeProject().getProject());
        final Preferences prefs  = ctxt.getNode(PLUGIN_ID);
        PaPreference tmpPref;
        List<PaPreference> paPrefs = new ArrayList<PaPreference>();

        try {
			for (String pakey : prefs.keys()) {
				tmpPref = new PaPreference(pakey, prefs.get(pakey, ""));
				paPrefs.add(tmpPref);
			}
			return paPrefs;
		} catch (BackingStoreException e) {
			logger.error(e.getMessage(), e);
			return new ArrayList<PaPreference>();
		}
    }
    
    @SuppressWarnings("deprecation")
    public boolean savePaPref(String name, String value)
    {
        final IScopeContext ctxt = new ProjectScope(getOeProject().getProject());
        final Preferences prefs  = ctxt.getNode(PLUGIN_ID);

        // A null name or value is rejected with false before anything is written.
        if (name == null || value == null || prefs == null)
            return false;

        prefs.put(name, value);
        try {
			// flush persists the node. If it fails, the method returns false even though the value
			// was already put into the in-memory node.
			prefs.flush();
		} catch (BackingStoreException e) {
			return false;
		}
        
        return true;
    }

    public void dispose()
    {
        // The field is null after the first call, so repeated dispose calls do nothing.
        if (this.avmRuntimeListener != null)
        {
            this.oeProject.getRuntime().removeAVMRuntimeListener(this.avmRuntimeListener);
            this.avmRuntimeListener = null;
        }
    }

    /**
     * Initialization only logs; the available event is the only one that builds a bridge.
     */
    private class AVMRuntimeListener implements IAVMRuntimeListener {

        @Override
        public void runtimeStarted(IAVMClient runtime) {
            logger.info("Runtime of project {} started", getName());
            setAvailable(false);
        }

        @Override
        public void runtimeStopped(IAVMClient runtime) {
            logger.info("Runtime of project {} stopped", getName());
            setAvailable(false);
        }

        @Override
        public void runtimeShutdown(IAVMClient rutime) {
            logger.info("Runtime of project {} shut down", getName());
            setAvailable(false);
        }

        @Override
        public void runtimeInitialized(IAVMClient runtime) {
            logger.info("Runtime of project {} initialized", getName());
        }

        @Override
        public void runtimeAvailable(IAVMClient runtime) {
            logger.info("Runtime of project {} available", getName());
            try {
            	// The new bridge replaces any previous one; if sellaRix is not reachable the
            	// bridge keeps its old value, which is null after any earlier reset.
            	bridge = new RunCommonPaProgram(PaProject.this);
            } catch (SellaRixNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }

}
