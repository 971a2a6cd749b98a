// Stand-in for the support library's ViewPager: the class alone, as only a field's type needs it.
package android.support.v4.view;

public class ViewPager {
}
