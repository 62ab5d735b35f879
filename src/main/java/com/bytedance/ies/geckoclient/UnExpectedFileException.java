package com.bytedance.ies.geckoclient;

/** A downloaded package that is not what the server announced (wrong MD5, not a zip). */
public class UnExpectedFileException extends java.io.IOException {

    public UnExpectedFileException(String message) {
        super(message);
    }
}
