package com.linecorp.linetv.end.common;

/**
 * One comment sticker: its id (its group type, '_' and its number, e.g. "fan_1"), the drawable
 * shown for it, and the drawable of its key on the sticker keyboard.
 */
public class Sticker {
    public String id;
    public int resourceId;
    public int keyResourceId;

    public Sticker(String id, int resourceId, int keyResourceId) {
        this.id = id;
        this.resourceId = resourceId;
        this.keyResourceId = keyResourceId;
    }
}
