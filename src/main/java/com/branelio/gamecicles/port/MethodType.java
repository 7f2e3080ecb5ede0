/*
 * Selects how HttpClientUtil.request builds the request: GET, form POST, JSON POST or multipart
 * POST.
 */
package com.branelio.gamecicles.port;

public enum MethodType {
    GET, POST, POSTJSON,MULPART;
}
