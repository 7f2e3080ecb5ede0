/*
 * Enumerates response formats; JSON is the only constant.
 */
package com.branelio.gamecicles.port;

public enum ResultType {
    JSON;
}
