package com.ss.ugc.live.gift.resource.config;

/** Where gift resources are kept and who hears of failures; made by GiftResourceBuilder. */
public class GiftResourceConfig {
    private final String fileSearchPath;
    private final ExceptionHandler exceptionHandler;

    GiftResourceConfig(String fileSearchPath, ExceptionHandler exceptionHandler) {
        this.fileSearchPath = fileSearchPath;
        this.exceptionHandler = exceptionHandler;
    }

    /** The folder holding one entry per resource (the effects engine looks for files here). */
    public String getFileSearchPath() {
        return fileSearchPath;
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }
}
