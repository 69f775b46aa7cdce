/*
 * Serializable value pairing an integer id with a title, both set once in the constructor.
 */
package com.linecorp.advertise.family.view.video;

import java.io.Serializable;

public class IdTitlePair implements Serializable {
    public final int id;
    public final String title;

    public IdTitlePair(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
