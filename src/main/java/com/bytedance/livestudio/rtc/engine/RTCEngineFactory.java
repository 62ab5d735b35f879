package com.bytedance.livestudio.rtc.engine;

import com.bytedance.livestudio.rtc.engine.interfaces.Engine;

import java.util.EnumMap;
import java.util.Map;

/** Hands out the one media engine of each kind. */
public class RTCEngineFactory {
    private static final RTCEngineFactory INSTANCE = new RTCEngineFactory();

    private final Map<RTCEngineImplType, Engine> engines = new EnumMap<>(RTCEngineImplType.class);

    private RTCEngineFactory() {
    }

    public static RTCEngineFactory getInstance() {
        return INSTANCE;
    }

    public synchronized Engine getRTCEngine(RTCEngineImplType type) {
        Engine engine = engines.get(type);
        if (engine == null) {
            // the vendor engine is a device library; StandInRtcEngine stands in for it
            engine = new StandInRtcEngine();
            engines.put(type, engine);
        }
        return engine;
    }
}
