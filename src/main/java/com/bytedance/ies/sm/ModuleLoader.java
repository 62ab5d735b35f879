/*
 * Loads a module's service provider by class name through reflection and hands each of its service
 * creators to ServiceRegistry, at most once per loader; loadServices does the work and isLoaded
 * reports whether it succeeded.
 */
package com.bytedance.ies.sm;

import android.text.TextUtils;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;

import java.util.List;

public class ModuleLoader {
    private String className;
    private String description;
    private boolean enabled;
    private ModuleServiceProvider moduleService;
    private String name;
    private int priority;
    private boolean loaded;

    public ModuleLoader(String name, String className, boolean enabled, String description, int priority) {
        this.className = className;
        this.name = name;
        this.enabled = enabled;
        this.description = description;
        this.priority = priority;
    }

    /**
     * Returns the stored flag without work once loaded, and false when className is empty. The
     * provider is built once through its no-argument constructor and kept, so a later call after
     * an empty or null service list asks getModuleServices again without reflection. loaded turns
     * true only after a non-empty list is walked, skipping null creators; any Throwable, such as a
     * missing class or a failing constructor, is printed and the call returns false.
     */
    boolean loadServices() {
        if (!this.loaded && !TextUtils.isEmpty(this.className)) {
            try {
                if (this.moduleService == null) {
                    Class<?> clazz = Class.forName(this.className);
                    Object instance = clazz.newInstance();
                    if (instance instanceof ModuleServiceProvider) {
                        this.moduleService = (ModuleServiceProvider) instance;
                    }
                }
                if (this.moduleService != null) {
                    List<ICreator<?>> services = this.moduleService.getModuleServices();
                    if (services != null && !services.isEmpty()) {
                        for (ICreator<?> creator : services) {
                            if (creator != null) {
                                ServiceRegistry.register(creator);
                            }
                        }
                        this.loaded = true;
                    }
                }
            } catch (Throwable throwable) {
                this.loaded = false;
                throwable.printStackTrace();
            }
            return this.loaded;
        }
        return this.loaded;
    }

    boolean isLoaded() {
        return this.loaded;
    }
}
