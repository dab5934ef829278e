// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.model;

/** The request's verb; toString() gives "GET", "POST" or "PUT", as signatures use it. */
public enum HttpMethod {
    GET, POST, PUT
}
