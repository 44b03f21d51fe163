/*
 * Area node that adds a list of child areas to the base area fields, so areas nest into a tree.
 */
package com.zenvobex.mobile.agms.model;

import java.util.ArrayList;

public class ModelArea extends ModelAreaBase{

    private ArrayList<ModelArea> children;

    public ArrayList<ModelArea> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ModelArea> children) {
        this.children = children;
    }
}
