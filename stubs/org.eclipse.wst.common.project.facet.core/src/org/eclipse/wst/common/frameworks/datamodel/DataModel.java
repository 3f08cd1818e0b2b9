/*
 * Stand-in for the WST data models: a data model as a map of properties and nested models.
 */
package org.eclipse.wst.common.frameworks.datamodel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Names that are not set here fall back to the first non-null value in a nested model, then to
 * null; the WST model instead takes its provider's default and throws for names no provider
 * declares.
 */
class DataModel implements IDataModel {

    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, IDataModel> nestedModels = new LinkedHashMap<>();

    @Override
    public Object getProperty(String propertyName) {
        if (properties.containsKey(propertyName)) {
            return properties.get(propertyName);
        }
        for (IDataModel nested : nestedModels.values()) {
            Object value = nested.getProperty(propertyName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public void setProperty(String propertyName, Object value) {
        properties.put(propertyName, value);
    }

    @Override
    public void setStringProperty(String propertyName, String value) {
        setProperty(propertyName, value);
    }

    @Override
    public void setBooleanProperty(String propertyName, boolean value) {
        setProperty(propertyName, value);
    }

    @Override
    public void addNestedModel(String modelName, IDataModel nestedModel) {
        nestedModels.put(modelName, nestedModel);
    }
}
