package work.constraints;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import a2.d_2;
import c2.p_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds ids of work needing one constraint and tells a single listener whether that constraint
 * currently holds.
 */
public abstract class ConstraintController<T> implements y1.a_2<T> {
    private d_2<T> tracker;
    private ConstraintListener listener;
    private T value;
    private final List<String> matchingWorkIds = new ArrayList<>();

    /**
     * Constructs a {@link ConstraintController} using the provided {@link d_2}.
     *
     * @param tracker An {@link d_2} which can detect when constraints are met or
     *                not.
     */
    ConstraintController(d_2<T> tracker) {
        this.tracker = tracker;
    }

    public interface ConstraintListener {
        void onConstraintsMet(@NonNull List<String> workSpecs);

        void onConstraintsNotMet(@NonNull List<String> workSpecs);
    }

    /**
     * Tells the given listener whether the tracked work is constrained by the current value.
     */
    private void notifyListener(@Nullable ConstraintListener listener, @Nullable T currentValue) {
        // Nothing is reported while no work matches or no listener is set.
        if (matchingWorkIds.isEmpty() || listener == null) {
            return;
        }

        // Per its contract, isMet returning true means the constraint is unsatisfied, hence the
        // not-met call.
        if (currentValue == null || isMet(currentValue)) {
            // A missing value counts as not met.
            listener.onConstraintsNotMet(matchingWorkIds);
        } else {
            listener.onConstraintsMet(matchingWorkIds);
        }
    }

    /**
     * Called when there is new data from {@link d_2}
     *
     * @param newValue is from an listener callback in {@link d_2}
     */
    @Override
    public void a(@Nullable T newValue) {
        value = newValue;
        notifyListener(listener, value);
    }

    /**
     * @param workSpec a given {@link p_2} that isn't {@code null}
     * @return {@code true} if a {@link ConstraintController} cares about it
     */
    abstract boolean matchesWork(@NonNull p_2 workSpec);

    /**
     * @param value Is the new value for the Constraint which is tracking whether the
     *              constraint is met or not.
     * @return true if the constraint is not met for this value, otherwise false.
     */
    abstract boolean isMet(@NonNull T value);

    /**
     * @param workSpecId is the individual {@link p_2} uuid
     * @return {@code true} if this given {@link p_2}
     * is being tracked and if is {@link #isMet(T)}
     */
    public boolean isWorkTracked(@NonNull String workSpecId) {
        // True only for a matched id while a value exists and isMet reports it unsatisfied.
        return value != null && isMet(value) && matchingWorkIds.contains(workSpecId);
    }

    /**
     * @param workSpecs a list of new/updated {@link p_2}
     *                  to check if it is tracked by this controller.
     */
    public void replaceWorkSpecs(@NonNull Iterable<p_2> workSpecs) {
        // The match list is rebuilt from scratch; duplicate ids in the input stay duplicated.
        matchingWorkIds.clear();
        for (p_2 workSpec : workSpecs) {
            if (matchesWork(workSpec)) {
                matchingWorkIds.add(workSpec.a);
            }
        }
        // An empty match list takes the same tracker call as reset.
        if (matchingWorkIds.isEmpty()) {
            tracker.c(this);
        } else {
            tracker.a(this);
        }
        // Reports at once rather than waiting for the next tracker update.
        notifyListener(listener, value);
    }

    /**
     * Clears state from the controller such as which workSpecs are being tracked and unsubscribes
     * from any trackers it is listening to.
     */
    public void reset() {
        // Skips the tracker call when already empty; the listener is not notified here.
        if (!matchingWorkIds.isEmpty()) {
            matchingWorkIds.clear();
            tracker.c(this);
        }
    }

    /**
     * Sets a listener for the {@link ConstraintController} which calls the listener after the
     * constraint state has changed.
     *
     * @param newListener That can receive events from the constraint controller.
     */
    public void setListener(@Nullable ConstraintListener newListener) {
        // Re-setting the same listener sends nothing; a new one gets the current state at once.
        if (listener != newListener) {
            listener = newListener;
            notifyListener(listener, value);
        }
    }
}
