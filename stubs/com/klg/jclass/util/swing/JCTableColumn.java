// Stands in for com.klg.jclass.util.swing.JCTableColumn of the JClass chart library: a table column
// that names the type its editor and renderer are looked up by.
package com.klg.jclass.util.swing;

import javax.swing.table.TableColumn;

/**
 * A table column that names the type under which its cell editor and
 * renderer are looked up in the EditorRendererRegistry.
 */
public class JCTableColumn extends TableColumn {

    protected String registryType = null;

    public JCTableColumn(int modelIndex) {
        super(modelIndex);
    }

    /**
     * Returns the registry type; null for the class's default.
     */
    public String getRegistryType() {
        return registryType;
    }
}
