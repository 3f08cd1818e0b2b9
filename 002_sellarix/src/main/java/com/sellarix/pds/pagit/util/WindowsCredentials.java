package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.exceptions.WindowsCredentialException;
import com.sun.jna.LastErrorException;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.ptr.PointerByReference;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper class for Windows CREDENTIALS (Credential Manager).
 * If there is no credentials name given, an exception will be thrown.
 * 
 *
 */
public class WindowsCredentials {

	private String credentialName;
	private CREDENTIAL cred;
	protected static final Logger logger = LoggerFactory.getLogger(WindowsCredentials.class);
 
	/**
	 * Without a name, any read fails with WindowsCredentialException unless a name is passed to
	 * one of the getters.
	 */
	public WindowsCredentials(){
		
	}
	
	/**
	 * You have to give the name of the credentials during initialization of an instance.
	 * @param credentialName - name of the generic credential
	 */
	public WindowsCredentials(String credentialName){
		this.credentialName = credentialName;
	}
	
	/**
	 * Wrapper for the actually native CredRead method.
	 * 
	 */
	public interface WinCrypt extends Library {
		/**
		 * The DLL is loaded when the interface is first used. On non-Windows systems, the platform
		 * check runs before this happens.
		 */
		WinCrypt INSTANCE = (WinCrypt) Native.load("Advapi32",
		                                           WinCrypt.class);
		boolean CredReadW(WString targetName,
		                  int type,
		                  int flags,
		                  PointerByReference pcred) throws LastErrorException;
		
		/**
		 *  Credential type we accepted. The CREDENTIAL structure
		 *  is specific to the type.
		 */
		public static final class Type {
			/**
			 * Only generic credentials are read; other credential types are not requested.
			 */
			static final int CRED_TYPE_GENERIC = 1;
		}
	}
	
	/**
	 * Structure of FILETIME in windows.h. This is needed by JNA to allocate correct memory.
	 */
	@Structure.FieldOrder({ "dwLowDateTime", "dwHighDateTime" })
	public static final class FILETIME extends Structure {        
        // Two 32-bit halves, matching FILETIME in windows.h, so that the following CREDENTIAL
        // fields land at the right offsets.
        public int dwLowDateTime;
        public int dwHighDateTime;
    }

	/**
	 * Structure of the CREDENTIAL structure in windows.h. This is needed by JNA to read (and allocate) correct memory.
	 */
    @Structure.FieldOrder({ "flags","type","targetName","comment","lastWritten","credentialBlobSize","credentialBlob","persist","attributeCount","attributes","targetAlias","userName"})
    public static class CREDENTIAL extends Structure {         
    	public static class ByReference extends CREDENTIAL implements Structure.ByReference {
       	 
		    public ByReference() {
		        super();
		    }
		
		    public ByReference(Pointer memory) {
		        super(memory);
		    }
		}
    	
    	public CREDENTIAL (){ super(); }
    	public CREDENTIAL (Pointer memory) {
            super(memory);
            // read() copies the native memory into the fields in the declared field order. That
            // order must therefore match wincred.h exactly.
            read();
        }    
        
        public int flags;
        public int type;
        public WString targetName;
        public WString comment;
        public FILETIME lastWritten;
        // This default is only used for fresh structures. read() overwrites it with the size
        // reported by Windows.
        public int credentialBlobSize = 256;
        public Pointer credentialBlob;
        public int persist;
        public int attributeCount;
        public CREDENTIAL_ATTRIBUTE.ByReference attributes;
        public WString targetAlias;
        public WString userName;
    }
    
    
    public static class CREDENTIAL_ATTRIBUTE extends Structure {
    	public static class ByReference extends CREDENTIAL_ATTRIBUTE implements Structure.ByReference {}
    		
		public String Keyword;
		public int Flags;
		public int ValueSize;
		/**
		 * The fixed 128-byte array gives JNA a definite size for this structure's memory layout.
		 */
		public byte[] Value = new byte[128];

		@Override
		protected List<String> getFieldOrder() {
			return Arrays.asList("Keyword","Flags","ValueSize","Value");
		}

	}
    	
    private CREDENTIAL getCredentialsObject() throws WindowsCredentialException{
    	
		String missingCredentialsNameMessage = "Missing Windows Generic Credential name";
		String invalidPlatformMessage = "This class requires a Windows environment, it uses wincred.h";
		
		if(!Platform.isWindows())
		{
			if(logger.isErrorEnabled())
				logger.error(invalidPlatformMessage);
			// Wrong platform is raised as an Error, not as WindowsCredentialException. Callers
			// catching only the checked exception will not see it.
			throw new UnsatisfiedLinkError(invalidPlatformMessage);
		}
		
		if(credentialName == null || credentialName.isEmpty()){
			if(logger.isErrorEnabled())
				logger.error(missingCredentialsNameMessage);
			throw new WindowsCredentialException(missingCredentialsNameMessage);
		}
		
		PointerByReference pptr = new PointerByReference();
		// The boolean result is not inspected. A failed CredReadW surfaces as LastErrorException,
		// which the getters convert.
		WinCrypt.INSTANCE.CredReadW(new WString( credentialName), WinCrypt.Type.CRED_TYPE_GENERIC, 0, pptr);
		// The native pointer is wrapped and read immediately, so the Java fields hold the values
		// of the read credential.
		return new CREDENTIAL(pptr.getValue());
    }
    
    /**
     * Reads a CREDENTIAL (entry in Windows's Credential Manager) by name and extracts the password.
     * A credential object can contain different kinds of data as you can also
     * find out in the Windows Control Panel. This method gets only 'generic credentials' (because they can be
     * written by any application and contain a simple key-value relationship, where we need the value).
     * 
     * @param credentialName given credential name
     * @return the password of the generic credential as a string
     * @throws WindowsCredentialException
     */
    public String getGenericPassword(String credentialName) throws WindowsCredentialException{
    	// Changing the name drops the cached credential, so the next read fetches it again from
    	// Credential Manager. Reusing the same name keeps the cached one.
    	if (!Objects.equals(this.credentialName, credentialName))
    		cred = null;
    	this.credentialName = credentialName;
    	return getGenericPassword();
    }
    /**
     * Returns the password of the pre-set credential name
     * @return String - password
     * @throws WindowsCredentialException
     */
    public String getGenericPassword() throws WindowsCredentialException{
    	String password = "";
		try {
			// The credential is fetched once and then reused by both getters until the name
			// changes.
			if (cred == null)
				cred = getCredentialsObject();
			
			//read password using pointer and block size credentialBlobSize 
			if (cred.credentialBlob != null)
				password = new String(cred.credentialBlob.getByteArray(0, cred.credentialBlobSize), "UTF-16LE");
		
		} catch( LastErrorException error){
			if(logger.isErrorEnabled())
				logger.error(error.getMessage());
			throw new WindowsCredentialException(error.getMessage());
		} catch( UnsupportedEncodingException error){
			String msg = String.format("Unsupported encoding: %s",error.getMessage());
			if(logger.isErrorEnabled())
				logger.error(msg);
			throw new WindowsCredentialException(msg);
		}
		return password;
    }
    
    /**
     * Reads a CREDENTIAL (entry in Windows's Credential Manager) by name and extracts the user name.
     * A credential object can contain different kinds of data as you can also
     * find out in the Windows Control Panel. This method gets only 'generic credentials' (because they can be
     * written by any application and contain a simple key-value relationship, where we need the value).
     * 
     * @param credentialName given credential name
     * @return the username of the generic credential as a string
     * @throws WindowsCredentialException
     */
    public String getGenericUsername(String credentialName) throws WindowsCredentialException{
    	// Changing the name drops the cached credential, so the next read fetches it again from
    	// Credential Manager. Reusing the same name keeps the cached one.
    	if (!Objects.equals(this.credentialName, credentialName))
    		cred = null;
    	this.credentialName = credentialName;
    	return getGenericUsername();
    }
    /**
     * Returns the username of the pre-set credential name
     * @return String - username
     * @throws WindowsCredentialException
     */
    public String getGenericUsername() throws WindowsCredentialException{

		  String username = "";
		  try {
			if (cred == null)
				  cred = getCredentialsObject();
			  
			  // The user name is read from the same cached structure as the password.
			  if (cred.userName != null)
				  username = cred.userName.toString();
			
		} catch ( LastErrorException error) {
			if(logger.isErrorEnabled())
				logger.error(error.getMessage());
			throw new WindowsCredentialException(error.getMessage());
		}
		return username;
    }
}
