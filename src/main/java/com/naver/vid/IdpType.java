/*
 * Maps each identity-provider type to a suffix that is appended to the service name; the first
 * constant's suffix is empty.
 */
package com.naver.vid;

public enum IdpType {
    Line(""),Facebook("_facebook"), Google("_google");
    private IdpType(String typeAppendix) {
        this.typeAppendix = typeAppendix;
    }
    private String typeAppendix;
    public String getTypeAppendix(){
        return this.typeAppendix;
    }
}
