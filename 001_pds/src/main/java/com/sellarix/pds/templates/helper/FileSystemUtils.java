package com.sellarix.pds.templates.helper;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public final class FileSystemUtils {
	
	private FileSystemUtils() {}

	/***
	 * helper method to recursively create a path of folders
	 *
	 * @param path
	 * @throws CoreException
	 */
	private static void createFolderRecursively(IFolder path) throws CoreException {
		if (!path.exists()) {
			// The parent is created first because create fails when the parent is missing. The
			// cast assumes every missing ancestor is a folder, which holds below the project.
			if (!path.getParent().exists())
				createFolderRecursively((IFolder)path.getParent());
			// force=true and local=true. The recursion stops at the first parent that already
			// exists.
			path.create(true, true, new NullProgressMonitor());
		}
	}

	/***
	 * helper method to create nested folders in a file system
	 *
	 * @param directoryBase		the workspace folder of the project
	 * @param folder 			path to the folder
	 * @return
	 * @throws Exception
	 */
	public static IFolder createNewFoldersInWorkingDirectory(IFolder directoryBase, String folder) throws Exception {
		// folder may hold several segments, such as "a/b/c". Each missing segment is created.
		IFolder fullPath = directoryBase.getFolder(folder);
		if (!fullPath.exists())
			createFolderRecursively(fullPath);
		return fullPath;
	}

	/**
	 * Only the folders are created. The returned file handle may not exist yet.
	 */
	public static IFile createFileInWorkingDirectory(IFolder directoryBase, String path, String fileName) throws Exception {
		directoryBase = createNewFoldersInWorkingDirectory(directoryBase, path);
		return directoryBase.getFile(fileName);
	}
}
