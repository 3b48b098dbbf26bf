package dalvilin.fanwars.activity.base;

/**
 * Implemented by an activity that hosts Fan Wars pages; each page reports itself when it starts so
 * the host can set its toolbar.
 */
public interface FragmentProtocol {
    /**
     * @param title the page's title, or null for the host's own title
     * @param isRootFragment true for the host's first page
     */
    void onFragmentStarted(String title, boolean isRootFragment);
}
