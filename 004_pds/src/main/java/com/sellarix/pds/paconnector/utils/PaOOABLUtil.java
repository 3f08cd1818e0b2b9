package com.sellarix.pds.paconnector.utils;

import com.sellarix.pds.paconnector.parameter.CustomLevel;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Helpers for ABL class names: ".cls" file suffix, custom level suffixes placed before it, and
 * package-qualified names.
 */
public class PaOOABLUtil
{
    private static final String CLASS_SUFFIX = ".cls";
    private static final Set<String> CUSTOM_CLASS_SUFFIXES = new HashSet<String>();
    private static final Set<String> SINGLETON_INTERFACE_NAMES = new HashSet<String>(Arrays.asList("DMISingletonFrw"));
    private final static String DI_SERVICE_CLASS = "DMCDISvc.cls";    

    /**
     * Fills the set with each custom level suffix followed by ".cls", so removeCustomClassSuffix
     * strips both parts in one step.
     */
    static
    {
        for (CustomLevel customLevel : CustomLevel.values())
        {
            CUSTOM_CLASS_SUFFIXES.add(customLevel.getClassSuffix() + CLASS_SUFFIX);
        }
    }
    
    /**
     * Returns the class a DI class should extend: empty when it is the main class itself,
     * otherwise the nearest existing customized variant of the main class below the session level,
     * or the main class.
     */
    public static String getParentClassForDIClass(RepositoryInformations repositoryInformations,
            CustomLevel sessionCustomLevel, String mainClassName, String className)
    {
        if (className.equals(mainClassName))
        {
            return "";
        }
        
        CustomLevel[] customLevels = CustomLevel.values(); 
        // The first character of the main class name selects its custom level; an empty name
        // throws here.
        CustomLevel mainClassCustomLevel = CustomLevel.getByIdentChar(mainClassName.substring(0,1));
        
        //start with the custom class / gets customized super by custom class.
        for (int customLevelCounter = customLevels.length - 1; customLevelCounter >= 0; customLevelCounter--)
        {
            CustomLevel customLevel = customLevels[customLevelCounter];
            if (customLevel.isHigherOrEqualThan(sessionCustomLevel))
            {
                continue;
            }
            
            // Levels below the main class's own level cannot hold a customized variant, so the
            // search stops.
            if (customLevel.isLowerThan(mainClassCustomLevel))
            {
                return mainClassName;
            }
            
            String customLevelClassName = mainClassName.concat(customLevel.getClassSuffix());
            if (repositoryInformations.existsInstanceInRepository(customLevelClassName + CLASS_SUFFIX))
            {
                return customLevelClassName; 
            }
        }
        return mainClassName;
    }
    
    /**
     * determines if the framework is used or not
     * @param repositoryInformations repositoryInformations
     * @return true in case the framework is used
     */
    public static boolean useDIFramework(RepositoryInformations repositoryInformations)
    {
        if (repositoryInformations == null)
        {
            return false;
        }
        
        if (repositoryInformations.existsInstanceInRepository(DI_SERVICE_CLASS))
        {
            return true;
        }
        return false;
    }
    
    /**
     * determines if the framework is used for the given class name
     * @param repositoryInformations repositoryInformations
     * @param className class name
     * @return true in case the framework is used
     */
    public static boolean useDIFramework(RepositoryInformations repositoryInformations, String className)
    {
        if (repositoryInformations == null)
        {
            return false;
        }
        
        String baseClassName = getBaseClassName(repositoryInformations, className);
        if (repositoryInformations.existsInstanceInRepository(baseClassName
                + CustomLevel.STANDARD.getClassSuffix() + CLASS_SUFFIX))
        {
            return false;
        }
        
        return useDIFramework(repositoryInformations);
    }

    /**
     * Takes a class name with class suffix, removes the suffix,
     * validates the name (if repositoryInformations not null) and returns the
     * base class name (without class suffix)
     * 
     * @param repositoryInformations
     * @param className
     *            full class name
     * @return class name without suffix
     */
    public static String getBaseClassName(RepositoryInformations repositoryInformations,
            String className)
    {
        className = removeClassSuffix(className);
        
        for (CustomLevel customLevel : CustomLevel.values())
        {
            if (className.endsWith(customLevel.getClassSuffix()))
            {
                String baseClassName =
                        className.substring(0, className.length() - customLevel.getClassSuffix().length());
                if (repositoryInformations == null
                        || repositoryInformations.existsInstanceInRepository(baseClassName))
                {
                    return baseClassName;
                }
            }
        }
        
        return className;
    }

    /**
     * Takes a class name and removes the class suffix
     * @param className
     * @return normalized class name
     */
    public static String removeClassSuffix(String className)
    {
        return removeClassSuffix(className, CLASS_SUFFIX);
    }
    
    /**
     * Tries the combined custom level plus ".cls" suffixes first, then falls back to stripping
     * only ".cls".
     */
    public static String removeCustomClassSuffix(String className)
    {
        for(String customClassSuffix : CUSTOM_CLASS_SUFFIXES)
        {
            if(className.endsWith(customClassSuffix))
            {
                return className.substring(0, className.length() - customClassSuffix.length());
            }
        }
        return removeClassSuffix(className);
    }

    /**
     * Takes a class name and removes the class suffix
     * @param className
     * @param suffix
     * @return normalized class name
     */
    public static String removeClassSuffix(String className, String suffix)
    {
        if (suffix == null || suffix.isEmpty())
        {
            return className;
        }
        
        if (!className.endsWith(suffix))
        {
            return className;
        }
        return className = className.substring(0, className.length() - suffix.length());
    }
    
    /**
     * Takes a class name and adds the class suffix for .cls files
     * @param className class name
     * @return class name with suffix
     */
    public static String addClassSuffix(String className)
    {
        return addClassSuffix(className, CLASS_SUFFIX);
    }
    
    /**
     * Takes a class name and adds the class suffix for given custom level files
     * @param className
     * @param customLevel 
     * @return class name with suffix
     */
    public static String addClassSuffix(String className, CustomLevel customLevel)
    {
        if (customLevel == null)
        {
            return className;
        }
        return addClassSuffix(className, customLevel.getClassSuffix() + CLASS_SUFFIX);
    }
    
    /**
     * Takes a class name and adds the suffix
     * @param className without class suffix
     * @param suffix class suffix
     * @return class name with suffix
     */
    public static String addClassSuffix(String className, String suffix)
    {
        if (suffix == null || suffix.isEmpty())
        {
            return className;
        }
        
        if (className.endsWith(suffix))
        {
            return className;
        }
        
        return className + suffix;
    }
    
    public static String getQualifiedClassName(String classPackage, String className)
    {
        return classPackage != null && !classPackage.isEmpty() ? classPackage + "." + className : className;
    }
    
    public static String getClassNameFromQualifiedName(String qualifiedClassName)
    {
        return qualifiedClassName.substring(qualifiedClassName.lastIndexOf('.') + 1);
    }
    
    /**
     * Returns "" when there is no dot or the only dot is the first character.
     */
    public static String getPackageFromQualifiedName(String qualifiedClassName)
    {
        int lastIndex = qualifiedClassName.lastIndexOf('.');
        if (lastIndex > 0)
        {
            return qualifiedClassName.substring(0, lastIndex);
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Throws when the unqualified name is shorter than three characters.
     */
    public static boolean isInterface(String className)
    {
        className = getClassNameFromQualifiedName(className);
        // the third character of the class name marks an interface
        char indicatorChar = className.charAt(2);
        return (indicatorChar == 'I' || indicatorChar == 'i');
    }
    
    public static boolean isSingletonInterface(String implementedInterface)
    {
        return SINGLETON_INTERFACE_NAMES.contains(getClassNameFromQualifiedName(implementedInterface));
    }

    /**
     * True when any interface, compared by simple name, is in SINGLETON_INTERFACE_NAMES; null or
     * empty input gives false.
     */
    public static boolean isSingletonClass(Set<String> implementedInterfaces)
    {
       if(implementedInterfaces == null)
       {
           return false;
       }
       
       for (String implementedInterface : implementedInterfaces)
       {
           if (isSingletonInterface(implementedInterface))
           {
               return true;
           }
       }
       return false;
    }
}
