/*
 * Supplies a module's service creators, which ModuleLoader registers one by one.
 */
package com.bytedance.ies.sm.service;

import com.bytedance.ies.sm.service.creator.ICreator;

import java.util.List;

public interface ModuleServiceProvider {
    List<ICreator<?>> getModuleServices();
}
