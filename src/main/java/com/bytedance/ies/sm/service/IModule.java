package com.bytedance.ies.sm.service;

/** A module's provider under another name (see ModuleServiceProvider). */
public interface IModule extends ModuleServiceProvider {
}
