// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.td;


/** A named record of a symbol table. */
public class OdDbSymbolTableRecord extends OdDbObject {

    private String name;

    OdDbSymbolTableRecord() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
