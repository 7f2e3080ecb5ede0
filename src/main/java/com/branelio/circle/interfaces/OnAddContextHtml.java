/*
 * Callback interface that hands an HTML string to getContextHtml.
 */
package com.branelio.circle.interfaces;

public interface OnAddContextHtml {
    public void getContextHtml(String html);
}
