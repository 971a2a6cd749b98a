// Stand-in for the support library's FragmentManager: hands on to the platform's own android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    private android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public android.app.Fragment findFragmentById(int id) {
        return manager.findFragmentById(id);
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }
}
