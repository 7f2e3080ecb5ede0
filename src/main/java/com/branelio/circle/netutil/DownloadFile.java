/*
 * Empty public class with no fields, constructors or methods.
 */
package com.branelio.circle.netutil;

public class DownloadFile {
}
