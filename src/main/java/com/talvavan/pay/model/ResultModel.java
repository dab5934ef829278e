/*
 * A server answer whose items arrive under list; list is null when absent.
 */
package com.talvavan.pay.model;

import java.util.List;

public class ResultModel<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
