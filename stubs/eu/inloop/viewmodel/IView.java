package eu.inloop.viewmodel;

/**
 * Stand-in for the unserved inloop AndroidViewModel library: the marker for a view (a fragment or
 * an activity) that a view model binds to.
 */
public interface IView {
}
