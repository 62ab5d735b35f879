package com.bytedance.ies.sm.service;

/** ModuleServiceProvider under its short name. */
public interface b extends ModuleServiceProvider {
}
