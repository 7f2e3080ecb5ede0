/*
 * Empty class that the Keep annotation preserves from code shrinking.
 */
package com.branelio.circle.net;

@androidx.annotation.Keep
public class NetConfig {
}
