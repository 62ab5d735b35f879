/*
 * Checks ServiceLocator's lookup through @ServiceImpl, whose className names an IModule whose
 * getModuleServices lists creators. Greeter resolves to GreeterModule's single instance, both
 * through ServiceLocator and through ServiceManager.get, and the module is loaded once.
 * EmptyModule offers nothing, so every lookup asks it again and gets null. An interface without
 * the annotation resolves to null.
 */
package com.bytedance.ies.sm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.ies.sm.service.IModule;
import com.bytedance.ies.sm.service.ServiceImpl;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    /**
     * The binary name with "$" is the one that names a nested class when loaded by name.
     */
    @ServiceImpl(className = "com.bytedance.ies.sm.ServiceLocatorTest$GreeterModule")
    public interface Greeter {
        String greet();
    }

    public static class GreeterImpl implements Greeter {
        @Override
        public String greet() {
            return "hi";
        }
    }

    public static class GreeterModule implements IModule {
        static final GreeterImpl INSTANCE = new GreeterImpl();
        /**
         * Counts calls to getModuleServices; the assertions read it as the number of times the
         * module was loaded.
         */
        static int loads;

        @Override
        public List<ICreator<?>> getModuleServices() {
            loads++;
            List<ICreator<?>> list = new ArrayList<ICreator<?>>();
            list.add(new ServiceCreator<Greeter>(INSTANCE, Greeter.class));
            return list;
        }
    }

    @ServiceImpl(className = "com.bytedance.ies.sm.ServiceLocatorTest$EmptyModule")
    public interface Unprovided {
    }

    public static class EmptyModule implements IModule {
        static int loads;

        @Override
        public List<ICreator<?>> getModuleServices() {
            loads++;
            return Collections.emptyList();
        }
    }

    public interface NotAModuleService {
    }

    @Test
    public void anAnnotatedInterfaceResolvesToItsModulesImplementationLoadedOnce() {
        Greeter first = ServiceLocator.getService(Greeter.class);
        Greeter second = ServiceManager.get(Greeter.class);
        assertSame(GreeterModule.INSTANCE, first);
        assertSame(first, second);
        assertSame(first, ServiceLocator.getService(Greeter.class));
        // Three lookups, two through ServiceLocator and one through ServiceManager, but one load:
        // the first result is kept.
        assertTrue(GreeterModule.loads == 1);
    }

    @Test
    public void aModuleThatOffersNothingIsAskedAgainAndAnUnannotatedInterfaceIsNull() {
        assertNull(ServiceLocator.getService(Unprovided.class));
        assertNull(ServiceLocator.getService(Unprovided.class));
        // Two lookups and two loads: an empty answer is not kept, so the module is asked again.
        assertTrue(EmptyModule.loads == 2);
        assertNull(ServiceLocator.getService(NotAModuleService.class));
    }
}
