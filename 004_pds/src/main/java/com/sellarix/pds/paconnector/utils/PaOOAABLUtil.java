/*
 * Resolves class names in a repository where a class can have variants named by appending a
 * per-level suffix to a base name, stored under file names ending in ".cls". The methods pick
 * which variant should serve as the parent of a class, decide from repository contents whether the
 * DI framework applies, and strip suffixes back to a base name. Every method is static and
 * receives the repository to query as an argument. Two helpers split dotted qualified names into
 * class and package parts.
 */
package com.sellarix.pds.paconnector.utils;

import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

public class PaOOAABLUtil{

    RepositoryInformations repositoryInformations = null;

    private static final String DI_SERVICE_CLASS = "DMCDISvc.cls";
    private static final String CLASS_SUFFIX = ".cls";

    public static String getParentClassForDIClass(RepositoryInformations repositoryInformations, CustomLevel sessionCustomLevel,
            String mainClassName, String className) {
        // A class that is its own main class has no parent, signalled by an empty string.
        if (className.equals(mainClassName)) {
            return "";
        }
        final CustomLevel[] customLevels = CustomLevel.values();
        // The main class's level comes from its first character, so an empty main name throws
        // here.
        final CustomLevel mainClassCustomLevel = CustomLevel.getByIdentChar(mainClassName.substring(0, 1));
        // walk the custom levels from highest to lowest, skipping those at or above the session level
        for (int customLevelCounter = customLevels.length - 1; customLevelCounter >= 0; customLevelCounter--) {
            final CustomLevel customLevel = customLevels[customLevelCounter];
            if (!customLevel.isHigherOrEqualThan(sessionCustomLevel)) {
                // Reaching a level below the main class's own level means no variant was found
                // above it, so the plain main class is the parent.
                if (customLevel.isLowerThan(mainClassCustomLevel)) {
                    return mainClassName;
                }
                final String customLevelClassName = mainClassName.concat(customLevel.getClassSuffix());
                // Existence is checked on the ".cls" file name, but the name without ".cls" is
                // returned.
                if (repositoryInformations.existsInstanceInRepository(customLevelClassName.concat(CLASS_SUFFIX))) {
                    return customLevelClassName;
                }
            }
        }
        return mainClassName;
    }

    public static boolean useDIFramework(RepositoryInformations repositoryInformations) {
        return repositoryInformations.existsInstanceInRepository(DI_SERVICE_CLASS);
    }

    public static boolean useDIFramework(RepositoryInformations repositoryInformations, String className) {
        final String baseClassName = getBaseClassName(repositoryInformations, className);
        // A standard-level variant of the base class turns DI off, whatever the DMCDISvc.cls check
        // would say.
        if (repositoryInformations.existsInstanceInRepository(baseClassName + CustomLevel.STANDARD.getClassSuffix() + CLASS_SUFFIX)) {
            return false;
        }
        return useDIFramework(repositoryInformations);
    }

    public static String getBaseClassName(RepositoryInformations repositoryInformations, String className) {
        if (className.endsWith(CLASS_SUFFIX)) {
            className = className.substring(0, className.length() - CLASS_SUFFIX.length());
        }
        // The first suffix, in values() order, whose stripped name exists wins; "Foo.cls" with no
        // match returns "Foo".
        for (CustomLevel customLevel : CustomLevel.values()) {
            if (className.endsWith(customLevel.getClassSuffix())) {
                final String baseClassName = className.substring(0, className.length() - customLevel.getClassSuffix().length());
                if (repositoryInformations.existsInstanceInRepository(baseClassName)) {
                    return baseClassName;
                }
            }
        }
        return className;
    }

	public static String getClassNameFromQualifiedName(final String className) {
		// Without a dot, lastIndexOf gives -1, so the whole name is returned; "a.b.C" gives "C".
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public static String getPackageFromQualifiedName(final String className) {
		int lastIndex = className.lastIndexOf('.');
		// Requiring an index above zero means names without a dot, or whose only dot is first,
		// yield an empty package.
		if (lastIndex > 0) {
			return className.substring(0, lastIndex);
		}
		return "";
	}
}
