/*
 * Stand-in for the WST data models: the provider that a data model is made for. The stand-in's
 * models hold just the properties that are set, so a provider adds nothing to them.
 */
package org.eclipse.wst.common.frameworks.datamodel;

public interface IDataModelProvider {
}
