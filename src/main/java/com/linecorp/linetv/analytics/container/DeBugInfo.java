/*
 * Empty base class with no members, extended by most analytics containers.
 */
package com.linecorp.linetv.analytics.container;

@SuppressWarnings("unused")
public class DeBugInfo {
}
