/*
 * Headless fragment that owns a set of BaseComponent objects and drives them through its own
 * lifecycle. A static attach method builds the host and stores the context, root view and
 * arguments to hand to components. It then adds the host to an activity's or parent fragment's
 * FragmentManager under a shared tag. Each lifecycle callback records a step number in
 * lifecycleState and forwards the matching call to every stored component; onDestroy detaches and
 * drops them all. addComponent stores a component by its key and replays the steps already
 * reached, so a late component ends in the same state as early ones.
 */
package com.ss.android.ies.live.sdk.base2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * to create,manage and attach or detach {@link BaseComponent} in the Fragment.
 *
 * @see BaseComponent
 *
 */
public class ComponentHostFragment extends Fragment {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Every host is added under this same tag, the class's canonical name.
     */
    private static final String TAG = ComponentHostFragment.class.getCanonicalName();

    private View hostView;
    private Context hostContext;
    private Bundle hostArgs;
    /**
     * Last step reached: 0 before onCreate, then 1 created, 2 started, 3 resumed, 4 paused, 5
     * stopped and 6 destroyed. It goes back to 2 and 3 when the fragment starts again after a
     * stop.
     */
    private int lifecycleState;
    /**
     * Keyed by BaseComponent.getKey, which defaults to the component's canonical class name, so
     * two instances of one class share a key.
     */
    private Map<String, BaseComponent> components;

    public ComponentHostFragment() {
        components = new HashMap<>();
        lifecycleState = 0;
    }

    /**
     * Creates a ComponentHostFragment associated with the given activity.
     *
     * @param activity
     * @param rootView
     * @param args
     * @return
     */
    public static ComponentHostFragment attachToActivity(FragmentActivity activity, View rootView, Bundle args) {
        if(PatchProxy.isSupport(new Object[]{activity, rootView, args},null,patchRedirect,true,7892, new Class[]{FragmentActivity.class, View.class, Bundle.class},ComponentHostFragment.class)){
            return (ComponentHostFragment) PatchProxy.accessDispatch(new Object[]{activity, rootView, args},null,patchRedirect,true,7892, new Class[]{FragmentActivity.class, View.class, Bundle.class},ComponentHostFragment.class);
        }
        // The activity's support fragment manager hosts the fragment, and the activity itself
        // becomes the components' context.
        return attachToManager(activity.getSupportFragmentManager(), activity, rootView, args);
    }

    public static ComponentHostFragment attachToFragment(Fragment fragment, View rootView, Bundle args) {
        if(PatchProxy.isSupport(new Object[]{fragment, rootView, args},null,patchRedirect,true,7893, new Class[]{Fragment.class, View.class, Bundle.class},ComponentHostFragment.class)){
            return (ComponentHostFragment) PatchProxy.accessDispatch(new Object[]{fragment, rootView, args},null,patchRedirect,true,7893, new Class[]{Fragment.class, View.class, Bundle.class},ComponentHostFragment.class);
        }
        // The child fragment manager ties the host to the parent fragment's lifecycle. The context
        // is read from fragment.getContext at this call.
        return attachToManager(fragment.getChildFragmentManager(), fragment.getContext(), rootView, args);
    }

    private static ComponentHostFragment attachToManager(FragmentManager manager, Context context, View rootView, Bundle args) {
        if(PatchProxy.isSupport(new Object[]{manager, context, rootView, args},null,patchRedirect,true,7894, new Class[]{FragmentManager.class, Context.class, View.class, Bundle.class},ComponentHostFragment.class)){
            return (ComponentHostFragment) PatchProxy.accessDispatch(new Object[]{manager, context, rootView, args},null,patchRedirect,true,7894, new Class[]{FragmentManager.class, Context.class, View.class, Bundle.class},ComponentHostFragment.class);
        }
        ComponentHostFragment fragment = new ComponentHostFragment();
        // Host fields are set before the transaction so they are in place when onCreate attaches
        // components. commitAllowingStateLoss does not run the transaction at once, so the
        // returned host is normally still at state 0. Components added right away are therefore
        // attached by the onCreate loop rather than by replay.
        fragment.setHost(context, rootView, args);
        manager.beginTransaction().add(fragment,TAG).commitAllowingStateLoss();
        return fragment;
    }

    private void setHost(Context context, View view, Bundle args) {
        hostContext = context;
        hostView = view;
        hostArgs = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState},this,patchRedirect,false,7895, new Class[]{Bundle.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState},this,patchRedirect,false,7895, new Class[]{Bundle.class},void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        // Components present at this point are attached with the stored host context, view and
        // arguments; any added later are attached through the replay in addComponent.
        this.lifecycleState = 1;
        for (BaseComponent component : components.values()) {
            if (component != null) {
                component.attach(hostContext, hostView, hostArgs);
            }
        }
    }

    @Override
    public void onStart() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7896, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7896, new Class[0],void.class);
            return;
        }
        super.onStart();
        this.lifecycleState = 2;
        for (BaseComponent component : components.values()) {
            if (component != null) {
                component.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7897, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7897, new Class[0],void.class);
            return;
        }
        super.onResume();
        this.lifecycleState = 3;
        for (BaseComponent component : components.values()) {
            if (component != null) {
                component.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7898, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7898, new Class[0],void.class);
            return;
        }
        super.onPause();
        this.lifecycleState = 4;
        for (BaseComponent component : components.values()) {
            if (component != null) {
                component.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7899, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7899, new Class[0],void.class);
            return;
        }
        super.onStop();
        this.lifecycleState = 5;
        for (BaseComponent component : components.values()) {
            if (component != null) {
                component.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7900, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7900, new Class[0],void.class);
            return;
        }
        super.onDestroy();
        // From state 6 on, addComponent ignores new components.
        this.lifecycleState = 6;
        for (BaseComponent component : components.values()) {
            if (component != null) {
                // detach dismisses the dialogs each component registered and clears its view and
                // context.
                component.detach();
            }
        }
        // After this the map is empty, and the state check in addComponent keeps it empty.
        components.clear();
    }

    /**
     * add and attach component from the Fragment
     *
     * @param component
     */
    public void addComponent(BaseComponent component) {
        if(PatchProxy.isSupport(new Object[]{component},this,patchRedirect,false,7901, new Class[]{BaseComponent.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{component},this,patchRedirect,false,7901, new Class[]{BaseComponent.class},void.class);
            return;
        }
        // Null components and any added after onDestroy are ignored.
        if (component == null || lifecycleState == 6) {
            return;
        }

        // A component whose key is already present replaces the earlier entry in the map.
        components.put(component.getKey(), component);
        // Replay the lifecycle steps the host has already passed through
        for (int i = 0; i < lifecycleState; ) {
            // i is incremented before the switch, so steps 1 up to lifecycleState run in order.
            // With the host paused (state 4), a new component receives attach, onStart, onResume
            // and onPause; at state 0 nothing runs and onCreate attaches it later. The default
            // branch is not reached, since state 6 returned above and the loop stops at 5.
            switch(++i) {
                case 1:
                    component.attach(hostContext, hostView, hostArgs);
                    break;
                case 2:
                    component.onStart();
                    break;
                case 3:
                    component.onResume();
                    break;
                case 4:
                    component.onPause();
                    break;
                case 5:
                    component.onStop();
                    break;
                default:
                    break;
            }
        }
    }
}
