/*
 * Keeps list rows, keyed by name, in table myListInfo of database "my".
 */
package com.linecorp.linetv.localdb;

public class MyListInfoStore extends ModelStore {

    public MyListInfoStore() {
        super("my", 1, "myListInfo", "CREATE TABLE myListInfo(myListName TEXT PRIMARY KEY, buildDate TEXT, moreYn INTEGER)");
    }
}
