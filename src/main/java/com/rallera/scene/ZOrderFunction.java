/*
 * Guava Function that maps each child Element2 to its integer depth, the key by which Element2
 * orders its children.
 */
package com.rallera.scene;

import com.google.common.base.Function;

class ZOrderFunction implements Function {
    final Element2 owner;

    ZOrderFunction(Element2 owner) {
        this.owner = owner;
    }

    public Integer depthOf(Element2 element) {
        return element.getDepth();
    }

    @Override
    public Object apply(Object obj) {
        return depthOf((Element2) obj);
    }
}
