/*
 * Joins the Labeled and Ranked contracts into one type without adding members.
 */
package com.linecorp.linetv.common.ui.item.card;

interface Shareable extends Labeled, Ranked {
}
