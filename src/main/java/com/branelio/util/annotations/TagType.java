/*
 * Five tag kinds, each storing its declaration position 0 to 4.
 */
package com.branelio.util.annotations;

public enum TagType {
    Index(0),
    Context(1),
    View(2),
    ViewById(3),
    Adapter(4);

    int type;

    private TagType(int type) {
        this.type = type;
    }
}
