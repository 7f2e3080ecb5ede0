/*
 * Callback interface that hands a text string to getContextText.
 */
package com.branelio.circle.interfaces;

public interface OnAddContextText {
    public void getContextText(String context);
}
