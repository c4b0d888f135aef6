// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
