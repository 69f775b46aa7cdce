/*
 * Describes one ad slot: its id, preload flag, label, priority, visibility and duration, all set
 * by the constructor and final.
 */
package com.linecorp.advertise.family.ad.model;

public class AdPlacement {

  private final String placementId;
  /**
   * A boxed Boolean, so null is a third state, distinct from false.
   */
  private final Boolean preloadFlag;
  private final String label;
  private final int priority;
  private final boolean visible;
  private final int duration;
  private boolean dirty;

  public AdPlacement(String placementId, Boolean preloadFlag, String label, int priority, boolean visible, int duration) {
    // Checked only when JVM assertions are enabled; otherwise a null id is stored.
    assert placementId != null;
    this.placementId = placementId;
    this.preloadFlag = preloadFlag;
    this.label = label;
    this.priority = priority;
    this.visible = visible;
    this.duration = duration;
  }

  public String getPlacementId() {
    return placementId;
  }

  public Boolean getPreloadFlag() {
    return preloadFlag;
  }

  public String getLabel() {
    return label;
  }

  public int getPriority() {
    return priority;
  }

  public boolean isVisible() {
    return visible;
  }

  public int getDuration() {
    return duration;
  }

  public boolean isDirty() {
    return dirty;
  }

  @Override
  public String toString() {
    return super.toString();
  }

}
