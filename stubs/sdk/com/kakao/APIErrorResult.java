// Stand-in for the Kakao SDK's API error, so the app compiles and runs without the SDK.
package com.kakao;

public class APIErrorResult {
    private final String message;

    public APIErrorResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
