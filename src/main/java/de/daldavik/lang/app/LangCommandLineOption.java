/*
 * Holds one command-line option: a name and an attribute list created on the first addAttribute
 * call.
 */
package de.daldavik.lang.app;

import java.util.ArrayList;
import java.util.List;

@Deprecated
class LangCommandLineOption {
    String name;
    List<String> values;

    LangCommandLineOption(String name) {
        this.name = name;
    }

    void addAttribute(String value) {
        if(values == null) {
            values = new ArrayList<>();
        }
        values.add(value);
    }

    /**
     * Equality compares names only, so a list lookup finds an option by name whatever its values.
     */
    @Override
    public boolean equals(Object obj) {
        boolean bRet = false;
        if(obj instanceof LangCommandLineOption) {
            bRet = (this.name.equals(((LangCommandLineOption) obj).name));
        }
        return bRet;
    }

    /**
     * Gives null when no values exist or idx is past the end.
     */
    String getAttribute(int idx) {
        String attr = null;
        if(values != null) {
            if(values.size() > idx) {
                attr = values.get(idx);
            }
        }
        return attr;
    }
}
