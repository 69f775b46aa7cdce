/*
 * Immutable holder for a single quality label string, fixed at construction.
 */
package com.linecorp.linetv.quality;

final public class QualityLabel {
    private final String label;

    public QualityLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
