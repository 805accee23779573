/*
 * Lists the two request verbs that HttpRequest.send switches on.
 */
package com.baidu.http;

public enum HttpMethod {
    GET, POST
}
