/*
 * Stand-in for the WST data models: makes data models.
 */
package org.eclipse.wst.common.frameworks.datamodel;

public final class DataModelFactory {

    private DataModelFactory() {
    }

    public static IDataModel createDataModel(IDataModelProvider provider) {
        // The provider is ignored here; in WST it declares the model's properties and their
        // defaults.
        return new DataModel();
    }
}
