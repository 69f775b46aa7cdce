package com.linecorp.multimedia.transcoding.result;

/**
 * The outcome of a task, sent to the client as its ordinal.
 */
public enum TaskResult {
    Succeed,
    Failed,
    Canceled,
    AlreadySatisfied
}
