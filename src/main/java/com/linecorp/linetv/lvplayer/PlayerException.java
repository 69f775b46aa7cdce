package com.linecorp.linetv.lvplayer;

 /**
  * Exception whose getMessage returns its own private message field, not the superclass's.
  */
 public class PlayerException extends Exception {
    private String message;
    @Override
    public String getMessage() {
        return message;
    }

}
