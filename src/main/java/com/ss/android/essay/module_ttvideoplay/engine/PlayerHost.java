package com.ss.android.essay.module_ttvideoplay.engine;

/** The player that an engine listener (EngineListener) belongs to. */
public interface PlayerHost {
}
