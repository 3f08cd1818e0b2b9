/*
 * Stand-in for the WST data models (org.eclipse.wst.common.frameworks): named properties that a
 * wizard or operation is configured with. A nested model's properties can be read through the
 * model it is nested in.
 */
package org.eclipse.wst.common.frameworks.datamodel;

public interface IDataModel {

    /** The value set under the name here or, else, in a nested model; null when none is set. */
    Object getProperty(String propertyName);

    void setProperty(String propertyName, Object value);

    void setStringProperty(String propertyName, String value);

    void setBooleanProperty(String propertyName, boolean value);

    void addNestedModel(String modelName, IDataModel nestedModel);
}
