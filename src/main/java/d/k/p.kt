/*
 * Declares p as an open subclass of o that adds no members.
 */
package d.k

open class p : o() {
}
